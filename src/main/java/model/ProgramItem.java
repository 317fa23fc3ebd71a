package model;

/**
 * A programme of a channel's guide; the times are "YYYY-MM-DD HH:MM".
 */
public class ProgramItem {

    public String title;
    public String startTime;
    public String endTime;
}
