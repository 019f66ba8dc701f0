/*
 * Collects unrelated static helpers on the companion object: BER-style tag-length-value parsing,
 * compiler type and override utilities, number packing, crop and matrix math, animation state
 * copies and identity repository selection. The parsing path runs from findValue or findTlvs into
 * readTlv, which reads a tag with readTagBytes, resolves it with findTag, measures the length with
 * readLength and then reads the value bytes. That path recurses into nested (constructed) values
 * and checks each tag against the requested ones with containsTag. The only shared state the
 * helpers read is the tag map in TagRegistry; all other helpers work only on their arguments.
 */
package app.util

import android.content.Context
import android.graphics.Rect
import android.support.v4.media.a_2
import android.support.v4.media.b_2
import android.text.TextUtils

import androidx.compose.foundation.text.m0_2
import androidx.compose.foundation.text.o0_2
import androidx.compose.foundation.z_2

import animation.AnimationState
import animation.AnimationVector1D
import animation.VectorConverters

import annotations.Annotations

import app.network.FailureCallback

import builtins.BuiltIns

import camera.AspectRatio
import camera.Size

import checker.TypeCheckerState

import com.clevertap.android.sdk.CleverTapInstanceConfig

import descriptors.ClassDescriptor
import descriptors.ClassKind
import descriptors.TypeParameterDescriptor
import descriptors.ValueParameterDescriptor

import device.DeviceInfo

import geometry.Offset

import identity.ConfigurableIdentityRepo
import identity.IdentityRepo
import identity.LegacyIdentityRepo
import identity.LoginInfoProvider

import javamodel.JavaClassDescriptor

import names.Name

import overrides.OverridingUtil

import reporting.ErrorReporter

import resolution.OverrideCollector

import tagvalue.TagValueType

import tlv.ByteArrayKey
import tlv.Tag
import tlv.TagImpl
import tlv.TagRegistry
import tlv.Tlv
import tlv.TlvException

import types.FlexibleType
import types.KotlinType
import types.KotlinTypeFactory
import types.SimpleType
import types.StarProjection
import types.TypeCheckerContext
import types.TypeProjectionImpl
import types.TypeSubstitution
import types.UnwrappedType

import validation.ValidationResultStack

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.AbstractCollection

open class AppUtils : FailureCallback {

    /**
     * Failures are ignored; subclasses may override this to react to them.
     */
    override fun onFailure() {}

