package app.ui;

import com.dranedex.idaax.HomeActivity;

public final class HomeErrorListener implements b1.q_2.a_2 {

    public final HomeActivity activity;

    public HomeErrorListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(b1.s_2 error) {
        error.printStackTrace();
        HomeActivity.handleRequestError(activity);
    }
}
