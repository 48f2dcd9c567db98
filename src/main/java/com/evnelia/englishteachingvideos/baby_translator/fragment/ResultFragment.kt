/*
 * Shows a fake percent counter that climbs from 0 to 100 on the main thread, then swaps the
 * counting layout for a share card with a randomly chosen text, image and emoji. A runnable posted
 * on a main-looper handler advances the counter; when it reaches 100 it runs showBtnsRunnable,
 * which calls updateUI. onStop cancels pending ticks and onStart resumes them from the kept value.
 * Tapping the share button renders the card to a bitmap, saves it to the gallery and, after
 * storage permissions, passes the Uri and text to the host activity, which must be
 * BabyTranslatorActivity because several methods cast to it.
 */
package com.evnelia.englishteachingvideos.baby_translator.fragment

import android.Manifest
import android.animation.Animator
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.evnelia.englishteachingvideos.baby_translator.R
import com.evnelia.englishteachingvideos.baby_translator.activity.BabyTranslatorActivity
import com.evnelia.englishteachingvideos.baby_translator.speech.SpeechUtils
import com.evnelia.englishteachingvideos.baby_translator.utils.BitmapUtils
import com.evnelia.englishteachingvideos.core.AdmUtils
import com.evnelia.englishteachingvideos.utils.AdmFileUtils
import com.evnelia.englishteachingvideos.utils.AdmPermissionChecker

import me.grantland.widget.AutofitTextView

