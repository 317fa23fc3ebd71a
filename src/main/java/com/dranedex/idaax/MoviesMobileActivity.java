/*
 * Lists the active account's movies by name and opens a movie's details on a tap. reloadMovies
 * reads the saved sort choice and hands off to loadPanelList. loadPanelList fetches any panel list
 * action, keeps the raw JSON items in the given vector, optionally sorts them newest first and
 * shows their names. The sort checkboxes' listeners receive this activity.
 */
package com.dranedex.idaax;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import app.ui.AppConfig;
import app.ui.SortDefaultClickListener;
import app.ui.SortLatestClickListener;

/**
 * The active account's movies, in the panel's order or newest first.
 */
public class MoviesMobileActivity extends AppCompatActivity {

    public ListView movieList;
    /**
     * Holds the raw panel items in display order, so a clicked position maps to the movie's
     * "stream_id" and "name".
     */
    public Vector<JSONObject> movies = new Vector<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        CheckBox sortDefault = findViewById(R.id.sort_default);
        CheckBox sortLatest = findViewById(R.id.sort_latest);
        CheckBox sortAToZ = findViewById(R.id.sort_a_z);
        CheckBox sortZToA = findViewById(R.id.sort_z_a);
        sortDefault.setOnClickListener(new SortDefaultClickListener(this, sortDefault, sortLatest, sortAToZ, sortZToA));
        sortLatest.setOnClickListener(new SortLatestClickListener(this, sortDefault, sortLatest, sortAToZ, sortZToA));
        movieList = findViewById(R.id.content_list);
        movieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The details screen gets the movie's "stream_id" as "vod_id". optString gives ""
                // when a field is missing.
                startActivity(new Intent(MoviesMobileActivity.this, MoviesOneActivity.class)
                        .putExtra("vod_id", movies.get(position).optString("stream_id"))
                        .putExtra("name", movies.get(position).optString("name")));
            }
        });
        reloadMovies(this);
    }

    //Reloads the movies in the order kept under "stb_sort_Pref"
    public static void reloadMovies(MoviesMobileActivity activity) {
        // With no saved choice the value is "", which does not select latest, so the panel's order
        // is used.
        String sort = activity.getSharedPreferences("stb_sort_Pref", MODE_PRIVATE).getString("stb_sort_Pref_name", "");
        // Movies are fetched with the "get_vod_streams" action and dated by their "added" field.
        loadPanelList(activity, activity.movieList, activity.movies, "get_vod_streams", "added", sort.equals("stb_sort_latest"));
    }

    //Shows a panel list's names; latest puts the newest dateKey first, else the panel's order stays
    public static void loadPanelList(final Activity activity, final ListView listView, final Vector<JSONObject> items,
                                     String action, final String dateKey, final boolean latest) {
        Volley.newRequestQueue(activity).add(new StringRequest(Request.Method.GET, AppConfig.panelApi() + "&action=" + action,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            // Cleared before the refill, so a reload after a sort change replaces
                            // the list rather than appending to it.
                            items.clear();
                            for (int i = 0; i < array.length(); i++) {
                                items.add(array.getJSONObject(i));
                            }
                            if (latest) {
                                Collections.sort(items, new Comparator<JSONObject>() {
                                    @Override
                                    public int compare(JSONObject first, JSONObject second) {
                                        // The arguments are compared in reverse, so larger values
                                        // come first: items added at 1800 and 1700 show as 1800
                                        // then 1700. A missing field reads as 0 and sorts after
                                        // positive values. The sort is stable, so equal dates keep
                                        // the panel's order.
                                        return Long.compare(second.optLong(dateKey), first.optLong(dateKey));
                                    }
                                });
                            }
                            Vector<String> names = new Vector<>();
                            for (JSONObject item : items) {
                                names.add(item.optString("name"));
                            }
                            // A new adapter is built over a fresh names vector built in the same
                            // order as items.
                            listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged under the activity's class name, and the list
                        // keeps its previous contents.
                        Log.d(activity.getLocalClassName(), "Volley error : " + error.getMessage());
                    }
                }));
    }
}
