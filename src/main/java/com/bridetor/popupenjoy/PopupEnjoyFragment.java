/*
 * Shows a non-cancelable yes/no dialog whose title, button labels and optional image come from an
 * EnjoySpecs. When an AdSource is supplied, onCreateView builds an AdLoader and asks the source to
 * load into the layout's container view. A tap on either button shows that loader and dismisses
 * the dialog, and the loader's finish callback reports to the AdListener whether the yes button
 * was the one tapped. Only enjoySpecs is written to the saved-state bundle, so the ad source and
 * listener exist only when the fragment was created through newInstance.
 */
package com.bridetor.popupenjoy;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bridetor.core.AdLoader;
import com.bridetor.core.AdManagerBuilder;
import com.bridetor.popupenjoy.AdManager.AdListener;
import com.bridetor.popupenjoy.AdManager.AdSource;
import com.bumptech.glide.Glide;

import java.util.List;

public class PopupEnjoyFragment extends DialogFragment implements View.OnClickListener{

    /**
     * View fields are assigned in onCreateView and read by onClick and onViewCreated, so they are
     * null before the view exists.
     */
    public TextView titleView;
    public ImageView imageView;
    public Button yesButton;
    public TextView noButton;
    public EnjoySpecs enjoySpecs;
    /**
     * Set only by the yes button, and read later by the loader's onFinished callback through
     * isAccepted.
     */
    public boolean accepted = false;
    public AdLoader adLoader;
    public AdSource adSource;
    public AdListener adListener;

    public PopupEnjoyFragment() {
    }

    /**
     * setCancelable(false) keeps back presses from closing the dialog, so a button tap is the way
     * out. enjoySpecs must not be null, because onViewCreated reads it without a check.
     */
    public static PopupEnjoyFragment newInstance(EnjoySpecs enjoySpecs, AdSource adSource, AdListener adListener) {
        PopupEnjoyFragment frag = new PopupEnjoyFragment();
        frag.setCancelable(false);
        frag.enjoySpecs = enjoySpecs;
        frag.adSource = adSource;
        frag.adListener = adListener;
        return frag;
    }

    @Override
    public void onClick(View v) {
        // Both buttons show the loader, if one was built, and then dismiss. The only difference is
        // that yes records acceptance first, so onFinished reports true for yes and false for no.
        if(v.getId() == yesButton.getId()){
            accepted = true;
            if(adLoader!=null){
                adLoader.show();
            }
            // Any exception thrown by dismiss is swallowed, so a late tap cannot crash the host.
            try {
                dismiss();
            } catch (Exception e) {
            }
        }else if(v.getId() == noButton.getId()){
            if(adLoader!=null){
                adLoader.show();
            }
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_enjoy_layout, container, false);
        // Together with setCancelable(false), this leaves the buttons as the only way to close the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        if(adSource!=null) {
            AdManagerBuilder builder = adSource.createAdManagerBuilder(getActivity());
            // onLoaded ignores its list. onFinished always passes false as the first argument, and
            // passes whether yes was tapped as the second.
            builder.setListener(new AdLoader.AdLoadCallback(){
                @Override
                public void onLoaded(List<Boolean> list) {
                }

                @Override
                public void onFinished() {
                    if(getAdListener(PopupEnjoyFragment.this)!=null){
                        getAdListener(PopupEnjoyFragment.this).onResult(false, isAccepted(PopupEnjoyFragment.this));
                    }
                }
            });
            adLoader = builder.build();
            adSource.loadBottom(getActivity(), view.findViewById(R.id.container));
        }

        titleView = view.findViewById(R.id.title);
        imageView = view.findViewById(R.id.image_view);
        yesButton = view.findViewById(R.id.yes);
        noButton = view.findViewById(R.id.no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // After recreation, the specs saved in onSaveInstanceState replace the field, which is
        // null in the new instance.
        if (savedInstanceState != null && savedInstanceState.getSerializable("enjoySpecs") != null) {
            enjoySpecs = (EnjoySpecs) savedInstanceState.getSerializable("enjoySpecs");
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("enjoySpecs", enjoySpecs);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window size is set in onStart because the dialog window exists by then. The
            // dialog fills the screen width and wraps its content in height.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty title or button text leaves the layout's default text. With no image URL the
        // image view is removed from layout; otherwise Glide loads the URL into it, tied to this
        // fragment's lifecycle.
        if (!TextUtils.isEmpty(enjoySpecs.getTitle())) {
            titleView.setText(enjoySpecs.getTitle());
        }
        if (!TextUtils.isEmpty(enjoySpecs.getYesText())) {
            yesButton.setText(enjoySpecs.getYesText());
        }
        if (!TextUtils.isEmpty(enjoySpecs.getNoText())) {
            noButton.setText(enjoySpecs.getNoText());
        }
        if (TextUtils.isEmpty(enjoySpecs.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(PopupEnjoyFragment.this)
                    .load(enjoySpecs.getImageUrl())
                    .into(imageView);
        }
    }

    /**
     * Static accessors that the anonymous load callback uses to read this fragment's listener and
     * acceptance state.
     */
    public static AdListener getAdListener(PopupEnjoyFragment popupEnjoyFragment) {
        return popupEnjoyFragment.adListener;
    }

    public static boolean isAccepted(PopupEnjoyFragment popupEnjoyFragment) {
        return popupEnjoyFragment.accepted;
    }
}
