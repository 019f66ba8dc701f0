/*
 * Holds a fixed 1500 ms delay, a start time and a listener for finish or cancel.
 */
package app.feature

class DelayedAction(val listener: TimerListener) {

    val delayMillis = 1500L
    var startTime: Long = 0

    interface TimerListener {
        fun onFinish()

        fun onCancel()
    }

}
