package home.ui

import androidx.compose.runtime.Composer
import lambdas.ComposableLambda
import lambdas.ComposeRuntimeInit

object ComposableSingletons {
    /**
     * Reads the runtime instance before either lambda field below is created.
     */
    init {
        val l = ComposeRuntimeInit.instance
    }

    @kotlin.jvm.JvmField
    val emptyContent: Function2<Composer, Int, Unit> = ComposableLambda(-1973020383, { composer: Composer, changed: Int ->
            if (changed and 0xB == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        }, false)

    @kotlin.jvm.JvmField
    val emptyContentAlt: Function2<Composer, Int, Unit> = ComposableLambda(-1374387583, { composer: Composer, changed: Int ->
            if (changed and 0xB == 0x2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        }, false)
}
