/*
 * Walks from first by step, stopping after it yields last, so last must be reachable from first in
 * whole steps.
 */
package math.range

import kotlin.collections.IntIterator

class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    private val finalElement: Int = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // For example, 1 to 5 with step 2 yields 1, 3, 5; yielding 5 clears hasNext, so one more
        // call throws. An empty start throws at once.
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
