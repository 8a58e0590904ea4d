/*
 * Reads and writes one int under "fontSize" in the private "SETTING" preferences, giving 3 when
 * nothing is stored. The setter writes whatever it is given, so callers keep the value within 1 to
 * 6; apply updates the in-memory value at once and writes to disk in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The note text size setting, 1 (smallest) to 6 (largest).
 */
public class FontSizeUtils {

    private static final String PREFS_NAME = "SETTING";
    private static final String KEY_FONT_SIZE = "fontSize";
    private static final int DEFAULT_FONT_SIZE = 3;

    public static int getFontSize(Context context) {
        return prefs(context).getInt(KEY_FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    public static void setFontSize(Context context, int fontSize) {
        prefs(context).edit().putInt(KEY_FONT_SIZE, fontSize).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
