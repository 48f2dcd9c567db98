/*
 * Runs a simulated optimize screen. onCreate loads the banner and fills the status texts from the
 * four string resources that subclasses supply, then plays a Lottie animation. When the animation
 * starts, a 0-to-100 counter runs in txtStatus. When it ends, the texts switch to the optimized
 * message and the result views and close button appear. Buttons open system settings pages; each
 * path checks that something can handle the intent, or catches the failure, and shows a toast
 * instead of crashing. Back press and close both finish the activity.
 */
package com.bridetor.after_core.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.bridetor.after_core.R
import com.airbnb.lottie.LottieAnimationView
import sdk.ads.after.ScreenSetup
import sdk.ads.core.BannerAd
import sdk.ads.util.DrawableUtils

abstract class BaseBatteryOptimizeActivity : AppCompatActivity() {

    /**
     * An ARGB color int. The literal is above Int.MAX_VALUE, so Kotlin types it as Long, and toInt
     * keeps the same 32 bits.
     */
    private val tintColor = 0xFF30E471.toInt()

    abstract fun getBannerAd(): BannerAd?

    @StringRes
    abstract fun getOptimizingTextRes(): Int

    @StringRes
    abstract fun getMessage1Res(): Int

    @StringRes
    abstract fun getMessage2Res(): Int

    @StringRes
    abstract fun getOptimizedTextRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adm_ac_activity_optimize)

        // The layout may lack this view, so the banner only loads when it is found.
        val container = findViewById<LinearLayout>(R.id.native_container)
        if (container != null) {
            getBannerAd()?.loadInto(this, container)
        }

        findViewById<TextView>(R.id.txtStatus).background = DrawableUtils.fromColor(tintColor)

        findViewById<TextView>(R.id.txtResult).setText(getOptimizingTextRes())
        findViewById<TextView>(R.id.txtResult2).setText(getMessage1Res())
        findViewById<TextView>(R.id.txtResult3).setText(getMessage2Res())

        ScreenSetup.setUp(this)
        findViewById<LottieAnimationView>(R.id.lottieView).setAnimation("adm_ac_battery_3sn.json")
        // This listener ties the two animations together: the Lottie start launches the counter,
        // and the Lottie end reveals the result.
        findViewById<LottieAnimationView>(R.id.lottieView).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                animateProgress(100)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<TextView>(R.id.txtResult).text =
                        getString(getOptimizedTextRes()) + " " + '\u2713'
                findViewById<TextView>(R.id.txtResult2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutResult).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnClose).visibility = View.VISIBLE
            }
        })
        findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()

        findViewById<TextView>(R.id.btnPowerManager).setOnClickListener {
            // The power-usage summary action is given as a raw string; it goes through
            // openSettingsSafely like the Settings constants below.
            openSettingsSafely("android.intent.action.POWER_USAGE_SUMMARY")
        }
        findViewById<TextView>(R.id.btnWifi).setOnClickListener {
            openSettingsSafely(Settings.ACTION_WIFI_SETTINGS)
        }
        findViewById<TextView>(R.id.btnGPS).setOnClickListener {
            openSettingsSafely(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        }
        findViewById<TextView>(R.id.btnBrightness).setOnClickListener {
            openSettingsSafely(Settings.ACTION_DISPLAY_SETTINGS)
        }
        findViewById<TextView>(R.id.btnMobileData).setOnClickListener {
            // Mobile data uses an explicit Settings component instead of an action string, so it
            // has its own failure handling.
            startDataUsageActivity(this)
        }
    }

    /**
     * If the first attempt throws, it falls back to the general settings screen. That fallback is
     * not wrapped, so a second exception propagates to the caller.
     */
    private fun openSettingsSafely(action: String) {
        try {
            startActionIfResolvable(action)
        } catch (e: Exception) {
            startActionIfResolvable(Settings.ACTION_SETTINGS)
        }
    }

    /**
     * The View argument is ignored; onBackPressed passes null. On Lollipop and later the task is
     * also removed from recents.
     */
    fun close(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        // Explicitly close the Activity without supering the back request.
        close(null)
    }

    /**
     * resolveActivity returning null means no installed activity handles the action, so a toast is
     * shown instead of calling startActivity.
     */
    fun startActionIfResolvable(action: String) {
        val i = Intent(action)
        if (packageManager.resolveActivity(i, 0) == null) {
            // No app to handle the intent.
            Toast.makeText(
                this, R.string.adm_ac_no_app_found, Toast.LENGTH_LONG
            ).show()
        } else {
            startActivity(i)
        }
    }

    /**
     * Targets the data-usage activity of the com.android.settings package by class name.
     * FLAG_ACTIVITY_NEW_TASK is added because this context parameter may not be an activity. If
     * that class is absent, the ActivityNotFoundException is caught and a toast is shown.
     */
    private fun startDataUsageActivity(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val cn = ComponentName(
                "com.android.settings", "com.android.settings.Settings\$DataUsageSummaryActivity"
            )
            intent.component = cn
            context.startActivity(intent)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            Toast.makeText(
                this, R.string.adm_ac_no_app_found, Toast.LENGTH_LONG
            ).show()
            Log.v("ADM_BatteryOptimizeAct", "Data settings usage Activity is not present")
        }
    }

    /**
     * Counts from 0 to toValue over 3000 ms, writing each value into txtStatus, then hides it. For
     * example, with toValue 100 and the default symmetric interpolator, the text reads 50 at 1500
     * ms into the run.
     */
    private fun animateProgress(toValue: Int) {
        val valueAnimator = ValueAnimator.ofInt(0, toValue)
        valueAnimator.duration = 3000
        valueAnimator.addUpdateListener { animation ->
            findViewById<TextView>(R.id.txtStatus)!!.text = animation.animatedValue.toString()

        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                findViewById<TextView>(R.id.txtStatus).visibility = View.GONE
            }
        })
        // The 100 ms delay means the counter starts slightly after the Lottie animation's start
        // callback.
        valueAnimator.startDelay = 100
        valueAnimator.start()
    }
}
