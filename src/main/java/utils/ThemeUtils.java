/*
 * Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES, so both NIGHT_NO
 * and UNDEFINED count as light.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;

public class ThemeUtils {

    /**
     * True when the configuration is in night mode.
     */
    public static boolean isDarkTheme(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
