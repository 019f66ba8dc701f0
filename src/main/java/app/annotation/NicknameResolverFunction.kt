/*
 * Yields a type-qualifier annotation only for classes marked with the nickname annotation, else
 * null.
 */
package app.annotation

import annotations.AnnotationDescriptor
import descriptors.ClassDescriptor

class NicknameResolverFunction(private val receiver: NicknameResolver) : (ClassDescriptor) -> AnnotationDescriptor? {
    override fun invoke(descriptor: ClassDescriptor): AnnotationDescriptor? {
        if (!descriptor.annotations.hasAnnotation(TypeQualifierNames.nickname)) return null
        for (annotation in descriptor.annotations) {
            // Returns the first non-null resolution; a null result skips to the next annotation.
            return receiver.resolveTypeQualifier(annotation) ?: continue
        }
        return null
    }
}
