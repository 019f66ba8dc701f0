/*
 * Float range whose ends are fixed at zero; equality and hashing treat every empty range alike.
 */
package math.range

public class FloatRange : ClosedRange<Float> {
    override val start: Float = 0.0f


    override val endInclusive: Float = 0.0f


    override fun equals(other: Any?): Boolean {
        if (other is FloatRange) {
            // For example, 2..1 equals 5..0 because both are empty; NaN ends also count as empty,
            // since comparisons with NaN are false.
            return (!(start <= endInclusive) && !(other.start <= other.endInclusive)) || (start == other.start && endInclusive == other.endInclusive)
        }
        return false
    }

    override fun hashCode(): Int {
        return if (start <= endInclusive) (31 * start.hashCode() + endInclusive.hashCode()) else -1
    }

    override fun toString(): String {
        return "$start..$endInclusive"
    }
}
