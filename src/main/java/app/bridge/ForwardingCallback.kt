/*
 * Wraps one target object and sends each interface callback to it, casting the target to the type
 * that callback needs. A target of the wrong type fails with ClassCastException only when that
 * particular callback runs.
 */
package app.bridge

import android.os.Bundle
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class ForwardingCallback<T : Any>(
    val target: T
) : i9.h_2, AnalyticsEventLogger, SuccessContinuation<Any?, Any?>, ff.f_2<Any?> {

    override fun a(bundle: Bundle) {
        // Delegates to the target's deferred analytics proxy
        (target as AnalyticsDeferredProxy).b.a(bundle)
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        (target as (Any?) -> Unit).invoke(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun b(value: Any?): Task<Any?> {
        // The incoming value is ignored, and the returned task comes only from a() on the remote
        // config target.
        return (target as FirebaseRemoteConfig).a() as Task<Any?>
    }

    override fun onSuccess(result: Any?) {
        val pushProviders = target as e9.p_2
        val pushTypes = pushProviders.c
        // Adds every entry of a_5 to c. The loop below then removes each provider's pushType from
        // c, whether it came from a_5 or was already there.
        pushTypes.addAll(pushProviders.a_5)
        // Drop the types that already have a provider
        for (provider in pushProviders.b) {
            pushTypes.remove(provider.pushType)
        }
    }
}
