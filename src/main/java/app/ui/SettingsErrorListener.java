package app.ui;

import com.dranedex.idaax.SettingsActivity;

public final class SettingsErrorListener implements b1.q_2.a_2 {

    public final SettingsActivity activity;

    public SettingsErrorListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(b1.s_2 error) {
        error.printStackTrace();
        activity.hideLoading();
    }
}
