/*
 * Tests the settings screen: the option list and the page each option shows, the adapter chosen
 * for phone, tablet and TV, D-pad focus moves, and changing the parental password. open and select
 * are also used by other tests to reach a page. open leaves touch mode as a remote would, and both
 * drain the main looper so that posted fragment changes have run before the page is read. PAGES
 * gives the fragment class expected at each list position.
 */
package com.dranedex.idaax;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import adapters.MobileSettingsAdapter;
import adapters.TabletSettingsAdapter;
import adapters.TvSettingsAdapter;
import app.ui.ClearCacheFragment;
import app.ui.HideCategoriesFragment;
import app.ui.UpdateFragment;
import settings.AutoBootFragment;
import settings.ContentStrategyFragment;
import settings.LanguageOptionsFragment;
import settings.LiveScreenOptionsFragment;
import settings.LiveTvTypeFragment;
import settings.MoreOptionsFragment;
import ui.AllSettingsFragment;
import ui.AppInfoFragment;
import ui.ChangeMainWallFragment;
import ui.LivePlayerFragment;
import ui.MainScreenOptionsFragment;
import ui.NetworkFragment;
import ui.ParentalControlFragment;
import ui.VodPlayerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Entry i is the page option i must show, so the order must follow the app's option list; its
     * 17 entries match the count asserted below.
     */
    private static final Class<?>[] PAGES = {NetworkFragment.class, ParentalControlFragment.class, UpdateFragment.class,
            MainScreenOptionsFragment.class, LiveScreenOptionsFragment.class, LanguageOptionsFragment.class,
            AppInfoFragment.class, ClearCacheFragment.class, HideCategoriesFragment.class, LivePlayerFragment.class,
            VodPlayerFragment.class, ChangeMainWallFragment.class, ContentStrategyFragment.class, LiveTvTypeFragment.class,
            AutoBootFragment.class, MoreOptionsFragment.class, AllSettingsFragment.class};

    static SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A remote control's keys take the screen out of touch mode
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        // Idling runs the work that setup and the key event posted, so the first page is in place
        // when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The fragment currently in the settings container, or null when none is there.
     */
    private static Fragment page(SettingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_frame_container);
    }

    // Selects an option with the remote and shows its page
    static <T extends Fragment> T select(SettingActivity activity, int position) {
        activity.settingsList.requestFocus();
        // Focus goes to the list first, as it would with a remote, before the selection moves.
        // Idling then lets the page change finish before it is read.
        activity.settingsList.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Unchecked cast: the caller's variable decides T, so a wrong position shows up as a
        // ClassCastException where the result is assigned.
        return (T) page(activity);
    }

    // Right from the list, as the remote sends it
    private static void pressRight(SettingActivity activity) {
        activity.settingsList.requestFocus();
        // Only ACTION_DOWN is sent, matching the press the list reacts to.
        activity.settingsList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void opensWithTheOptionsAndShowsEachOptionsPage() {
        SettingActivity activity = open();
        // The default qualifiers give the phone form, which uses MobileSettingsAdapter and starts
        // on the Network page.
        assertEquals(17, activity.settingsList.getAdapter().getCount());
        assertTrue(activity.settingsList.getAdapter() instanceof MobileSettingsAdapter);
        assertTrue(page(activity) instanceof NetworkFragment);
        assertEquals("Network", activity.currentOption.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.firebase_update_button).getVisibility());
        assertNotNull(((android.widget.TextView) activity.findViewById(R.id.settings_text)).getTypeface());
        // Going from last to first makes every click change the page. In forward order the first
        // click would hit option 0, already shown after open, and prove nothing.
        for (int i = PAGES.length - 1; i >= 0; i--) {
            activity.settingsList.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PAGES[i], page(activity).getClass());
            assertEquals(activity.options.get(i), activity.currentOption.getText().toString());
        }
    }

    @Test
    public void selectingAnOptionShowsItsPage() {
        SettingActivity activity = open();
        // Starts at 1 because option 0's page is already shown after open.
        for (int i = 1; i < PAGES.length; i++) {
            assertEquals(PAGES[i], select(activity, i).getClass());
            assertEquals(activity.options.get(i), activity.currentOption.getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletUsesItsAdapter() {
        assertTrue(open().settingsList.getAdapter() instanceof TabletSettingsAdapter);
    }

    @Test
    @Config(qualifiers = "television")
    public void tvUsesItsAdapter() {
        // Sets both the television resource qualifier and the UiModeManager mode type before
        // opening the activity.
        UiModeManager uiModeManager = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertTrue(open().settingsList.getAdapter() instanceof TvSettingsAdapter);
    }

    @Test
    public void rightFromParentalControlFocusesTheFieldStillToFill() {
        SettingActivity activity = open();
        ParentalControlFragment parental = select(activity, 1);
        // Each right press must focus the first parental field still empty: the old password, then
        // the new one once the old is filled, then the save button once both are.
        pressRight(activity);
        assertTrue(parental.oldPasswordInput.isFocused());
        parental.oldPasswordInput.setText("0000");
        pressRight(activity);
        assertTrue(parental.newPasswordInput.isFocused());
        parental.newPasswordInput.setText("1234");
        pressRight(activity);
        assertTrue(parental.saveButton.isFocused());
    }

    @Test
    public void rightFromClearCacheAndManageCategoriesFocusesTheirButtons() {
        SettingActivity activity = open();
        ClearCacheFragment clearCache = select(activity, 7);
        pressRight(activity);
        assertTrue(clearCache.clearCacheButton.isFocused());
        // Left from the page goes back to the list
        clearCache.clearCacheButton.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.settingsList.isFocused());

        HideCategoriesFragment hideCategories = select(activity, 8);
        // The password is filled first, so the right press must land on the request button.
        hideCategories.parentPassword.setText("1234");
        pressRight(activity);
        assertTrue(hideCategories.requestButton.isFocused());
    }

    @Test
    public void changesTheParentalPasswordOnlyWithTheRightOldOne() {
        SettingActivity activity = open();
        ParentalControlFragment parental = select(activity, 1);
        // 1111 is not the current password, so the change must be refused and nothing stored under
        // parental_password.
        parental.oldPasswordInput.setText("1111");
        parental.newPasswordInput.setText("4321");
        parental.saveButton.performClick();
        assertEquals(activity.getString(R.string.wrong_old_password), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE).contains("parental_password"));

        // 0000 is accepted as the old password, so 4321, still in the new field, is saved. Using
        // 4321 as the old password then proves the stored value was replaced, and 5678 ends up
        // stored.
        parental.oldPasswordInput.setText("0000");
        parental.saveButton.performClick();
        assertEquals(activity.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        parental.oldPasswordInput.setText("4321");
        parental.newPasswordInput.setText("5678");
        parental.saveButton.performClick();
        assertEquals("5678", activity.getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE).getString("parental_password", ""));
    }
}
