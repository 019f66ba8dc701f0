/*
 * Tests whether the key derived from the held function descriptor is present in KeyLookup.map.
 */
package app.annotation

import app.logging.CrashLogger
import descriptors.CallableDescriptor
import descriptors.FunctionDescriptor

class DeferredKeyPredicate(private val key: FunctionDescriptor) : (CallableDescriptor) -> Boolean {
    override fun invoke(member: CallableDescriptor): Boolean = KeyLookup.map.containsKey(CrashLogger.descriptorKey(key))
}
