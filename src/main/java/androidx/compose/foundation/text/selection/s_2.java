/*
 * String and builder helpers, a lookup that names stage codes, and a u_2 implementation whose a
 * delegates to x_2.a with u_2$a_2$b.a.
 */
package androidx.compose.foundation.text.selection;

import v2.SelectionCallback;

public final class s_2 implements u_2, SelectionCallback {
	public static String b(StringBuilder description, float value, char suffix) {
		description.append(value);
		description.append(suffix);
		return description.toString();
	}

	public static StringBuilder c(String text) {
		StringBuilder variant = new StringBuilder();
		variant.append(text);
		return (variant);
	}

	public static StringBuilder d(String text, String item1, String item2) {
		StringBuilder variant = new StringBuilder(text);
		variant.append(item1);
		variant.append(item2);
		return (variant);
	}

	/**
	 * Codes outside 1 to 3, including 0 and negatives, return the four-letter text "null", not a
	 * null reference.
	 */
	public static String e(int state) {
		switch (state) {
			case 1: {
				return "INITIALIZE";
			}
			
			case 2: {
				return "SWITCH_TO_SOURCE_SERVICE";
			}
			
			case 3: {
				return "DECODE_DATA";
			}
			
			default: {
				return "null";
			}
		}
	}

	@Override // androidx.compose.foundation.text.selection.u_2
	public q_2 a(v0_2 input) {
		return x_2.a(input, u_2$a_2$b.a);
	}
}
