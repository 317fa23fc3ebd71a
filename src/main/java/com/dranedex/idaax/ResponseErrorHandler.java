/*
 * Handles the portal's successful answer. It decodes the "data" field with the portal key, matches
 * the "urls" entries against the saved activated playlist and sets AppConfig.activeAccount. It
 * then either opens the playlists screen or sends the login request to the panel, with
 * UserInfoCallback as its listener. Any exception along the way ends in
 * HomeActivity.handleRequestError.
 */
package com.dranedex.idaax;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.AppConfig;
import app.ui.HomeErrorListener;
import app.ui.UserInfoCallback;
import codec.PayloadDecoder;
import model.CategoryItem;

/**
 * The portal's playlists: the activated one becomes the active account and is logged in to;
 * with none activated, the playlists screen opens.
 */
public final class ResponseErrorHandler implements Response.Listener<String> {

    public final HomeActivity activity;

    public ResponseErrorHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        try {
            // The "data" string is decoded and then parsed as JSON. Bad Base64, bad JSON or a
            // missing field throws an exception and is handled by the catch below.
            JSONObject playlists = new JSONObject(PayloadDecoder.decode(AppConfig.decodeKey, new JSONObject(response).getString("data")));
            JSONArray urls = playlists.getJSONArray("urls");
            String activated = activity.getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE).getString("Server_Activated_Playlist_Pref_Name", "");
            // Reset before the search, so an account from an earlier answer does not survive if it
            // is no longer listed.
            AppConfig.activeAccount = null;
            for (int i = 0; i < urls.length(); i++) {
                CategoryItem item = CategoryItem.fromJson(urls.getJSONObject(i));
                // Entries are compared by URL to the saved value, which is "" when none is saved.
                // With duplicate URLs, the last match wins.
                if (item.url.equals(activated)) {
                    AppConfig.activeAccount = item;
                }
            }
            // No match means no playlist is activated, so the user is sent to choose one and no
            // login is attempted.
            if (AppConfig.activeAccount == null) {
                activity.hideProgress();
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            }
            // panelApi() builds the login address from the chosen playlist's host, username and
            // password.
            Volley.newRequestQueue(activity).add(new StringRequest(Request.Method.GET, AppConfig.panelApi(),
                    new UserInfoCallback(activity), new HomeErrorListener(activity)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here, including a decoding error, shows the same "server unreachable"
            // message.
            HomeActivity.handleRequestError(activity);
        }
    }
}
