/*
 * Supplies the charging variant of the optimize screen: the banner from AfterChargeConfig and four
 * string resources. BaseBatteryOptimizeActivity does all the layout, animation and navigation
 * work.
 */
package com.bridetor.after_charge.activity

import android.content.Context
import android.content.Intent
import com.bridetor.after_charge.R
import com.bridetor.after_core.activity.BaseBatteryOptimizeActivity
import sdk.ads.charge.AfterChargeConfig

class ChargeTimeOptimizeActivity : BaseBatteryOptimizeActivity() {

    companion object {
        fun createIntent(context: Context?) =
            Intent(context, ChargeTimeOptimizeActivity::class.java)
    }

    override fun getBannerAd() = AfterChargeConfig.getInstance().bannerAd

    override fun getOptimizingTextRes(): Int {
        return R.string.adm_ach_optimizing
    }

    override fun getMessage1Res(): Int {
        return R.string.adm_ach_msg_1
    }

    override fun getMessage2Res(): Int {
        return R.string.adm_ach_msg_2
    }

    override fun getOptimizedTextRes(): Int {
        return R.string.adm_ach_optimized
    }

}
