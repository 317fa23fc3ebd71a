/*
 * A click handler that unchecks four sort checkboxes and saves "stb_sort_default" as the movie
 * sort choice in "stb_sort_Pref". Unlike the latest-sort handler, it does not reload the movie
 * list.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.dranedex.idaax.MoviesMobileActivity;

public final class SortDefaultClickListener implements View.OnClickListener {
    public final MoviesMobileActivity activity;
    public final CheckBox firstCheck;
    public final CheckBox secondCheck;
    public final CheckBox thirdCheck;
    public final CheckBox fourthCheck;

    public SortDefaultClickListener(MoviesMobileActivity activity, CheckBox firstCheck, CheckBox secondCheck,
                             CheckBox thirdCheck, CheckBox fourthCheck) {
        this.activity = activity;
        this.firstCheck = firstCheck;
        this.secondCheck = secondCheck;
        this.thirdCheck = thirdCheck;
        this.fourthCheck = fourthCheck;
    }

    @Override
    public final void onClick(View v) {
        // All four boxes are cleared, whatever box was clicked.
        firstCheck.setChecked(false);
        secondCheck.setChecked(false);
        thirdCheck.setChecked(false);
        fourthCheck.setChecked(false);
        // `commit` writes synchronously, so the stored choice is on disk before the handler
        // returns.
        SharedPreferences.Editor editor = activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_default");
        editor.commit();
    }
}
