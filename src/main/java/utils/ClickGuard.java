/*
 * Accepts a tap only once 500 ms of elapsedRealtime have passed since the last accepted one; a
 * refused tap doesn't move the mark, so taps at 1000, 1300 and 1600 ms give true, false, true.
 */
package utils;

import android.os.SystemClock;

/**
 * Refuses a tap that comes too soon after the last accepted one, so one quick double tap acts once.
 */
public class ClickGuard {

    private static final long MIN_INTERVAL_MS = 500;

    // Starts one interval in the past, so the first tap is accepted even at elapsedRealtime 0.
    private long lastClickTime = -MIN_INTERVAL_MS;

    public boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
