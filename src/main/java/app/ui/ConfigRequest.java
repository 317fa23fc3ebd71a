package app.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dranedex.idaax.HomeActivity;

/**
 * Asks the portal for the device's playlists, by the device's MAC.
 */
public final class ConfigRequest extends StringRequest {

    public ConfigRequest(HomeActivity activity, String url, Response.ErrorListener errorListener, Response.Listener<String> listener) {
        super(Method.GET, url + "?mac=" + MacAddressUtils.getMacAddress(activity), listener, errorListener);
    }
}
