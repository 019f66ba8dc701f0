/*
 * Callback for a map of nullable flags that ignores its input.
 */
package app.download

object NoOpMapAction : (Map<String, Boolean?>) -> Unit {
  override fun invoke(value: Map<String, Boolean?>) {
    // No-op
  }
}
