package math.range

open class LongProgression(start: Long, endInclusive: Long) : Iterable<Long>{
    val first: Long = start
    val last: Long
    val step: Long = 1L

    init {
        var rest = endInclusive

        // Step is always 1 and any Long mod 1 is 0, so last stays endInclusive, e.g. 3..10 keeps
        // last 10.
        if (start < rest) {
            var rest1 = rest % 1L
            rest1 += if (rest1 < 0) step else 0L
            var rest2 = start % 1L
            rest2 += if (rest2 < 0) step else 0L
            val differenceModulo = (rest1 - rest2) % 1L
            rest -= differenceModulo + if (differenceModulo < 0) step else 0L
        }

        this.last = rest
    }

    override fun iterator(): Iterator<Long> {
        return LongProgressionIterator(first, last, step)
    }
}
