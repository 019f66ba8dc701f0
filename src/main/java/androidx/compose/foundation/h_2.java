/*
 * Two static methods with empty bodies; calling either has no effect.
 */
package androidx.compose.foundation;

public final class h_2 {
    public static void c() {
    }

    public static void d() {
    }

}
