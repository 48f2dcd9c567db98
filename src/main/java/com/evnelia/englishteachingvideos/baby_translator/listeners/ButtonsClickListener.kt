/*
 * Declares callbacks for the voice receive, voice upload and video upload actions, each given the
 * calling Activity.
 */
package com.evnelia.englishteachingvideos.baby_translator.listeners

import android.app.Activity

interface ButtonsClickListener {
    fun onReceiveVoiceClick(activity: Activity)
    fun onUploadVoiceClick(activity: Activity)
    fun onUploadVideoClick(activity: Activity)
}
