/*
 * A click handler that unchecks four sort checkboxes, saves "stb_sort_latest" as the movie sort
 * choice in "stb_sort_Pref", and then asks `MoviesMobileActivity` to reload its movies.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.dranedex.idaax.MoviesMobileActivity;

public final class SortLatestClickListener implements View.OnClickListener {
    public final MoviesMobileActivity activity;
    public final CheckBox firstCheck;
    public final CheckBox secondCheck;
    public final CheckBox thirdCheck;
    public final CheckBox fourthCheck;

    public SortLatestClickListener(MoviesMobileActivity activity, CheckBox firstCheck, CheckBox secondCheck,
                            CheckBox thirdCheck, CheckBox fourthCheck) {
        this.activity = activity;
        this.firstCheck = firstCheck;
        this.secondCheck = secondCheck;
        this.thirdCheck = thirdCheck;
        this.fourthCheck = fourthCheck;
    }

    @Override
    public final void onClick(View v) {
        firstCheck.setChecked(false);
        secondCheck.setChecked(false);
        thirdCheck.setChecked(false);
        fourthCheck.setChecked(false);
        // `commit` writes synchronously, so the new value is already stored when `reloadMovies`
        // runs on the line after.
        SharedPreferences.Editor editor = activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_latest");
        editor.commit();
        MoviesMobileActivity.reloadMovies(activity);
    }
}
