/*
 * Click handler that resets the series sort choice to "latest". It clears all four sort
 * checkboxes, stores "stb_series_sort_latest" under the sort preference, and asks the activity to
 * rebuild its series list.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.dranedex.idaax.TvSeriesOneActivity;

public final class SeriesSortListener implements View.OnClickListener {

    public final TvSeriesOneActivity activity;
    public final CheckBox sortBox1, sortBox2, sortBox3, sortBox4;

    public SeriesSortListener(TvSeriesOneActivity activity, CheckBox sortBox1, CheckBox sortBox2, CheckBox sortBox3, CheckBox sortBox4) {
        this.activity = activity;
        this.sortBox1 = sortBox1;
        this.sortBox2 = sortBox2;
        this.sortBox3 = sortBox3;
        this.sortBox4 = sortBox4;
    }

    @Override
    public final void onClick(View v) {
        // Every box is cleared no matter which view was clicked, so no sort option appears checked
        // afterwards.
        sortBox1.setChecked(false);
        sortBox2.setChecked(false);
        sortBox3.setChecked(false);
        sortBox4.setChecked(false);

        SharedPreferences prefs = activity.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("stb_series_sort_Pref_name", "stb_series_sort_latest");
        // commit() writes synchronously, so the new value is saved before refreshSeriesList is
        // called.
        editor.commit();
        TvSeriesOneActivity.refreshSeriesList(activity);
    }
}
