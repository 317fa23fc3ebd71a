/*
 * Shows one movie's details. onCreate looks up every view and reads the "name" extra, then creates
 * the resume store and progress helper. It then asks the panel for the movie's info, using the
 * "vod_id" extra. MovieInfoListener receives the answer along with this activity, whose public
 * fields hold the views and movie values. Views are bound before the request, and Volley delivers
 * answers on the main thread after onCreate, so the views exist when the answer arrives.
 */
package com.dranedex.idaax;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.ui.AppConfig;
import app.ui.ErrorLogListener;
import app.ui.MovieInfoListener;
import app.ui.ProgressHelper;
import db.ResumeStore;

/**
 * A movie's details from the panel, with its poster, rating and how much of it was watched.
 */
public class MoviesOneActivity extends AppCompatActivity {

    /**
     * Only movieName is set here. The other movie fields stay null until something else assigns
     * them.
     */
    public String movieName;
    public String movieImage;
    public String movieGenre;
    public String moviePlot;
    public String movieCast;
    public String movieRating;
    public String movieDirector;
    public String movieReleaseDate;
    public String movieDuration;
    public String movieAge;

    public ResumeStore resumeStore;
    /**
     * Turns a position and a duration into whole percent: 1800 of 5400 gives 33, and a duration of
     * zero or less gives 0.
     */
    public ProgressHelper progressHelper;

    public ImageView posterImage;
    public TextView titleText;
    public TextView ageText;
    public TextView genreText;
    public TextView releaseDateText;
    public TextView durationText;
    public TextView directorText;
    public TextView castText;
    public TextView plotText;
    public RatingBar ratingBar;
    public View progressLayout;
    public ProgressBar watchProgressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        posterImage = findViewById(R.id.movie_poster);
        titleText = findViewById(R.id.movie_title);
        ageText = findViewById(R.id.movie_age);
        genreText = findViewById(R.id.movie_genre);
        releaseDateText = findViewById(R.id.movie_release_date);
        durationText = findViewById(R.id.movie_duration);
        directorText = findViewById(R.id.movie_director);
        castText = findViewById(R.id.movie_cast);
        plotText = findViewById(R.id.movie_plot);
        ratingBar = findViewById(R.id.movie_rating);
        progressLayout = findViewById(R.id.watch_progress_layout);
        watchProgressBar = findViewById(R.id.watch_progress);

        movieName = getIntent().getStringExtra("name");
        resumeStore = new ResumeStore(this);
        progressHelper = new ProgressHelper();
        // The vod_id extra is appended as it is, so a missing extra puts the text "null" into the
        // query.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET,
                AppConfig.panelApi() + "&action=get_vod_info&vod_id=" + getIntent().getStringExtra("vod_id"),
                new MovieInfoListener(this), new ErrorLogListener()));
    }
}
