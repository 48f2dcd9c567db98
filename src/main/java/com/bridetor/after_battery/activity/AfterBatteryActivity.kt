/*
 * Shows the screen that follows a battery event. It loads ads into the native container through
 * BaseAfterActivity and offers two buttons, each of which builds the next screen's intent and
 * hands it to finishWith. The base class then lets its ad loader run before that intent is
 * started. The ad config, factory and banner all come from the one AfterBatteryConfig instance.
 */
package com.bridetor.after_battery.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.bridetor.after_battery.R
import com.bridetor.after_core.JustClosingActivity
import com.bridetor.after_core.activity.BaseAfterActivity
import sdk.ads.battery.AfterBatteryConfig
import sdk.ads.core.BannerAd

class AfterBatteryActivity : BaseAfterActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context?) =
            Intent(context, AfterBatteryActivity::class.java)
    }

    /**
     * Read once when the activity is constructed; the three ad overrides below all return this
     * same object or its members.
     */
    private val app = AfterBatteryConfig.getInstance()

    override fun getAdConfig() = app

    override fun getAdFactory() = app.adFactory

    override fun getBannerAd(): BannerAd? {
        return app.bannerAd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adm_ab_activity_after_battery)
        // Must run after setContentView, because loadAds finds the native container by id and
        // would get null before the layout exists.
        loadAds()
        findViewById<View>(R.id.btnYes).setOnClickListener {
            val intent = BatteryOptimizeActivity.createIntent(this)
            finishWith(intent)
        }
        findViewById<View>(R.id.btnNo).setOnClickListener {
            val intent = JustClosingActivity.createIntent(this, null, R.drawable.adm_ab_battery_poor)
            finishWith(intent)
        }
    }

    override fun getNativeContainer() = findViewById<View>(R.id.native_container) as LinearLayout?

    override fun getActionViews(): List<View?> {
        // This layout is what launchAndFinish hides once a button is pressed, so the user cannot
        // tap a second time.
        return listOf(findViewById<View>(R.id.actions) as LinearLayout?)
    }

}
