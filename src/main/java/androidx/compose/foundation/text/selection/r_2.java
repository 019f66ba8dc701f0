/*
 * String helpers plus two interface implementations. As a u_2, a takes selectionInput.e, looks up
 * its c and d through its a method, and builds a q_2 with a flag set when b() returns CROSSED. As
 * an emission handler, d completes a live emitter and then disposes it.
 */
package androidx.compose.foundation.text.selection;

import disposal.Disposals;
import emission.EmissionHandler;
import errors.Errors;

public final class r_2 implements u_2, EmissionHandler {
	public static String b(StringBuilder description, String details, char suffix) {
		description.append(details);
		description.append(suffix);
		return description.toString();
	}

	public static void c() {
	}

	public static void e(StringBuilder description, String details2, String details3) {
		description.append(details2);
		description.append(details3);
		Errors.fail(description.toString());
		// If Errors.fail returns instead of throwing, throw null raises a NullPointerException, so
		// e never returns normally.
		throw null;
	}

	@Override // androidx.compose.foundation.text.selection.u_2
	public q_2 a(v0_2 selectionInput) {
		p_2 selectionBounds;
        selectionBounds = selectionInput.e;
		return new q_2(selectionBounds.a(selectionBounds.c), selectionBounds.a(selectionBounds.d), (selectionInput.b() == k_2.CROSSED));
	}

	@Override // emission.EmissionHandler
	public void d(io.reactivex.internal.operators.observable.a0_2.a_2 emitter) {
		if (emitter.isDisposed()) {
			return;
		}
		try {
			emitter.a.onComplete();
		} finally {
			// Disposal sits in finally, so the emitter is disposed even when onComplete throws.
			Disposals.dispose(emitter);
		}
	}
}
