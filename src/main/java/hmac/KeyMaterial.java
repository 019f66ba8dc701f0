/*
 * Holds raw key bytes; the array is stored as given, not copied.
 */
package hmac;

public final class KeyMaterial {
    public final byte[] bytes;

    public KeyMaterial(byte[] bytes) {
        this.bytes = bytes;
    }
}
