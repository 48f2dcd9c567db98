/*
 * Pairs an optional JSON array with an optional JSON object, and toString prints both under the
 * OSNotificationIntentExtras label.
 */
package app.notification

import org.json.JSONArray
import org.json.JSONObject

data class NotificationIntentExtras(
        val dataArray: JSONArray?,
        val jsonData: JSONObject?
) {
    override fun toString(): String {
        return "OSNotificationIntentExtras(dataArray=$dataArray, jsonData=$jsonData)"
    }
}
