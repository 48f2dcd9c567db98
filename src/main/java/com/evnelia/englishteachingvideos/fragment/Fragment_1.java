/*
 * Translation screen. onCreateView inflates fragment_1 and caches its widgets. onViewCreated fills
 * a two-column grid with every LNG value, with the first item spanning the full row. Each onResume
 * hands the widgets to TranslationApp.configureLayout along with a click callback. That callback
 * sends the object and image buttons through MainActivity.askRate before running the action via
 * showOneByTag, and sends every other button straight to showOneByTag. The host must be a
 * MainActivity, because it is cast to that type.
 */
package com.evnelia.englishteachingvideos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnelia.englishteachingvideos.R;
import com.evnelia.englishteachingvideos.activity.MainActivity;
import com.evnelia.englishteachingvideos.adapter.LNGAdapter;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.model.LNG;
import com.evnelia.englishteachingvideos.translation.TranslationApp;
import com.evnelia.englishteachingvideos.translation.model.Buttons;
import com.evnelia.englishteachingvideos.translation.view.CustomSearchableSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Arrays;

public class Fragment_1 extends Fragment {

    public ImageView switchLanguages, mainBtnObject, mainBtnImg, mainBtnVoice, mainBtnTranslate;
    public MaterialEditText editSrcText;
    public CustomSearchableSpinner srcLanguageSpinner, trgtLanguageSpinner;
    public RecyclerView recyclerLng;
    private LNGAdapter adapter;

    /**
     * The cast fails with a ClassCastException if the fragment is hosted by any other activity.
     */
    private void showMainTagged(Runnable runnable) {
        ((MainActivity) getActivity()).showOneByTag(runnable);
    }

    /**
     * For OBJECT or IMAGE, the action runs only from askRate's callback and is skipped entirely
     * when the activity context is invalid. Other buttons run the action at once, with no context
     * check.
     */
    private void onButtonClicked(Buttons button, Runnable runnable) {

        if (button == Buttons.OBJECT || button == Buttons.IMAGE) {

            boolean isContextInvalid = AdmUtils.isContextInvalid(getActivity());
            if (isContextInvalid) {
                return;
            }

            // Key passed to askRate together with the values 2 and 3.
            final String ASK_RATE_INDICATOR = "case_1";
            ((MainActivity) getActivity()).askRate(ASK_RATE_INDICATOR, 2, 3, () -> {
                showMainTagged(runnable);
            });
        } else {
            ((MainActivity) getActivity()).showOneByTag(runnable);
        }

    }


    /**
     * Each id must exist in fragment_1, or the matching field stays null.
     */
    private void init(View v) {

        srcLanguageSpinner = v.findViewById(R.id.sourceLanguageSpinner);
        trgtLanguageSpinner = v.findViewById(R.id.targetLanguageSpinner);
        switchLanguages = v.findViewById(R.id.switchLng);
        mainBtnObject = v.findViewById(R.id.objBtn);
        mainBtnVoice = v.findViewById(R.id.voiceBtn);
        mainBtnImg = v.findViewById(R.id.imgBtn);
        mainBtnTranslate = v.findViewById(R.id.translateBtn);
        editSrcText = v.findViewById(R.id.editSourceText);

        recyclerLng = v.findViewById(R.id.recyclerLng);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_1, container, false);
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isContextInvalid = AdmUtils.isContextInvalid(getActivity());
        if (isContextInvalid) {
            return;
        }


        TranslationApp.configureLayout(getActivity(), srcLanguageSpinner, switchLanguages,
                trgtLanguageSpinner, editSrcText, mainBtnObject, mainBtnImg,
                mainBtnVoice, mainBtnTranslate, (buttons, runnable) -> onButtonClicked(buttons, runnable));

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new LNGAdapter(getActivity());
        recyclerLng.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);


        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Position 0 takes both spans, a full row; each later position takes one, so
                // positions 1 and 2 share the next row, 3 and 4 the one after.
                if (position == 0) {
                    return 2;
                }
                else {
                    return 1;
                }
            }
        });

        recyclerLng.setLayoutManager(layoutManager);

        // Items appear in LNG's declaration order.
        adapter.setData(Arrays.asList(LNG.values()));

    }
}
