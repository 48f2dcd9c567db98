/*
 * Supplies the battery variant of the optimize screen. BaseBatteryOptimizeActivity does the
 * layout, animation and settings shortcuts; this subclass only provides the banner from
 * AfterBatteryConfig and the four string resources shown during and after the animation.
 */
package com.bridetor.after_battery.activity

import android.content.Context
import android.content.Intent
import com.bridetor.after_battery.R
import com.bridetor.after_core.activity.BaseBatteryOptimizeActivity
import sdk.ads.battery.AfterBatteryConfig

class BatteryOptimizeActivity : BaseBatteryOptimizeActivity() {

    companion object {
        fun createIntent(context: Context?) =
            Intent(context, BatteryOptimizeActivity::class.java)

        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(createIntent(context))
        }
    }

    override fun getBannerAd() = AfterBatteryConfig.getInstance().bannerAd

    override fun getOptimizingTextRes(): Int {
        return R.string.adm_ab_optimizing
    }

    override fun getMessage1Res(): Int {
        return R.string.adm_ab_msg_1
    }

    override fun getMessage2Res(): Int {
        return R.string.adm_ab_msg_2
    }

    override fun getOptimizedTextRes(): Int {
        return R.string.adm_ab_optimized
    }

}