class ResultFragment : Fragment(), View.OnClickListener {
    /**
     * Percent shown on screen; the runnable adds one per tick and stops rescheduling once it
     * equals 100.
     */
    private var progress = 0
    /**
     * Assigned in onViewCreated, which finishes well before the first tick fires 500 ms later; it
     * is invoked with a safe call all the same.
     */
    private var showBtnsRunnable: Runnable? = null
    /**
     * Taken from the "whichBtn" argument: null means baby mode, "pet_cat" selects cat images, and
     * any other non-null value selects dog images.
     */
    private var whichPet:String? = null
    /**
     * Chosen once per view creation so the text, image and emoji all use the same index, and the
     * text shared in onClick matches the one on screen.
     */
    private var shareInfoIndex = 0
    private var handler = Handler(Looper.getMainLooper())
    private val runnable = object : Runnable {
        override fun run() {
            progress++
            changePercent(progress)
            // Tick 1 fires at 500 ms and each later tick comes 65 ms after the previous one, so
            // 100 is reached at about 500 + 99 × 65 = 6935 ms.
            if (progress == 100) {
                showBtnsRunnable?.run()
            } else {
                // Removing before posting keeps at most one pending copy of this runnable on the
                // handler.
                handler.removeCallbacks(this)
                handler.postDelayed(this, 65)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.adm_baby_translator_fragment_result, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the host is any other activity.
        val mainActivity: BabyTranslatorActivity = activity as BabyTranslatorActivity
        val isPetMode:Boolean = mainActivity.isPet;
        whichPet = arguments?.getString("whichBtn");
        shareInfoIndex = SpeechUtils.randomIndex(isPetMode)
        startPercentMockThread()
        // While counting, the banner container is hidden and the native container shown; updateUI
        // reverses this.
        adjustVisibilityOfAds(View.GONE, View.VISIBLE)
        // The handler already runs on the main looper, so runOnUiThread executes updateUI
        // immediately.
        showBtnsRunnable = Runnable { activity?.runOnUiThread { updateUI() } }

        // The button stays hidden until updateUI shows it, so clicks only arrive after the counter
        // finishes.
        requireView().findViewById<LinearLayout>(R.id.btnShare).setOnClickListener(this)
    }

    private fun startPercentMockThread() {
        handler.postDelayed(runnable, 500)
    }

    /**
     * Starts the ticks again when the screen comes back before the counter is done: onStop
     * cancelled them. On the first start this only replaces the first tick.
     */
    override fun onStart() {
        super.onStart()
        if (progress < 100) {
            handler.removeCallbacks(runnable)
            startPercentMockThread()
        }
    }

    /**
     * Cancels pending ticks so the counter does not advance while stopped; progress keeps its
     * value, and onStart goes on from it.
     */
    override fun onStop() {
        handler.removeCallbacks(runnable)
        super.onStop()
    }

    /**
     * Changes the host activity's bottom ad containers and does nothing while the fragment is
     * detached.
     */
    private fun adjustVisibilityOfAds(visibleBannerContainer: Int, visibleNativeContainer: Int) {
        val activity = activity
        if (activity != null) {
            val mainActivity =
                activity as BabyTranslatorActivity
            mainActivity.findViewById<LinearLayout>(R.id.bottomBannerContainer).visibility =
                visibleBannerContainer
            mainActivity.findViewById<LinearLayout>(R.id.bottomNativeContainer).visibility =
                visibleNativeContainer
        }
    }

    /**
     * Fades the counting layout out over 1.5 s, then hides it and fades the share card in; the end
     * callback returns early when AdmUtils.isContextInvalid reports the activity, because
     * requireView throws once the view is gone.
     */
    fun updateUI() {
        YoYo.with(Techniques.FadeOutDown).duration(1500).withListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (AdmUtils.isContextInvalid(activity)) {
                    return
                }
                requireView().findViewById<ConstraintLayout>(R.id.animateLayout).visibility = View.GONE
                YoYo.with(Techniques.FadeInUp).duration(1500)
                    .playOn(requireView().findViewById(R.id.shareLayout))
                requireView().findViewById<CardView>(R.id.shareLayout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.btnShare).visibility = View.VISIBLE
                requireView().findViewById<AutofitTextView>(R.id.sharetxt).setText(SpeechUtils.selectRandomText(shareInfoIndex)) // random share
                val activity = activity
                if (activity != null) {
                    var shareImgRes = SpeechUtils.selectRandomBabyImage(shareInfoIndex)
                    if(whichPet != null){
                        shareImgRes = if (whichPet == "pet_cat") {
                            SpeechUtils.selectRandomCatImage(shareInfoIndex);
                        }else{
                            SpeechUtils.selectRandomDogImage(shareInfoIndex);
                        };
                        requireView().findViewById<ImageView>(R.id.imgEmoji).visibility = View.GONE;
                        requireView().findViewById<AutofitTextView>(R.id.sharetxt).setText(SpeechUtils.selectRandomTextPet(shareInfoIndex)); // random share

                    }
                    Glide.with(activity).load(shareImgRes).into(requireView().findViewById<ImageView>(R.id.shareImg))
                    requireView().findViewById<ImageView>(R.id.imgEmoji).setImageResource(SpeechUtils.selectRandomEmoji(shareInfoIndex))
                    adjustVisibilityOfAds(View.VISIBLE, View.GONE)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        }).playOn(requireView().findViewById(R.id.animateLayout))
    }

    private fun changePercent(percent: Int) {
        if (activity != null) {
            activity!!.runOnUiThread(Runnable {
                if (AdmUtils.isContextInvalid(activity)) return@Runnable
                // The percent sign comes before the number, so 42 is shown as "%42".
                val percentVal = "%$percent"
                requireView().findViewById<TextView>(R.id.txtPercent)?.text = percentVal
            })
        }
    }

    override fun onClick(v: View?) {
        // Renders the card and saves it as an image; the result is null when the fragment has no
        // activity.
        val imgUrl: Uri? = getAsUriRes()
        if (v?.id == R.id.btnShare) {
            activity?.let {
                AdmPermissionChecker.checkPermissionAndRun(
                    it, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    // Nothing is shared if no Uri was produced; the text uses the same index and
                    // mode as the one on screen.
                    imgUrl?.let {
                        (activity as BabyTranslatorActivity).showAdsAndShare(
                            it,
                                getString(if (whichPet != null) SpeechUtils.selectRandomTextPet(shareInfoIndex) else SpeechUtils.selectRandomText(shareInfoIndex)
                            )
                        )
                    }
                }
            }
        }
    }

    private fun getAsUriRes(): Uri? {
        var imgUrl: Uri? = null
        if (activity != null) {
            imgUrl = getImagePath()!!
        }
        return imgUrl
    }

    /**
     * Renders the shareLayout card to a bitmap and saves it through AdmFileUtils into the picture
     * directory it resolves, returning the content Uri, or null when detached.
     */
    private fun getImagePath(): Uri? {
        var contentUri: Uri? = null
        val cardView = requireView().findViewById<CardView>(R.id.shareLayout)
        val bitmap = BitmapUtils.getBitmapFromView(cardView)
        activity?.apply {
            // the file is named after the current time
            val currentTime = System.currentTimeMillis().toString()
            contentUri = AdmFileUtils.saveBitmapToGallery(
                this, bitmap,
                currentTime, AdmFileUtils.getPictureRelativeDirPath(
                    this, "img/*"
                )
            )
        }
        return contentUri
    }
}
