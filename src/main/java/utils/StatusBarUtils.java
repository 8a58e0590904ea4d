/*
 * Styles the status bar either with a solid colour parsed from a string or as transparent with the
 * content drawn beneath it. Both paths first clear the translucent flag and ask the window to draw
 * system bar backgrounds, because setStatusBarColor has no visible effect while either is wrong.
 */
package utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public class StatusBarUtils {

    /**
     * Paints the status bar with a "#RRGGBB" colour.
     */
    public static void setColor(Activity activity, String color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A string that parseColor can't read makes it throw IllegalArgumentException;
        // ColorParser.parse gives the '#' form it expects.
        window.setStatusBarColor(Color.parseColor(color));
    }

    /**
     * Makes the status bar transparent and lays the content out behind it. Flags set earlier on
     * the decor view (e.g. a light navigation bar) are kept.
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content extend under the bar, so views
        // then need their own inset padding, as ViewUtils.applyInsets adds.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
