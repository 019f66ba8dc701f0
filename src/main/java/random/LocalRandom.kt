/*
 * Feeds RandomBase the Random held in its storage, cast on each call.
 */
package random

import java.util.Random

/**
 * Random generator that delegates to the [Random] held in [storage].
 */
public class LocalRandom : RandomBase() {
    public val storage: RandomStorage = RandomStorage()

    public override fun getRandom(): Random = storage.get() as Random
}
