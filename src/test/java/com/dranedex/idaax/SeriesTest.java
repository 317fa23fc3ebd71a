/*
 * Tests the series list, its saved sort choice and the series player, reusing MoviesTest's server
 * setup and helpers. The episode field holds the URL the player must receive for the first episode
 * of the first series. playbackState and its STATE_ constants come statically from
 * IjkSeriesMobilePlayerActivity. Because that static field outlives a single test, setUp resets it
 * before each one.
 */
package com.dranedex.idaax;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.MediaController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import app.ui.AppConfig;
import server.StandInServer;

import static com.dranedex.idaax.IjkSeriesMobilePlayerActivity.*;
import static com.dranedex.idaax.MoviesTest.*;
import static com.dranedex.idaax.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    StandInServer server;
    String episode;

    @Before
    public void setUp() throws Exception {
        server = useDemoAccount();
        // Built from the server URL, the demo account's username and password, and 501.mp4.
        episode = server.url() + "/series/demo/demo1234/501.mp4";
        // Without this reset, a test could see the value an earlier test's player left behind.
        playbackState = STATE_IDLE;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the player with the episode in the "url" extra. The tests expect setup alone to begin
     * playback.
     */
    IjkSeriesMobilePlayerActivity player() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IjkSeriesMobilePlayerActivity.class).putExtra("url", episode);
        return Robolectric.buildActivity(IjkSeriesMobilePlayerActivity.class, intent).setup().get();
    }

    @Test
    public void seriesFromTheMenuListInPanelOrderAndChoosingOnePlaysItsFirstEpisode() throws Exception {
        TestSupport.activate(AppConfig.activeAccount.url);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.progressView.getVisibility() == View.GONE); // logged in
        home.openSection("series");
        TvSeriesOneActivity list = TestSupport.startNext(home, TvSeriesOneActivity.class);
        waitUntil(() -> names(list.seriesList).equals(Arrays.asList("North Coast", "City Lights", "Far Fields")));
        list.seriesList.performItemClick(null, 0, 0);
        // The row click starts the player only after the app's own lookup. The test therefore
        // waits for a started activity before startNext takes it from the queue.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(episode, TestSupport.startNext(list, IjkSeriesMobilePlayerActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void latestSortsNewestFirstAndIsKept() throws Exception {
        // City Lights, Far Fields, North Coast is the newest-first order of the three series.
        List<String> latest = Arrays.asList("City Lights", "Far Fields", "North Coast");
        TvSeriesOneActivity list = Robolectric.buildActivity(TvSeriesOneActivity.class).setup().get();
        waitUntil(() -> list.seriesList.getAdapter() != null);
        clickSortBox(list, R.id.sort_latest);
        waitUntil(() -> names(list.seriesList).equals(latest));
        // Series keep their own preference file and key, separate from the movies' sort choice.
        assertEquals("stb_series_sort_latest", pref("stb_series_sort_Pref", "stb_series_sort_Pref_name"));
        // A new list activity must read the saved choice and sort by latest without a click.
        TvSeriesOneActivity again = Robolectric.buildActivity(TvSeriesOneActivity.class).setup().get();
        waitUntil(() -> names(again.seriesList).equals(latest));
    }

    @Test
    public void playerPlaysWithoutControlsAndYesOnBackReleasesItAndCloses() {
        IjkSeriesMobilePlayerActivity player = player();
        ShadowVideoView video = shadowOf(player.videoView);
        // Setup alone must reach STATE_PLAYING and hand the episode URL to the VideoView.
        assertEquals(STATE_PLAYING, playbackState);
        assertEquals(episode, video.getVideoURIString());
        // as VideoView does once its player is prepared
        MediaController controller = ReflectionHelpers.getField(player.videoView, "mMediaController");
        controller.setMediaPlayer(player.videoView);
        controller.setAnchorView(player.videoView);
        controller.show();
        // Even an explicit show() must leave the controller hidden; this is how the test checks
        // that playback runs without controls.
        assertFalse(controller.isShowing());

        // Back must open a confirmation dialog instead of closing the player.
        player.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Yes must close the dialog, return playbackState to STATE_IDLE, stop the video and finish
        // the activity.
        dialog.findViewById(R.id.exit_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(STATE_IDLE, playbackState);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(player.isFinishing());
    }

    @Test
    public void noOnBackClosesOnlyTheDialog() {
        IjkSeriesMobilePlayerActivity player = player();
        player.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No must only dismiss the dialog, so playback keeps STATE_PLAYING and the activity stays
        // open.
        dialog.findViewById(R.id.exit_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(player.isFinishing());
        assertEquals(STATE_PLAYING, playbackState);
    }
}
