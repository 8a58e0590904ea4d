/*
 * Only trims and adds a missing '#', so " 12AB34 " becomes "#12AB34"; the digits themselves are
 * not checked here.
 */
package utils;

public class ColorParser {

    /**
     * Turns "RRGGBB" or "#RRGGBB" (surrounding spaces allowed) into a string Color.parseColor takes.
     */
    public static String parse(String hex) {
        String color = hex.trim();
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        return color;
    }
}
