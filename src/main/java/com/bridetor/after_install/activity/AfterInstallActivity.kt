/*
 * Shows a just-installed app, named by the package name in the launching Intent, with its icon,
 * its label and an explanatory text. It offers buttons to open a menu, continue, close, scan or
 * uninstall. The scan button passes the package to AfterInstallScanUtils.scanPackage along with
 * updateScanUI. That callback switches the Lottie animations, the information text and, through
 * updateButtons, the buttons for the scanning, clear, danger and failed states. Ads and finishing
 * go through members inherited from BaseAfterActivity, which gets the ad configuration and views
 * from the overridden properties.
 */
package com.bridetor.after_install.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bridetor.after_core.JustClosingActivity
import com.bridetor.after_core.RedirectActivity
import com.bridetor.after_core.activity.BaseAfterActivity
import com.bridetor.after_install.AfterInstallScanUtils
import com.bridetor.after_install.R
import com.bridetor.after_install.model.ScanResult
import com.airbnb.lottie.LottieAnimationView

import lib.ads.config.AdConfig
import lib.ads.core.AppAdConfig
import lib.ads.units.AdFactory
import lib.ads.units.NativeAd
import lib.ads.utils.AppInfoUtils

/**
 * Suppresses the deprecation warning for the single-argument Html.fromHtml, used below API 24.
 */
@Suppress("DEPRECATION")
class AfterInstallActivity : BaseAfterActivity() {
    companion object {
        private const val KEY_PACKAGE_NAME = "afterAppPackageName"
        @JvmStatic
        fun createIntent(context: Context?, afterAppPackageName: String) : Intent {
            val intent = Intent(context, AfterInstallActivity::class.java)
            intent.putExtra(KEY_PACKAGE_NAME, afterAppPackageName)
            return intent
        }
    }

    /**
     * AppAdConfig.getInstance() is read once per activity; adConfig returns it, and adFactory and
     * nativeAd are read from it on each access.
     */
    private val appContainer = AppAdConfig.getInstance()
    override val adConfig: AdConfig
        get() = appContainer

    override val adFactory: AdFactory
        get() = appContainer.adFactory

    override val nativeAd: NativeAd
        get() = appContainer.nativeAd

    /**
     * The view is looked up on every access, so this property and actionViews only resolve after
     * setContentView; onCreate calls setContentView before loadAds for that reason.
     */
    override val nativeContainer: LinearLayout
        get() = findViewById(R.id.native_container)

    override val actionViews: List<View>
        get() = listOf(findViewById<LinearLayout>(R.id.actions),
            findViewById<TextView?>(R.id.information))

