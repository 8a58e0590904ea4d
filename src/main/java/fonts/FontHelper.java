/*
 * Static helpers that build typefaces of the system sans-serif family by family name and style.
 * None of them uses its context argument.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the system sans-serif family; the app ships no font files.
 */
public class FontHelper {

    public static Typeface regular(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface medium(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface bold(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }
}