    companion object {

        @JvmStatic
        fun resolveOverrides(
            name: Name,
            membersFromSupertypes: AbstractCollection<*>,
            membersFromCurrent: Collection<*>,
            classDescriptor: ClassDescriptor,
            errorReporter: ErrorReporter,
            overridingUtil: OverridingUtil
        ): LinkedHashSet<Any?> {
            // Same override resolution as resolveOverridesStatic, except that members are treated
            // as non-static.
            return resolveOverridesCommon(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, false)
        }

        @JvmStatic
        fun resolveOverridesForStaticMembers(
            name: Name,
            membersFromSupertypes: Collection<*>,
            membersFromCurrent: AbstractCollection<*>,
            classDescriptor: JavaClassDescriptor,
            errorReporter: ErrorReporter,
            overridingUtil: OverridingUtil
        ): LinkedHashSet<Any?> {
            // Passes true for isStatic; otherwise identical to resolveOverrides.
            return resolveOverridesCommon(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, true)
        }

        @JvmStatic
        fun resolveOverridesCommon(
            name: Name,
            membersFromSupertypes: Collection<*>,
            membersFromCurrent: Collection<*>,
            classDescriptor: ClassDescriptor,
            errorReporter: ErrorReporter,
            overridingUtil: OverridingUtil,
            isStatic: Boolean
        ): LinkedHashSet<Any?> {
            // Filled only by the OverrideCollector below; being a LinkedHashSet, it keeps members
            // in the order the collector adds them and drops duplicates.
            val resultSet = LinkedHashSet<Any?>()
            overridingUtil.generateOverridesInFunctionGroup(name, membersFromSupertypes, membersFromCurrent, classDescriptor, OverrideCollector(errorReporter, resultSet, isStatic))
            return resultSet
        }

        @JvmStatic
        fun roundOffset(packedOffset: Long): Long {
            // Offset is a packed Long holding x and y; each coordinate is rounded and repacked
            // with x in the high 32 bits and y in the low 32 bits. Example: x 1.6 and y -2.4
            // become 2 and -2, giving 0x00000002FFFFFFFE.
            val roundedX = Math.round(Offset.getX(packedOffset))
            // The mask keeps a negative y from sign-extending into the x half.
            return (Math.round(Offset.getY(packedOffset)).toLong() and 0xffffffffL) or (roundedX.toLong() shl 32)
        }

        @JvmStatic
        fun findTag(tagBytes: ByteArray): Tag {
            // Lookup goes by ByteArrayKey, so tag bytes are matched by content rather than by
            // array identity.
            val tags: LinkedHashMap<ByteArrayKey, Tag> = TagRegistry.tags
            val tag: Tag? = tags[ByteArrayKey(tagBytes)]
            // Tags absent from the registry still yield a usable Tag, typed as binary with a
            // placeholder name, so parsing can go on past unknown tags.
            return tag ?: TagImpl(tagBytes, TagValueType.BINARY, "[UNKNOWN TAG]")
        }

        @JvmStatic
        fun throwIfFatal(throwable: Throwable) {
            // Rethrows VM errors, thread death and linkage errors at once; any other throwable
            // returns normally so the caller can handle it.
            if (throwable is VirtualMachineError) {
                throw throwable
            }
            if (throwable is ThreadDeath) {
                throw throwable
            }
            if (throwable is LinkageError) {
                throw throwable
            }
        }

        @JvmStatic
        fun animationStateOf(initialValue: Float, initialVelocity: Float): AnimationState<Float, AnimationVector1D> {
            // Long.MIN_VALUE for both frame and finish times, with running set to false, gives a
            // state that has not yet been animated.
            return AnimationState(VectorConverters.floatConverter, initialValue, AnimationVector1D(initialVelocity), Long.MIN_VALUE, Long.MIN_VALUE, false)
        }

        @JvmStatic
        fun packInts(first: Int, second: Int): Long {
            // Same layout as roundOffset: first in the high 32 bits, second masked into the low 32
            // bits. Example: 1 and 2 pack to 0x0000000100000002.
            return (second.toLong() and 0xffffffffL) or (first.toLong() shl 32)
        }

        @JvmStatic
        fun appendElement(appendable: Appendable, element: Any?, transform: ((Any?) -> CharSequence)?) {
            // A transform takes precedence over every type check, so even null and Char elements
            // pass through it.
            if (transform != null) {
                appendable.append(transform(element))
            } else if (element == null || element is CharSequence) {
                // A null element goes to Appendable.append(CharSequence), which appends the text
                // "null".
                appendable.append(element as CharSequence?)
            } else if (element is Char) {
                appendable.append(element)
            } else {
                appendable.append(element.toString())
            }
        }

        @JvmStatic
        fun asTypeProjection(type: KotlinType): TypeProjectionImpl {
            return TypeProjectionImpl(type)
        }

        @JvmStatic
        fun compareNullable(first: Comparable<Any>?, second: Comparable<Any>?): Int {
            // Identical references, including two nulls, compare equal without calling compareTo.
            if (first === second) {
                return 0
            }
            // Nulls order before any non-null value.
            if (first == null) {
                return -1
            }
            if (second == null) {
                return 1
            }
            return first.compareTo(second)
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun compareBySelectors(first: Any?, second: Any?, selectors: Array<out (Any?) -> Comparable<*>?>): Int {
            // Selectors act as successive tie-breakers: the first one whose values differ decides
            // the order, and 0 means every selector tied.
            for (selector in selectors) {
                val diff = compareNullable(selector(first) as Comparable<Any>?, selector(second) as Comparable<Any>?)
                if (diff != 0) {
                    return diff
                }
            }
            return 0
        }

        @JvmStatic
        fun computeCropRect(size: Size, aspectRatio: AspectRatio): Rect {
            var width = size.width
            val ratio = aspectRatio.toFloat()
            val sizeWidth = size.width
            var height = size.height
            // Compares the requested ratio with the source ratio; within 0.0005 the whole frame is
            // returned uncropped.
            val difference = Math.abs(ratio - AspectRatio.of(sizeWidth, height).toFloat())
            var left = 0
            if (difference <= 0.0005f) {
                return Rect(0, 0, width, height)
            }
            val top: Int
            // If the source is wider than the target, width is cut and centered horizontally;
            // otherwise height is cut and centered vertically. Example: 1920x1080 to 4:3 gives
            // width round(1.333*1080)=1440, left 240, so Rect(240, 0, 1680, 1080).
            if (AspectRatio.of(width, height).toFloat() > aspectRatio.toFloat()) {
                val croppedWidth = Math.round(aspectRatio.toFloat() * height)
                left = Math.round((width - croppedWidth) / 2.0f)
                width = croppedWidth
                top = 0
            } else {
                // Example: 1440x1080 to 16:9 gives height round(1440/1.778)=810, top
                // round(270/2)=135, so Rect(0, 135, 1440, 945).
                val croppedHeight = Math.round(width / aspectRatio.toFloat())
                top = Math.round((height - croppedHeight) / 2.0f)
                height = croppedHeight
            }
            // Right and bottom are absolute edges, so the offsets are added back to the cropped
            // size.
            return Rect(left, top, width + left, height + top)
        }

        @JvmStatic
        fun mapToRange(outputStart: Float, outputEnd: Float, inputStart: Float, inputEnd: Float, value: Float): Float {
            // An empty input range yields fraction 0 and avoids dividing by zero; the fraction is
            // clamped to 0..1, so values outside the input range map to an output end.
            val fraction = if (inputStart != inputEnd) (value - inputStart) / (inputEnd - inputStart) else 0.0f
            return m0_2.c(outputEnd, outputStart, Math.max(0.0f, Math.min(1.0f, fraction)), outputStart)
        }

        @JvmStatic
        fun containsTag(tags: Array<out Any?>, tag: Tag?): Boolean {
            // Stays -1 unless a matching slot is found; the method reports only whether a match
            // exists, not where.
            var index = -1
            if (tag == null) {
                // A null tag matches only a null slot.
                for (i in tags.indices) {
                    if (tags[i] == null) {
                        index = i
                        break
                    }
                }
            } else if (tags.javaClass.componentType.isInstance(tag)) {
                for (i in tags.indices) {
                    if (tag == tags[i]) {
                        index = i
                        break
                    }
                }
            }
            return index != -1
        }

        @JvmStatic
        fun copyAnimationState(state: AnimationState<Float, AnimationVector1D>, velocity: Float, mask: Int): AnimationState<Float, AnimationVector1D> {
            // Each mask bit keeps one field of state; a cleared bit resets that field: bit 1 value
            // to 0, bit 2 velocity to the passed velocity, bits 4 and 8 the times to 0, bit 0x10
            // running to false. Example: mask 1 keeps only the value and uses the given velocity.
            val value = if ((mask and 1) != 0) (state.value as Number).toFloat() else 0.0f
            val newVelocity = if ((mask and 2) != 0) (state.velocityVector as AnimationVector1D).value else velocity
            val lastFrameTimeNanos = if ((mask and 4) != 0) state.lastFrameTimeNanos else 0L
            val finishedTimeNanos = if ((mask and 8) != 0) state.finishedTimeNanos else 0L
            val isRunning = if ((mask and 0x10) != 0) state.isRunning else false
            // The type converter is always copied from state whatever the mask is.
            return AnimationState(state.typeConverter, value, AnimationVector1D(newVelocity), lastFrameTimeNanos, finishedTimeNanos, isRunning)
        }

        @JvmStatic
        fun getAnnotationParameterByName(name: Name, annotationClass: ClassDescriptor): ValueParameterDescriptor? {
            val constructors = annotationClass.constructors
            // Only annotation classes with exactly one constructor are searched; zero or several
            // constructors give null.
            if (constructors.size != 1) {
                return null
            }
            // Returns the first parameter whose name equals the given name, or null when none
            // does.
            for (parameter in constructors.iterator().next().valueParameters) {
                if (parameter.name == name) {
                    return parameter
                }
            }
            return null
        }

        @JvmStatic
        fun builtInsOf(type: KotlinType): BuiltIns {
            return type.constructor.builtIns
        }

        @JvmStatic
        fun readTlv(stream: ByteArrayInputStream): Tlv {
            // At least two bytes are needed for one tag byte and one length byte.
            if (stream.available() < 2) {
                throw TlvException("Error parsing data. Available bytes < 2 . Length=" + stream.available())
            }
            // Skip leading 0x00 / 0xFF padding bytes
            stream.mark(0)
            var read = stream.read()
            while (true) {
                val current = read.toByte()
                if (read == -1 || current.toInt() != -1 && current.toInt() != 0) {
                    break
                }
                stream.mark(0)
                read = stream.read()
            }
            stream.reset()
            // Checked again because the skipped padding may have used up the data.
            if (stream.available() < 2) {
                throw TlvException("Error parsing data. Available bytes < 2 . Length=" + stream.available())
            }
            val tagBytes = readTagBytes(stream)
            // readLength is run once just to count how many bytes the length takes, found from the
            // drop in available(); the stream is then reset so those raw bytes can be read again.
            stream.mark(0)
            val availableBefore = stream.available()
            var length = readLength(stream)
            val availableAfter = stream.available()
            stream.reset()
            // Includes the initial length byte; the limit of 4 allows at most three following
            // long-form bytes.
            val lengthByteCount = availableBefore - availableAfter
            val lengthBytes = ByteArray(lengthByteCount)
            if (lengthByteCount < 1 || lengthByteCount > 4) {
                throw TlvException(b_2.e("Number of length bytes must be from 1 to 4. Found ", lengthByteCount))
            }
            stream.read(lengthBytes, 0, lengthByteCount)
            if (lengthByteCount <= 0 || lengthByteCount > 4) {
                throw IllegalArgumentException(b_2.e("Length must be between 1 and 4. Length = ", lengthByteCount))
            }
            if (lengthBytes.size < 0 + lengthByteCount) {
                throw IllegalArgumentException("Length or startPos not valid")
            }
            var rawLength = 0
            for (index in 0 until lengthByteCount) {
                // Assembles the raw length bytes big-endian; rawLength is used only to spot the
                // single byte 0x80, which marks indefinite length. Example: 0x82 0x01 0x00 gives a
                // rawLength that is not 128, so the decoded length 256 is used.
                rawLength += (lengthBytes[0 + index].toInt() and 0xff) shl ((lengthByteCount - index - 1) * 8)
            }
            val tag = findTag(tagBytes)
            val value: ByteArray
            if (rawLength == 128) {
                // Indefinite length: the value ends at the first 0x00 0x00 pair
                stream.mark(0)
                var count = 0
                var previous = 1
                while (true) {
                    count++
                    val current = stream.read()
                    if (current < 0) {
                        throw TlvException("Error parsing data. TLV length byte indicated indefinite length, but EOS was reached before 0x0000 was found"
                                + stream.available())
                    }
                    if (previous == 0 && current == 0) {
                        break
                    }
                    previous = current
                }
                // count includes both terminating zero bytes, so the value is two bytes shorter
                // than what was scanned.
                length = count - 2
                value = ByteArray(length)
                // Rewinds to the value start so the bytes just scanned are read again into value;
                // the two zero bytes are left in the stream.
                stream.reset()
                stream.read(value, 0, length)
            } else {
                // The definite-length path fails rather than returning a short value.
                if (stream.available() < length) {
                    throw TlvException(a_2.e(a_2.f("Length byte(s) indicated ",
                            length, " value bytes, but only ").append(stream.available()).append(" "),
                            if (stream.available() > 1) "are" else "is", " available"))
                }
                value = ByteArray(length)
                stream.read(value, 0, length)
            }
            // Skip trailing 0x00 / 0xFF padding bytes
            stream.mark(0)
            var trailing = stream.read()
            while (true) {
                val current = trailing.toByte()
                if (trailing == -1 || current.toInt() != -1 && current.toInt() != 0) {
                    break
                }
                stream.mark(0)
                trailing = stream.read()
            }
            stream.reset()
            // For indefinite length the stored length is the scanned value size, not 128.
            return Tlv(tag, length, value)
        }

        @JvmStatic
        fun createIdentityRepo(
            context: Context,
            config: CleverTapInstanceConfig,
            deviceInfo: DeviceInfo,
            validationResultStack: ValidationResultStack
        ): IdentityRepo {
            val loginInfoProvider = LoginInfoProvider(context, config, deviceInfo)
            // Legacy mode is chosen only when a cached GUID exists but no identity keys are
            // cached.
            val isLegacyProfileLoggedIn = loginInfoProvider.cachedGuid().length > 0 && TextUtils.isEmpty(loginInfoProvider.cachedIdentityKeys())
            config.log("ON_USER_LOGIN", "isLegacyProfileLoggedIn:$isLegacyProfileLoggedIn")
            val repo: IdentityRepo = if (isLegacyProfileLoggedIn) {
                LegacyIdentityRepo(config)
            } else {
                ConfigurableIdentityRepo(context, config, deviceInfo, validationResultStack)
            }
            // Logs the concrete repository class chosen, under the same login tag as the decision
            // above.
            config.log("ON_USER_LOGIN", "Repo provider: " + repo.javaClass.simpleName)
            return repo
        }

        @JvmStatic
        fun getRepresentativeUpperBound(typeParameter: TypeParameterDescriptor): KotlinType {
            typeParameter.upperBounds.isEmpty()
            var result: KotlinType? = null
            // Takes the first bound whose classifier is a class other than an interface or
            // annotation class.
            for (bound in typeParameter.upperBounds) {
                val classifier = bound.constructor.declarationDescriptor
                val classDescriptor = if (classifier is ClassDescriptor) classifier else null
                if (classDescriptor != null && classDescriptor.kind != ClassKind.INTERFACE && classDescriptor.kind != ClassKind.ANNOTATION_CLASS) {
                    result = bound
                    break
                }
            }
            // With no such bound, the first declared bound is used; first() throws
            // NoSuchElementException if there are no bounds.
            return result ?: typeParameter.upperBounds.first()
        }

        @JvmStatic
        fun findValue(data: ByteArray?, vararg tags: Tag): ByteArray? {
            // Null data gives null without parsing; parse errors from readTlv are not caught.
            var result: ByteArray? = null
            if (data != null) {
                val stream = ByteArrayInputStream(data)
                // Searches depth-first in stream order and returns the value of the first matching
                // TLV, even if the match is itself constructed.
                while (stream.available() > 0) {
                    val tlv = readTlv(stream)
                    val tag = tlv.tag
                    val found = containsTag(tags, tag)
                    val value = tlv.value
                    if (found) {
                        return value
                    }
                    // Only constructed tags are searched further; their value bytes are parsed as
                    // a nested TLV sequence.
                    if (tag.isConstructed()) {
                        result = findValue(value, *tags)
                        if (result != null) {
                            return result
                        }
                    }
                }
                return result
            }
            return result
        }

        @JvmStatic
        fun findTlvs(data: ByteArray, vararg tags: Tag): ArrayList<Tlv> {
            // Unlike findValue, all matches are collected, in stream order, at every nesting
            // depth.
            val matches = ArrayList<Tlv>()
            val stream = ByteArrayInputStream(data)
            while (stream.available() > 0) {
                val tlv = readTlv(stream)
                val tag = tlv.tag
                if (containsTag(tags, tag)) {
                    matches.add(tlv)
                    // A matching constructed TLV is added whole and its children are not searched.
                    continue
                }
                if (tag.isConstructed()) {
                    matches.addAll(findTlvs(tlv.value, *tags))
                }
            }
            return matches
        }

        @JvmStatic
        fun invertMatrix(matrix: FloatArray, result: FloatArray): Boolean {
            // Reads all sixteen entries into locals before any write, so result may be the same
            // array as matrix.
            val m00 = matrix[0]
            val m01 = matrix[1]
            val m02 = matrix[2]
            val m03 = matrix[3]
            val m10 = matrix[4]
            val m11 = matrix[5]
            val m12 = matrix[6]
            val m13 = matrix[7]
            val m20 = matrix[8]
            val m21 = matrix[9]
            val m22 = matrix[10]
            val m23 = matrix[11]
            val m30 = matrix[12]
            val m31 = matrix[13]
            val m32 = matrix[14]
            val m33 = matrix[15]
            // b00 to b05 are 2x2 determinants of the first two rows and b06 to b11 of the last
            // two; combining them gives the 4x4 determinant by Laplace expansion.
            val b00 = m00 * m11 - m01 * m10
            val b01 = m00 * m12 - m02 * m10
            val b02 = m00 * m13 - m03 * m10
            val b03 = m01 * m12 - m02 * m11
            val b04 = m01 * m13 - m03 * m11
            val b05 = m02 * m13 - m03 * m12
            val b06 = m20 * m31 - m21 * m30
            val b07 = m20 * m32 - m22 * m30
            val b08 = m20 * m33 - m23 * m30
            val b09 = m21 * m32 - m22 * m31
            val b10 = m21 * m33 - m23 * m31
            val b11 = m22 * m33 - m23 * m32
            val det = b05 * b06 + (b03 * b08 + (b02 * b09 + (b00 * b11 - b01 * b10)) - b04 * b07)
            // A singular matrix returns false and leaves result unchanged; only an exact zero
            // counts, so near-singular input can still give very large values.
            if (det == 0.0f) {
                return false
            }
            val invDet = 1.0f / det
            // Each entry is a cofactor built from the paired 2x2 determinants, scaled by 1/det.
            result[0] = (m13 * b09 + (m11 * b11 - m12 * b10)) * invDet
            result[1] = (m02 * b10 + -m01 * b11 - m03 * b09) * invDet
            result[2] = (m33 * b03 + (m31 * b05 - m32 * b04)) * invDet
            result[3] = (m22 * b04 + -m21 * b05 - m23 * b03) * invDet
            val negM10 = -m10
            result[4] = (m12 * b08 + negM10 * b11 - m13 * b07) * invDet
            result[5] = (m03 * b07 + (b11 * m00 - m02 * b08)) * invDet
            val negM30 = -m30
            result[6] = (m32 * b02 + negM30 * b05 - m33 * b01) * invDet
            result[7] = (m23 * b01 + (b05 * m20 - m22 * b02)) * invDet
            result[8] = (m13 * b06 + (m10 * b10 - m11 * b08)) * invDet
            result[9] = (b08 * m01 + -m00 * b10 - m03 * b06) * invDet
            result[10] = (m33 * b00 + (m30 * b04 - m31 * b02)) * invDet
            result[11] = (b02 * m21 + -m20 * b04 - m23 * b00) * invDet
            result[12] = (m11 * b07 + negM10 * b09 - m12 * b06) * invDet
            result[13] = (m02 * b06 + (m00 * b09 - m01 * b07)) * invDet
            result[14] = (m31 * b01 + negM30 * b03 - m32 * b00) * invDet
            result[15] = (m22 * b00 + (m20 * b03 - m21 * b01)) * invDet
            return true
        }

        @JvmStatic
        fun hasNotNullSupertype(type: UnwrappedType): Boolean {
            // Runs the check with a fresh TypeCheckerState and the LowerIfFlexible policy, so
            // flexible types are checked through their lower bound.
            return o0_2.h(TypeCheckerState(false, true, null, 12), z_2.T(type), TypeCheckerContext.SupertypesPolicy.LowerIfFlexible.INSTANCE)
        }

        @JvmStatic
        fun readTagBytes(stream: ByteArrayInputStream): ByteArray {
            val output = ByteArrayOutputStream()
            // The first byte is always written, even when the stream is empty and read returns -1.
            val first = stream.read().toByte()
            output.write(first.toInt())
            // Multi-byte tag: continue while the high bit is set
            if ((first.toInt() and 0x1f) == 31) {
                do {
                    val read = stream.read()
                    // End of stream ends the tag without an error.
                    if (read < 0) {
                        break
                    }
                    val next = read.toByte()
                    output.write(next.toInt())
                } while (z_2.U(next, 7) && (!z_2.U(next, 7) || (next.toInt() and 0x7f) != 0))
            }
            return output.toByteArray()
        }

        @JvmStatic
        fun readLength(stream: ByteArrayInputStream): Int {
            var length = stream.read()
            // A negative value means the stream was empty.
            if (length < 0) {
                throw TlvException(b_2.e("Negative length: ", length))
            }
            // 0x00 to 0x7F is the length itself and 0x80 is returned unchanged as the indefinite
            // marker; larger bytes give in their low seven bits the count of following big-endian
            // length bytes. Example: 0x82 0x01 0x2C gives 300.
            if (length > 127 && length != 128) {
                val byteCount = length and 0x7f
                length = 0
                for (index in 0 until byteCount) {
                    val next = stream.read()
                    if (next < 0) {
                        throw TlvException("EOS when reading length bytes")
                    }
                    length = (length shl 8) or next
                }
            }
            return length
        }

        @JvmStatic
        fun replaceTypeAnnotations(type: KotlinType, annotations: Annotations): KotlinType {
            // Returns the same instance when neither side has annotations, so no new type is
            // built.
            if (type.annotations.isEmpty() && annotations.isEmpty()) {
                return type
            }
            return type.unwrap().replaceAnnotations(annotations)
        }

        @JvmStatic
        fun replaceArgumentsWithStarProjections(type: KotlinType): UnwrappedType {
            val unwrapped = type.unwrap()
            val result: UnwrappedType
            // A flexible type has each bound rewritten separately, then a new flexible type is
            // rebuilt from them.
            if (unwrapped is FlexibleType) {
                var lowerBound: SimpleType = unwrapped.lowerBound
                // Bounds with no type parameters, or with no declaration descriptor, stay as they
                // are.
                if (!lowerBound.constructor.parameters.isEmpty() && lowerBound.constructor.declarationDescriptor != null) {
                    // One star projection per constructor parameter, in parameter order.
                    val arguments = lowerBound.constructor.parameters.map { StarProjection(it) }
                    lowerBound = TypeSubstitution.replace(lowerBound, arguments, null, 2)
                }
                var upperBound: SimpleType = unwrapped.upperBound
                if (!upperBound.constructor.parameters.isEmpty() && upperBound.constructor.declarationDescriptor != null) {
                    val arguments = upperBound.constructor.parameters.map { StarProjection(it) }
                    upperBound = TypeSubstitution.replace(upperBound, arguments, null, 2)
                }
                result = KotlinTypeFactory.flexibleType(lowerBound, upperBound)
            } else if (unwrapped is SimpleType) {
                if (!unwrapped.constructor.parameters.isEmpty() && unwrapped.constructor.declarationDescriptor != null) {
                    val arguments = unwrapped.constructor.parameters.map { StarProjection(it) }
                    result = TypeSubstitution.replace(unwrapped, arguments, null, 2)
                } else {
                    result = unwrapped
                }
            } else {
                throw NoWhenBranchMatchedException()
            }
            // The rewritten type is passed along with the original unwrapped type to z_2.M, whose
            // result is returned.
            return z_2.M(result, unwrapped)
        }
    }
}
