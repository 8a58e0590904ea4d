/*
 * Same as EmptyKeyVariantA: a ByteSource whose default bytes are TextEncoder's encoding of an
 * empty string.
 */
package app.codec;

final class EmptyKeyVariantB extends ByteSource {
    EmptyKeyVariantB(byte[] sourceBytes) {
        super(sourceBytes);
    }

    @Override
    protected final byte[] getDefaultBytes() {
        return TextEncoder.encode("");
    }
}
