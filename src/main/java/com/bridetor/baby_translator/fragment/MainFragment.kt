/*
 * Shows three cards that hand work to the hosting BabyTranslatorActivity: receiving audio, or
 * uploading an audio or video file. onCreateView inflates the layout, onViewCreated makes this
 * fragment each card's click listener and selects the labels, and onClick dispatches by view id.
 * The host must be a BabyTranslatorActivity, because every handler casts to it.
 */
package com.bridetor.baby_translator.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.bridetor.baby_translator.R
import com.bridetor.baby_translator.activity.BabyTranslatorActivity

class MainFragment : Fragment(), View.OnClickListener {


    fun openReceive() {
        // A detached fragment has no activity, so a click after detaching throws here rather than
        // doing nothing.
        val activity = activity ?: throw NullPointerException("null cannot be cast to non-null type com.bridetor.baby_translator.activity.BabyTranslatorActivity")
        (activity as BabyTranslatorActivity).receiveAudio()
    }

    // Selected state lets the labels marquee
    fun setLabelsSelected() {
        requireView().findViewById<TextView>(R.id.txtReceive).isSelected = true
        requireView().findViewById<TextView>(R.id.txtUploadRecord).isSelected = true
        requireView().findViewById<TextView>(R.id.txtUploadVideo).isSelected = true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnReceiveAudio -> {
                openReceive()
            }

            // The flag passed to uploadFile is true for audio and false for video.
            R.id.btnUploadAudio -> {
                (activity as BabyTranslatorActivity).uploadFile(true)
            }

            R.id.btnUploadVideo -> {
                (activity as BabyTranslatorActivity).uploadFile(false)
            }


        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.adm_baby_translator_fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView works here because the view returned by onCreateView already exists.
        requireView().findViewById<CardView>(R.id.btnReceiveAudio).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.btnUploadAudio).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.btnUploadVideo).setOnClickListener(this)
        setLabelsSelected()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
