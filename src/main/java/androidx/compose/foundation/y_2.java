/*
 * String-joining helpers, a field descriptor builder step and a Firebase component factory whose
 * create passes the container to the sessions registrar.
 */
package androidx.compose.foundation;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

public final class y_2 implements ComponentFactory {
	public static FieldDescriptor b(AtProtobuf annotation, FieldDescriptor.Builder descriptorBuilder) {
		// The annotation is built and attached before the descriptor is built, so the returned
		// descriptor carries that property.
		descriptorBuilder.withProperty(annotation.build());
		return descriptorBuilder.build();
	}

	/**
	 * For example, ("id", 7, ";") returns "id7;".
	 */
	public static String c(String str, int number, String str2) {
		return new StringBuilder(str).append(number).append(str2).toString();
	}

	public static String d(String str, String str2) {
		return new StringBuilder(str).append(str2).toString();
	}

	public static String e(String str, String str2, String str3) {
		return str + str2 + str3;
	}

	@Override // com.google.firebase.components.ComponentFactory
	public Object create(ComponentContainer container) {
		return FirebaseSessionsRegistrar.f(container);
	}
}
