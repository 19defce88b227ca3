/*
 * Splits a count of seconds into hours, minutes and seconds for display; for example, 3725 becomes
 * 1, 2 and 5.
 */
package app.util;

public class DurationFormatter {

    long seconds;

    public DurationFormatter(long seconds) {
        this.seconds = seconds;
    }

    public String format() {
        int hours = (int) seconds / 3600;
        int minutes = (int) (seconds - hours * 3600) / 60;
        int remainingSeconds = (int) seconds - hours * 3600 - minutes * 60;

        // The hours part is added only when hours is above zero.
        String text = hours > 0 ? String.format("", hours) : "";
        text += String.format("", minutes, remainingSeconds);
        return text;
    }
}
