/*
 * A fragment whose single button wipes the app's local state: two databases, a set of named
 * preference files, the cache directory, `.apk` files in the external download folder and the
 * top-level entries of the files directory. It then shows a progress dialog that closes itself
 * after three seconds with a toast. `onCreateView` picks a layout by device class, creates the
 * database objects whose contexts are used for deletion, and wires the button's key and click
 * listeners. The cleanup steps run in a fixed order inside the click handler. Most steps have
 * their own try block, so a failure in one does not stop the next, but a failure while clearing
 * preferences returns early and skips everything after it.
 */
package app.ui;

import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dranedex.idaax.HomeActivity;
import com.dranedex.idaax.R;

import java.io.File;

import database.CategoryDatabase;
import database.ChannelDatabase;

public class ClearCacheFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public Button clearCacheButton;
    /**
     * Only its `context` field is used here, to delete the channel database by name when the
     * button is clicked.
     */
    public ChannelDatabase channelDb;
    public CategoryDatabase categoryDb;

    /**
     * Both fields are filled in `onCreateView` and only serve to choose the layout.
     */
    public DisplayMetrics metrics;
    public boolean isTablet;

    public ClearCacheFragment() {
        // Required empty public constructor
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read from a boolean resource, so its value follows the resource set the system selects
        // for the device.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        // Fills `metrics`; its `densityDpi` is passed to the TV check below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // TV layout when `HomeActivity.isTvDevice` is true for the UI mode service and screen
        // density; otherwise the tablet layout when `isTablet`, else the mobile layout.
        int layoutResId = HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), metrics.densityDpi)
                ? R.layout.fragment_clear_cache_tv
                : isTablet ? R.layout.fragment_clear_cache : R.layout.fragment_clear_cache_mobile;

        View rootView = inflater.inflate(layoutResId, container, false);
        // Created with the activity so that their stored context can later call `deleteDatabase`.
        categoryDb = new CategoryDatabase(getActivity());
        channelDb = new ChannelDatabase(getActivity());
        clearCacheButton = rootView.findViewById(R.id.clear_cache_btn);
        try{
            // The key listener receives the fragment itself; a failure here is printed and the
            // click listener below is still attached.
            clearCacheButton.setOnKeyListener(new ClearCacheKeyListener(this));
        }catch (Exception e){
            e.printStackTrace();
        }

        clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try{
                    // Each database is guarded by its own null checks and try block, so if one
                    // deletion fails the other is still attempted.
                    if(categoryDb != null) {
                        try {
                            if (categoryDb.context != null) {
                                // `deleteDatabase` removes the database with this exact name from
                                // the app's private storage; a different name would leave the
                                // stored data in place.
                                categoryDb.context.deleteDatabase("LiveTvCatDB11");
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(channelDb!= null){
                        try {
                            if (channelDb.context != null) {
                                channelDb.context.deleteDatabase("LiveTvChannelsDB11");
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Fourteen handles are opened over thirteen distinct files: "Preferences"
                        // is opened twice, as `spStbMacNo` and `spUserID`, so it is cleared twice
                        // with no further effect.
                        SharedPreferences spBotmMenu = getActivity().getSharedPreferences("sortContentPreferences", Context.MODE_PRIVATE);
                        SharedPreferences spliveCat = getActivity().getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE);
                        SharedPreferences spStbMacNo = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                        SharedPreferences spStbReportId = getActivity().getSharedPreferences("StbHwPreferences", Context.MODE_PRIVATE);
                        SharedPreferences spLiveCatStatus = getActivity().getSharedPreferences("livetvPreferences", Context.MODE_PRIVATE);
                        SharedPreferences spMovieCatStatus = getActivity().getSharedPreferences("vodPreferences", Context.MODE_PRIVATE);
                        SharedPreferences spLiveCatPosition = getActivity().getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
                        SharedPreferences spDeleteCachedPreferences = getActivity().getSharedPreferences("playerPreferences", Context.MODE_PRIVATE);
                        SharedPreferences spUserID = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                        SharedPreferences spParentCheckBox = getActivity().getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE);
                        SharedPreferences spSortingManagement = getActivity().getSharedPreferences("SortManagementPref", Context.MODE_PRIVATE);
                        SharedPreferences spStbLanguage = getActivity().getSharedPreferences("stblanguagepref", Context.MODE_PRIVATE);
                        SharedPreferences spLoginAuth = getActivity().getSharedPreferences("loginauthprefs", Context.MODE_PRIVATE);
                        SharedPreferences spWallPaper = getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);

                        // `clear()` removes every key in the file, and `apply()` writes to disk
                        // asynchronously, so the next steps do not wait for the writes.
                        spBotmMenu.edit().clear().apply();
                        spliveCat.edit().clear().apply();
                        spStbMacNo.edit().clear().apply();
                        spStbReportId.edit().clear().apply();
                        spLiveCatStatus.edit().clear().apply();
                        spMovieCatStatus.edit().clear().apply();
                        spLiveCatPosition.edit().clear().apply();
                        spDeleteCachedPreferences.edit().clear().apply();
                        spUserID.edit().clear().apply();
                        spParentCheckBox.edit().clear().apply();
                        spSortingManagement.edit().clear().apply();
                        spStbLanguage.edit().clear().apply();
                        spLoginAuth.edit().clear().apply();
                        spWallPaper.edit().clear().apply();
                    }catch (Exception e){
                        e.printStackTrace();
                        // Returning here skips the cache, download and files cleanup, and no
                        // dialog or toast is shown.
                        return;
                    }
                    ////// clear cache directory
                    try{
                        // The cache directory itself is also removed once its contents are gone;
                        // the boolean result and any exception are ignored.
                        deleteRecursively(getActivity().getCacheDir());
                    }catch(Exception e){}
                    ///// delete apk files from download folder
                    try{
                        // If the folder does not exist, it is created and nothing is deleted.
                        // Otherwise only top-level names ending in ".apk" (case-sensitive) are
                        // deleted; subfolders are not searched.
                        String path = Environment.getExternalStorageDirectory() + "/download/";
                        File file = new File(path);
                        if (!file.exists()){
                            file.mkdirs();
                        } else {
                            File[] files = file.listFiles();
                            if(files!=null) { //null safety
                                for (int i = 0; i < files.length; i++) {
                                    if (files[i].getName().endsWith(".apk")) {
                                        files[i].delete();
                                    }
                                }
                            }
                        }
                    }catch (Exception e){

                    }

                    try {
                        // Only the direct children are deleted. `File.delete` fails on a non-empty
                        // directory, so subdirectories that still hold files remain.
                        final File dir = new File(getActivity().getFilesDir().getAbsolutePath());
                        if(dir.exists()) {
                            File[] children = dir.listFiles();
                            if (children != null) {
                                for (int i = 0; i < children.length; i++) {
                                    children[i].delete();
                                }
                            }
                        }

                        // The dialog is cancelable, so the user may close it before the delayed
                        // task runs; the `isShowing` check below handles that case.
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setMessage(getResources().getString(R.string.refreshing_please_wait));
                        dialog.setIndeterminate(false);
                        dialog.setCancelable(true);
                        dialog.show();

                        // A Handler built without a Looper posts to the current thread's looper,
                        // which here is the click's UI thread. The activity is kept for the toast,
                        // as the page may be left before it.
                        final Context context = getActivity();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Skips `dismiss` when the user has already cancelled the dialog
                                // during the three-second wait.
                                if (dialog.isShowing()) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                                // Uses the context captured before posting rather than calling
                                // `getActivity()` again.
                                Toast.makeText(context, context.getString(R.string.all_data_refreshed), Toast.LENGTH_LONG).show();
                            }
                        }, 3000);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    /**
     * Deletes depth-first and returns true only if every child and then the directory itself were
     * deleted. It stops at the first failure, leaving the remaining entries in place. A null or
     * nonexistent path returns false. Example: for `dir` holding `a.txt` and `sub/b.txt`, it
     * deletes `a.txt`, then `b.txt`, then `sub`, then `dir`.
     */
    public static boolean deleteRecursively(File dirCacheDir) {
        if (dirCacheDir != null && dirCacheDir.isDirectory()) {
            String[] children = dirCacheDir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dirCacheDir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dirCacheDir.delete();
        } else if (dirCacheDir!= null && dirCacheDir.isFile()) {
            return dirCacheDir.delete();
        } else {
            return false;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }
}
