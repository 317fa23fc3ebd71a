/*
 * Tests the hide-categories screen end to end through the settings page. Each test gets a fresh
 * server from TestSupport.startServer and points a new active account's playlist URL at it. It
 * then reaches HideMobileCatActivity through option 8's request button and checks the rows, the
 * toasts and the lock state. AppConfig.activeAccount is static state shared with the app, so every
 * test sets it before opening the screen.
 */
package com.dranedex.idaax;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.ui.AppConfig;
import app.ui.HideCategoriesFragment;
import model.CategoryItem;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ManageCategoriesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        AppConfig.activeAccount = new CategoryItem();
        AppConfig.activeAccount.url = TestSupport.playlistUrl(server, "demo", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Shows option 8's page in a new settings activity and clicks its request button. Then it
     * builds the HideMobileCatActivity that the click asked for; startNext fails the test if the
     * next started activity is of another type.
     */
    private static HideMobileCatActivity openCategories() throws Exception {
        SettingActivity settings = SettingActivityTest.open();
        HideCategoriesFragment page = SettingActivityTest.select(settings, 8);
        page.requestButton.performClick();
        return TestSupport.startNext(settings, HideMobileCatActivity.class);
    }

    /**
     * Waits until exactly three rows are laid out, then clicks row 0. It returns the content
     * description of that row's image, which these tests read as the row's state, "lockit" or
     * "allowit".
     */
    private static String tapFirst(HideMobileCatActivity activity) throws Exception {
        final ListView list = activity.findViewById(R.id.cat_list);
        TestSupport.waitUntil(() -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return list.getChildAt(0).findViewById(R.id.cat_img).getContentDescription().toString();
    }

    @Test
    public void blocksAndUnblocksACategoryAndKeepsIt() throws Exception {
        // The first tap blocks the first category, which is Drama here, and the toast must name
        // it.
        assertEquals("lockit", tapFirst(openCategories()));
        assertEquals("Drama category is blocked.", ShadowToast.getTextOfLatestToast());

        // The reopened screen is a new activity, so the lock it shows must come from what the
        // first tap saved: row 0 stays "lockit" and row 1 stays "allowit".
        HideMobileCatActivity reopened = openCategories();
        final ListView list = reopened.findViewById(R.id.cat_list);
        TestSupport.waitUntil(() -> list.getChildCount() == 3);
        assertEquals("lockit", list.getChildAt(0).findViewById(R.id.cat_img).getContentDescription());
        assertEquals("allowit", list.getChildAt(1).findViewById(R.id.cat_img).getContentDescription());

        // A second tap on the same row reverses the first. isLocked is then asked with the
        // prefixed name and "seriesptable" to confirm that the stored lock is gone.
        assertEquals("allowit", tapFirst(reopened));
        assertEquals("Drama category is unblocked.", ShadowToast.getTextOfLatestToast());
        assertFalse(reopened.categoryStore.isLocked(AppConfig.categoryPrefix + "Drama", "seriesptable"));
    }

    @Test
    public void opensEmptyWithoutAnAccountOrAPanel() throws Exception {
        // With no active account the screen must open with an empty list.
        AppConfig.activeAccount = null;
        assertEquals(0, openCategories().categories.size());
        AppConfig.activeAccount = new CategoryItem();
        AppConfig.activeAccount.url = "http://127.0.0.1:1/get.php?username=demo&password=demo1234";
        HideMobileCatActivity activity = openCategories();
        TestSupport.waitUntil(() -> !ShadowLog.getLogsForTag("HideMobileCatActivity").isEmpty());
        assertEquals(0, activity.categories.size());
    }
}
