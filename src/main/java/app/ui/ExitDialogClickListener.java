/*
 * A click handler that closes the given dialog if it is showing, then releases the player and
 * finishes the activity; any exception is printed, so the click never throws.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.dranedex.idaax.IjkSeriesMobilePlayerActivity;

public final class ExitDialogClickListener implements View.OnClickListener {
    public final IjkSeriesMobilePlayerActivity activity;
    public final Dialog dialog;

    public ExitDialogClickListener(IjkSeriesMobilePlayerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            activity.releasePlayer();
            activity.finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
