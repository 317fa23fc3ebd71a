package app.ui;

import android.net.Uri;

import model.CategoryItem;

/**
 * The app's addresses and the state of the active account. The addresses are settings: the start
 * and the tests point them at the server they use.
 */
public final class AppConfig {

    // Prefix of the blocked category names kept in the database
    public static String categoryPrefix = "series_";

    // The portal that serves a device's playlists, and the address to fall back to
    public static String portalUrl = "http://localhost:8080/portal/";
    public static String defaultUrl = "http://localhost:8080/portal/";
    public static String apiUrl = "http://localhost:8080/portal/";
    public static String apiPath = "playlist";
    // Key of the portal's payload encoding
    public static String decodeKey = "dranedexPortal2024";
    public static String expireDate = "";

    public static String appVersion = "";
    public static String updateCheckUrl = "http://localhost:8080/update/";

    // The active account's panel, as its login answers
    public static String serverUrl = "";
    public static String timezone = "";
    public static CategoryItem activeAccount;
    public static CategoryItem accountInfo;
    public static String expiryDate = "";
    public static long daysLeft;

    // The active account's panel API: the playlist's host with its username and password
    public static String panelApi() {
        Uri uri = Uri.parse(activeAccount.url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/player_api.php?username="
                + uri.getQueryParameter("username") + "&password=" + uri.getQueryParameter("password");
    }
}
