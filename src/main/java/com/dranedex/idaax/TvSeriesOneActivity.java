/*
 * Lists the active account's series and plays the first episode of the one chosen. onCreate wires
 * a sort listener and the row click, then refreshSeriesList fills the series vector through
 * MoviesMobileActivity.loadPanelList. Rows are ordered by "last_modified" only when the stored
 * sort is the latest one. A click asks the panel API for the series' info and takes the first
 * episode of the first season. It builds a stream URL from the server URL, the active account's
 * username and password, and the episode id and extension, then hands it to the player activity.
 */
package com.dranedex.idaax;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Vector;

import app.ui.AppConfig;
import app.ui.SeriesSortListener;

/**
 * The active account's series; choosing one plays its first episode.
 */
public class TvSeriesOneActivity extends AppCompatActivity {

    public ListView seriesList;
    /**
     * Filled by loadPanelList; a list position indexes straight into it to find the clicked
     * series' JSON.
     */
    public Vector<JSONObject> series = new Vector<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        CheckBox sortDefault = findViewById(R.id.sort_default);
        CheckBox sortLatest = findViewById(R.id.sort_latest);
        sortLatest.setOnClickListener(new SeriesSortListener(this, sortDefault, sortLatest,
                findViewById(R.id.sort_a_z), findViewById(R.id.sort_z_a)));
        seriesList = findViewById(R.id.content_list);
        seriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // optString yields "" when the row has no "series_id", so the request still goes
                // out with an empty id.
                playFirstEpisode(series.get(position).optString("series_id"));
            }
        });
        refreshSeriesList(this);
    }

    //Reloads the series in the order kept under "stb_series_sort_Pref"
    public static void refreshSeriesList(TvSeriesOneActivity activity) {
        // The default "" means no sort was ever chosen. It fails the equals test below, so the
        // list loads in default order.
        String sort = activity.getSharedPreferences("stb_series_sort_Pref", MODE_PRIVATE).getString("stb_series_sort_Pref_name", "");
        // The boolean selects ordering by "last_modified" and is true only for the exact value
        // "stb_series_sort_latest".
        MoviesMobileActivity.loadPanelList(activity, activity.seriesList, activity.series, "get_series", "last_modified",
                sort.equals("stb_series_sort_latest"));
    }

    //Plays the first episode of the series' first season
    public final void playFirstEpisode(String seriesId) {
        // A new request queue is created on every click rather than shared.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET,
                AppConfig.panelApi() + "&action=get_series_info&series_id=" + seriesId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // "episodes" is an object whose keys are seasons and whose values are
                            // arrays of episodes.
                            JSONObject seasons = new JSONObject(response).getJSONObject("episodes");
                            // The first key in the response's iteration order counts as the first
                            // season. An empty "episodes" object makes next() throw
                            // NoSuchElementException, and an empty season makes getJSONObject(0)
                            // throw; both land in the catch below.
                            JSONObject episode = seasons.getJSONArray(seasons.keys().next()).getJSONObject(0);
                            Uri account = Uri.parse(AppConfig.activeAccount.url);
                            String url = AppConfig.serverUrl + "/series/" + account.getQueryParameter("username") + "/"
                                    + account.getQueryParameter("password") + "/" + episode.getString("id") + "."
                                    + episode.getString("container_extension");
                            startActivity(new Intent(TvSeriesOneActivity.this, IjkSeriesMobilePlayerActivity.class).putExtra("url", url));
                        } catch (Exception e) {
                            // Any parse or missing-key failure only prints the stack trace; no
                            // player starts and the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged, so the click has no visible effect.
                        Log.d("TvSeriesOneActivity", "Volley error : " + error.getMessage());
                    }
                }));
    }
}
