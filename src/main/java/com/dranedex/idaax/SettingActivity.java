/*
 * Shows a two-pane settings screen: a list of 17 option labels beside a frame container that holds
 * the detail fragment for the chosen option. onCreate picks a layout and a list adapter for TV,
 * tablet or phone, fills the options vector, wires the selection, click and key listeners, shows
 * the network fragment first and sends a config request through Volley. The selection and click
 * listeners both map a list position to a fragment with a switch, so the order of the options.add
 * calls must match their case numbers. The key listener uses fragment tags to pass D-pad focus
 * into three of those fragments. onActivityResult with request code 79 launches the package
 * installer for app.apk under apkDirectory.
 */
package com.dranedex.idaax;

import android.Manifest;
import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Vector;

import adapters.MobileSettingsAdapter;
import adapters.TabletSettingsAdapter;
import adapters.TvSettingsAdapter;
import settings.AutoBootFragment;
import settings.ContentStrategyFragment;
import settings.LanguageOptionsFragment;
import settings.LiveScreenOptionsFragment;
import settings.LiveTvTypeFragment;
import settings.MoreOptionsFragment;
import ui.AllSettingsFragment;
import ui.AppInfoFragment;
import ui.ChangeMainWallFragment;
import app.ui.ClearCacheFragment;
import ui.ConfigErrorListener;
import ui.ConfigResponseListener;
import app.ui.HideCategoriesFragment;
import ui.LivePlayerFragment;
import ui.LocaleContextHelper;
import ui.MainScreenOptionsFragment;
import ui.NetworkFragment;
import ui.ParentalControlFragment;
import app.ui.UpdateFragment;
import ui.VodPlayerFragment;

/**
 * Activity that contains the list of the Settings and
 * the fragments that show the settings details
 */

public class SettingActivity extends AppCompatActivity {

    /**
     * Index 0 of options is the network entry, which is also the fragment that onCreate commits
     * before any list event arrives.
     */
    public static final int DEFAULT_POSITION = 0;

    /**
     * Root layout of the screen; the Glide target in onCreate gives it the drawable background, or
     * the setting background colour while loading, on failure or when the setup throws.
     */
    public RelativeLayout topLayout;

    /**
     * Filled from the default display in onCreate; its densityDpi goes to HomeActivity.isTvDevice
     * both when the layout is chosen and when the adapter is chosen, so both choices see the same
     * value.
     */
    public DisplayMetrics displayMetrics;

    //ListView that contains the Settings
    public ListView settingsList;

    //Vector that contains the Settings
    public Vector<String> options = new Vector<>();

    //TextView that shows which Setting is focused
    public TextView currentOption;

    //Boolean for check (tablet or phone)
    public boolean isTablet;

    //Prevent clicking the Settings before the List be fully Ready
    public boolean listReady;

    /**
     * Tag used by every Log call in this activity.
     */
    private static final String TAG = "SettingActivity";


