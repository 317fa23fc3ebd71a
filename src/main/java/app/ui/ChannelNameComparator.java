package app.ui;

import java.util.Comparator;

import model.ChannelInfo;

/**
 * Orders channels by name, ignoring case. Channels without a name come after the named ones.
 */
public final class ChannelNameComparator implements Comparator<ChannelInfo> {
    @Override
    public final int compare(ChannelInfo c1, ChannelInfo c2) {
        int result = 0;
        try {
            if(c1.name != null && c2.name != null){
                result = c1.name.compareToIgnoreCase(c2.name);
            } else {
                result = (c1.name == null ? 1 : 0) - (c2.name == null ? 1 : 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
