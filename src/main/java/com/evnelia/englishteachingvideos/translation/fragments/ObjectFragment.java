/*
 * Shows a bottom sheet in one of two modes, chosen by its arguments: a detected text with a
 * translate button, or a list of labels with confidence values sorted highest first. onCreateView
 * creates the adapter, binds the views and then calls loadObjects, which fills whichever mode
 * applies. Both the translate button and a list item tap go through translateText, which opens the
 * translation screen and dismisses the sheet.
 */
package com.evnelia.englishteachingvideos.translation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evnelia.englishteachingvideos.core.AdmUtils;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.adapters.ObjAdapter;
import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.model.Obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectFragment extends BottomSheetDialogFragment implements ObjAdapter.ItemClickListener {

    private RecyclerView recyclerObject;
    private TextView detectedText;
    private ImageView btnTranslate;
    private ObjAdapter adapter;
    /**
     * Read from the arguments in loadObjects; when it is non-null the sheet uses text mode, and
     * the translate button sends this value.
     */
    private String txtDetected;
    private LinearLayout translationLayout, objectLayout;

    private void onTranslateClick(View v) {
        translateText(txtDetected);
    }

    private void init(View view) {
        recyclerObject = view.findViewById(R.id.recyclerObjects);
        detectedText = view.findViewById(R.id.txtDetected);
        btnTranslate = view.findViewById(R.id.btnTranslate);
        translationLayout = view.findViewById(R.id.translationLayout);
        objectLayout = view.findViewById(R.id.objectLayout);
    }

    private void loadObjects() {
        // With no arguments, both layouts keep their inflated visibility and the list gets no
        // data.
        if (getArguments() == null) return;
        String[] labels = getArguments().getStringArray(Common.labels);
        String[] confidence = getArguments().getStringArray(Common.confidence);
        txtDetected = getArguments().getString(Common.txtDetected);
        int i = 0;

        // Text mode wins whenever a detected text is present, even if labels were also passed.
        if (txtDetected != null) {
            detectedText.setText(txtDetected);
            translationLayout.setVisibility(View.VISIBLE);
            objectLayout.setVisibility(View.GONE);
        } else {
            translationLayout.setVisibility(View.GONE);
            objectLayout.setVisibility(View.VISIBLE);
            List<Obj> objList = new ArrayList<>();
            // Shows a toast and returns before setData, so the list stays empty.
            if (labels == null || confidence == null) {
                Toast.makeText(getActivity(), R.string.adm_translation_something_went_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            // Labels and confidences are paired by index, so the confidence array must be at least
            // as long as the labels array.
            for (; i < labels.length; i++) {
                objList.add(new Obj(labels[i], confidence[i]));
            }
            if (objList.size() > 0) {
                // Sort by confidence percentage, highest first
                Collections.sort(objList, (o1, o2) -> {
                    // Each accuracy must begin with a whole number before "%": "87%" splits to
                    // "87". Comparing o2 to o1 gives descending order, so 92% comes before 87%.
                    String[] o1Parts = o1.accuracy.split("%");
                    String[] o2Parts = o2.accuracy.split("%");
                    long o1Value = Long.parseLong(o1Parts[0]);
                    return Long.compare(Long.parseLong(o2Parts[0]), o1Value);
                });
            }
            adapter.setData(objList);
        }
    }

    private void navigateToTranslateFragment(String txtDetected) {

        TranslateFragment.start(
                ObjectFragment.this.getActivity(),
                TranslateFragment.START_TEXT_TRANSLATION,
                txtDetected,
                R.id.action_cameraFragment_to_translateFragment
        );
    }

    private void translateText(String txtDetected) {

        // If AdmUtils reports the activity context as invalid, it returns without navigating or
        // dismissing.
        if (AdmUtils.isContextInvalid(ObjectFragment.this.getActivity())) {
            return;
        }

        navigateToTranslateFragment(txtDetected);
        // The sheet is dismissed only after navigation has started.
        ObjectFragment.this.dismiss();
    }

    @Override
    public void onClick(String txtToTranslate) {

        translateText(txtToTranslate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.adm_translation_fragment_object, container, false);
        // The adapter must exist before loadObjects runs, because loadObjects calls setData on it.
        adapter = new ObjAdapter(getActivity(), this);
        init(view);
        recyclerObject.setAdapter(adapter);
        loadObjects();
        btnTranslate.setOnClickListener(v -> onTranslateClick(v));

        return view;
    }
}
