package app.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dranedex.idaax.SettingActivity;

/**
 * DPAD-left on a settings page's control sends the focus back to the settings list.
 */
public class ClearCacheKeyListener implements View.OnKeyListener {

    public final Fragment fragment;

    public ClearCacheKeyListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            ((SettingActivity) fragment.getActivity()).focusSettingsList();
        }
        return false;
    }
}
