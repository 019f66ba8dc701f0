/*
 * A two-valued flag with constants named True and False.
 */
package app.onboarding.compose

enum class ReloadState {
    True,
    False
}
