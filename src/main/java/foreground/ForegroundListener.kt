package foreground

/** An activity that wants to be known as the one in the foreground (ForegroundActivityTracker). */
interface ForegroundListener
