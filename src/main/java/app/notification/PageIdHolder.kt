/*
 * At construction, copies the optional pageId string out of a JSON object, leaving null when the
 * key is absent.
 */
package app.notification

import org.json.JSONObject

internal class PageIdHolder(jsonObject: JSONObject) {
    var pageId: String?

    init {
        pageId = jsonObject.optString("pageId", null)
        jsonObject.optString("pageIndex", null)
    }
}
