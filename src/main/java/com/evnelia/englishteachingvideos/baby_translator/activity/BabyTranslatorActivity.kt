/*
 * Hosts the translator's navigation graph and acts as the entry point that fragments call to
 * record, pick a file or share. Recording and picking both store the pressed button in whichBtn
 * and notify the configured listener. Each path ends in showAdsAndNavigate, which shows an
 * interstitial and then opens the result destination with whichBtn in the bundle. Ads and the
 * listener come from BabyTranslatorApp.instance, so none of that happens when the Builder never
 * ran. The "petStart" extra set by start or startPet only changes the title.
 */
package com.evnelia.englishteachingvideos.baby_translator.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.config.Configurations
import com.evnelia.englishteachingvideos.baby_translator.BabyTranslatorApp
import com.evnelia.englishteachingvideos.baby_translator.R
import com.evnelia.englishteachingvideos.baby_translator.alert.VoiceAlert
import com.evnelia.englishteachingvideos.baby_translator.speech.SpeechRecognizerManager
import com.evnelia.englishteachingvideos.baby_translator.utils.ShareUtils
import com.evnelia.englishteachingvideos.core.AdHelper
import com.evnelia.englishteachingvideos.utils.AdmPermissionChecker

class BabyTranslatorActivity : AppCompatActivity() {
    var navController: NavController? = null
    /**
     * Lets onActivityResult pick out the file picker's result from other results.
     */
    private val FILE_REQUEST_CODE = 9874
    private var adHelper: AdHelper? = null
    var mSpeechManager: SpeechRecognizerManager? = null
    var isPet = false
    /**
     * Last button passed to pickFile or startListening, and the value showAdsAndNavigate puts in
     * the bundle.
     */
    var whichBtn: String? = null
    /**
     * Must run after setContentView because it looks up the ad containers by id. Banner ads load
     * into both the top and the bottom container.
     */
    private fun configurations() {
        val babyTranslatorApp = BabyTranslatorApp.instance
        if (babyTranslatorApp != null) {
            adHelper = babyTranslatorApp.interstitialAds?.createAdHelperBuilder(this)!!.build()
            if (babyTranslatorApp.nativeAds != null) {
                babyTranslatorApp.nativeAds?.loadNative(this,
                        findViewById<LinearLayout>(R.id.bottomNative))
            }
            if (babyTranslatorApp.bannerAds != null) {
                babyTranslatorApp.bannerAds?.loadBottom(this, findViewById<LinearLayout>(R.id.bottom))
            }
            if (babyTranslatorApp.bannerAds != null) {
                babyTranslatorApp.bannerAds?.loadTop(this, findViewById<LinearLayout>(R.id.top))
            }
        }
    }

    /**
     * With no manager, this creates one, shows a toast and opens VoiceAlert. With a manager that
     * is not listening, it swaps in a fresh one. With a manager that is listening, it does
     * nothing.
     */
    private fun listenUser(whichBtn: String?) {
        if (mSpeechManager == null) {

            setSpeechListener()
            toast(R.string.adm_baby_translator_listening)
            VoiceAlert(
                this, whichBtn, onDoneClick = { shouldShowAds ->
                    // Release the recognizer shortly after the alert closes
                    Handler(Looper.getMainLooper()).postDelayed({
                        mSpeechManager?.destroy()
                        mSpeechManager = null
                        if (shouldShowAds) {
                            showAdsAndNavigate()
                        }

                    }, 1000)
                }).show()
        } else {
            if (!mSpeechManager!!.isListening()) {
                mSpeechManager?.destroy()
                setSpeechListener()
            }
        }
    }

    private fun setSpeechListener() {
        mSpeechManager = SpeechRecognizerManager(this, object : SpeechRecognizerManager.onResultsReady {
            override fun onResults(results: ArrayList<String>) {

            }
        })
    }

    /**
     * Navigation runs inside the callback given to showOne, so it happens only when the ad helper
     * calls back. With no adHelper, nothing navigates.
     */
    internal fun showAdsAndNavigate() {
        val bundle = Bundle()
        bundle.putString("whichBtn", whichBtn)
        if (adHelper != null) {
            adHelper?.showOne {
                if (navController != null && navController!!.currentDestination != null) {
                    navController?.navigate(R.id.action_babyFragment_to_resultFragment, bundle)
                }
            }
        }
    }

    private fun toast(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isPet = intent.getBooleanExtra("petStart", false)
        setContentView(R.layout.adm_baby_translator_activity_main)
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        if (isPet) {
            setTitle(R.string.adm_baby_translator_name_pet)
        } else {
            setTitle(R.string.adm_baby_translator_name)
        }
        configurations()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null data returns without navigating. resultCode is not checked, so any non-null data
        // leads to the result screen.
        if (requestCode == FILE_REQUEST_CODE) {
            if (data == null) {
                return
            }
            showAdsAndNavigate()

        }
    }

    /**
     * Pops one destination off the stack anywhere but babyFragment, where it closes the activity
     * instead.
     */
    override fun onBackPressed() {

        if (navController?.currentDestination!!.id != R.id.babyFragment) {
            navController?.popBackStack()
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The action bar's up arrow follows the same path as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun pickFile(voice: Boolean, whichBtn: String?) {
        // Stored before launching so that the navigation after the picker returns carries this
        // button.
        this.whichBtn = whichBtn
        val intent = Intent(this, FilePickerActivity::class.java)
        // The voice flag sets audios and videos to opposite values, so exactly one of the two is
        // true.
        val builder = Configurations.Builder()
                .setCheckPermission(true)
                .setShowImages(false)
                .setShowAudios(voice)
                .setShowVideos(!voice)
                .setCheckPermission(true)
                .setMaxSelection(1)
                .setSingleChoiceMode(true)
        intent.putExtra("CONFIGS", builder.build())
        val babyTranslatorApp = BabyTranslatorApp.instance
        if (babyTranslatorApp != null) {
            val listener = babyTranslatorApp.listener
            if (listener != null) {
                // The listener hears about the click before the picker starts.
                if (voice) listener.onUploadVoiceClick(this) else listener.onUploadVideoClick(this)
            }
        }
        startActivityForResult(intent, FILE_REQUEST_CODE)
    }

    fun showAdsAndShare(sharePath: Uri, shareText: String) {
        // Hands the uri and text straight to ShareUtils.shareImage.
        ShareUtils.shareImage(this, sharePath, shareText)
    }

    fun startListening(whichBtn: String?) {
        this.whichBtn = whichBtn
        val babyTranslatorApp = BabyTranslatorApp.instance
        if (babyTranslatorApp != null) {
            val listener = babyTranslatorApp.listener
            listener?.onReceiveVoiceClick(this)
        }
        // The runnable reads this.whichBtn when it runs, which is the value stored just above
        // unless a later call changed it.
        AdmPermissionChecker.checkPermissionAndRun(this, arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), Runnable { listenUser(this.whichBtn) })
    }

    /**
     * The two starters differ only in the petStart extra, which onCreate reads to choose the
     * title.
     */
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, BabyTranslatorActivity::class.java)
            starter.putExtra("petStart", false)
            context.startActivity(starter)
        }

        @JvmStatic
        fun startPet(context: Context) {
            val starter = Intent(context, BabyTranslatorActivity::class.java)
            starter.putExtra("petStart", true)
            context.startActivity(starter)
        }
    }
}
