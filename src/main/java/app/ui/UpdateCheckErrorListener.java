package app.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The update check failed: the page stays as it is.
 */
public final class UpdateCheckErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d("FragmentUpdate", "Update check error : " + error.getMessage());
    }
}