    /**
     * Null when the Intent carries no package extra; the icon lookup is then skipped, and the
     * later calls receive null.
     */
    private var afterAppPackageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_activity_after_install)
        loadAds()

        this.afterAppPackageName = intent?.getStringExtra(KEY_PACKAGE_NAME)
        // getApplicationIcon throws NameNotFoundException for an unknown package. The icon and
        // task description are then left unset and onCreate carries on.
        try {
            val targetIntent = this.afterAppPackageName
            val drawable = targetIntent?.let { packageManager.getApplicationIcon(it) }
            findViewById<ImageView>(R.id.appIcon).setImageDrawable(drawable)
            if (Build.VERSION.SDK_INT >= 21) {
                val bitmap = AppInfoUtils.iconBitmap(this, afterAppPackageName)
                // -0x1 is the ARGB int 0xFFFFFFFF, passed as the task's primary color.
                this.setTaskDescription(ActivityManager.TaskDescription(AppInfoUtils
                    .appLabel(this, this.afterAppPackageName), bitmap, -0x1))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.appName).text = getString(R.string.adm_ac_is_installed, AppInfoUtils.appLabel(this, this.afterAppPackageName))

        val sb = StringBuilder()
        sb.append("<b>")
        sb.append(getString(R.string.adm_ac_scan_title))
        sb.append("</b>\n")
        sb.append(getString(R.string.adm_ac_scan_text))
        val html = sb.toString()
        val fromHtml: Spanned = if (Build.VERSION.SDK_INT >= 24) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
        findViewById<TextView>(R.id.information).text = fromHtml
        // Each of these three buttons first hides btnMe, btnNo, btnYes and btnScan through
        // updateButtons(show = true) before its own action.
        findViewById<Button>(R.id.btnMe).setOnClickListener {
            updateButtons(show = true)
            openRedirectMenu(myAppId = 2211300)
        }
        findViewById<TextView>(R.id.btnYes).setOnClickListener {
            updateButtons(show = true)
            val nextIntent = RedirectActivity.createIntent(this, afterAppPackageName)
            finishWith(nextIntent)
        }
        findViewById<TextView>(R.id.btnNo).setOnClickListener {
            updateButtons(show = true)
            finishWith(JustClosingActivity.createIntent(
                this@AfterInstallActivity,
                afterAppPackageName
            ))
        }
        // Asks the system to uninstall the package through ACTION_DELETE, then finishes this
        // activity whether or not that screen could be started.
        findViewById<Button>(R.id.btnRemove).setOnClickListener {
            try {
                startActivity(Intent("android.intent.action.DELETE", Uri.parse("package:$afterAppPackageName")))
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
            this@AfterInstallActivity.finish()
        }
        findViewById<Button>(R.id.btnScan).setOnClickListener {
            // Passes updateScanUI as a function reference; scanPackage calls it with (true, null)
            // right away and later with the outcome.
            AfterInstallScanUtils.scanPackage(this.packageManager, afterAppPackageName, this::updateScanUI)
        }

    }

    /**
     * A null result means nothing was checked: a failed scan shows the pending state and the scan
     * text again, not the clear state.
     */
    private fun updateScanUI(isScanning: Boolean, scanResult: ScanResult?) {
        // isScanning becomes updateButtons' show flag. While scanning, the action buttons are
        // hidden; afterwards they come back, with btnRemove only if detection is above 0. A null
        // result counts as 0 detections.
        updateButtons(isScanning, scanResult?.detection ?: 0)
        findViewById<LottieAnimationView>(R.id.anim_scanning).visibility =  if(isScanning) View.VISIBLE else View.GONE
        // Only one animation is visible per call: (true, anything) shows scanning, (false, null)
        // pending, (false, detection 3) danger, and (false, detection 0) clear.
        findViewById<LottieAnimationView>(R.id.anim_pending).visibility =  if(!isScanning && scanResult == null) View.VISIBLE else View.GONE
        findViewById<LottieAnimationView>(R.id.anim_danger).visibility =  if(!isScanning &&  (scanResult?.detection ?: 0) > 0) View.VISIBLE else View.GONE
        findViewById<LottieAnimationView>(R.id.anim_clear).visibility =  if(!isScanning && scanResult != null && scanResult.detection <= 0) View.VISIBLE else View.GONE
        if(isScanning){
            findViewById<TextView>(R.id.information).setText(R.string.adm_ac_scanning)
        }else{
            // Called after every finished scan, whether it succeeded or failed.
            requestFinish()
            if((scanResult?.detection ?: 0) > 0){
                // For example, detection 3 formats adm_ac_virus_detected with the number 3.
                findViewById<TextView>(R.id.information).text = getString(R.string.adm_ac_virus_detected, (scanResult?.detection ?: 0))
            } else if (scanResult != null) {
                val firstPart   = getString(R.string.adm_ac_virus_not_detected)
                val secondPart  = getString(R.string.adm_ac_new_app_installed)
                findViewById<TextView>(R.id.information).text = "$firstPart\n$secondPart"
            } else {
                findViewById<TextView>(R.id.information).setText(R.string.adm_ac_scan_text)
            }
        }
    }

    /**
     * btnScan is hidden on every call, and nothing in this class shows it again. btnRemove appears
     * only for detection above 0, so 2 shows it and 0 hides it.
     */
    fun updateButtons(show: Boolean, detection : Int = 0) {
        findViewById<Button>(R.id.btnMe).visibility   = if(show) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.btnNo).visibility  = if(show) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.btnYes).visibility = if(show) View.GONE else View.VISIBLE

        findViewById<Button>(R.id.btnScan).visibility     = View.GONE
        findViewById<Button>(R.id.btnRemove).visibility   = if(detection > 0) View.VISIBLE else View.GONE
    }
}
