/*
 * Volley error callback for the home screen. It prints the stack trace, then hands off to the
 * static HomeActivity.handleRequestError with the activity it was built with.
 */
package app.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranedex.idaax.HomeActivity;

public final class HomeErrorListener implements Response.ErrorListener {

    public final HomeActivity activity;

    public HomeErrorListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        HomeActivity.handleRequestError(activity);
    }
}
