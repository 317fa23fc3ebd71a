/*
 * Fetches the device's playlists from the portal, shows them, and activates the one the user
 * picks. onCreate binds the views and gives the playlistItems vector to a single adapter. It then
 * queues one uncached GET to the portal's API path with the device MAC. The response and error
 * listeners are built with this activity and work through its public fields and hideLoading. A row
 * click stores that row's url under the activated-playlist preference, restarts HomeActivity and
 * closes this screen.
 */
package com.dranedex.idaax;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Vector;

import app.ui.AppConfig;
import app.ui.MacAddressUtils;
import app.ui.ServerListAdapter;
import app.ui.SettingsErrorListener;
import app.ui.SettingsResponseListener;
import model.CategoryItem;

/**
 * The playlists screen: the portal's notification, the device key and the device's playlists.
 * Choosing one activates it and logs in with it.
 */
public class SettingsActivity extends AppCompatActivity {

    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    public View loadingView;
    public TextView notificationTitleText;
    public TextView notificationContentText;
    public TextView deviceKeyText;
    public ListView playlistListView;
    /**
     * Rows are indexed by list view position, so the click handler reads the chosen playlist as
     * playlistItems.get(position).
     */
    public Vector<CategoryItem> playlistItems = new Vector<>();
    public int selectedPlaylistIndex;
    public ServerListAdapter tvAdapter;
    public ServerListAdapter tabletAdapter;
    public ServerListAdapter mobileAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from a boolean resource, so the value follows the resource qualifiers of the
        // running device rather than a runtime check.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setContentView(R.layout.activity_settings);

        loadingView = findViewById(R.id.playlists_loading);
        notificationTitleText = findViewById(R.id.notification_title);
        notificationContentText = findViewById(R.id.notification_content);
        deviceKeyText = findViewById(R.id.device_key);
        playlistListView = findViewById(R.id.playlist_list);

        //One row layout serves TV, tablet and phone
        tvAdapter = tabletAdapter = mobileAdapter = new ServerListAdapter(this, playlistItems);
        playlistListView.setAdapter(mobileAdapter);
        playlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit() writes synchronously, so the stored URL is already there when
                // HomeActivity starts on the next line and reads the active playlist.
                getSharedPreferences("Server_Activated_Playlist_Pref", MODE_PRIVATE).edit()
                        .putString("Server_Activated_Playlist_Pref_Name", playlistItems.get(position).url).commit();
                // CLEAR_TOP brings an existing HomeActivity forward and drops the activities above
                // it. finish() then removes this screen, so Back does not return to the old list.
                startActivity(new Intent(SettingsActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });

        // The MAC is appended raw after "?mac=". The request has no body (null), and the two
        // listeners get this activity to fill the notification, device key and playlists.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                AppConfig.portalUrl + AppConfig.apiPath + "?mac=" + MacAddressUtils.getMacAddress(this), null,
                new SettingsResponseListener(this), new SettingsErrorListener(this));
        // Caching is off, so every opening asks the portal again rather than showing an earlier
        // playlist answer.
        request.setShouldCache(false);
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * GONE rather than INVISIBLE, so the loading view also gives up its layout space.
     */
    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
