/*
 * Shows the start screen with three action buttons and, when the host activity reports pet start
 * mode, a dog/cat selector. Every click goes through onClick, which hands off to the host
 * activity. The receive button calls startVoice, and the two upload buttons call pickFile with
 * true for audio or false for video. All three pass petType along. petType is set only by
 * setPetButtons, which also swaps the box images, replays their slide-in and highlights the chosen
 * pet.
 */
package com.bridetor.baby_translator.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bridetor.baby_translator.R
import com.bridetor.baby_translator.activity.BabyTranslatorActivity
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.adm_baby_translator_fragment_baby.*

class BabyFragment : Fragment(), View.OnClickListener {
    // Holds "pet_dog" or "pet_cat" once setPetButtons has matched one of them; otherwise it stays
    // null and is passed on as null.
    private var petType: String? = null

    // Highlights the cat button and dims the dog button
    private fun selectCat() {
        iconDog.setImageResource(R.drawable.adm_baby_translator_ic_dog)
        txtDog.setBackgroundResource(R.drawable.adm_baby_translator_bg_button)
        iconCat.setImageResource(R.drawable.adm_baby_translator_ic_cat_active)
        txtCat.setBackgroundResource(R.drawable.adm_baby_translator_bg_button_active_blue)
        txtDog.setTextColor(Color.BLACK)
        txtCat.setTextColor(Color.WHITE)

        // The red circle marks dog and the blue circle marks cat; after either select method,
        // exactly one of them is visible.
        selectedCircleRed.visibility = View.INVISIBLE
        selectedCircleBlue.visibility = View.VISIBLE
    }

    // Highlights the dog button and dims the cat button
    private fun selectDog() {
        iconDog.setImageResource(R.drawable.adm_baby_translator_ic_dog_active)
        txtDog.setBackgroundResource(R.drawable.adm_baby_translator_bg_button_active)
        iconCat.setImageResource(R.drawable.adm_baby_translator_ic_cat)
        txtCat.setBackgroundResource(R.drawable.adm_baby_translator_bg_button)
        txtDog.setTextColor(Color.WHITE)
        txtCat.setTextColor(Color.BLACK)

        selectedCircleRed.visibility = View.VISIBLE
        selectedCircleBlue.visibility = View.INVISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.adm_baby_translator_fragment_baby, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Receive Audio
        btnReceiveAudio.setOnClickListener(this)
        // Upload Record
        btnUploadAudio.setOnClickListener(this)
        // Upload Video
        btnUploadVideo.setOnClickListener(this)

        // Dog
        btnDog.setOnClickListener(this)
        // Cat
        btnCat.setOnClickListener(this)

        // check if show Pet Sound or nt !
        if ((activity as BabyTranslatorActivity).isPetStart()) {
            // Pet mode starts with dog preselected, using the same images and "pet_dog" string as
            // the dog button, so petType is set before any click.
            petLayout.visibility = View.VISIBLE
            val recordBtnImg = R.drawable.adm_baby_translator_box_dog_1
            val videoBtnImg = R.drawable.adm_baby_translator_box_dog_2
            val voiceBtnImg = R.drawable.adm_baby_translator_box_dog_3
            txtReceive.setText(R.string.adm_baby_translator_pet_txt)
            setPetButtons(recordBtnImg, videoBtnImg, voiceBtnImg, "pet_dog")
        } else {
            // setPetButtons is not called on this path, so petType starts as null here.
            petLayout.visibility = View.GONE
        }

        setTextsSelected()
    }

    private fun navigateToTranslator() {
        (activity as BabyTranslatorActivity).startVoice(petType)
    }

    // An unknown pet string still swaps and animates the images but leaves the highlight and
    // petType unchanged.
    private fun setPetButtons(recordBtnImg: Int, videoBtnImg: Int, voiceBtnImg: Int, pet: String?) {
        imgRecordBtn.setImageResource(recordBtnImg)
        imgUploadVideoBtn.setImageResource(videoBtnImg)
        imgUploadVoiceBtn.setImageResource(voiceBtnImg)

        val imgViews = arrayOf<ImageView>(imgRecordBtn, imgUploadVideoBtn, imgUploadVoiceBtn)
        for (view in imgViews) {
            // Each view gets its own 800 ms slide, and all three start together.
            YoYo.with(Techniques.SlideInLeft).duration(800).playOn(view)
        }

        if (pet == "pet_dog") {
            selectDog()
            petType = "pet_dog"
        } else if (pet == "pet_cat") {
            selectCat()
            petType = "pet_cat"
        }
    }

    // Sets the selected state on the three labels; it has a visible effect only through the
    // layout's state-dependent settings.
    private fun setTextsSelected() {
        txtReceive.isSelected = true
        txtUploadRecord.isSelected = true
        txtUploadVideo.isSelected = true
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (view?.id) {
            R.id.btnReceiveAudio -> navigateToTranslator()
            // The first argument is true for the audio upload button and false for the video
            // upload button below; both pass the current petType.
            R.id.btnUploadAudio -> (activity as BabyTranslatorActivity).pickFile(true, petType)
            R.id.btnUploadVideo -> (activity as BabyTranslatorActivity).pickFile(false, petType)
            R.id.btnDog -> setPetButtons(R.drawable.adm_baby_translator_box_dog_1, R.drawable.adm_baby_translator_box_dog_2, R.drawable.adm_baby_translator_box_dog_3, "pet_dog")
            R.id.btnCat -> setPetButtons(R.drawable.adm_baby_translator_box_cat_1, R.drawable.adm_baby_translator_box_cat_2, R.drawable.adm_baby_translator_box_cat_3, "pet_cat")
        }
    }
}
