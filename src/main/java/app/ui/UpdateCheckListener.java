package app.ui;

import android.view.View;

import com.android.volley.Response;
import com.dranedex.idaax.R;

import org.json.JSONObject;

/**
 * The update server's answer: no newer version shows "no update", a newer one keeps its apk URL
 * and shows the update button.
 */
public final class UpdateCheckListener implements Response.Listener<String> {

    public final UpdateFragment fragment;

    public UpdateCheckListener(UpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject answer = new JSONObject(response);
            if (!answer.getBoolean("update")) {
                fragment.showNoUpdate();
                return;
            }
            fragment.apkUrl = answer.getString("apk_url");
            fragment.updateText.setText(fragment.getResources().getString(R.string.update_available));
            fragment.loadingLayout.setVisibility(View.GONE);
            fragment.updateButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
