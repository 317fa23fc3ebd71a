/*
 * Checks the settings screen's clear-cache page. The first test seeds two databases, five
 * preference files, a cached image, two download files and a files-dir file, then clicks the
 * button once. It asserts that the databases, the checked preferences, the cache, the .apk and the
 * files-dir file are gone while the other download stays. It also asserts that a dialog shows
 * until a delayed toast. The second test fixes how deleteRecursively orders its work and what it
 * returns.
 */
package com.dranedex.idaax;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.ui.ClearCacheFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    /**
     * Creates the parent directories and an empty file, and returns the file so its existence can
     * be asserted later.
     */
    private static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    @Test
    public void clearsDatabasesPreferencesCacheApksAndFiles() throws Exception {
        SettingActivity activity = SettingActivityTest.open();
        activity.openOrCreateDatabase("LiveTvCatDB11", Context.MODE_PRIVATE, null).close();
        activity.openOrCreateDatabase("LiveTvChannelsDB11", Context.MODE_PRIVATE, null).close();
        for (String name : new String[]{"sortContentPreferences", "Preferences", "MainScreenPreferences", "stblanguagepref", "backgroundPref"}) {
            activity.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("key", "value").commit();
        }
        File cached = file(new File(activity.getCacheDir(), "images"), "poster.png");
        File downloads = new File(Environment.getExternalStorageDirectory(), "download");
        File apk = file(downloads, "app.apk");
        File other = file(downloads, "notes.txt");
        File kept = file(activity.getFilesDir(), "settings.json");

        // Page index 7 of the settings screen is expected to be the clear-cache fragment.
        ClearCacheFragment clearCache = SettingActivityTest.select(activity, 7);
        clearCache.clearCacheButton.performClick();

        assertFalse(Arrays.asList(activity.databaseList()).contains("LiveTvCatDB11"));
        assertFalse(Arrays.asList(activity.databaseList()).contains("LiveTvChannelsDB11"));
        // Only two of the five seeded preference files are asserted empty.
        assertTrue(activity.getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(activity.getSharedPreferences("backgroundPref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(cached.exists());
        assertFalse(apk.exists());
        // Only the .apk in the download directory goes; other downloads are kept.
        assertTrue(other.exists());
        assertFalse(kept.exists());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the page is left before the toast
        SettingActivityTest.select(activity, 0);
        // Advancing the main looper by three seconds runs the delayed work. The dialog must close
        // and the toast appear even though another page is now selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.all_data_refreshed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRecursivelyStopsAtTheFirstFailure() throws Exception {
        final File dir = new File(Environment.getExternalStorageDirectory(), "tree");
        File present = file(dir, "present");
        // "missing" cannot be deleted, so "present", listed after it, stays
        File listedInOrder = new File(dir.getPath()) {
            @Override
            public String[] list() {
                return new String[]{"missing", "present"};
            }
        };
        // false shows the walk stops at the first child whose delete fails, before it reaches
        // later children.
        assertFalse(ClearCacheFragment.deleteRecursively(listedInOrder));
        assertTrue(present.exists());
        // On the real directory both the child and the directory itself are removed, giving true.
        assertTrue(ClearCacheFragment.deleteRecursively(dir));
        assertFalse(dir.exists());
        // A null argument gives false rather than an exception.
        assertFalse(ClearCacheFragment.deleteRecursively(null));
    }
}
