package model;

/**
 * A live channel of the panel.
 */
public class ChannelInfo {

    public String name;
    public String streamId;
}
