/*
 * Holds key material together with a MAC spec that starts as null and can be assigned later.
 */
package hmac;

public final class SigningContext {
    public final KeyMaterial keyMaterial;
    public MacSpec macSpec;

    public SigningContext(KeyMaterial keyMaterial) {
        this.keyMaterial = keyMaterial;
        this.macSpec = null;
    }
}
