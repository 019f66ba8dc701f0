/*
 * Adapts a java.util.Random to AbstractRandom's methods, fetching it from getRandom on every call
 * so a subclass decides which instance serves each call. All overrides are final.
 */
package random

/**
 * Random generator that delegates every call to the [java.util.Random] returned by [getRandom].
 */
abstract class RandomBase : AbstractRandom() {
    /**
     * Returns the [java.util.Random] that all calls are delegated to.
     */
    abstract fun getRandom(): java.util.Random

    /**
     * For bitCount 8 the mask -8 shr 31 is all ones, and nextInt() ushr 24 gives 0..255. For
     * bitCount 0 the shift count wraps to 0, so the all-zero mask is what forces 0.
     */
    final override fun nextBits(bitCount: Int): Int {
        val random = getRandom()
        // Keeps the upper bitCount bits; yields 0 when bitCount is 0.
        return (-bitCount shr 31) and (random.nextInt() ushr (32 - bitCount))
    }

    final override fun nextBytes(array: ByteArray): ByteArray {
        val random = getRandom()
        random.nextBytes(array)
        return array
    }

    final override fun nextBoolean(): Boolean = getRandom().nextBoolean()

    final override fun nextDouble(): Double = getRandom().nextDouble()

    final override fun nextFloat(): Float = getRandom().nextFloat()

    final override fun nextInt(): Int = getRandom().nextInt()

    final override fun nextInt(until: Int): Int = getRandom().nextInt(until)

    final override fun nextLong(): Long = getRandom().nextLong()
}
