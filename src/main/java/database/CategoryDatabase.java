package database;

import android.content.Context;

/**
 * The live TV categories database, LiveTvCatDB11.
 */
public class CategoryDatabase {

    public Context context;

    public CategoryDatabase(Context context) {
        this.context = context;
    }
}
