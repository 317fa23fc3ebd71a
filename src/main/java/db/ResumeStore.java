/*
 * Reads watched movies' resume position and total duration from two preference files keyed by
 * movie name, both stored as strings. The set of watched movies is the key set of the positions
 * file. This class only reads.
 */
package db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The watched movies' positions and durations (milliseconds), by movie name.
 */
public class ResumeStore {

    public final SharedPreferences positions;
    public final SharedPreferences durations;

    public ResumeStore(Context context) {
        positions = context.getSharedPreferences("moviePositionPref", Context.MODE_PRIVATE);
        durations = context.getSharedPreferences("movieDurationPref", Context.MODE_PRIVATE);
    }

    public Set<String> getWatchedNames() {
        // A name stored only in the durations file is not counted as watched.
        return positions.getAll().keySet();
    }

    public String getPosition(String name) {
        // Returns "0" for an unknown name. A non-string value under the name would make getString
        // throw ClassCastException.
        return positions.getString(name, "0");
    }

    public String getDuration(String name) {
        return durations.getString(name, "0");
    }
}
