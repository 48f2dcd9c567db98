/*
 * Holds a detection count that Gson reads from the JSON field vtDetection, defaulting to 0.
 */
package com.bridetor.after_install.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ScanResult(
    @SerializedName("vtDetection")
    @Expose
    val detection: Int = 0
)
