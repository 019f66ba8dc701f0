/*
 * Consumer that casts its target to a one-argument function and passes each accepted value to it,
 * the same way for every kind. It also carries the InputViewRef type without overriding any
 * member.
 */
package home.ui

import compat.inputmethod.InputViewRef
import functions.ResultConsumer

class HomeObjectConsumer(private val kind: Int, private val target: Any) : ResultConsumer, InputViewRef {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Any?).invoke(value)
            1 -> (target as (Any?) -> Any?).invoke(value)
            2 -> (target as (Any?) -> Any?).invoke(value)
            else -> (target as (Any?) -> Any?).invoke(value)
        }
    }
}
