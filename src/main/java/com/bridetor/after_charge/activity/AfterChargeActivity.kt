/*
 * Shows the screen that follows a charging event. It works the same way as the battery variant:
 * ads load into the native container via BaseAfterActivity, and each button builds the next
 * screen's intent and passes it to finishWith. The base class's ad loader decides when that intent
 * actually starts. The config, factory and banner all come from the single AfterChargeConfig
 * instance.
 */
package com.bridetor.after_charge.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.bridetor.after_charge.R
import com.bridetor.after_core.JustClosingActivity
import com.bridetor.after_core.activity.BaseAfterActivity
import sdk.ads.charge.AfterChargeConfig
import sdk.ads.core.BannerAd

class AfterChargeActivity : BaseAfterActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context?) =
            Intent(context, AfterChargeActivity::class.java)
    }

    /**
     * Fetched once per activity; the overrides for config, factory and banner all read from it.
     */
    private val app = AfterChargeConfig.getInstance()

    override fun getAdConfig() = app

    override fun getAdFactory() = app.adFactory

    override fun getBannerAd(): BannerAd? {
        return app.bannerAd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.adm_ach_activity_after_charge)
        // Called after setContentView so that getNativeContainer can find its view by id.
        loadAds()

        findViewById<View>(R.id.btnYes).setOnClickListener {
            val intent = ChargeTimeOptimizeActivity.createIntent(this)
            // Yes leads to the charge-time variant of the optimize screen, not to the battery one.
            finishWith(intent)
        }
        findViewById<View>(R.id.btnNo).setOnClickListener {
            val intent =
                JustClosingActivity.createIntent(
                    this,
                    null,
                    R.drawable.adm_ach_battery_charging
                )
            finishWith(intent)
        }
    }

    override fun getNativeContainer() = findViewById<View>(R.id.native_container) as LinearLayout?

    override fun getActionViews(): List<View?> {
        // Hidden by launchAndFinish after a choice, which blocks repeated taps while the ad loader
        // runs.
        return listOf(findViewById<View>(R.id.actions) as LinearLayout?)
    }

}
