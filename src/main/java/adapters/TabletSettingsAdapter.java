/*
 * Feeds a list of plain titles to a list view, one row each, using the platform's activated row
 * layout so a chosen row stays highlighted.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Vector;

/**
 * The settings list's rows: one title each.
 */
public class TabletSettingsAdapter extends ArrayAdapter<String> {

    public TabletSettingsAdapter(Context context, Vector<String> options) {
        super(context, android.R.layout.simple_list_item_activated_1, options);
    }
}
