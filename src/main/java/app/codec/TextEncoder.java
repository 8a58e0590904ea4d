/*
 * Turns strings into UTF-8 bytes through one static helper that keeps no state.
 */
package app.codec;

import java.nio.charset.StandardCharsets;

final class TextEncoder {

    /**
     * The UTF-8 bytes of a string.
     */
    static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
