/*
 * Runs the runnable on a new thread with the given name when
 * NotificationSdk.shouldRunInBackground() is true, otherwise synchronously on the caller's thread.
 */
package app.notification

open class BackgroundRunner {
    fun runInBackground(runnable: Runnable, threadName: String) {
        if (NotificationSdk.shouldRunInBackground()) {
            Thread(runnable, threadName).start() // Running in a background thread
        } else {
            runnable.run()
        }
    }
}
