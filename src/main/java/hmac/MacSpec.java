/*
 * Pairs a MAC algorithm name with a Mac instance and its output length in bytes. An unknown
 * algorithm name is rethrown as an unchecked RuntimeException.
 */
package hmac;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

public final class MacSpec {
    public final String algorithm;
    public final Mac mac;
    public final int macLength;

    public MacSpec(String algorithm) {
        this.algorithm = algorithm;
        try {
            this.mac = Mac.getInstance(algorithm);
            this.macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
