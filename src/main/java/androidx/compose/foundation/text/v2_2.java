/*
 * Holder with final fields pairing a w2_2 with start and end ints, stored unchecked.
 */
package androidx.compose.foundation.text;

public final class v2_2 {
	public final w2_2 a;

	public final int b;

	public final int c;

	public v2_2(w2_2 layout, int start, int end) {
		this.a = layout;
		this.b = start;
		this.c = end;
	}
}
