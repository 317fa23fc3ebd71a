/*
 * Handles the account-info response. It parses the JSON, sets `AppConfig.serverUrl` and the
 * timezone from `server_info`, then checks `user_info` for failed authentication or an expired
 * status and shows a toast for each. On success it formats the expiry date and days left, stores
 * them in `AppConfig` and in "M3UPreferences" under the active account's URL, and then opens the
 * main content on TV or tablet, or the "live" section on phones. Any exception outside the inner
 * blocks hides the progress display.
 */
package app.ui;

import com.android.volley.Response;
import android.app.UiModeManager;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.dranedex.idaax.HomeActivity;
import com.dranedex.idaax.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class UserInfoCallback implements Response.Listener<String> {
    public final HomeActivity activity;

    public UserInfoCallback(HomeActivity activity) { this.activity = activity; }

    @Override
    public final void onResponse(String userResponse) {
        JSONObject user_info, server_info;
        try{
            // Called before parsing, so it runs even when the response is malformed.
            activity.onAccountResponse();
            JSONObject responsesSrv = new JSONObject(userResponse);
            // A missing `user_info` throws here and goes to the outer catch, which hides progress.
            user_info = responsesSrv.getJSONObject("user_info");
            // Problems with `server_info` are only printed. A missing key stops this block where
            // it fails; for example, a missing timezone leaves `serverUrl` already updated.
            try {
                server_info = responsesSrv.getJSONObject("server_info");
                String serverProtocol = server_info.getString("server_protocol");
                boolean isHttp = serverProtocol.equals("http");
                if (isHttp) {
                    AppConfig.serverUrl = "http://" + server_info.getString("url") + ":" + server_info.getString("port");
                } else {
                    if (serverProtocol.equals("https")) {
                        AppConfig.serverUrl = "https://" + server_info.getString("url") + ":" + server_info.getString("https_port");
                    } else {
                        AppConfig.serverUrl = "http://" + server_info.getString("url") + ":" + server_info.getString("port");
                    }
                }

                AppConfig.timezone = server_info.getString("timezone");
            }catch (Exception e){
                e.printStackTrace();
            }
            // `getString` turns a numeric 0 into "0", so both a string and a number match here.
            if(user_info.getString("auth").equals("0")){

                activity.hideProgress();
                Toast.makeText(activity, activity.getResources().getString(R.string.incorrect_up)
                        , Toast.LENGTH_LONG).show();
            }else{
                // Matched without regard to case, so "expired" or "EXPIRED" also stop here.
                if(user_info.getString("status").equalsIgnoreCase("Expired")){
                    activity.hideProgress();
                    Toast.makeText(activity,activity.getResources().getString(R.string.user_account_is_expired)
                            , Toast.LENGTH_LONG).show();
                }else{
                    // user found
                    Toast.makeText(activity,activity.getResources().getString(R.string.user_successfully_added)
                            , Toast.LENGTH_LONG).show();

                    // Both values stay empty when exp_date is absent or unparseable. A null
                    // exp_date shows "Unlimited" but leaves expiryDay empty, so days left stays
                    // 0.
                    String expDate = "", expiryDay = "";
                    try{
                        if(user_info.has("exp_date")){
                            if(user_info.isNull("exp_date")) {
                                expDate = "Unlimited";
                            }else{
                                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                                // `exp_date` is seconds since the epoch, scaled to milliseconds.
                                // Example: "86400" gives 86400000 ms, one day after the epoch in
                                // the default time zone. A non-numeric value throws before either
                                // string is set, so both stay empty.
                                calendar.setTimeInMillis(Long.parseLong(user_info.getString("exp_date"))*1000L);
                                expDate = DateFormat.format("EEEE dd, MMM yyyy", calendar).toString();
                                // The expiry day in yyyy-MM-dd form, compared with today below.
                                expiryDay = DateFormat.format("yyyy-MM-dd", calendar).toString();

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The UI, `AppConfig` and the stored expiry are updated only when both the
                    // account view and the active account exist; otherwise the computed values are
                    // dropped.
                    if(activity.accountView != null) {
                        if (AppConfig.activeAccount != null) {
                            activity.expiryDateText.setText(expDate);
                            AppConfig.accountInfo = AppConfig.activeAccount;
                            AppConfig.expiryDate = expDate;
                            // Stored under the account URL, which is where `ServerListAdapter`
                            // reads each server's expiry text.
                            activity.getSharedPreferences("M3UPreferences", Context.MODE_PRIVATE).edit().putString(AppConfig.activeAccount.url, expDate).apply();
                            try{
                                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                                String today = DateFormat.format("yyyy-MM-dd", calendar).toString();
                                Log.d("HomeActivity", "check org: " + today+" --- "+expiryDay);
                                long diffInDays = 0;

                                // Both dates are parsed as midnight of their day, then the
                                // millisecond difference is converted to whole days. An expiry
                                // three calendar days ahead gives 3, and a past expiry gives a
                                // negative count. If either string is empty, the count stays 0.
                                if(!today.isEmpty() && !expiryDay.isEmpty()){
                                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                    try {
                                        java.util.Date date1 = fmt.parse(today);
                                        java.util.Date date2 = fmt.parse(expiryDay);
                                        long diff = date2.getTime() - date1.getTime();
                                        diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                                Log.d("HomeActivity", "check org: " + diffInDays);
                                // The count is followed directly by the string resource, so 3
                                // shows as "3" plus that resource's text.
                                activity.daysLeftText.setText(diffInDays+activity.getResources().getString(R.string.days_left_msg));
                                AppConfig.daysLeft = diffInDays;

                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    activity.hideProgress();
                    // TV and tablet both show the main content; every other device opens the
                    // "live" section.
                    if (HomeActivity.isTvDevice((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE), activity.displayMetrics.densityDpi)) {
                        activity.showMainContent();
                    } else if (activity.isTablet) {
                        activity.showMainContent();
                    }else {
                        activity.openSection("live");
                    }
                }
            }
        }catch (Exception e) {
            activity.hideProgress();
            e.printStackTrace();
        }
    }
}
