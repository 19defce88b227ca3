/*
 * Rejects clicks that arrive within 700 ms of the last accepted click, using one static timestamp
 * shared across the app.
 */
package app.util;

public class ClickThrottle {
    static private long lastClickTime = 0;

    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (0 < currentTime - lastClickTime && currentTime - lastClickTime < 700) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
