/*
 * Wraps source bytes in a ByteSource whose default bytes come from TextEncoder encoding an empty
 * string.
 */
package app.codec;

final class EmptyKeyVariantA extends ByteSource {
    EmptyKeyVariantA(byte[] sourceBytes) {
        super(sourceBytes);
    }

    @Override
    protected final byte[] getDefaultBytes() {
        return TextEncoder.encode("");
    }
}
