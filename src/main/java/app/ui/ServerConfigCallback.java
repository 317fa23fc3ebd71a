/*
 * An error listener for a configuration request. On failure it hides the progress display, points
 * both `portalUrl` and `apiUrl` at `AppConfig.defaultUrl`, and sends a new `ConfigRequest` to
 * `defaultUrl` plus `apiPath` on a fresh Volley queue.
 */
package app.ui;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dranedex.idaax.HomeActivity;
import com.dranedex.idaax.ResponseErrorHandler;

public final class ServerConfigCallback implements Response.ErrorListener {
    public final HomeActivity activity;

    public ServerConfigCallback(HomeActivity activity) { this.activity = activity; }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.hideProgress();
        AppConfig.portalUrl = AppConfig.defaultUrl ;
        AppConfig.apiUrl = AppConfig.defaultUrl;

        // A new request queue is created on every error instead of reusing an existing one.
        RequestQueue queue = Volley.newRequestQueue(activity);
        Request apiRequest = new ConfigRequest(activity,AppConfig.apiUrl+ AppConfig.apiPath, new HomeErrorListener(activity), new ResponseErrorHandler(activity));
        // 10000 ms initial timeout and 2 retries, so up to three attempts in total, with Volley's
        // default backoff multiplier.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so a stored response is never served for this request.
        apiRequest.setShouldCache(false);
        queue.add(apiRequest);

    }
}
