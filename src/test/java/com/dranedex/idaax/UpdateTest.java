/*
 * Tests the update page in settings: the version and MAC shown, downloading a newer APK from the
 * local server, the unknown-sources step before the installer opens, the storage permission check,
 * and a failed download. openUpdatePage sets the server's latest_version, opens option 2 and waits
 * for the loading layout to hide. download clicks update, blocks on the page's downloadTask, then
 * drains the main looper so the task's result handling runs on the main thread.
 */
package com.dranedex.idaax;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.ui.UpdateFragment;
import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private StandInServer server;
    private SettingActivity activity;
    private File apk;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Where the downloaded update must land: download/app.apk under the app's cache directory.
        apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/app.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UpdateFragment openUpdatePage(String latestVersion) throws Exception {
        // Must be set before the page opens, because the page reads the latest version while
        // loading.
        server.data.getJSONObject("update").put("latest_version", latestVersion);
        activity = SettingActivityTest.open();
        final UpdateFragment page = SettingActivityTest.select(activity, 2);
        TestSupport.waitUntil(() -> page.loadingLayout.getVisibility() == View.GONE);
        return page;
    }

    private void download(UpdateFragment page) throws Exception {
        page.updateButton.performClick();
        // get() blocks the test thread until the background download ends; idle then runs what the
        // task posted to the main thread.
        page.downloadTask.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsVersionMacsAndNoUpdate() throws Exception {
        // The latest version equals the 1.0 shown, so no update is offered and the button stays
        // hidden.
        UpdateFragment page = openUpdatePage("1.0");
        assertEquals("Application version: 1.0", ((android.widget.TextView) page.getView().findViewById(R.id.appversioninfo)).getText().toString());
        assertEquals("02:00:00:00:00:00", ((android.widget.TextView) page.getView().findViewById(R.id.app_mac1)).getText().toString());
        assertEquals("No update available", page.updateText.getText().toString());
        assertEquals(View.GONE, page.updateButton.getVisibility());
    }

    @Test
    public void downloadsTheUpdateThenAsksForUnknownSourcesThenInstalls() throws Exception {
        // 2.0 is newer than the app's 1.0, so the update button is shown.
        UpdateFragment page = openUpdatePage("2.0");
        assertEquals(View.VISIBLE, page.updateButton.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(page);
        // The saved file must match stubs/server/app.apk byte for byte, read relative to the
        // working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/app.apk")), Files.readAllBytes(apk.toPath()));

        Intent unknownSources = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.getAction());
        // back without allowing it: the settings screen is not shown again
        ShadowActivity.IntentForResult lastStarted = shadowOf(activity).peekNextStartedActivityForResult();
        // Request code 79 with RESULT_CANCELED goes to both the fragment and the activity.
        // assertSame then checks that the head of the start queue is unchanged, so neither call
        // started anything new.
        page.onActivityResult(79, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(79, Activity.RESULT_CANCELED, null);
        assertSame(lastStarted, shadowOf(activity).peekNextStartedActivityForResult());
        // Once installs from unknown sources are allowed and the settings screen returns
        // RESULT_OK, the APK must be opened through the app's file provider with the
        // package-archive type.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(unknownSources, Activity.RESULT_OK, null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.dranedex.idaax.provider", installer.getData().getAuthority());
    }

    @Test
    public void downloadsOnlyWithThePermission() throws Exception {
        UpdateFragment page = openUpdatePage("2.0");
        // Without the storage permission, the click must only request it and leave downloadTask
        // null.
        page.updateButton.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(page.downloadTask);
        // A grant result of -1 is PackageManager.PERMISSION_DENIED, so no download starts and no
        // file is written.
        page.onRequestPermissionsResult(4123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertNull(page.downloadTask);
        assertFalse(apk.exists());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        UpdateFragment page = openUpdatePage("2.0");
        // A path the server does not serve makes the download fail.
        page.apkUrl = server.url() + "/apk/missing.apk";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.updateButton.performClick();
        page.downloadTask.get();
        // the page is left before the failure is told
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure toast must still appear after the page has been removed.
        assertEquals(activity.getString(R.string.sorry_app_cannot_download_at_moment), ShadowToast.getTextOfLatestToast());
    }
}
