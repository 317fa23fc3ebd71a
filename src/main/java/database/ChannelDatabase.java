package database;

import android.content.Context;

/**
 * The live TV channels database, LiveTvChannelsDB11.
 */
public class ChannelDatabase {

    public Context context;

    public ChannelDatabase(Context context) {
        this.context = context;
    }
}
