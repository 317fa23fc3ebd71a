/*
 * Handles the settings screen's playlist response. The loading indicator is hidden first, then the
 * "data" string is decoded with PayloadDecoder and AppConfig.decodeKey and parsed as JSON. Its
 * "urls" array becomes CategoryItem entries appended to the activity's playlist list. The
 * notification, expiry date and device key are each applied in their own try block, so a missing
 * one does not stop the list. The adapter for the device type (TV, else tablet, else mobile) is
 * then notified, and the list selects the playlist saved as activated.
 */
package app.ui;

import com.android.volley.Response;
import android.app.UiModeManager;
import android.content.Context;
import android.util.Log;

import com.dranedex.idaax.HomeActivity;
import com.dranedex.idaax.SettingsActivity;

import codec.PayloadDecoder;
import model.CategoryItem;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SettingsResponseListener implements Response.Listener<JSONObject> {

    public final SettingsActivity activity;

    @Override
    public final void onResponse(JSONObject responseObject) {
        try {
            activity.hideLoading();
            String responseJsonStr = responseObject.getString("data");
            String playlistdata = PayloadDecoder.decode(AppConfig.decodeKey, responseJsonStr);
            JSONObject playlistRes = new JSONObject(playlistdata);
            // This is read before the optional fields. Without a "urls" array the whole response
            // is abandoned, and the outer catch hides the loading indicator again.
            JSONArray array = playlistRes.getJSONArray("urls");
            try {
                JSONObject notifyCnt = playlistRes.getJSONObject("notification");
                activity.notificationTitleText.setText(notifyCnt.getString("title"));
                activity.notificationContentText.setText(notifyCnt.getString("content"));
            } catch (Exception e22) {
                e22.printStackTrace();
            }
            try {
                // The expiry date is kept in the static AppConfig field rather than on the
                // activity.
                AppConfig.expireDate = playlistRes.getString("expire_date");
                Log.d("SettingsActivity", "onResponse:::: " + AppConfig.expireDate);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try {
                activity.deviceKeyText.setText(playlistRes.getString("device_key"));
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            String activatedUrl = activity.getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE).getString("Server_Activated_Playlist_Pref_Name", "");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                CategoryItem item = CategoryItem.fromJson(jsonObject);
                activity.playlistItems.add(item);
                if (!(activatedUrl == null || activatedUrl.isEmpty())) {
                    // Each item's url is compared with the saved activated one. If several match,
                    // the last index wins. With no saved value or no match, selectedPlaylistIndex
                    // keeps its previous value.
                    if (item.url.equals(activatedUrl)) {
                        activity.selectedPlaylistIndex = i;
                    }
                }
            }
            if (HomeActivity.isTvDevice((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE), activity.displayMetrics.densityDpi)) {
                activity.tvAdapter.notifyDataSetChanged();
            } else if (activity.isTablet) {
                activity.tabletAdapter.notifyDataSetChanged();
            } else {
                activity.mobileAdapter.notifyDataSetChanged();
            }
            // Invalidating redraws the rows for the new items before the list is focused and moved
            // to the selected index.
            activity.playlistListView.invalidateViews();
            activity.playlistListView.requestFocus();
            activity.playlistListView.setSelection(activity.selectedPlaylistIndex);
        } catch (Exception e6) {
            activity.hideLoading();
            e6.printStackTrace();
        }
    }

    public SettingsResponseListener(SettingsActivity activity) {
        this.activity = activity;
    }
}
