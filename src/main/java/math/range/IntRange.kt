/*
 * Integer range with step 1 in which every empty range, meaning first exceeds last, equals every
 * other empty range.
 */
package math.range

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    override val start: Int get() = first

    /**
     * Both ends count as inside: for 3..5, the values 3 and 5 are contained but 6 is not.
     */
    fun contains(i:Int): Boolean = first <= i && i <= last

    override fun isEmpty(): Boolean = this.first > this.last


    override val endInclusive: Int get() = last
    override fun equals(other: Any?): Boolean {
        if(other is IntRange){
            return isEmpty() && other.isEmpty() || this.first == other.first && this.last == other.last
        }
        return false
    }

    override fun hashCode(): Int {
        // Example: 2..4 hashes to 31*2+4 = 66, while every empty range hashes to -1.
        return if (isEmpty()) -1 else (31 * this.first + this.last)
    }
    override fun toString(): String {
        return "$first..$last"
    }
    /**
     * EMPTY is 1..0, which is empty because first exceeds last.
     */
    public companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
