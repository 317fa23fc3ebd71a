package app.ui;

import com.dranedex.idaax.HomeActivity;
import com.dranedex.idaax.ResponseErrorHandler;

/**
 * On error, hides progress, points both the portal and API URLs back to defaultUrl, and resends
 * the config request there.
 */
public final class ServerConfigCallback implements b1.q_2.a_2 {
    public final HomeActivity activity;

    public ServerConfigCallback(HomeActivity activity) { this.activity = activity; }

    @Override
    public final void a(b1.s_2 error) {
        activity.hideProgress();
        // These must be reset before the request is built, because its URL is read from
        // AppConfig.apiUrl.
        AppConfig.portalUrl = AppConfig.defaultUrl ;
        AppConfig.apiUrl = AppConfig.defaultUrl;

        HomeActivity activity = this.activity;
        b1.p queue = c1.m.a(activity);
        b1.o_2 apiRequest = new ConfigRequest(activity,AppConfig.apiUrl+ AppConfig.apiPath, new ErrorListener(activity), new ResponseErrorHandler(activity));
        apiRequest.m = new b1.f_2(10000,2);
        apiRequest.k = false;
        queue.a(apiRequest);

    }
}
