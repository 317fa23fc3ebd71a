/*
 * An adapter that lists saved servers with their name, URL, expiry text and an active or inactive
 * marker. Each `getView` call reads the expiry from "M3UPreferences", keyed by the server URL, and
 * compares the URL with the activated playlist saved in "Server_Activated_Playlist_Pref".
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranedex.idaax.R;

import java.util.Vector;

import model.CategoryItem;

public final class ServerListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Vector<CategoryItem> servers;
    public Context context;
    public ServerListAdapter(Context context, Vector<CategoryItem> servers){
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.servers = servers;

    }
    @Override
    public final int getCount() {
        return servers.size();
    }

    @Override
    public final Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids change when the list order changes.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, but with no holder, the five text views are looked up
            // again on every call.
            convertView = inflater.inflate(R.layout.server_item, null);
        }
        CategoryItem categoryItem = servers.get(position);

        TextView server_name = convertView.findViewById(R.id.server_text);
        TextView server_url = convertView.findViewById(R.id.server_url);
        TextView server_expiry = convertView.findViewById(R.id.server_expiry);
        TextView server_online_status = convertView.findViewById(R.id.server_online_status);
        TextView server_offline_status = convertView.findViewById(R.id.server_offline_status);

        // String concatenation turns a null name or URL into the text "null" instead of throwing.
        server_name.setText("" + categoryItem.name);
        server_url.setText("" + categoryItem.url);

        SharedPreferences spExpiry = context.getSharedPreferences("M3UPreferences",Context.MODE_PRIVATE);
        // The value is written by `UserInfoCallback` under the active account's URL. An absent key
        // yields "", which clears the expiry text.
        String expiryDate = spExpiry.getString(categoryItem.url, "");
        if(!expiryDate.isEmpty()) {
            server_expiry.setText("Expiry Date: " + expiryDate);
        }else{
            server_expiry.setText("");
        }
        server_online_status.setVisibility(View.GONE);
        server_offline_status.setVisibility(View.GONE);

        SharedPreferences spCat = context.getSharedPreferences("Server_Activated_Playlist_Pref",Context.MODE_PRIVATE);
        String savedPlaylist = spCat.getString("Server_Activated_Playlist_Pref_Name", "");
        // Only a row whose URL equals the saved playlist value shows the online marker. An empty
        // saved value marks every row as offline.
        if(savedPlaylist != null && !savedPlaylist.isEmpty() && savedPlaylist.equals(categoryItem.url)){
            server_online_status.setVisibility(View.VISIBLE);
            server_offline_status.setVisibility(View.GONE);
        }else{
            server_online_status.setVisibility(View.GONE);
            server_offline_status.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
