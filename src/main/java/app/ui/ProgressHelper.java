package app.ui;

/**
 * How much of a movie was watched, in percent.
 */
public final class ProgressHelper {

    public int getProgressPercent(long position, long duration) {
        return duration <= 0 ? 0 : (int) (position * 100 / duration);
    }
}
