/*
 * Long sequence with a fixed step of 1 that iterates from first to last.
 */
package math.range

open class LongProgression(start: Long, endInclusive: Long) : Iterable<Long>{
    val first: Long = start
    val last: Long
    val step: Long = 1L

    init {
        var lastElement = endInclusive

        // Trims the end down to the last value reachable in whole steps; with step 1 every
        // remainder is 0, so 3..10 keeps 10. When start is not below the end, nothing changes.
        if (start < lastElement) {
            var endMod = lastElement % step
            endMod += if (endMod < 0) step else 0L
            var startMod = start % step
            startMod += if (startMod < 0) step else 0L
            val differenceModulo = (endMod - startMod) % step
            lastElement -= differenceModulo + if (differenceModulo < 0) step else 0L
        }

        this.last = lastElement
    }

    override fun iterator(): Iterator<Long> {
        return LongProgressionIterator(first, last, step)
    }
}
