/*
 * Launches the app and holds its main screen. onCreate binds the views and sends the device's MAC
 * to the portal. ResponseErrorHandler takes a good answer, picks the active playlist and logs in
 * to its panel. Portal failures go to ServerConfigCallback. The public view fields and methods let
 * those listeners, which receive this activity, update the screen. From the menu, "live" stays
 * here and fills the channel and guide lists from the panel; every other section starts its own
 * activity.
 */
package com.dranedex.idaax;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Vector;

import app.ui.AppConfig;
import app.ui.ChannelNameComparator;
import app.ui.ConfigRequest;
import app.ui.EpgListingAdapter;
import app.ui.HomeErrorListener;
import app.ui.ServerConfigCallback;
import model.ChannelInfo;
import model.ProgramItem;

/**
 * The launcher: asks the portal for the device's playlists, logs in to the active one and shows
 * the main menu (TV, tablet) or the live section (phone).
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Filled with the screen's size and density during onCreate.
     */
    public DisplayMetrics displayMetrics;
    public boolean isTablet;

    public View progressView;
    public TextView statusText;
    public View accountView;
    public TextView expiryDateText;
    public TextView daysLeftText;
    public ViewGroup menuView;
    public View liveSection;
    public ListView channelList;
    public ListView epgList;
    /**
     * channels and the names shown in channelList are built in the same order, so a list position
     * indexes straight into this vector.
     */
    public Vector<ChannelInfo> channels = new Vector<>();
    public Vector<ProgramItem> programs = new Vector<>();

    /**
     * Only the UI mode decides this: the device counts as TV when the system reports the
     * television mode type.
     */
    public static boolean isTvDevice(UiModeManager uiModeManager, int densityDpi) {
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static void applyFullscreen(Activity activity) {
        // Hides both the status bar and the navigation bar. The sticky immersive flag lets a swipe
        // show them briefly, and then they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    //Neither the portal nor its fallback answered
    public static void handleRequestError(HomeActivity activity) {
        // Stops the spinner before the error text shows, so the screen does not stay stuck on
        // loading.
        activity.hideProgress();
        activity.statusText.setText(activity.getResources().getString(R.string.server_unreachable));
        Toast.makeText(activity, activity.getResources().getString(R.string.server_unreachable), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value comes from a resource bool, so the device's resource qualifiers decide it.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setContentView(R.layout.activity_home);

        progressView = findViewById(R.id.home_progress);
        statusText = findViewById(R.id.home_status);
        accountView = findViewById(R.id.account_view);
        expiryDateText = findViewById(R.id.expiry_date_text);
        daysLeftText = findViewById(R.id.days_left_text);
        menuView = findViewById(R.id.home_menu);
        liveSection = findViewById(R.id.live_section);
        channelList = findViewById(R.id.channel_list);
        epgList = findViewById(R.id.epg_list);

        //Each menu button names its section in its tag
        for (int i = 0; i < menuView.getChildCount(); i++) {
            // Each button opens its section through its tag. A tag that openSection does not know
            // does nothing.
            menuView.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSection((String) v.getTag());
                }
            });
        }
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position picks the channel whose short guide is loaded into epgList.
                loadGuide(channels.get(position));
            }
        });

        // ConfigRequest takes the error listener before the success listener, so a failure goes to
        // ServerConfigCallback and the portal's answer goes to ResponseErrorHandler. The address
        // is apiUrl plus apiPath, with "?mac=" appended.
        ConfigRequest configRequest = new ConfigRequest(this, AppConfig.apiUrl + AppConfig.apiPath,
                new ServerConfigCallback(this), new ResponseErrorHandler(this));
        // Turns off Volley's response cache so every launch gets the current playlists from the
        // portal.
        configRequest.setShouldCache(false);
        Volley.newRequestQueue(this).add(configRequest);
    }

    public final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    //The panel answered the login
    public final void onAccountResponse() {
        statusText.setText("");
    }

    public final void showMainContent() {
        liveSection.setVisibility(View.GONE);
        menuView.setVisibility(View.VISIBLE);
        // Focus moves to the menu so a remote's D-pad can move through its buttons right away.
        menuView.requestFocus();
    }

    public final void openSection(String section) {
        switch (section) {
            // The live section is shown here and not in a new activity, and it is filled again on
            // each visit.
            case "live":
                menuView.setVisibility(View.GONE);
                liveSection.setVisibility(View.VISIBLE);
                loadChannels();
                break;
            case "movies":
                startActivity(new Intent(this, MoviesMobileActivity.class));
                break;
            case "series":
                startActivity(new Intent(this, TvSeriesOneActivity.class));
                break;
            case "playlists":
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case "settings":
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    //The active account's live channels, sorted by name
    public final void loadChannels() {
        // The address is the panel API with its username and password, plus the action. Each call
        // creates a new request queue.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, AppConfig.panelApi() + "&action=get_live_streams",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            // The vector is cleared before refilling, so opening live again does
                            // not duplicate channels.
                            channels.clear();
                            for (int i = 0; i < array.length(); i++) {
                                ChannelInfo channel = new ChannelInfo();
                                channel.name = array.getJSONObject(i).getString("name");
                                channel.streamId = array.getJSONObject(i).getString("stream_id");
                                channels.add(channel);
                            }
                            // The names are built after sorting, so a row's position matches its
                            // index in channels.
                            Collections.sort(channels, new ChannelNameComparator());
                            Vector<String> names = new Vector<>();
                            for (ChannelInfo channel : channels) {
                                names.add(channel.name);
                            }
                            channelList.setAdapter(new ArrayAdapter<>(HomeActivity.this, android.R.layout.simple_list_item_1, names));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new HomeErrorListener(this)));
    }

    //A channel's short programme guide; the panel sends the titles in Base64
    public final void loadGuide(ChannelInfo channel) {
        // Only streamId is sent. Answers come back in the order they arrive, so a fast second tap
        // can be overwritten by a slower first one.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET,
                AppConfig.panelApi() + "&action=get_short_epg&stream_id=" + channel.streamId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray listings = new JSONObject(response).getJSONArray("epg_listings");
                            // programs is emptied first, so the guide shows only the latest
                            // channel's listings.
                            programs.clear();
                            for (int i = 0; i < listings.length(); i++) {
                                JSONObject listing = listings.getJSONObject(i);
                                ProgramItem program = new ProgramItem();
                                // Titles are Base64 text, decoded as UTF-8. Invalid Base64 throws
                                // IllegalArgumentException, which this catch does not handle.
                                program.title = new String(Base64.decode(listing.getString("title"), Base64.DEFAULT), StandardCharsets.UTF_8);
                                program.startTime = withoutSeconds(listing.getString("start"));
                                program.endTime = withoutSeconds(listing.getString("end"));
                                programs.add(program);
                            }
                            epgList.setAdapter(new EpgListingAdapter(programs, HomeActivity.this));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new HomeErrorListener(this)));
    }

    //"YYYY-MM-DD HH:MM:SS" -> "YYYY-MM-DD HH:MM"
    public static String withoutSeconds(String time) {
        // A 19-character "date time with seconds" string keeps its first 16 characters, so the
        // ":SS" part is dropped. Strings of 16 characters or fewer come back unchanged.
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the live section for the menu, and only a back press from the menu
        // closes the activity.
        if (liveSection.getVisibility() == View.VISIBLE) {
            showMainContent();
        } else {
            super.onBackPressed();
        }
    }
}
