/*
 * Runs a timed 0 to 100 counter on a main-looper handler and shows it as percent text while the
 * activity's native ad container is shown and its banner is hidden. When the counter reaches 100,
 * finishRunnable fades out the loading layout and fades in a share card. The card's text, image
 * and emoji all come from SpeechUtils using the one shareInfoIndex picked in onViewCreated. If a
 * "whichBtn" argument is present, the pet image and pet text are used instead, and the ad
 * containers swap back. The share button saves the card as an image and passes its uri and
 * matching text to the activity's shareResult.
 */
package com.bridetor.baby_translator.fragment

import android.Manifest
import android.animation.Animator
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.bridetor.baby_translator.R
import com.bridetor.baby_translator.activity.BabyTranslatorActivity
import com.bridetor.common.FileUtils
import com.bridetor.common.PermissionUtils
import com.bridetor.core.ActivityUtils
import com.bridetor.tools.image.BitmapUtils
import com.bridetor.tools.speech.SpeechUtils
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.adm_baby_translator_fragment_result.*

class ResultFragment : Fragment(), View.OnClickListener {
    // All SpeechUtils lookups use this index, so the text, image, emoji and shared text all
    // describe the same result.
    private var shareInfoIndex = 0
    // Assigned in onViewCreated, which is before the first tick can fire 500 ms later;
    // ProgressRunnable calls it when progress hits 100.
    private var finishRunnable: Runnable? = null

    private val handler = Handler(Looper.getMainLooper())
    // Kept across onStop and onStart, so the counter resumes where it paused; once it reaches 100,
    // onStart does not restart it.
    private var progress = 0
    private val progressRunnable = ProgressRunnable()
    private var whichButton: String? = null

    private inner class ProgressRunnable : Runnable {
        override fun run() {
            // One percent every 65 ms until 100
            progress += 1
            updatePercent(progress)
            // Only an exact match with 100 ends the loop, because the runnable is not posted again
            // after that.
            if (progress == 100) {
                finishRunnable?.run()
            } else {
                // Removing before posting keeps at most one pending tick of this runnable on the
                // handler.
                handler.removeCallbacks(this)
                handler.postDelayed(this, 65)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.adm_baby_translator_fragment_result, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Goes on with the counter that onStop paused; on the first start this only replaces the
        // first tick.
        if (progress < 100) {
            handler.removeCallbacks(progressRunnable)
            startProgress()
        }
    }

    override fun onStop() {
        // Drops the pending tick so no percent update or finish callback runs while the fragment
        // is stopped; onStart goes on from the same progress.
        handler.removeCallbacks(progressRunnable)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val startMode = (activity as BabyTranslatorActivity).isPetStart()
        // A non-null value switches the card to pet content; any value other than "pet_cat" shows
        // dog images.
        whichButton = arguments?.getString("whichBtn")

        shareInfoIndex = SpeechUtils.pickIndex(startMode)

        // start handler
        startProgress()

        // Hide Banner Ad Container For Loading time
        setAdContainersVisibility(View.GONE, View.VISIBLE)

        // set Runnable - which will run when progress will finish
        finishRunnable = Runnable {
            // Ticks already run on the main looper, so this block runs on the UI thread.
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    // animate view and init view
                    animateOut()
                }
            })
        }
        btnShare.setOnClickListener(this)
    }

    private fun updatePercent(progress: Int) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (!ActivityUtils.isFinishing(activity)) {
                    // The percent sign comes before the number, so progress 42 shows "%42".
                    val txt = "%$progress"
                    val textView = txtPercent
                    // The synthetic view lookup can give null once the fragment's view is gone, so
                    // the text is set only when the view exists.
                    if (textView != null) {
                        textView.text = txt
                    }
                }
            }
        })
    }

    // Both stages last 1500 ms: the loading layout fades out, then the share card fades in.
    private fun animateOut() {
        YoYo.with(Techniques.FadeOutDown).duration(1500)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    // The fade lasts 1500 ms, and the activity may finish, or this fragment's view
                    // go, in that time.
                    if (!ActivityUtils.isFinishing(activity) && view != null) {
                        animateLayout.visibility = View.GONE
                        YoYo.with(Techniques.FadeInUp).duration(1500)
                            .playOn(shareLayout)
                        shareLayout.visibility = View.VISIBLE
                        btnShare.visibility = View.VISIBLE

                        // This is the default text; in pet mode it is replaced by the pet text
                        // below.
                        sharetxt.setText(SpeechUtils.shareText(shareInfoIndex))

                        activity?.let {
                            var imageRes = SpeechUtils.babyImage(shareInfoIndex)

                            // pet mode shows the pet image and text instead of the emoji
                            whichButton?.let {
                                // Pet mode replaces the baby image picked just above, and an
                                // unknown value falls back to the dog image.
                                imageRes = when (it) {
                                    "pet_dog" -> SpeechUtils.dogImage(shareInfoIndex)
                                    "pet_cat" -> SpeechUtils.catImage(shareInfoIndex)
                                    else -> SpeechUtils.dogImage(shareInfoIndex)
                                }

                                // In pet mode the emoji is hidden, though its image is still set
                                // below.
                                imgEmoji.visibility = View.GONE
                                sharetxt.setText(SpeechUtils.petShareText(shareInfoIndex))
                            }

                            Glide.with(it).load(imageRes).into(shareImg)
                            imgEmoji.setImageResource(SpeechUtils.emoji(shareInfoIndex))

                            // Reverses the loading-time setup: the banner is shown and the native
                            // container is hidden.
                            setAdContainersVisibility(View.VISIBLE, View.GONE)
                        }
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            }).playOn(animateLayout)
    }

    // The counter takes 500 + 99 × 65 = 6935 ms of started time to go from 0 to 100.
    private fun startProgress() {
        // first step runs after a short delay
        handler.postDelayed(progressRunnable, 500)
    }

    // Returns null while the fragment has no activity; otherwise it returns the uri of the saved
    // card image.
    private fun captureShareUri(): Uri? {
             return if (activity != null) captureShareImage()!! else null

    }

    private fun captureShareImage(): Uri? {
        // get Bitmap
        val bitmap = BitmapUtils.fromView(shareLayout)
        return activity?.let {
            FileUtils.saveBitmap(it, bitmap, System.currentTimeMillis().toString(), FileUtils.saveLocation(it, "img/*"))
        }
    }

    override fun onClick(view: View?) {
        // The card is captured as it looks at the moment of the click, before the id is checked or
        // permissions are asked for.
        val uri = captureShareUri()

        when(view?.id) {
            R.id.btnShare -> {
                activity?.let {
                    // Sharing happens only inside the runnable passed here, and it is skipped when
                    // no uri was saved.
                    PermissionUtils.runWithPermissions(it, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                    ), object : Runnable {
                        override fun run() {
                            uri?.let {
                                // The text shared is the one the card shows: the pet text in pet mode.
                                (activity as BabyTranslatorActivity).shareResult(it, getString(if (whichButton != null) SpeechUtils.petShareText(shareInfoIndex) else SpeechUtils.shareText(shareInfoIndex)))
                            }
                        }
                    })
                }
            }
        }
    }

    // Shows or hides the activity's banner and native ad containers
    private fun setAdContainersVisibility(
        bannerVisibility: Int,
        nativeVisibility: Int,
    ) {
        (activity as BabyTranslatorActivity)
            .findViewById<LinearLayout>(R.id.bottomNativeContainer).visibility = nativeVisibility
        (activity as BabyTranslatorActivity)
            .findViewById<LinearLayout>(R.id.bottomBannerContainer).visibility = bannerVisibility
    }
}
