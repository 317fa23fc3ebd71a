package com.dranedex.idaax;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.ui.AppConfig;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server with AppConfig pointed at it, and the host's part: waiting for answers and
 * starting the activities that the app asks for.
 */
public final class TestSupport {

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start();
        AppConfig.apiUrl = AppConfig.portalUrl = AppConfig.defaultUrl = server.url() + "/portal/";
        AppConfig.updateCheckUrl = server.url() + "/update/";
        return server;
    }

    // The URL under which the portal lists the account's playlist
    public static String playlistUrl(StandInServer server, String username, String password) {
        return server.url() + "/get.php?username=" + username + "&password=" + password + "&type=m3u";
    }

    public static void activate(String playlistUrl) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Server_Activated_Playlist_Pref", Context.MODE_PRIVATE)
                .edit().putString("Server_Activated_Playlist_Pref_Name", playlistUrl).commit();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // Starts the activity that `from` asked for, which must be of the given type
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
