/*
 * Lists the active account's series categories and marks each as locked or allowed. onCreate wires
 * the list to an adapter over the shared categories vector, then asks the panel for the categories
 * and appends their names. Each row asks the category store for its state every time it is drawn.
 * Taps go to CategoryClickListener, which receives the same store.
 */
package com.dranedex.idaax;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Vector;

import app.ui.AppConfig;
import app.ui.CategoryClickListener;
import db.BlockedCategoryStore;

/**
 * The active account's series categories; tapping one blocks or unblocks it.
 */
public class HideMobileCatActivity extends AppCompatActivity {

    /**
     * One store serves both the row drawing and the click listener, so both read the same lock
     * state.
     */
    public BlockedCategoryStore categoryStore;
    /**
     * Backing list of the adapter, so names added here show only after notifyDataSetChanged.
     */
    public Vector<String> categories = new Vector<>();
    public ArrayAdapter<String> categoryAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_cat);
        categoryStore = new BlockedCategoryStore(this);
        categoryAdapter = new ArrayAdapter<String>(this, R.layout.cat_item, R.id.cat_name, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ImageView icon = row.findViewById(R.id.cat_img);
                // Names are stored with the prefix, so "Drama" is looked up as "series_Drama" in
                // the "seriesptable" table.
                boolean locked = categoryStore.isLocked(AppConfig.categoryPrefix + getItem(position), "seriesptable");
                icon.setBackgroundResource(locked ? R.drawable.lock_pic : R.drawable.allow_pic);
                // The description mirrors the icon: "lockit" for locked rows and "allowit" for
                // allowed ones.
                icon.setContentDescription(locked ? "lockit" : "allowit");
                return row;
            }
        };
        ListView categoryList = findViewById(R.id.cat_list);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new CategoryClickListener(this, categoryStore));

        // With no active account there is no panel address, so the list stays empty and no request
        // is sent.
        if (AppConfig.activeAccount == null) {
            return;
        }
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, AppConfig.panelApi() + "&action=get_series_categories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                // Names are appended without clearing, each taken from the
                                // element's "category_name" field.
                                categories.add(array.getJSONObject(i).getString("category_name"));
                            }
                            categoryAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("HideMobileCatActivity", "Volley error : " + error.getMessage());
                    }
                }));
    }
}
