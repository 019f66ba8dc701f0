/*
 * Stage-name lookup for codes 1 to 6, an integer formula, and a u_2 implementation that delegates
 * to x_2.a with u_2$a_2$a.a; run has an empty body.
 */
package androidx.compose.foundation.text.selection;

import fetch.FetchRunnable;

public final class t_2 implements u_2, FetchRunnable {
	public static int b(float initial, int input, int length) {
		// Float 0.0f hashes to 0, so initial 0.0f, input 3 and length 31 give (3 + 0) * 31 = 93;
		// large results wrap in int arithmetic.
		return (input + Float.hashCode(initial)) * length;
	}

	public static void c(){}
	

	public static String d(int stage) {
		switch (stage) {
			case 1: {
				return "INITIALIZE";
			}
			
			case 2: {
				return "RESOURCE_CACHE";
			}
			
			case 3: {
				return "DATA_CACHE";
			}
			
			case 4: {
				return "SOURCE";
			}
			
			case 5: {
				return "ENCODE";
			}
			
			case 6: {
				return "FINISHED";
			}
			
			default: {
				return "null";
			}
		}
	}

	@Override // androidx.compose.foundation.text.selection.u_2
	public q_2 a(v0_2 input) {
		return x_2.a(input, u_2$a_2$a.a);
	}

	@Override // fetch.FetchRunnable
	public void run(){}
}
