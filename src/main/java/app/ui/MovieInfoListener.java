/*
 * Fills the movie detail screen from a JSON response string. Fields of the "info" object are
 * copied onto public fields of the activity, with "n/a" for any absent key. The activity's stored
 * resume position then drives a watch-progress bar, Glide loads the poster, the text views are
 * filled and the rating becomes stars. Most stages have their own try/catch, so one failing stage
 * leaves earlier results in place and later stages still run. An unparsable response, or a failure
 * while setting the text views, skips everything after it.
 */
package app.ui;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import android.util.Log;
import android.view.View;

import com.dranedex.idaax.MoviesOneActivity;
import com.dranedex.idaax.R;

import org.json.JSONObject;

public final class MovieInfoListener implements Response.Listener<String> {

    public final MoviesOneActivity activity;

    public MovieInfoListener(MoviesOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            // If "info" is missing, getJSONObject throws and no field is written. The fields keep
            // whatever the activity held before, and the later stages still run with those values.
            try {
                JSONObject info = responseJson.getJSONObject("info");
                // A present key is read with getString, which coerces a number to its text. So
                // "rating" may arrive as a JSON number and still be parsed further down.
                if (info.has("movie_image")) {
                    activity.movieImage = info.getString("movie_image");
                } else {
                    activity.movieImage = "n/a";
                }
                if (info.has("genre")) {
                    activity.movieGenre = info.getString("genre");
                } else {
                    activity.movieGenre = "n/a";
                }
                if (info.has("plot")) {
                    activity.moviePlot = info.getString("plot");
                } else {
                    activity.moviePlot = "n/a";
                }
                if (info.has("cast")) {
                    activity.movieCast = info.getString("cast");
                } else {
                    activity.movieCast = "n/a";
                }
                if (info.has("rating")) {
                    activity.movieRating = info.getString("rating");
                } else {
                    activity.movieRating = "n/a";
                }
                if (info.has("director")) {
                    activity.movieDirector = info.getString("director");
                } else {
                    activity.movieDirector = "n/a";
                }
                if (info.has("releasedate")) {
                    activity.movieReleaseDate = info.getString("releasedate");
                } else {
                    activity.movieReleaseDate = "n/a";
                }
                if (info.has("duration")) {
                    activity.movieDuration = info.getString("duration");
                } else {
                    activity.movieDuration = "n/a";
                }
                if (info.has("age")) {
                    activity.movieAge = info.getString("age");
                } else {
                    activity.movieAge = "n/a";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shows how much of the movie was already watched
            try {
                // This stage is skipped entirely when the activity has no resume store, leaving
                // the progress bar and its layout as they were.
                if (activity.resumeStore != null) {
                    if (activity.resumeStore.getWatchedNames().contains(activity.movieName)) {
                        // Position and duration are stored as strings and parsed here. A
                        // non-numeric value throws NumberFormatException, which is caught below,
                        // so the bar is not touched for that movie.
                        long position = Long.parseLong(activity.resumeStore.getPosition(activity.movieName));
                        long duration = Long.parseLong(activity.resumeStore.getDuration(activity.movieName));
                        // The percentage comes from the activity's progress helper, given the two
                        // longs. The layout is made visible only after the bar holds that value.
                        int progressPercent = activity.progressHelper.getProgressPercent(position, duration);
                        activity.watchProgressBar.setProgress(progressPercent);
                        activity.progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.watchProgressBar.setProgress(0);
                        activity.progressLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // Only a non-empty image value other than "n/a" (in any letter case) is treated as
                // a URL. Otherwise the placeholder drawable itself is loaded, so the view shows it
                // instead of an earlier poster.
                if (activity.movieImage != null && !activity.movieImage.isEmpty() && !activity.movieImage.equalsIgnoreCase("n/a")) {
                    Glide.with(activity).load(activity.movieImage).placeholder(R.drawable.placeholderblue1).into(activity.posterImage);
                } else {
                    Glide.with(activity).load(R.drawable.placeholderblue1).into(activity.posterImage);
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            activity.titleText.setText(activity.movieName);
            // Concatenating with "" makes a null field show as the text "null".
            activity.ageText.setText("" + activity.movieAge);
            activity.genreText.setText(activity.movieGenre);
            activity.releaseDateText.setText(activity.movieReleaseDate);
            activity.durationText.setText(activity.movieDuration);
            activity.directorText.setText("" + activity.movieDirector);
            activity.castText.setText("" + activity.movieCast);
            activity.plotText.setText(activity.moviePlot);
            try {
                Log.d("MoviesOneActivity", "onCreateView: " + activity.movieRating);
                // A null, empty or literal "null" rating shows zero stars. So does "n/a" in any
                // letter case, in the last branch.
                if (activity.movieRating == null || activity.movieRating.equals("null") || activity.movieRating.isEmpty()) {
                    try {
                        activity.ratingBar.setRating(0);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                } else if (!activity.movieRating.equalsIgnoreCase("N/A")) {
                    // The value is halved before it is shown, so "7.4" becomes 3.7 stars. A
                    // non-numeric value throws NumberFormatException and is caught below, leaving
                    // the bar unchanged.
                    float stars = Float.parseFloat(activity.movieRating) / 2;
                    Log.d("MoviesOneActivity", "onCreateView: " + stars);
                    activity.ratingBar.setRating(stars);
                } else {
                    try {
                        activity.ratingBar.setRating(0);
                    } catch (Exception e42) {
                        e42.printStackTrace();
                    }
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } catch (Exception e6) {
            e6.printStackTrace();
        }
    }
}
