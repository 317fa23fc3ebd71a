package app.ui;

import java.util.Comparator;

import model.ChannelInfo;

/**
 * Orders channels by name, ignoring case. Channels without a name come after the named ones.
 */
public final class ChannelNameComparator implements Comparator {
    @Override
    public final int compare(Object o, Object oo) {
        ChannelInfo c1 = (ChannelInfo) o;
        ChannelInfo c2 = (ChannelInfo) oo;
        int dd = 0;
        try {
            if(c1.name != null && c2.name != null){
                dd = c1.name.compareToIgnoreCase(c2.name);
            } else {
                dd = (c1.name == null ? 1 : 0) - (c2.name == null ? 1 : 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dd;
    }
}
