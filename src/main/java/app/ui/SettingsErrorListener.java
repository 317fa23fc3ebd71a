/*
 * Volley error callback for the settings screen. It prints the stack trace and hides the
 * activity's loading indicator so the screen does not stay in its loading state.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranedex.idaax.SettingsActivity;

public final class SettingsErrorListener implements Response.ErrorListener {

    public final SettingsActivity activity;

    public SettingsErrorListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.hideLoading();
    }
}
