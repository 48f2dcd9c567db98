/*
 * Hosts the translator screens in a navigation graph and handles three kinds of input: live voice,
 * an audio file or a video file. Each input path records the pressed button in selectedButton and
 * tells the optional upload listener. It then ends in showResult, which navigates from the baby
 * fragment to the result fragment with that button in a bundle. Ads come from the
 * BabyTranslatorApp singleton. When that singleton is absent, adManager stays null and results and
 * shares happen without an interstitial. The pet flag from the start intent only changes the
 * title.
 */
package com.bridetor.baby_translator.activity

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
import com.bridetor.baby_translator.BabyTranslatorApp
import com.bridetor.baby_translator.R
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.config.Configurations
import core.admanager.ads.AdLoader
import core.admanager.permission.PermissionUtils
import core.admanager.translator.dialog.ListeningDialog
import core.admanager.translator.share.ShareUtils
import core.admanager.translator.speech.VoiceRecognizer

class BabyTranslatorActivity : AppCompatActivity() {

    /**
     * Read from the EXTRA_PET_START extra in onCreate; it picks the title and is exposed through
     * isPetStart.
     */
    private var petStart = false
    private var navController: NavController? = null

    private var recognizer: VoiceRecognizer? = null

    private var adManager: AdLoader? = null

    /**
     * The last button id passed to startVoice or pickFile, kept so the later result paths can put
     * it in the result bundle.
     */
    private var selectedButton: String? = null
    /**
     * Matched in onActivityResult to recognise the file picker's reply.
     */
    private val requestCode = 9874

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        petStart = intent.getBooleanExtra(EXTRA_PET_START, false)
        setContentView(R.layout.adm_baby_translator_activity_main)
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        if (petStart) {
            setTitle(R.string.adm_baby_translator_name_pet)
        } else {
            setTitle(R.string.adm_baby_translator_name)
        }
        initAds()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Runs only when the app singleton exists. The !! throws if that app has no interstitial
     * source, which Builder.build avoids by supplying a default.
     */
    private fun initAds() {
        BabyTranslatorApp.app?.apply {
            adManager = interstitialAds?.createAdManagerBuilder(this@BabyTranslatorActivity)!!.build()
            nativeAds?.load(this@BabyTranslatorActivity, findViewById<LinearLayout>(R.id.bottomNative))
            bannerAds?.loadBottom(
                this@BabyTranslatorActivity,
                findViewById<LinearLayout>(R.id.bottom)
            )
            bannerAds?.loadTop(
                this@BabyTranslatorActivity,
                findViewById<LinearLayout>(R.id.top)
            )
        }
    }

    fun startVoice(whichBtn: String?) {
        selectedButton = whichBtn
        BabyTranslatorApp.app?.uploadListener?.onReceiveVoiceClick(this)
        // Recognition starts only in the grant callback, which reads selectedButton at that moment
        // rather than the argument.
        PermissionUtils.request(
            this,
            arrayOf(
                "android.permission.READ_CONTACTS",
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        ) {
            startRecognition(selectedButton)
        }
    }

    /**
     * isAudio true lists only audio files and false only videos. Images are always hidden, and one
     * file at most may be chosen.
     */
    fun pickFile(isAudio: Boolean, whichBtn: String?) {
        selectedButton = whichBtn
        val intent = Intent(this, FilePickerActivity::class.java)
        intent.putExtra(
            "CONFIGS",
            Configurations.Builder()
                .setCheckPermission(true)
                .setShowImages(false)
                .setShowAudios(isAudio)
                .setShowVideos(!isAudio)
                .setCheckPermission(true)
                .setMaxSelection(1)
                .setSingleChoiceMode(true)
                .build()
        )
        BabyTranslatorApp.app?.uploadListener?.apply {
            if (isAudio) {
                onUploadVoiceClick(this@BabyTranslatorActivity)
            } else {
                onUploadVideoClick(this@BabyTranslatorActivity)
            }
        }
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any picker reply that carries data shows the result, since resultCode is not checked; a
        // null data returns without doing anything.
        if (requestCode == this.requestCode) {
            data ?: return
            showResult()
        }
    }

    /**
     * The first call creates a recognizer and shows the listening dialog. When the dialog reports,
     * the recognizer is stopped and cleared after 1000 ms, and the result is shown only on
     * success. A later call while a recognizer exists replaces it only if it has stopped
     * listening.
     */
    fun startRecognition(whichBtn: String?) {
        if (recognizer == null) {
            createRecognizer()
            showToast(R.string.adm_baby_translator_listening)
            ListeningDialog(this, whichBtn) { success ->
                Handler(Looper.getMainLooper()).postDelayed({
                    recognizer?.stop()
                    recognizer = null
                    if (success) {
                        showResult()
                    }
                }, 1000)
            }.show()
        } else {
            val isRunning = recognizer?.isListening()!!
            if (!isRunning) {
                recognizer?.stop()
                createRecognizer()
            }
        }
    }


    override fun onBackPressed() {
        val id = navController?.currentDestination!!.id
        // Back from any screen other than babyFragment pops one level; from babyFragment it closes
        // the activity.
        if (id != R.id.babyFragment) {
            navController?.popBackStack()
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun shareResult(sharePath: Uri, shareText: String) {
        // The share runs inside the callback given to adManager.show rather than directly, and
        // at once when there is no ad manager.
        if (adManager == null) ShareUtils.share(this, sharePath, shareText)
        adManager?.show {
            ShareUtils.share(this@BabyTranslatorActivity, sharePath, shareText)
        }
    }

    fun showResult() {
        val bundle = Bundle()
        // The result screen receives the button under the key whichBtn.
        bundle.putString("whichBtn", selectedButton)
        // Without an ad manager the result screen opens at once.
        if (adManager == null) navController?.navigate(R.id.action_babyFragment_to_resultFragment, bundle)
        adManager?.show {
            navController?.navigate(
                R.id.action_babyFragment_to_resultFragment, bundle
            )
        }
    }

    private fun showToast(textResId: Int) {
        Toast.makeText(this, textResId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Overwrites any existing recognizer reference without stopping it, so callers stop the old
     * one first, as startRecognition does.
     */
    fun createRecognizer() {
        recognizer = VoiceRecognizer(this, object : VoiceRecognizer.Listener {
            // Recognition results are not used here.
            override fun onResults(strings: ArrayList<String>) {
            }
        })
    }

    /**
     * These accessors let other code read and swap this activity's recognizer, navigation and
     * selection state.
     */
    fun isPetStart() = petStart

    fun getRecognizer() = recognizer

    fun setRecognizer(recognizer: VoiceRecognizer?) {
        this.recognizer = recognizer
    }

    fun getNavController() = navController

    fun getSelectedButton() = selectedButton

    companion object {

        private const val EXTRA_PET_START = "petStart"

        /**
         * JvmStatic lets Java callers use startTranslator without Companion; startPetTranslator
         * lacks the annotation.
         */
        @JvmStatic
        fun startTranslator(context: Context) {
            val starter = Intent(context, BabyTranslatorActivity::class.java)
            starter.putExtra(EXTRA_PET_START, false)
            context.startActivity(starter)
        }

        fun startPetTranslator(context: Context) {
            val starter = Intent(context, BabyTranslatorActivity::class.java)
            starter.putExtra(EXTRA_PET_START, true)
            context.startActivity(starter)
        }

    }
}
