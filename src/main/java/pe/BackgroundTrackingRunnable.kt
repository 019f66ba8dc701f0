/*
 * Delegates to a new StartTrackingRunnable, so the continuous updates and their settings are
 * exactly the same.
 */
package pe

/**
 * Tracking started without a permission prompt (LocationHandler.startBackgroundLocationTracking);
 * kind 0, the one used, starts the same updates as StartTrackingRunnable.
 */
class BackgroundTrackingRunnable(private val kind: Int) : Runnable {
    override fun run() {
        StartTrackingRunnable().run()
    }
}
