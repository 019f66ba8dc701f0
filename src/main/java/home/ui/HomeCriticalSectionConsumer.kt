/*
 * Serves two roles for one target. As a critical section it treats the target as a
 * ClientHealthMetricsStore and returns its c() result. As a consumer it treats the target as a
 * one-argument function.
 */
package home.ui

import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import functions.ResultConsumer

class HomeCriticalSectionConsumer(private val kind: Int, private val target: Any) : ResultConsumer, SynchronizationGuard.CriticalSection<Any?> {
    override fun execute(): Any? {
        return when (kind) {
            0 -> (target as ClientHealthMetricsStore).c()
            else -> (target as ClientHealthMetricsStore).c()
        }
    }

    /**
     * Every kind takes the same path, and a target that is not a one-argument function makes the
     * cast throw when a value arrives.
     */
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Any?).invoke(value)
            1 -> (target as (Any?) -> Any?).invoke(value)
            else -> (target as (Any?) -> Any?).invoke(value)
        }
    }
}
