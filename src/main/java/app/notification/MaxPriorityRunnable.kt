/*
 * Running it raises the calling thread's priority to Thread.MAX_PRIORITY.
 */
package app.notification

open class MaxPriorityRunnable : Runnable {
    override fun run() {
        val thread = Thread.currentThread()
        thread.priority = Thread.MAX_PRIORITY
    }
}
