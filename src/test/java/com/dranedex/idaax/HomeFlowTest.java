/*
 * Runs HomeActivity and SettingsActivity under Robolectric against a StandInServer that is started
 * before and stopped after each test. Each test activates a playlist URL through TestSupport,
 * builds the activity, then polls with waitUntil until the asynchronous requests show in views,
 * toasts or started activities. Several tests overwrite static AppConfig URLs to steer requests to
 * an unreachable address.
 */
package com.dranedex.idaax;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import app.ui.AppConfig;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The start with the portal fallback, the login and the playlists screen
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {
    /**
     * Nothing is expected to listen on loopback port 1, so requests there fail quickly.
     */
    private static final String UNREACHABLE = "http://127.0.0.1:1/portal/";
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void unreachablePortalFallsBackToDefaultOnceThenReportsError() throws Exception {
        TestSupport.activate(TestSupport.playlistUrl(server, "demo", "demo1234"));
        // Only apiUrl is broken; defaultUrl still points at a working portal, so one fallback can
        // succeed.
        AppConfig.apiUrl = UNREACHABLE;
        HomeActivity a = home();
        // logged in through the default URL; a phone opens the live section
        TestSupport.waitUntil(() -> a.channelList.getAdapter() != null);
        // After the fallback both apiUrl and portalUrl hold defaultUrl.
        assertEquals(AppConfig.defaultUrl, AppConfig.apiUrl);
        assertEquals(AppConfig.defaultUrl, AppConfig.portalUrl);
        assertTrue(shown(a.liveSection));
        // The default phone configuration goes to the live section, not the menu.
        assertFalse(shown(a.menuView));

        // With the fallback broken too, the second start must stop and report the error text
        // instead of retrying.
        AppConfig.apiUrl = AppConfig.defaultUrl = UNREACHABLE;
        HomeActivity b = home();
        TestSupport.waitUntil(() -> "The server could not be reached".contentEquals(b.statusText.getText()));
        assertFalse(shown(b.progressView));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletLoginShowsExpiryDaysLeftAndMenu() throws Exception {
        TestSupport.activate(TestSupport.playlistUrl(server, "demo", "demo1234"));
        HomeActivity a = home();
        TestSupport.waitUntil(() -> shown(a.menuView));
        // The demo account is expected to expire 30 days from today. The pattern prints weekday,
        // day, abbreviated month and year in English.
        String expiry = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("EEEE dd, MMM yyyy", Locale.ENGLISH));
        assertEquals(expiry, a.expiryDateText.getText().toString());
        assertEquals("30 days left", a.daysLeftText.getText().toString());
        assertFalse(shown(a.liveSection));
        assertFalse(shown(a.progressView));

        // the stored expiry date shows on the playlist's row of the playlists screen
        a.menuView.findViewWithTag("playlists").performClick();
        SettingsActivity s = TestSupport.startNext(a, SettingsActivity.class);
        // The playlists arrive asynchronously, so the test waits until both are in the vector
        // before reading row 0.
        TestSupport.waitUntil(() -> s.playlistItems.size() == 2);
        View row = s.playlistListView.getAdapter().getView(0, null, s.playlistListView);
        assertEquals("Expiry Date: " + expiry, text(row, R.id.server_expiry));
    }

    @Test
    public void refusedLoginsShowTheirMessage() throws Exception {
        // Changing the stored password makes the demo login be refused.
        server.data.getJSONArray("accounts").getJSONObject(0).put("password", "changed");
        TestSupport.activate(TestSupport.playlistUrl(server, "demo", "demo1234"));
        HomeActivity a = home();
        TestSupport.waitUntil(() -> "Incorrect username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(a.progressView) || shown(a.liveSection) || shown(a.menuView));

        // The "old" account is expected to be expired on the server.
        TestSupport.activate(TestSupport.playlistUrl(server, "old", "old1234"));
        HomeActivity b = home();
        TestSupport.waitUntil(() -> "User account is expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(b.progressView) || shown(b.liveSection) || shown(b.menuView));
    }

    @Test
    public void withoutActivePlaylistPlaylistsScreenOpensAndChoosingOneActivatesIt() throws Exception {
        // With no playlist activated, HomeActivity is expected to start another activity on its
        // own.
        HomeActivity a = home();
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertFalse(shown(a.progressView));
        SettingsActivity s = TestSupport.startNext(a, SettingsActivity.class);
        TestSupport.waitUntil(() -> !shown(s.loadingView));
        assertEquals("Welcome", s.notificationTitleText.getText().toString());
        assertEquals("Your playlists are ready.", s.notificationContentText.getText().toString());
        // The device key and the notification texts come from the server's data.
        assertEquals("483920", s.deviceKeyText.getText().toString());
        assertEquals(2, s.playlistListView.getAdapter().getCount());

        String old = TestSupport.playlistUrl(server, "old", "old1234");
        // Clicking position 1 runs SettingsActivity's click handler, which stores that row's url
        // and starts HomeActivity.
        s.playlistListView.performItemClick(s.playlistListView.getAdapter().getView(1, null, s.playlistListView), 1, 1);
        assertEquals(old, s.getSharedPreferences("Server_Activated_Playlist_Pref", 0)
                .getString("Server_Activated_Playlist_Pref_Name", ""));
        HomeActivity b = TestSupport.startNext(s, HomeActivity.class);
        TestSupport.waitUntil(() -> !shown(b.progressView));
        // The new HomeActivity must log in with the chosen playlist.
        assertEquals(old, AppConfig.activeAccount.url);

        // reopened, the screen marks the active playlist
        SettingsActivity t = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestSupport.waitUntil(() -> !shown(t.loadingView));
        // The active playlist is at index 1, and only its row shows the status view.
        assertEquals(1, t.selectedPlaylistIndex);
        assertTrue(shown(t.playlistListView.getAdapter().getView(1, null, t.playlistListView).findViewById(R.id.server_online_status)));
        assertFalse(shown(t.playlistListView.getAdapter().getView(0, null, t.playlistListView).findViewById(R.id.server_online_status)));
    }

    @Test
    public void playlistsLoadErrorHidesLoading() throws Exception {
        // With the portal unreachable the error path must still hide the loading view, and no
        // playlists are added.
        AppConfig.portalUrl = UNREACHABLE;
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestSupport.waitUntil(() -> !shown(s.loadingView));
        assertEquals(0, s.playlistItems.size());
    }
}
