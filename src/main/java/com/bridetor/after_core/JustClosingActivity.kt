/*
 * Shows a short closing screen on a white background, then removes itself after 2500 ms with no
 * user action. Callers build its intent with createIntent, which stores a package name and an
 * optional logo id as extras.
 */
package com.bridetor.after_core

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity

class JustClosingActivity : AppCompatActivity() {

    companion object {
        fun createIntent(
            context: Context?,
            afterAppPackageName: String?,
            @DrawableRes logoResId: Int? = null
        ) =
            Intent(context, JustClosingActivity::class.java).apply {
                putExtra("afterAppPackageName", afterAppPackageName)
                putExtra("logoResId", logoResId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adm_ac_just_closing)
        window.decorView.setBackgroundResource(android.R.color.white)
        // The close is posted to the main looper, so it runs on the UI thread 2500 ms after
        // onCreate.
        Handler(Looper.getMainLooper()).postDelayed(
            Runnable { closeActivity() },
            2500
        )
    }

    fun closeActivity() {
        // From Lollipop on, finishAndRemoveTask also removes the task from the recents list; older
        // versions can only finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }
}