    /**
     * Hands the framework a context wrapped by LocaleContextHelper instead of the raw one, so
     * resources the activity reads later through getResources() come from the wrapped context.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextHelper.wrap(newBase));
    }

    //Installs the downloaded apk once the user returns from the unknown sources settings
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first so that any hosted fragment that started the request still
        // gets its result before the install handling below.
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 79 is handled; any other code is passed to super and nothing else
        // happens.
        if (requestCode == 79) {
            Log.d(TAG, "onActivityResult: called ");
            try {
                // On the N and O paths apkDirectory is joined to "app.apk" by plain string
                // concatenation, so it needs a trailing separator there; the pre-N path uses the
                // two-argument File constructor, which adds one.
                Log.d(TAG, "installApkProgramatically: " + apkDirectory);
                int sdkVersion = Build.VERSION.SDK_INT;
                Intent installIntent;
                // Three branches by platform level: O and above, N up to but not including O, and
                // below N, each building its own install intent.
                if (sdkVersion >= Build.VERSION_CODES.O) {
                    Log.d(TAG, "installApkProgramatically: called0");
                    // From O on, the app needs the install-unknown-apps grant; if it is still
                    // missing when the user comes back from that settings screen, the method
                    // returns and no installer is launched.
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        Log.d(TAG, "installApkProgramatically: called1");
                        return;
                    }
                    Log.d(TAG, "installApkProgramatically: called2");
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider entry in the manifest whose paths cover apkDirectory, or
                    // getUriForFile throws IllegalArgumentException and the catch below only logs
                    // it.
                    Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(apkDirectory + "app.apk"));
                    installIntent = new Intent(Intent.ACTION_VIEW, apkUri);
                    // Marks the install as not coming from an unknown source.
                    installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    // setFlags replaces every flag on the intent, so it has to come before
                    // addFlags; swapping the two calls would drop the read grant and the installer
                    // could not open the content URI.
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Lets the installer read the content URI from this app's provider for the
                    // life of the launched activity.
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    if (sdkVersion >= Build.VERSION_CODES.N) {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setDataAndType(FileProvider.getUriForFile(this, "com.dranedex.idaax.provider",
                                new File(apkDirectory + "app.apk")), "application/vnd.android.package-archive");
                        // This branch sets only NEW_TASK, unlike the O branch, which also clears
                        // the task.
                        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // This branch starts its own intent and returns, so it never reaches the
                        // shared launch at the end of the try block.
                        startActivityForResult(viewIntent, 0);
                        return;
                    }
                    // Below N a plain file URI can be handed to the installer, so no provider and
                    // no URI grant are involved.
                    Uri apkUri = Uri.fromFile(new File(apkDirectory, "app.apk"));
                    installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Shared launch for the O and pre-N branches; request code 0 comes back to this
                // method but fails the check against 79, so the installer's result is ignored.
                startActivityForResult(installIntent, 0);
            } catch (Exception e) {
                // Any failure while building or starting the intent is only logged, so the user
                // stays on the settings screen and sees no message.
                Log.i(TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * Builds the whole screen in a fixed order: device class and metrics, layout, window flags,
     * permission request, background, option labels, adapter, listeners, views, first fragment and
     * the config request.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView and before any fragment transaction, so the activity and
        // its fragment manager are set up.
        super.onCreate(savedInstanceState);

        //On Create: isTablet boolean is checked
        isTablet = getResources().getBoolean(R.bool.isTablet);

        // The metrics are read before setContentView because densityDpi is one of the inputs to
        // the layout choice made a few lines below.
        displayMetrics = new DisplayMetrics();
        // Fills the object with the default display's pixel size and density; only the density is
        // used for decisions, the rest goes to the log.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // Debug line showing the tablet flag and the density and size values used to pick the
        // layout.
        Log.d(TAG, "onCreate: "+isTablet + " "+displayMetrics.densityDpi + " "+displayMetrics.density+
                " "+displayMetrics.widthPixels+ " "+displayMetrics.heightPixels);

        // Passed with densityDpi to HomeActivity.isTvDevice; the same pair is tested again for the
        // adapter, so layout and adapter always come from the same branch.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        //Main Setting Layout is chosen depending on which device u have (tablet, phone, tv)
        setContentView(HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi) ? R.layout.activity_mainsettings_tv : isTablet ? R.layout.activity_mainsettings : R.layout.activity_mainsettings_mobile);

        // Tablets keep the screen on, go fullscreen, hide the framework action bar and also go
        // through HomeActivity.applyFullscreen.
        if(isTablet){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Passes the raw value 8 as the decor view's system UI visibility flags.
            getWindow().getDecorView().setSystemUiVisibility(8);
            // getActionBar returns the framework action bar, which is null when the theme provides
            // none, hence the null check before hide.
            ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.hide();

            // Runs after the window flags above, so whatever HomeActivity.applyFullscreen sets is
            // applied last for tablets.
            HomeActivity.applyFullscreen(this);
        } else{
            // Phones and TVs (anything where isTablet is false) get the same two window flags but
            // no action bar hiding and no applyFullscreen call.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // Asks for storage access before the UI is wired; the request returns at once and onCreate
        // carries on without waiting for the user's answer.
        permissionRequest();

        try{
            // Looked up inside the try so that a failure while starting the Glide load falls
            // through to the catch instead of ending onCreate.
            topLayout = findViewById(R.id.top_relative_layout);

            // A CustomTarget is used because the image becomes a layout background rather than the
            // content of an ImageView; Glide calls the methods below as the load progresses.
            Glide.with(SettingActivity.this).asDrawable().load(R.drawable.back111).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The decoded drawable replaces the plain colour set while loading.
                    topLayout.setBackground(resource);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    // Shows the plain setting colour until the image is ready, so the screen is
                    // never left without a background.
                    topLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // On a failed load the plain colour stays, so the screen still has a
                    // background.
                    topLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));
                }

                // Leaves the current background in place when Glide clears the request.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }catch (Exception e){
            // Reached only for a synchronous exception while setting up the load; the same plain
            // colour is used as the fallback.
            topLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));

            e.printStackTrace();
        }

        //When the activity starts, configure the listReady boolean to false
        listReady = false;

        //The list is created here
        try{
            // Empties the vector first, so it holds only the 17 entries added below.
            options.clear();

            // Index 0. The position of every add call is a contract: it must equal the case number
            // for the same screen in onItemSelected and onItemClick, and indices 1, 7 and 8 also
            // drive the D-pad handoff in the key listener. Inserting or moving an entry shifts
            // every later case.
            options.add(getResources().getString(R.string.set_network));
            // Index 1, parental control; its fragment is the one committed with the tag
            // "FragmentParentalControl".
            options.add(getResources().getString(R.string.set_parental_control));
            // Index 2, check for updates, opening UpdateFragment.
            options.add(getResources().getString(R.string.set_check_for_updates));
            // Index 3, main screen options.
            options.add(getResources().getString(R.string.set_main_screen_options));
            options.add(getResources().getString(R.string.live_screen_options));
            // Index 5, language options.
            options.add(getResources().getString(R.string.set_language_options));
            options.add(getResources().getString(R.string.set_app_info));
            // Index 7, clear cache; its fragment is committed with the tag "FragmentClearCache".
            options.add(getResources().getString(R.string.clear_cache));
            // Index 8, manage categories, shown by HideCategoriesFragment under the tag
            // "HideCatFragment".
            options.add(getResources().getString(R.string.set_manage_categories));
            // Indices 9 and 10 choose the live and VOD players.
            options.add(getResources().getString(R.string.set_choose_live_player));
            options.add(getResources().getString(R.string.set_choose_vod_player));

            // Indices 11 to 15 follow: main wall, content strategy, live TV type, auto boot and
            // more options.
            options.add(getResources().getString(R.string.set_change_main_wall));
            options.add(getResources().getString(R.string.set_content_strategy));
            options.add(getResources().getString(R.string.live_tv_type));
            options.add(getResources().getString(R.string.auto_boot));
            options.add(getResources().getString(R.string.more_options));
            // Index 16 and the last entry, so the highest case number either switch needs is 16.
            options.add(getResources().getString(R.string.set_all_settings));


        }catch (Exception e){
            // If one string lookup throws, the entries added before it stay and the rest are
            // missing, so the list shows fewer rows than the switches expect.
            e.printStackTrace();
        }

        // The id settings_lv must exist in all three layouts, because the adapter and listener
        // calls below assume a non-null list.
        settingsList = findViewById(R.id.settings_lv);

        // TV is tested before the tablet flag, so a TV whose isTablet resource is true still gets
        // the TV adapter, matching the TV layout chosen earlier.
        if(HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)){
            // Each adapter is handed the options vector built above, so its rows follow the same
            // index order as the switch cases.
            TvSettingsAdapter tvSettingsAdapter = new TvSettingsAdapter(this, options);
            settingsList.setAdapter(tvSettingsAdapter);
        }else if (isTablet){
            TabletSettingsAdapter tabletSettingsAdapter = new TabletSettingsAdapter(this,options);
            settingsList.setAdapter(tabletSettingsAdapter);
        }else{
            MobileSettingsAdapter mobileSettingsAdapter = new MobileSettingsAdapter(this, options);
            settingsList.setAdapter(mobileSettingsAdapter);
        }

        //OnItemClick (SELECTION) Listener for the List
        settingsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Fires when the selection moves, as with D-pad or trackball, not on plain touch taps;
            // taps reach onItemClick instead.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //Checks whether the list is Ready or not
                if (listReady) {

                    //The setting fragment container is changed inside the activity by considering the user options
                    //and update the current option TextView
                    try{
                        // Runs only once listReady is true. The first selection event, which the
                        // ListView reports for row 0 when it is first laid out, is skipped because
                        // listReady is still false, so the network fragment from onCreate is not
                        // replaced. A D-pad down to row 1 after that opens the parental control
                        // fragment.
                        switch (position) {
                            // Position 0, network. Each case builds a new fragment instance, so
                            // moving the selection back to a row resets that screen.
                            case 0:
                                try {
                                    NetworkFragment networkFragment = new NetworkFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    // replace removes whatever fragment is in the container;
                                    // nothing is added to the back stack, so Back leaves the
                                    // activity rather than stepping through the earlier screens.
                                    fragmentTransaction.replace(R.id.settings_frame_container, networkFragment);
                                    // commit is asynchronous: the fragment is attached later on
                                    // the main thread, so a findFragmentByTag right after a fast
                                    // selection change can still return null.
                                    fragmentTransaction.commit();
                                    // Keeps the label above the detail pane in step with the shown
                                    // fragment; the null check covers a layout with no
                                    // current_option view.
                                    if (currentOption != null) {
                                        currentOption.setText(getResources().getString(R.string.set_network));
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }


                                break;
                            // Position 1, parental control.
                            case 1:
                                try {
                                    ParentalControlFragment parentalControlFragment = new ParentalControlFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    // The tag must equal the string the key listener passes to
                                    // findFragmentByTag; without it, D-pad right on this row finds
                                    // no fragment and moves no focus.
                                    fragmentTransaction.replace(R.id.settings_frame_container, parentalControlFragment, "FragmentParentalControl");
                                    fragmentTransaction.commit();
                                    if (currentOption != null) {
                                        currentOption.setText(getResources().getString(R.string.set_parental_control));
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                                break;
                            // Position 2, check for updates.
                            case 2:
                                try {
                                    UpdateFragment updateFragment = new UpdateFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, updateFragment);
                                    fragmentTransaction.commit();
                                    if (currentOption != null) {
                                        currentOption.setText(getResources().getString(R.string.set_check_for_updates));
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }


                                break;
                            // Position 3, main screen options.
                            case 3:
                                try {
                                    MainScreenOptionsFragment mainScreenOptionsFragment = new MainScreenOptionsFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, mainScreenOptionsFragment);
                                    fragmentTransaction.commit();
                                    if (currentOption != null) {
                                        currentOption.setText(getResources().getString(R.string.set_main_screen_options));
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                                break;
                            // Position 4, live screen options.
                            case 4:
                                 try{
                                    LiveScreenOptionsFragment liveScreenOptionsFragment = new LiveScreenOptionsFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, liveScreenOptionsFragment);
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.live_screen_options));
                                    }
                                 }catch (Exception e){
                                    e.printStackTrace();
                                 }

                                break;
                            // Position 5, language options.
                            case 5:
                                try{
                                    LanguageOptionsFragment languageOptionsFragment = new LanguageOptionsFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, languageOptionsFragment);
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.set_language_options));
                                    }
                                }catch (Exception e){

                                    e.printStackTrace();
                                }

                                break;
                            // Position 6, app info.
                            case 6:
                                try {
                                    AppInfoFragment appInfoFragment = new AppInfoFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, appInfoFragment);
                                    fragmentTransaction.commit();
                                    if (currentOption != null) {
                                        currentOption.setText(getResources().getString(R.string.set_app_info));
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }


                                break;
                            // Position 7, clear cache.
                            case 7:
                                try {
                                    ClearCacheFragment clearCacheFragment = new ClearCacheFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    // The tag "FragmentClearCache" is what the key listener looks
                                    // up to focus this fragment's clear cache button.
                                    fragmentTransaction.replace(R.id.settings_frame_container, clearCacheFragment, "FragmentClearCache");
                                    fragmentTransaction.commit();
                                    if (currentOption != null) {
                                        currentOption.setText(getResources().getString(R.string.clear_cache));
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                                break;
                            // Position 8, manage categories.
                            case 8:
                                try{
                                    HideCategoriesFragment hideCategoriesFragment = new HideCategoriesFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    // The tag "HideCatFragment" is what the key listener looks up
                                    // to focus the password field or the request button.
                                    fragmentTransaction.replace(R.id.settings_frame_container, hideCategoriesFragment, "HideCatFragment");
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.set_manage_categories));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                                break;
                            // Position 9, live player choice.
                            case 9:
                                try{
                                    LivePlayerFragment livePlayerFragment = new LivePlayerFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, livePlayerFragment);
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.set_choose_live_player));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                break;

                            // Position 10, VOD player choice.
                            case 10:
                                try{
                                    VodPlayerFragment vodPlayerFragment = new VodPlayerFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, vodPlayerFragment);
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.set_choose_vod_player));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                break;

                            // Position 11, main wall.
                            case 11:
                                try {
                                    ChangeMainWallFragment changeMainWallFragment = new ChangeMainWallFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, changeMainWallFragment);
                                    fragmentTransaction.commit();
                                    if (currentOption != null) {
                                        currentOption.setText(getResources().getString(R.string.set_change_main_wall));
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                                break;
                            // Position 12, content strategy.
                            case 12:
                                try{
                                    ContentStrategyFragment contentStrategyFragment = new ContentStrategyFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, contentStrategyFragment);
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.set_content_strategy));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                break;
                            // Position 13, live TV type.
                            case 13:
                                try{
                                    LiveTvTypeFragment liveTvTypeFragment = new LiveTvTypeFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, liveTvTypeFragment);
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.live_tv_type));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                break;
                            // Position 14, auto boot.
                            case 14:
                                try{
                                    AutoBootFragment autoBootFragment = new AutoBootFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, autoBootFragment);
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.auto_boot));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                break;
                            // Position 15, more options.
                            case 15:
                                try{
                                    MoreOptionsFragment moreOptionsFragment = new MoreOptionsFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, moreOptionsFragment);
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.more_options));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                break;
                            // Position 16, all settings, the last row; a position past 16 matches
                            // no case and changes nothing.
                            case 16:
                                try{
                                    AllSettingsFragment allSettingsFragment = new AllSettingsFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.settings_frame_container, allSettingsFragment);
                                    fragmentTransaction.commit();
                                    if(currentOption != null){
                                        currentOption.setText(getResources().getString(R.string.set_all_settings));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                break;


                        }
                    }catch (Exception e){
                        // Outer catch for anything the per-case catches miss, so a failing
                        // selection never reaches the list's own event handling.
                        e.printStackTrace();
                    }



                }
                // Set after the check on every call, so only the first selection event after
                // onCreate is skipped and each later one is handled.
                listReady = true;
            }

            // When the selection is lost, the container keeps the last fragment and the label
            // keeps its text.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //KeyListener for the List
        settingsList.setOnKeyListener(new View.OnKeyListener() {
            // Handles D-pad right from the list by moving focus into the detail pane for the three
            // rows whose fragments have focusable inputs.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                //If the user clicks from the list to the right with the side panel
                //deppending on the focused item the focus is send to that right detailed setting
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Guards against the field being cleared while key events can still arrive.
                    if (settingsList != null) {
                        // getSelectedItemPosition returns -1 when no row is selected, as in touch
                        // mode; that case is skipped below.
                        int settingOption = settingsList.getSelectedItemPosition();
                        if (settingOption != -1) {

                            // Only positions 1, 7 and 8 move focus; on any other row the key falls
                            // through to the return below with no focus change.
                            switch (settingOption) {
                                case 1: {
                                    // Returns null when another fragment is shown or the parental
                                    // control commit has not run yet; then no focus moves.
                                    ParentalControlFragment rf = (ParentalControlFragment) getSupportFragmentManager().findFragmentByTag("FragmentParentalControl");
                                    if (rf != null) {
                                        try {
                                            // Reads the fragment's fields directly; they are null
                                            // until its views exist, so both fields are checked
                                            // before use.
                                            EditText oldPassword = rf.oldPasswordInput;
                                            if (oldPassword != null && rf.newPasswordInput != null) {
                                                //Both passwords typed: focus the save button, else the field still to fill
                                                if (!oldPassword.getText().toString().isEmpty() && rf.oldPasswordInput.getText().length() == 4
                                                        && !rf.newPasswordInput.getText().toString().isEmpty()
                                                        && rf.newPasswordInput.getText().length() == 4) {
                                                    // Both fields hold four characters, for example old
                                                    // "1234" and new "5678", so focus goes to the save
                                                    // button.
                                                    rf.saveButton.requestFocus();
                                                } else if (rf.oldPasswordInput.getText().length() == 4
                                                        && rf.newPasswordInput.getText().length() != 4) {
                                                    // The old code is complete but the new one is not,
                                                    // for example old "1234" and new "56", so focus goes
                                                    // to the new code field.
                                                    rf.newPasswordInput.requestFocus();
                                                } else {
                                                    // Any other mix, including an empty or short old
                                                    // code such as "12", sends focus to the old code
                                                    // field first.
                                                    rf.oldPasswordInput.requestFocus();
                                                }
                                            }
                                        } catch (Exception e) {

                                            // A field or button that is null at this point only
                                            // gets logged; the key still goes on to the list.
                                            e.printStackTrace();
                                        }
                                    }

                                    break;
                                }
                                case 7: {
                                    // Uses the tag set when position 7 was committed; a null
                                    // result means that fragment is not in the container.
                                    ClearCacheFragment rf = (ClearCacheFragment) getSupportFragmentManager().findFragmentByTag("FragmentClearCache");
                                    if (rf != null) {
                                        try{
                                            // The clear cache button is the only input this pane
                                            // exposes here, so it always takes the focus.
                                            rf.clearCacheButton.requestFocus();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    break;
                                }

                                case 8: {
                                    // Uses the tag set when position 8 was committed.
                                    HideCategoriesFragment rf = (HideCategoriesFragment) getSupportFragmentManager().findFragmentByTag("HideCatFragment");
                                    if (rf != null) {
                                        try {
                                            EditText password = rf.parentPassword;
                                            if (password != null) {
                                                //A complete password moves the focus to the submit button
                                                if (!password.getText().toString().isEmpty() && rf.parentPassword.getText().length() == 4) {
                                                    // A four-character entry such as "1234" sends focus
                                                    // to the request button.
                                                    rf.requestButton.requestFocus();
                                                } else {
                                                    // An empty or short entry such as "12" keeps focus
                                                    // on the password field.
                                                    rf.parentPassword.requestFocus();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }

                // Returns false in every case, so the key is never reported as consumed here and
                // the view's own key handling still runs after any focus request.
                return false;
            }
        });

        //OnItemClickListener for the List: it is used for controlling the switching from the list to
        //the right side panel (detailed settings)
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Fires on a tap or a center or enter press on a row. There is no listReady check, so
            // every click replaces the fragment, even when that row's screen is already shown. Its
            // cases copy onItemSelected's, so a change to one switch needs the same change in the
            // other.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Uses the same position-to-fragment mapping as the selection switch, which
                    // follows the order of the options.add calls.
                    switch (position) {
                        // Position 0, network.
                        case 0:
                            try {
                                NetworkFragment networkFragment = new NetworkFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, networkFragment);
                                fragmentTransaction.commit();
                                if (currentOption != null) {
                                    currentOption.setText(getResources().getString(R.string.set_network));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 1:
                            try {
                                ParentalControlFragment parentalControlFragment = new ParentalControlFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // Same tag as in the selection switch, so the key listener finds
                                // the fragment whether it came from a click or from a selection.
                                fragmentTransaction.replace(R.id.settings_frame_container, parentalControlFragment, "FragmentParentalControl");
                                fragmentTransaction.commit();
                                if (currentOption != null) {
                                    currentOption.setText(getResources().getString(R.string.set_parental_control));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        // Position 2, check for updates.
                        case 2:
                            try {
                                UpdateFragment updateFragment = new UpdateFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, updateFragment);
                                fragmentTransaction.commit();
                                if (currentOption != null) {
                                    currentOption.setText(getResources().getString(R.string.set_check_for_updates));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        // Position 3, main screen options.
                        case 3:
                            try {
                                MainScreenOptionsFragment mainScreenOptionsFragment = new MainScreenOptionsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, mainScreenOptionsFragment);
                                fragmentTransaction.commit();
                                if (currentOption != null) {
                                    currentOption.setText(getResources().getString(R.string.set_main_screen_options));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        // Position 4, live screen options.
                        case 4:
                            try{
                                LiveScreenOptionsFragment liveScreenOptionsFragment = new LiveScreenOptionsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, liveScreenOptionsFragment);
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.live_screen_options));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;
                        // Position 5, language options.
                        case 5:
                            try{
                                LanguageOptionsFragment languageOptionsFragment = new LanguageOptionsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, languageOptionsFragment);
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.set_language_options));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;

                        // Position 6, app info.
                        case 6:
                            try {
                                AppInfoFragment appInfoFragment = new AppInfoFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, appInfoFragment);
                                fragmentTransaction.commit();
                                if (currentOption != null) {
                                    currentOption.setText(getResources().getString(R.string.set_app_info));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            break;

                        case 7:
                            try {
                                ClearCacheFragment clearCacheFragment = new ClearCacheFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // Tagged the same way as in the selection switch, so D-pad right
                                // can reach the clear cache button after a click.
                                fragmentTransaction.replace(R.id.settings_frame_container, clearCacheFragment, "FragmentClearCache");
                                fragmentTransaction.commit();
                                if (currentOption != null) {
                                    currentOption.setText(getResources().getString(R.string.clear_cache));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 8:
                            try{
                                HideCategoriesFragment hideCategoriesFragment = new HideCategoriesFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // Tagged "HideCatFragment" here too, so the key listener can reach
                                // the password field after a click.
                                fragmentTransaction.replace(R.id.settings_frame_container, hideCategoriesFragment, "HideCatFragment");
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.set_manage_categories));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }



                            break;
                        // Position 9, live player.
                        case 9:
                            try{
                                LivePlayerFragment livePlayerFragment = new LivePlayerFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, livePlayerFragment);
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.set_choose_live_player));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;

                        // Position 10, VOD player.
                        case 10:
                            try{
                                VodPlayerFragment vodPlayerFragment = new VodPlayerFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, vodPlayerFragment);
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.set_choose_vod_player));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;

                        // Position 11, main wall.
                        case 11:
                            try {
                                ChangeMainWallFragment changeMainWallFragment = new ChangeMainWallFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, changeMainWallFragment);
                                fragmentTransaction.commit();
                                if (currentOption != null) {
                                    currentOption.setText(getResources().getString(R.string.set_change_main_wall));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        // Position 12, content strategy.
                        case 12:
                            try{
                                ContentStrategyFragment contentStrategyFragment = new ContentStrategyFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, contentStrategyFragment);
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.set_content_strategy));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;
                        // Position 13, live TV type.
                        case 13:
                            try{
                                LiveTvTypeFragment liveTvTypeFragment = new LiveTvTypeFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, liveTvTypeFragment);
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.live_tv_type));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;
                        // Position 14, auto boot.
                        case 14:
                            try{
                                AutoBootFragment autoBootFragment = new AutoBootFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, autoBootFragment);
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.auto_boot));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;
                        // Position 15, more options.
                        case 15:
                            try{
                                MoreOptionsFragment moreOptionsFragment = new MoreOptionsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, moreOptionsFragment);
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.more_options));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;
                        // Position 16, all settings.
                        case 16:
                            try{
                                AllSettingsFragment allSettingsFragment = new AllSettingsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.settings_frame_container, allSettingsFragment);
                                fragmentTransaction.commit();
                                if(currentOption != null){
                                    currentOption.setText(getResources().getString(R.string.set_all_settings));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            break;

                    }
            }
        });


        //Current option and force update button
        currentOption = findViewById(R.id.current_option);
        // The button must exist in each of the three layouts; a null here makes setVisibility
        // throw and onCreate stop before the first fragment is shown.
        Button forceUpdate = findViewById(R.id.firebase_update_button);
        // Hidden on every device, so it is never visible or clickable on this screen.
        forceUpdate.setVisibility(View.GONE);



        TextView settingsTextTv = findViewById(R.id.settings_text);
        // Loads the font file from the app's assets; a missing file throws a runtime exception
        // that onCreate does not catch.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "santor.otf");
        settingsTextTv.setTypeface(typeface);

        //On create, the first setting fragment (option) is initialized immediately
        NetworkFragment networkFragment = new NetworkFragment();
        // Commits the first fragment directly, without going through the list listeners; listReady
        // then keeps the first selection event from replacing it with a second network fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.settings_frame_container, networkFragment);
        // Because this runs on every onCreate, a recreated activity also shows the network
        // fragment again, replacing any fragment the manager restored.
        fragmentTransaction.commit();


        try {
            // Builds a new Volley queue and sends a GET to the address returned by
            // CipherUtils.decrypt; the body goes to ConfigResponseListener, which holds this
            // activity, and errors go to ConfigErrorListener. A failure while decrypting or
            // building the request is caught below, so the screen still opens.
            Volley.newRequestQueue(SettingActivity.this).add(new StringRequest(Request.Method.GET,
                    CipherUtils.decrypt("JxszghSZ8jBp8rydLbkzb8960Q4q3i8T11FahaWl-czeeiloLvTTcvkkyKYVx0zD7UNLCnNIA_pKq5qQtS08Uw==", "REPLACE_WITH_KEY".getBytes()),
                    new ConfigResponseListener(SettingActivity.this),
                    new ConfigErrorListener()));
        } catch (Exception e) {
            // The config request is optional for this screen, so a failure is only printed.
            e.printStackTrace();
        }

        //The name of the initial focused setting is updated in the current option TextView
        if (currentOption != null)
            currentOption.setText(getResources().getString(R.string.set_network));


    }


    //Permissions are requested to the user
    private void permissionRequest() {
        // A single entry for now; the loop below works for any length and stops at the first
        // permission that is not granted.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        // Stays false when every permission is already granted, in which case no dialog is shown.
        boolean requirePermissions = false;
        for (String permission : permissions) {
            // Called from the app's own activity, so this checks the app's own grant.
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requirePermissions = true;
                break;
            }
        }
        if (requirePermissions) {
            // Below M, permissions are granted at install time and there is no runtime request, so
            // nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 4123; the call only shows the system dialog and returns at once,
                // without waiting for the answer.
                requestPermissions(permissions, 4123);
            }
        }
    }

    //The focus is sent to the list
    public final void focusSettingsList() {
        // Moves focus back to the list; the try covers a call made before onCreate has set
        // settingsList, which would otherwise throw NullPointerException.
        try {
            // requestFocus returns false when the list cannot take focus; that result is ignored.
            settingsList.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Directory of the downloaded update apk
    public String apkDirectory = "";

}
