/*
 * String helpers, a method that makes two composer calls, and a Firebase component factory whose
 * create hands the container to the sessions registrar.
 */
package androidx.compose.foundation;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import mappings.Mapping$Entry$Value;

public final class i1_2 implements ComponentFactory {
	public static String b(String text, String line) {
		return text + line;
	}

	/**
	 * The caller's builder is changed in place, so the returned string also holds whatever it
	 * contained before index and label.
	 */
	public static String c(StringBuilder description, int index, char label) {
		description.append(index);
		description.append(label);
		return description.toString();
	}

	public static void d() {
	}

	public static void e(int begin, androidx.compose.runtime.l_2 composer, int index, Mapping$Entry$Value mapping) {
		// C(begin) is always issued before v(index, mapping).
		composer.C(begin);
		composer.v(index, mapping);
	}

	@Override // com.google.firebase.components.ComponentFactory
	public Object create(ComponentContainer container) {
		return FirebaseSessionsRegistrar.c(container);
	}
}
