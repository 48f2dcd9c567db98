/*
 * Runs the translator's main screen. Three action cards pass the current pet choice in whichBtn to
 * the host BabyTranslatorActivity, either to start listening or to pick a file: audio for true,
 * video for false. When the activity reports isPet, a dog and cat selector is shown and dog is
 * preselected. Each selection swaps the three card images, replays a slide-in animation and
 * restyles the two selector buttons. Every view lookup goes through requireView, so these methods
 * only work while the fragment's view exists.
 */
package com.evnelia.englishteachingvideos.baby_translator.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.evnelia.englishteachingvideos.baby_translator.R
import com.evnelia.englishteachingvideos.baby_translator.activity.BabyTranslatorActivity

class BabyFragment : Fragment(), View.OnClickListener {

    /**
     * Holds "pet_dog", "pet_cat" or null. Only setIcons assigns it, so it stays null until a pet
     * is preselected or tapped, and the activity then receives null.
     */
    var whichBtn: String? = null

    /**
     * The unchecked cast means the fragment must be hosted by BabyTranslatorActivity, or this
     * throws.
     */
    private fun nowListen() {
        (activity as BabyTranslatorActivity).startListening(whichBtn)
    }

    /**
     * Mirrors dogClicks. The cat gets the active icon, the blue active background, white text and
     * the visible blue circle. The dog reverts to its plain icon, default background and black
     * text. INVISIBLE rather than GONE keeps the hidden circle's space, so the layout does not
     * shift between selections.
     */
    private fun catClicks() {
        val defaultColor = Color.BLACK
        val selectedColor = Color.WHITE
        requireView().findViewById<ImageView>(R.id.iconDog).setImageResource(R.drawable.adm_baby_translator_ic_dog)
        requireView().findViewById<TextView>(R.id.txtDog).setBackgroundResource(R.drawable.adm_baby_translator_bg_button)
        requireView().findViewById<ImageView>(R.id.iconCat).setImageResource(R.drawable.adm_baby_translator_ic_cat_active)
        requireView().findViewById<TextView>(R.id.txtCat).setBackgroundResource(R.drawable.adm_baby_translator_bg_button_active_blue)
        requireView().findViewById<TextView>(R.id.txtDog).setTextColor(defaultColor)
        requireView().findViewById<TextView>(R.id.txtCat).setTextColor(selectedColor)
        requireView().findViewById<ImageView>(R.id.selectedCircleRed).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.selectedCircleBlue).visibility = View.VISIBLE
    }

    /**
     * Both selector methods set the same eight properties, so either one fully overwrites the
     * other's state, whatever the order of calls.
     */
    private fun dogClicks() {
        val defaultColor = Color.BLACK
        val selectedColor = Color.WHITE
        requireView().findViewById<ImageView>(R.id.iconDog).setImageResource(R.drawable.adm_baby_translator_ic_dog_active)
        requireView().findViewById<TextView>(R.id.txtDog).setBackgroundResource(R.drawable.adm_baby_translator_bg_button_active)
        requireView().findViewById<ImageView>(R.id.iconCat).setImageResource(R.drawable.adm_baby_translator_ic_cat)
        requireView().findViewById<TextView>(R.id.txtCat).setBackgroundResource(R.drawable.adm_baby_translator_bg_button)
        requireView().findViewById<TextView>(R.id.txtDog).setTextColor(selectedColor)
        requireView().findViewById<TextView>(R.id.txtCat).setTextColor(defaultColor)
        requireView().findViewById<ImageView>(R.id.selectedCircleRed).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.selectedCircleBlue).visibility = View.INVISIBLE
    }

    /**
     * A petType other than "pet_dog" or "pet_cat" still swaps and animates the cards, but it
     * leaves the selector styling and whichBtn unchanged.
     */
    private fun setIcons(recordIcon: Int, uploadVideoIcon: Int, uploadVoiceIcon: Int, petType: String?) {
        requireView().findViewById<ImageView>(R.id.imgRecordBtn).setImageResource(recordIcon)
        requireView().findViewById<ImageView>(R.id.imgUploadVideoBtn).setImageResource(uploadVideoIcon)
        requireView().findViewById<ImageView>(R.id.imgUploadVoiceBtn).setImageResource(uploadVoiceIcon)

        val arrayItmes = arrayOf(
            requireView().findViewById<ImageView>(R.id.imgRecordBtn),
            requireView().findViewById<ImageView>(R.id.imgUploadVideoBtn),
            requireView().findViewById<ImageView>(R.id.imgUploadVoiceBtn)
        )

        // Each card starts its own 800 ms slide-in at once, so the three move together rather than
        // one after another.
        for (item in arrayItmes.indices) {
            YoYo.with(Techniques.SlideInLeft).duration(800).playOn(arrayItmes[item])
        }
        if (petType == "pet_dog") {
            dogClicks()
            whichBtn = "pet_dog"
        } else if (petType == "pet_cat") {
            catClicks()
            whichBtn = "pet_cat"
        }
    }

    /**
     * Upload taps call pickFile with true for audio and false for video, and forward whichBtn just
     * as listening does. Tapping the already selected pet runs setIcons again and replays the
     * animation.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnReceiveAudio -> {
                nowListen()
            }
            R.id.btnUploadAudio -> (activity as BabyTranslatorActivity).pickFile(true, whichBtn)
            R.id.btnUploadVideo -> (activity as BabyTranslatorActivity).pickFile(false, whichBtn)
            R.id.btnDog -> {
                setIcons(
                    R.drawable.adm_baby_translator_box_dog_1,
                    R.drawable.adm_baby_translator_box_dog_2,
                    R.drawable.adm_baby_translator_box_dog_3, "pet_dog"
                )
            }
            R.id.btnCat -> setIcons(
                R.drawable.adm_baby_translator_box_cat_1,
                R.drawable.adm_baby_translator_box_cat_2,
                R.drawable.adm_baby_translator_box_cat_3, "pet_cat"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.adm_baby_translator_fragment_baby, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CardView>(R.id.btnReceiveAudio).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.btnUploadAudio).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.btnUploadVideo).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btnDog).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.btnCat).setOnClickListener(this)

        // isPet is read on each view creation. In pet mode the receive label changes and dog is
        // preselected, which also sets whichBtn to "pet_dog" before any card can be tapped.
        val isPet = (activity as BabyTranslatorActivity).isPet
        if (isPet) {
            requireView().findViewById<LinearLayout>(R.id.petLayout).visibility = View.VISIBLE
            val dog_1 = R.drawable.adm_baby_translator_box_dog_1
            val dog_2 = R.drawable.adm_baby_translator_box_dog_2
            val dog_3 = R.drawable.adm_baby_translator_box_dog_3
            requireView().findViewById<TextView>(R.id.txtReceive).setText(R.string.adm_baby_translator_pet_txt)
            setIcons(dog_1, dog_2, dog_3, "pet_dog")
        } else {
            requireView().findViewById<LinearLayout>(R.id.petLayout).visibility = View.GONE
        }
        txtAnimations()
    }

    private fun txtAnimations() {
        // A TextView whose layout uses marquee ellipsizing scrolls only while it is selected, so
        // these labels are marked selected as soon as the view is ready.
        requireView().findViewById<TextView>(R.id.txtReceive).isSelected = true
        requireView().findViewById<TextView>(R.id.txtUploadRecord).isSelected = true
        requireView().findViewById<TextView>(R.id.txtUploadVideo).isSelected = true
    }

}
