/*
 * Opens the block/unblock screen. The fragment's own activity is the Intent's context, and the
 * fragment starts the new activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.dranedex.idaax.HideMobileCatActivity;

/**
 * Opens the list of categories to block or unblock.
 */
public final class ManageCategoriesClickListener implements View.OnClickListener {

    public final HideCategoriesFragment fragment;

    public ManageCategoriesClickListener(HideCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), HideMobileCatActivity.class));
    }
}
