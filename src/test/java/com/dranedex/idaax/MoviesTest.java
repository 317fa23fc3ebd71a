/*
 * Tests the movie list and the movie details screen against the demo account on the local server.
 * useDemoAccount, names, clickSortBox and pref are static so that SeriesTest can reuse them. They
 * set the shared AppConfig statics, read a list's items, drive the sort check boxes and read the
 * saved sort choice. The list tests compare against PANEL and LATEST, polling through waitUntil
 * because answers arrive asynchronously. The details tests open MoviesOneActivity directly with
 * the extras the list would pass.
 */
package com.dranedex.idaax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.AppConfig;
import model.CategoryItem;
import server.StandInServer;

import static com.dranedex.idaax.TestSupport.waitUntil;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    /**
     * PANEL is the order the panel returns. LATEST holds the same three titles newest first, the
     * order the latest sort must produce.
     */
    static final List<String> PANEL = Arrays.asList("Harbour Lights", "Blue Ridge", "Cold Spring");
    static final List<String> LATEST = Arrays.asList("Blue Ridge", "Harbour Lights", "Cold Spring");
    /**
     * Ids of the four sort check boxes that clickSortBox sets and then checks.
     */
    static final int[] BOXES = {R.id.sort_default, R.id.sort_latest, R.id.sort_a_z, R.id.sort_z_a};

    StandInServer server;

    /**
     * Points both the active account's playlist URL and AppConfig.serverUrl at a newly started
     * server. The caller owns the returned server and must stop it.
     */
    static StandInServer useDemoAccount() throws Exception {
        StandInServer server = TestSupport.startServer();
        AppConfig.activeAccount = new CategoryItem();
        AppConfig.activeAccount.url = TestSupport.playlistUrl(server, "demo", "demo1234");
        AppConfig.serverUrl = server.url();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = useDemoAccount();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives an empty list while the ListView has no adapter yet. That lets waitUntil poll it
     * before loading finishes instead of failing on a null adapter.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    // Checks all four boxes, clicks one: it must clear all four
    static void clickSortBox(Activity a, int box) {
        for (int id : BOXES) ((CheckBox) a.findViewById(id)).setChecked(true);
        a.findViewById(box).performClick();
        // The clicked box was already checked, so the click alone toggles it off. The other three
        // can only be cleared by the activity's own listener, and that is what this loop proves.
        for (int id : BOXES) assertFalse(((CheckBox) a.findViewById(id)).isChecked());
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, and a missing key gives null.
     */
    static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getString(key, null);
    }

    static List<String> texts(TextView... views) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }

    /**
     * Passes vod_id and name as extras. With waitForInfo it blocks until the title is filled,
     * which the tests take as the panel's info having arrived; otherwise it returns at once.
     */
    static MoviesOneActivity details(String vodId, String name, boolean waitForInfo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviesOneActivity.class)
                .putExtra("vod_id", vodId).putExtra("name", name);
        MoviesOneActivity a = Robolectric.buildActivity(MoviesOneActivity.class, intent).setup().get();
        if (waitForInfo) waitUntil(() -> a.titleText.getText().length() > 0);
        return a;
    }

    @Test
    public void moviesFromTheMenuListInPanelOrderAndChoosingOneOpensItsDetails() throws Exception {
        // Marking the playlist as activated lets HomeActivity log in. The progress view turning
        // GONE is the sign that login finished.
        TestSupport.activate(AppConfig.activeAccount.url);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.progressView.getVisibility() == View.GONE); // logged in
        home.openSection("movies");
        MoviesMobileActivity movies = TestSupport.startNext(home, MoviesMobileActivity.class);
        waitUntil(() -> names(movies.movieList).equals(PANEL));
        // Position 1 is Blue Ridge in PANEL order, so the details page must load that title.
        movies.movieList.performItemClick(null, 1, 1);
        MoviesOneActivity one = TestSupport.startNext(movies, MoviesOneActivity.class);
        waitUntil(() -> one.genreText.getText().toString().equals("Thriller")); // vod_id 102
        assertEquals("Blue Ridge", one.titleText.getText().toString());
    }

    @Test
    public void latestSortsNewestFirstAndIsKeptUntilDefaultRestoresThePanelOrder() throws Exception {
        MoviesMobileActivity movies = Robolectric.buildActivity(MoviesMobileActivity.class).setup().get();
        waitUntil(() -> names(movies.movieList).equals(PANEL));
        // Choosing latest must both reorder the list and save "stb_sort_latest" under
        // stb_sort_Pref_name.
        clickSortBox(movies, R.id.sort_latest);
        waitUntil(() -> names(movies.movieList).equals(LATEST));
        assertEquals("stb_sort_latest", pref("stb_sort_Pref", "stb_sort_Pref_name"));

        // A fresh activity must read the saved choice and list in LATEST order without any click.
        MoviesMobileActivity again = Robolectric.buildActivity(MoviesMobileActivity.class).setup().get();
        waitUntil(() -> names(again.movieList).equals(LATEST));
        clickSortBox(again, R.id.sort_default);
        assertEquals("stb_sort_default", pref("stb_sort_Pref", "stb_sort_Pref_name"));
        // After default is saved, the test reloads the list through reloadMovies and waits for the
        // panel order to return.
        MoviesMobileActivity.reloadMovies(again);
        waitUntil(() -> names(again.movieList).equals(PANEL));
    }

    @Test
    public void detailsShowThePanelsInfoPosterHalfTheRatingInStarsAndTheWatchedPart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Position and duration are stored as strings keyed by title. 3000 of 12000 is 3000 /
        // 12000 = 25 percent, the progress asserted below.
        app.getSharedPreferences("moviePositionPref", 0).edit().putString("Harbour Lights", "3000").commit();
        app.getSharedPreferences("movieDurationPref", 0).edit().putString("Harbour Lights", "12000").commit();
        MoviesOneActivity a = details("101", "Harbour Lights", true);
        assertEquals(Arrays.asList("Harbour Lights", "Drama", "A keeper and a storm.", "A. Reed, M. Lowe", "J. Hale",
                "2019-05-02", "01:52:00", "12"), texts(a.titleText, a.genreText, a.plotText, a.castText,
                a.directorText, a.releaseDateText, a.durationText, a.ageText));
        // The stars show half the panel's rating, so 4.2 stars correspond to a panel rating of
        // 8.4.
        assertEquals(4.2f, a.ratingBar.getRating(), 0.01f);
        assertEquals(View.VISIBLE, a.progressLayout.getVisibility());
        assertEquals(25, a.watchProgressBar.getProgress());
        // The poster loads asynchronously, so it is awaited last rather than asserted at once.
        waitUntil(() -> a.posterImage.getDrawable() != null);
    }

    @Test
    public void missingFieldsShowNaWhileUnusableRatingsAndUnwatchedMoviesShowNothing() throws Exception {
        MoviesOneActivity a = details("102", "Blue Ridge", true);
        // Blue Ridge has only a genre, and each other field must read "n/a".
        assertEquals(Arrays.asList("Thriller", "n/a", "n/a", "n/a", "n/a", "n/a", "n/a"), texts(a.genreText,
                a.plotText, a.castText, a.directorText, a.releaseDateText, a.durationText, a.ageText));
        // Zero stars, and no progress layout because no position is saved for this title. Cold
        // Spring must also end with zero stars.
        assertEquals(0f, a.ratingBar.getRating(), 0f);
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        assertEquals(0f, details("103", "Cold Spring", true).ratingBar.getRating(), 0f);
    }

    @Test
    public void aPanelErrorIsLoggedAndThePageStaysOpen() throws Exception {
        // waitForInfo is false because an error never fills the title, so waiting for it would
        // time out after 10 seconds.
        MoviesOneActivity a = details("999", "Unknown", false);
        waitUntil(() -> ShadowLog.getLogsForTag("MoviesOneActivity").stream().anyMatch(l -> l.msg.startsWith("Volley error : ")));
        assertFalse(a.isFinishing());
    }
}
