/*
 * The starting padding is captured once, before the listener is set, so each insets pass adds to
 * that base rather than to padding an earlier pass has already grown: top padding 8 with a 24 px
 * status bar stays 32 however often insets arrive.
 */
package utils;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtils {

    /**
     * Pads the view by the system bars' insets, on top of the padding it already has.
     */
    @SuppressWarnings("deprecation")
    public static void applyInsets(View view) {
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(left + insets.getSystemWindowInsetLeft(),
                    top + insets.getSystemWindowInsetTop(),
                    right + insets.getSystemWindowInsetRight(),
                    bottom + insets.getSystemWindowInsetBottom());
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Asks for a pass now, so the padding applies even when insets were already sent out
        // before the listener existed.
        ViewCompat.requestApplyInsets(view);
    }
}
