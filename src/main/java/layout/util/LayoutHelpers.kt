/*
 * Groups two kinds of helpers. One is a recursive equivalence check on vg.k_2 values:
 * areEquivalent picks a rule from the runtime types of both arguments, and both it and
 * areEquivalentProperties go through checkContainingEquivalence, which compares the d_5()
 * containers either with a supplied function or by calling areEquivalent again. The other kind is
 * stateless static helpers in the companion object: building a rectangle from two packed longs,
 * resolving an alignment-line position, adapting o0_2 to a future, argument checks, collecting
 * names, and clamping floats. The only shared state is the companion's constants and its single
 * instance.
 */
package layout.util

import e2.s_2

import g2.d0_2
import g2.n0_2
import g2.n1_2

import hi.c0_2
import hi.t_2
import hi.w_2

import java.util.HashSet

import si.o0_2

import vg.k0_2
import vg.p0_2
import vg.x_2

import w0.a0_2

import wf.r_2
import wf.v_2

class LayoutHelpers {

    /**
     * Both arguments must match the same type branch; otherwise, including when either is null,
     * the result is plain equals, so two nulls are equivalent and one null is not.
     */
    fun areEquivalent(first: vg.k_2?, second: vg.k_2?, callOnlyVisibleFromSrc: Boolean, forSetter: Boolean): Boolean {
        return if (first is vg.e_2 && second is vg.e_2) {
            first.i() == second.i()
        } else if (first is p0_2 && second is p0_2) {
            areEquivalentProperties(first, second, callOnlyVisibleFromSrc, uh.d_2.a)
        } else if (first is vg.a_2 && second is vg.a_2) {
            val kotlinTypeRefiner = ii.h_2.a_2.a
            if (first != second) {
                // Distinct values are rejected if their names differ, if forSetter is set and both
                // are vg.t_2 with different F(), if either is flagged by uh.f_2.o, or if their
                // containers fail the check. Two values in the same d_5() container are also
                // rejected, unless callOnlyVisibleFromSrc is set and both unwrap to the same
                // source.
                if (first.getName() != second.getName()
                    || forSetter && first is vg.t_2 && second is vg.t_2 && first.F() != second.F()
                    || first.d_5() == second.d_5()
                    && (!callOnlyVisibleFromSrc || unwrapFakeOverrideSource(first) != unwrapFakeOverrideSource(second))
                    || uh.f_2.o(first)
                    || uh.f_2.o(second)
                    || !checkContainingEquivalence(first, second, uh.a_2.a, callOnlyVisibleFromSrc)
                ) {
                    return false
                }
                // Both callables must be overridable by each other.
                val equivalentCallables = uh.c_2(first, second, callOnlyVisibleFromSrc)
                val overridingUtil = uh.j_2(equivalentCallables, kotlinTypeRefiner)
                val result = overridingUtil.m(first, second, null, true).c()
                val overridable = uh.j_2.c_2.a_2.OVERRIDABLE
                // Overridability is checked both ways, first over second and second over first,
                // and only OVERRIDABLE in both directions keeps the pair equivalent.
                if (result != overridable || overridingUtil.m(second, first, null, true).c() != overridable) {
                    return false
                }
            }
            true
        } else if (first is x_2 && second is x_2) {
            // x_2 values count as equal when their c() results are equal.
            first.c() == second.c()
        } else {
            first == second
        }
    }

    /**
     * Returns true at once for equal values. Distinct values with the same d_5() are always
     * different. Otherwise the containers must match and getIndex() must agree, so values at index
     * 2 in equivalent containers match and values at indices 2 and 3 do not.
     */
    fun areEquivalentProperties(
        first: p0_2,
        second: p0_2,
        callOnlyVisibleFromSrc: Boolean,
        containerEquivalence: gg.p_2<vg.k_2?, vg.k_2?, *>
    ): Boolean {
        if (first == second) {
            return true
        }

        if (first.d_5() == second.d_5()) {
            return false
        }

        if (!checkContainingEquivalence(first, second, containerEquivalence, callOnlyVisibleFromSrc)) {
            return false
        }

        return first.getIndex() == second.getIndex()
    }

