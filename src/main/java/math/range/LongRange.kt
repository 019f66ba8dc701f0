/*
 * Long range with step 1 in which every empty range equals every other empty range.
 */
package math.range

public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive), ClosedRange<Long> {
    override val start: Long get() = first

    override val endInclusive: Long get() = last

    override fun equals(other: Any?): Boolean = other is LongRange &&
            (first > last && other.first > other.last ||
                    first == other.first && last == other.last)

    /**
     * Each end is folded to 32 bits by xoring with its high half; for example, 2..4 gives 31*2+4 =
     * 66.
     */
    override fun hashCode(): Int =
        if (first > last) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun toString(): String = "$first..$last"
}
