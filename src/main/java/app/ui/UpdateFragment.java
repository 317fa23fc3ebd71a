/*
 * Settings page that shows the app version and device MAC addresses, checks a server for a newer
 * build, and can download and install it. onCreateView picks a TV, tablet or mobile layout and
 * wires the update button. It then sends a Volley GET to AppConfig.updateCheckUrl plus the
 * version, handled by UpdateCheckListener. The button starts ApkDownloadTask for apkUrl when
 * storage write permission is held, otherwise it requests the permission and
 * onRequestPermissionsResult starts the task once granted. The task saves "app.apk" under apkDir
 * and posts installApk to the main thread. installApk may first open the unknown-sources setting
 * and retry from onActivityResult.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.dranedex.idaax.HomeActivity;
import com.dranedex.idaax.R;
import com.dranedex.idaax.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateFragment extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    public Button updateButton;
    public TextView updateText;
    public RelativeLayout loadingLayout;

    /**
     * Request code 4123 ties this request to the check in onRequestPermissionsResult. Below
     * Android 6 nothing is requested, since permissions there are granted at install time.
     */
    public static void requestStoragePermission(UpdateFragment fragment) {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permissions, 4123);
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // isTablet comes from a resource boolean that can differ per configuration. The TV check,
        // fed the screen density, takes priority over it when choosing the layout.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (HomeActivity.isTvDevice((UiModeManager) this.getActivity().getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi)) {
            view = inflater.inflate(R.layout.fragment_fragment_update_tv, container, false);
        } else {
            if (isTablet) {
                view = inflater.inflate(R.layout.fragment_fragment_update, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_fragment_update_mobile, container, false);
            }
        }
        try {
            updateButton = view.findViewById(R.id.getupdate_button);
            updateText = view.findViewById(R.id.update_checking_text);
            loadingLayout = view.findViewById(R.id.update_loadinglayout);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    try {
                        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                        boolean isgranted = true;
                        for (String permission : permissions) {
                            // Any missing permission in the array sends the press down the request
                            // path instead of downloading.
                            if (getActivity().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                                isgranted = false;
                                break;
                            }
                        }
                        if (isgranted) {
                            // A new task is created on each press because an AsyncTask can be
                            // executed only once. downloadTask keeps the latest one so the
                            // dialog's cancel button can stop it.
                            downloadTask = new ApkDownloadTask(getActivity());
                            downloadTask.execute(apkUrl);
                        } else {
                            requestStoragePermission(UpdateFragment.this);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            TextView appversionView = view.findViewById(R.id.appversioninfo);
            TextView appmac1 = view.findViewById(R.id.app_mac1);
            TextView appmac2 = view.findViewById(R.id.app_mac2);
            try {
                // The version name is also stored in AppConfig.appVersion, which the update-check
                // URL below appends. If this lookup throws, the URL is built from whatever that
                // field held before.
                AppConfig.appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                appversionView.setText(getResources().getString(R.string.application_version) + AppConfig.appVersion);
                String m1 = MacAddressUtils.getMacAddress(this.getActivity());
                // A null or empty address shows the no-MAC text instead.
                appmac1.setText((m1 == null || m1.isEmpty()) ?
                        getResources().getString(R.string.no_macid_available) : m1);
                String m2 = MacAddressUtils.getAlternateMacAddress();
                appmac2.setText((m2 == null || m2.isEmpty()) ?
                        getResources().getString(R.string.no_macid_available) : m2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateButton.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public final boolean onKey(View v, int keyCode, KeyEvent event) {
                    // D-pad left moves focus back to the settings list, which requires the host to
                    // be a SettingActivity. Returning false still lets the button handle the key
                    // normally.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });
            String url = AppConfig.updateCheckUrl + AppConfig.appVersion;
            // A new request queue is created each time the view is created.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new UpdateCheckListener(this), new UpdateCheckErrorListener());
            Volley.newRequestQueue(getActivity()).add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  view;
    }

    /**
     * Each view is null-checked separately, so this can run before onCreateView has assigned them.
     */
    public final void showNoUpdate() {
        try {
            if (updateText != null) {
                updateText.setText(getResources().getString(R.string.no_update_available));
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (updateButton != null) {
                updateButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because only one permission is requested. An empty
        // result array, as after an interrupted request, counts as denied.
        if (requestCode == 4123) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean showRationale = false;
                    // With no host the rationale check is skipped. The toast appears only when the
                    // system would still allow asking again, so after a permanent denial nothing
                    // is shown.
                    if (getHost() != null) {
                        showRationale = shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    if (showRationale) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.oops_you_denied_permission), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Same start as the button path, so a grant resumes the download the user asked
                // for.
                downloadTask = new ApkDownloadTask(getActivity());
                downloadTask.execute(apkUrl);
            }

        }
    }

    /**
     * Downloads the update file with HttpURLConnection on a background thread, while a horizontal
     * progress dialog shows percent done. As an inner class it reaches the fragment's apkDir,
     * downloadTask, resources and installApk. It returns apkDir when the read loop finishes,
     * "shut" when the server sends no content length, and null when an exception was thrown.
     */
    public final class ApkDownloadTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        public Context context;

        public ApkDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public final void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.downloading_application));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            // The dialog cannot be dismissed by back or outside touches, so this button is the
            // only way to stop. It cancels downloadTask, the task the fragment last assigned, with
            // interruption.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    downloadTask.cancel(true);
                }
            });
            try {
                // If show() throws, for example when the context's window is gone, the download
                // still goes ahead without a visible dialog.
                progressDialog.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(String... strings) {
            String dirpath = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                int fileLength = connection.getContentLength();
                // A length of -1 means the server sent no Content-Length. No percentage can be
                // computed then, so nothing is downloaded and "shut" is returned.
                if (fileLength != -1) {
                    // From Android 7 the installer reads the package through the provider, so it stays in the app's own storage
                    apkDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getCacheDir() : Environment.getExternalStorageDirectory()) + "/download/";
                    Log.d("app Path", apkDir);
                    File file = new File(apkDir);
                    // mkdirs returns false without error when the folder exists. An old app.apk is
                    // removed so the file is written fresh.
                    file.mkdirs();
                    File apkfile = new File(file, "app.apk");
                    if (apkfile.exists()) {
                        apkfile.delete();
                    }
                    try (FileOutputStream os = new FileOutputStream(apkfile);
                         InputStream is = connection.getInputStream()) {
                        byte[] data = new byte[1024];
                        long total = 0;
                        int count;
                        // Data is read in 1024-byte chunks. Cancellation is checked before each
                        // write, so a cancel stops at the last complete chunk.
                        while ((count = is.read(data)) != -1) {
                            if (isCancelled()) {
                                break;
                            }
                            total += count;
                            // total * 100 is computed as a long before dividing, so large files do
                            // not overflow int. For example, 51200 of 102400 bytes gives 50. The
                            // value travels as a string and is parsed back in onProgressUpdate.
                            publishProgress("" + (int) ((total * 100) / fileLength));
                            os.write(data, 0, count);
                        }
                    }
                    if (!isCancelled()) {
                        // installApk uses the fragment and starts an activity, so it is posted to
                        // the main thread rather than run on this worker thread.
                        new Handler(Looper.getMainLooper()).post(UpdateFragment.this::installApk);
                    }
                    dirpath = apkDir;
                } else {
                    dirpath = "shut";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dirpath;
        }

        @Override
        public final void onProgressUpdate(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        public final void onPostExecute(String resultpath) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("Devon", "Exception in on post execute . " + e.getLocalizedMessage());
            }
            // Only failures produce a message, because on success the install was already posted
            // from doInBackground. A cancelled task never reaches here, since onCancelled runs
            // instead.
            if ((resultpath == null || resultpath.equalsIgnoreCase("null") ||
                    resultpath.isEmpty() || resultpath.equals("shut"))) {
                Toast.makeText(context, context.getString(R.string.sorry_app_cannot_download_at_moment), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public final void onCancelled() {
            super.onCancelled();
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("Devon", "exception in oncancelled of asynk " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * These fields are shared with ApkDownloadTask. apkUrl is the address the button downloads
     * from, apkDir is set by the task and read by installApk, and downloadTask is the task the
     * dialog's cancel button stops.
     */
    public ApkDownloadTask downloadTask = null;
    public String apkUrl = "";
    public String apkDir = "";

    public final void installApk() {
        try {
            Log.d("FragmentUpdate", "installApkProgramatically: " + apkDir);
            // This first intent opens the unknown-sources setting for this package. It is used
            // only when Android 8+ reports the app may not request installs, with request code 79
            // so onActivityResult can retry.
            Uri fileUri = Uri.parse(String.format("package:%s", getActivity().getPackageName()));
            Intent installIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(fileUri);
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.O) {
                Log.d("FragmentUpdate", "installApkProgramatically: called0");
                if (!getActivity().getPackageManager().canRequestPackageInstalls()) {
                    Log.d("FragmentUpdate", "installApkProgramatically: called1");
                    startActivityForResult(installIntent, 79);
                } else {
                    Log.d("FragmentUpdate", "installApkProgramatically: called2");
                    // From Android 7 the file is shared as a content URI from the app's
                    // FileProvider with read permission granted, because a file URI cannot be
                    // handed to another app there. apkDir already ends with "/", so the path joins
                    // directly.
                    Uri apkURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(apkDir + "app.apk"));
                    installIntent = new Intent(Intent.ACTION_VIEW, apkURI);
                    installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    installIntent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(installIntent, 0);
                }
            } else if (currentapiVersion >= Build.VERSION_CODES.N) {
                installIntent = new Intent(Intent.ACTION_VIEW);
                Uri apkURI = FileProvider.getUriForFile(getActivity(), "com.dranedex.idaax.provider", new File(apkDir + "app.apk"));
                installIntent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(installIntent, 0);
            } else {
                // Below Android 7 a plain file URI works, which is why the task saves to external
                // storage the installer can read.
                Uri apkURI = Uri.fromFile(new File(apkDir
                        , "app.apk"));
                installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(installIntent, 0);
            }
        } catch (Exception e) {
            Log.i("FragmentUpdate", "" + e.getMessage());
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request-code check comes first, so canRequestPackageInstalls, which exists only from
        // Android 8, is reached only for code 79, which is only used there. If the user still
        // refused, the flow ends silently.
        if (requestCode == 79 && getActivity().getPackageManager().canRequestPackageInstalls()) {
            Log.d("FragmentUpdate", "onActivityResult: called ");
            installApk();
        }
    }
}
