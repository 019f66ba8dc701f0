/*
 * Walks from first by step, stopping after it yields last, which must be reachable in whole steps.
 */
package math.range

import kotlin.collections.LongIterator

class LongProgressionIterator(first: Long, last: Long, val step: Long) : LongIterator() {
    private val finalElement: Long = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        // For example, 2 to 4 with step 1 yields 2, 3, 4; reaching 4 clears hasNext, so a further
        // call throws.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
