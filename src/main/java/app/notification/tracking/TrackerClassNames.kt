/*
 * Exposes the canonical class names of InAppMessageTracker and NotificationTracker as strings,
 * computed once when the object is first used.
 */
package app.notification.tracking

import app.notification.tracking.trackers.InAppMessageTracker
import app.notification.tracking.trackers.NotificationTracker

/**
 * Helper class to get Tracker class names
 */
internal object TrackerClassNames {
    val inAppMessageTrackerName: String = InAppMessageTracker::class.java.canonicalName
    val notificationTrackerName: String = NotificationTracker::class.java.canonicalName
}
