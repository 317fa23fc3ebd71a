/*
 * An adapter that shows each program item as a row with its title and a time range built from its
 * start and end time strings. `getView` reuses recycled rows through a holder stored in the row's
 * tag, then fills both text views.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranedex.idaax.R;

import java.util.Vector;

import model.ProgramItem;

public final class EpgListingAdapter extends ArrayAdapter<ProgramItem> {
    /**
     * Rebuilt on every `getView` call, so it only ever holds the text of the most recently bound
     * row.
     */
    public String subTitle;

    public EpgListingAdapter(Vector<ProgramItem> programs, Context context) {
        super(context, R.layout.epg_listing_row_item, programs);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ProgramItem prog = getItem(position);


        ViewHolder  holder;
        // A new row is inflated and its text views are cached in a holder; a recycled row gets the
        // holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.epg_listing_row_item, parent, false);
            holder.title = convertView.findViewById(R.id.program_name);
            holder.date = convertView.findViewById(R.id.program_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            subTitle = "";
            // Keeps the text after the first space. For example, start "d 20:00" and end "d 21:30"
            // give "20:00 - 21:30". A time with no space, or with a space only at index 0,
            // contributes nothing, such as " - 21:30".
            int index = prog.startTime.indexOf(" ");
            if(index > 0) {
                subTitle = prog.startTime.substring(index + 1
                );
            }
        subTitle += " - ";
        index = prog.endTime.indexOf(" ");
        if(index > 0) {
            subTitle += prog.endTime.substring(index + 1
            );
        }

        holder.title.setText(prog.title);
        holder.date.setText(subTitle);


        return convertView;
    }

    /**
     * Caches the row's two text views so `findViewById` runs only when a row is first inflated.
     */
    public static final class ViewHolder {
        public TextView title;
        public TextView date;
    }
}
