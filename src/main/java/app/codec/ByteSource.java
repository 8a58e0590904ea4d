/*
 * Base for holders of a byte block: subclasses pass in their bytes and supply fallback bytes.
 */
package app.codec;

/**
 * Holds a block of bytes; each variant names the bytes it falls back to.
 */
abstract class ByteSource {

    protected final byte[] sourceBytes;

    ByteSource(byte[] sourceBytes) {
        this.sourceBytes = sourceBytes;
    }

    protected abstract byte[] getDefaultBytes();
}
