/*
 * Both public methods first colour the navigation bar from a colour resource, then set or clear
 * the light-navigation-bar flag on the decor view. The other system UI flags are read and written
 * back unchanged, so flags set earlier, such as layout flags from StatusBarUtils.setTransparent,
 * survive.
 */
package utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Navigation bar colour per theme: the dark style keeps light icons, the light style asks for
 * dark icons where the system allows it (API 26+).
 */
@SuppressWarnings("deprecation")
public class NavigationBarStyle {

    public static void applyDarkStyle(Activity activity, int colorRes) {
        Window window = setColor(activity, colorRes);
        setLightIcons(window, false);
    }

    public static void applyLightStyle(Activity activity, int colorRes) {
        Window window = setColor(activity, colorRes);
        setLightIcons(window, true);
    }

    private static Window setColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // The bar colour only takes effect when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
        return window;
    }

    private static void setLightIcons(Window window, boolean lightBar) {
        // The light-navigation-bar flag exists only from API 26, so older versions get the colour
        // with their default icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        View decorView = window.getDecorView();
        // Read, change one bit, write back: a LAYOUT_STABLE flag that is already set stays set
        // whether the light bit is added or removed.
        int flags = decorView.getSystemUiVisibility();
        if (lightBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
