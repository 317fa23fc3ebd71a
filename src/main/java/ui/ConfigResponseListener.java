/*
 * Receives the settings screen's remote config response and only writes it to the debug log under
 * the "SettingActivity" tag. It holds the activity it was built with but does nothing further with
 * the answer.
 */
package ui;

import android.util.Log;

import com.android.volley.Response;
import com.dranedex.idaax.SettingActivity;

/**
 * The settings' remote config answer.
 */
public final class ConfigResponseListener implements Response.Listener<String> {

    public final SettingActivity activity;

    public ConfigResponseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        Log.d("SettingActivity", "Remote config : " + response);
    }
}
