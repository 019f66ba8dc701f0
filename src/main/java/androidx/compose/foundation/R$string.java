/*
 * Integer resource identifiers for two tooltip strings; no instances can be made.
 */
package androidx.compose.foundation;

public final class R$string {
    public static final int tooltip_description = 2131821171;
    public static final int tooltip_label = 2131821172;

    private R$string() {
    }
}
