/*
 * Plays the episode URL passed in the "url" extra in a VideoView with a media controller. A static
 * flag records whether a player is running. Back does not close directly: it opens a yes/no dialog
 * whose yes button goes to ExitDialogClickListener with this activity and the dialog.
 */
package com.dranedex.idaax;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ExitDialogClickListener;
import app.ui.NonHidingMediaController;

/**
 * Plays a series episode; back asks before it stops and closes.
 */
public class IjkSeriesMobilePlayerActivity extends AppCompatActivity {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;

    //The player's state: playing from the start until it is released
    public static int playbackState = STATE_IDLE;

    public VideoView videoView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_player);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new NonHidingMediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
        // Set right after start(), before the video has actually begun or failed.
        playbackState = STATE_PLAYING;
    }

    /**
     * Stops the video and resets the shared flag, so the two always change together.
     */
    public final void releasePlayer() {
        videoView.stopPlayback();
        playbackState = STATE_IDLE;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a back press alone never finishes the activity.
        // Only the dialog's yes button acts.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_exit_player);
        dialog.findViewById(R.id.exit_yes).setOnClickListener(new ExitDialogClickListener(this, dialog));
        dialog.findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No simply closes the dialog and leaves playback running.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