    fun checkContainingEquivalence(
        first: vg.k_2,
        second: vg.k_2,
        containerEquivalence: gg.p_2<vg.k_2?, vg.k_2?, *>,
        callOnlyVisibleFromSrc: Boolean
    ): Boolean {
        val class1 = first.d_5()
        val class2 = second.d_5()
        // If either container is a vg.b_2, the supplied function decides, and its result is cast
        // to Boolean. Otherwise the containers go back through areEquivalent with forSetter set to
        // true.
        return if (class1 is vg.b_2 || class2 is vg.b_2) {
            containerEquivalence.invoke(class1, class2) as Boolean
        } else {
            areEquivalent(class1, class2, callOnlyVisibleFromSrc, true)
        }
    }

    companion object {
        @JvmField
        val unitSize = b3.c_2(1f, 1f)

        @JvmField
        val defaultSize = b3.c_2(1f, 1f)

        @JvmField
        val instance = LayoutHelpers()

        @JvmStatic
        fun toRect(from: Long, size: Long): o1.d_2 {
            return o1.d_2(
                o1.c_2.d(from),
                o1.c_2.e(from),
                o1.c_2.d(from) + o1.f_2.d(size),
                o1.c_2.e(from) + o1.f_2.b(size)
            )
        }

        @JvmStatic
        fun calculateAlignmentLinePosition(coordinator: n0_2, alignmentLine: e2.a_2): Int {
            val child = coordinator.w0()
                ?: bb.h_2.F("Child of $coordinator cannot be null when calculating alignment line")
            // Int.MIN_VALUE is the "no position" result. It is returned when a stored entry is
            // null or the child reports MIN_VALUE.
            var position = Int.MIN_VALUE
            // A value already in the coordinator's map wins, and the child is asked only when the
            // key is absent.
            if (coordinator.z0().d().containsKey(alignmentLine)) {
                val stored = coordinator.z0().d()[alignmentLine]
                if (stored != null) {
                    position = stored
                }
            } else {
                val childPosition = child.v0(alignmentLine)
                if (childPosition != Int.MIN_VALUE) {
                    // g and h are true only while coordinator.J0() runs and are cleared right
                    // after it.
                    child.g = true
                    coordinator.h = true
                    coordinator.J0()
                    child.g = false
                    coordinator.h = false
                    // The child's offset is added to its own position. For a non-s_2 line with
                    // child.B0() = (10L shl 32) or 3 and childPosition 5, the upper 32 bits give
                    // 10, so the result is 15.
                    position = (if (alignmentLine is s_2) b3.i_2.b(child.B0()) else (child.B0() shr 32).toInt()) +
                        childPosition
                }
            }
            return position
        }

        @JvmStatic
        fun asListenableFuture(deferred: o0_2<*>): e3.d_2<Any?> {
            val completer = e3.b_2<Any?>()
            val future = e3.d_2<Any?>(completer)
            // The completer and the future reference each other before registration, so the
            // callback built from the completer can reach the future.
            completer.b = future
            completer.a = c5.a_2::class.java
            try {
                // An exception from registering the callback is passed to future.b.n instead of
                // being thrown to the caller, and the completer's label is then left unchanged.
                deferred.q(c5.b_2(completer, deferred))
                completer.a = "Deferred.asListenableFuture"
            } catch (e: Exception) {
                future.b.n(e)
            }
            return future
        }

        @JvmStatic
        fun checkArgument(message: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkNotNull(arg: Any?) {
            if (arg == null) {
                throw NullPointerException("Argument must not be null")
            }
        }

        // Returns null as soon as one scope has no classifier names.
        @JvmStatic
        fun flatMapClassifierNamesOrNull(scopes: Iterable<bi.i_2>): HashSet<sh.d_2>? {
            // An empty iterable gives an empty set. Names gathered before a null scope are
            // discarded, because the method returns null.
            val set = HashSet<sh.d_2>()
            for (scope in scopes) {
                val names = scope.c() ?: return null
                r_2.I(names, set)
            }
            return set
        }

        @JvmStatic
        fun <M : kotlin.reflect.jvm.internal.impl.protobuf.h_2.d_2<M>, T> getExtensionOrNull(
            message: M,
            extension: kotlin.reflect.jvm.internal.impl.protobuf.h_2.f_2<M, T>
        ): T? {
            // An absent extension gives null rather than the extension's default value.
            return if (message.hasExtension(extension)) message.getExtension(extension) else null
        }

        @JvmStatic
        fun isError(type: c0_2): Boolean {
            // Only one level is unwrapped: a w_2 counts only when its O0() is itself a t_2.
            val unwrapped = type.K0()
            return unwrapped is t_2 || unwrapped is w_2 && unwrapped.O0() is t_2
        }

        @JvmStatic
        fun iterator(block: gg.p_2<*, *, *>): qi.i_2<Any?> {
            val iterator = qi.i_2<Any?>()
            // The same iterator is passed as both the second and the third argument, and the
            // returned value is stored in its c before it is handed out.
            iterator.c = e1.b_2.j(block, iterator, iterator)
            return iterator
        }

        @JvmStatic
        fun record(lookupTracker: bh.c_2, from: bh.d_2, scopeOwner: vg.e_2, name: sh.d_2) {
            // The tracker is compared by identity with the shared bh.c_2.a_2.a instance, not by
            // equals.
            if (lookupTracker === bh.c_2.a_2.a) {
                return
            }
            from.location
        }

        @JvmStatic
        fun record(lookupTracker: bh.c_2, from: bh.d_2, scopeOwner: x_2, name: sh.d_2) {
            // Unlike the overload above, this one calls scopeOwner.c().b() and name.b() before
            // checking the tracker.
            scopeOwner.c().b()
            name.b()
            if (lookupTracker !== bh.c_2.a_2.a) {
                from.location
            }
        }

        @JvmStatic
        fun layoutNode(node: d0_2): n1_2 {
            // If the node has no i, bb.h_2.G receives the message instead.
            return node.i ?: bb.h_2.G("LayoutNode should be attached to an owner")
        }

        // Follows fake overrides to the first overridden declaration and returns its source.
        @JvmStatic
        fun unwrapFakeOverrideSource(descriptor: vg.a_2): k0_2? {
            var current: vg.a_2 = descriptor
            while (current is vg.b_2) {
                if (current.g() != vg.b_2.a_2.FAKE_OVERRIDE) {
                    break
                }
                // A next value that is neither null nor vg.b_2 fails the cast. A starting value
                // that is not vg.b_2 returns its own e() without looping.
                current = v_2.m0(current.n()) as vg.b_2? ?: return null
            }
            return current.e()
        }

        @JvmStatic
        fun overflowToString(value: Int): String {
            // Only 1, 2 and 3 have names; 0, negative numbers and anything above 3 all map to
            // "Invalid".
            return when (value) {
                1 -> "Clip"
                2 -> "Ellipsis"
                3 -> "Visible"
                else -> "Invalid"
            }
        }

        @JvmStatic
        fun transform(value: Float): Float {
            return a0_2.a.a(value)
        }

        // Values slightly outside [0, 1] are clamped into range, others become NaN.
        // Returns 1 if a valid value was stored, 0 otherwise.
        @JvmStatic
        fun putClampedUnitValue(value: Float, dest: FloatArray, index: Int): Int {
            // For example, -5e-7 stores 0 and 1.0000005 stores 1, both returning 1, while 1.5
            // stores NaN and returns 0. A NaN input fails both comparisons, is stored as NaN and
            // returns 0. An index outside dest throws before anything is stored.
            var result = value
            if (result < 0f) {
                result = if (result >= -8.34465e-07f) 0f else Float.NaN
            } else if (result > 1f) {
                result = if (result <= 1.0000008f) 1f else Float.NaN
            }
            dest[index] = result
            return if (!result.isNaN()) 1 else 0
        }
    }
}
