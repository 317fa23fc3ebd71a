package ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The settings' remote config could not be had: the settings screen goes on without it.
 */
public final class ConfigErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.d("SettingActivity", "Remote config error : " + error.getMessage());
    }
}
