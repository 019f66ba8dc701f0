/*
 * Maps each app update mode to an integer code.
 */
package app.update

enum class UpdateType(val updateType: Int) {
    NoUpdate(0), FlexibleUpdate(2), ImmediateUpdate(4);
}
