/*
 * A bottom sheet for a capture result. It shows either a recognized text with a translate button
 * or a list of object labels with their confidences, depending on whether the KEY_TEXT argument is
 * null. Tapping the button or a listed object opens TranslateFragment with that text through the
 * camera-to-translate navigation action, then dismisses the sheet. onCreateView creates the
 * adapter before populateObjects fills it.
 */
package com.bridetor.translation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.translation.R;
import com.bridetor.translation.model.Obj;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import lib.shared.translation.adapter.ObjectAdapter;
import lib.shared.translation.data.TranslationDb;
import lib.shared.util.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectFragment extends BottomSheetDialogFragment implements ObjectAdapter.OnObjectClickListener {

    public RecyclerView recyclerView;
    public ObjectAdapter adapter;
    public TextView detectedText;
    public LinearLayout translationLayout, objectLayout;
    public ImageView translateButton;
    public String selectedText;

    public ObjectFragment() {

    }

    public final void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerObjects);
        detectedText = view.findViewById(R.id.txtDetected);
        translateButton = view.findViewById(R.id.btnTranslate);
        translationLayout = view.findViewById(R.id.translationLayout);
        objectLayout = view.findViewById(R.id.objectLayout);
    }

    /**
     * The label and confidence arrays are parallel: entry i pairs labelArray[i] with
     * confidenceArray[i], so the confidence array must be at least as long as the label array.
     */
    public final void populateObjects() {

        if (getArguments() == null) {
            return;
        }

        String[] labelArray = getArguments().getStringArray(TranslationDb.KEY_LABELS);
        String[] confidenceArray = getArguments().getStringArray(TranslationDb.KEY_CONFIDENCES);
        selectedText = getArguments().getString(TranslationDb.KEY_TEXT);

        if (selectedText != null)
        {
            detectedText.setText(selectedText);
            translationLayout.setVisibility(View.VISIBLE);
            objectLayout.setVisibility(View.GONE);
        }
        else {
            translationLayout.setVisibility(View.GONE);
            objectLayout.setVisibility(View.VISIBLE);

            List<Obj> objList = new ArrayList<>();

            // If either array is missing, the sheet shows a toast and leaves the list empty.
            if (labelArray == null || confidenceArray == null) {
                Toast.makeText(getActivity(), R.string.adm_translation_something_went_wrong, Toast.LENGTH_LONG).show();
                return;
            }

            for (int i = 0; i < labelArray.length; ++i) {
                objList.add(new Obj(labelArray[i], confidenceArray[i]));
            }

            if (objList.size() > 0) {
                // Sorts by the integer before the percent sign, highest first: 50% parses to 50,
                // so 80% comes ahead of it. Each confidence must start with an integer followed by
                // %.
                Collections.sort(objList, (o1, o2) ->
                {
                    String[] confidence1 = o1.accuracy.split("%");
                    String[] confidence2 = o2.accuracy.split("%");
                    long num1 = Long.parseLong(confidence1[0]);
                    long num2 = Long.parseLong(confidence2[0]);
                    return Long.compare(num2, num1);
                });
            }

            adapter.setData(objList);
        }
    }

    public final void openTranslate(String text)
    {
        TranslateFragment.open(getActivity(), TranslateFragment.startTextFeature, text, R.id.action_cameraFragment_to_translateFragment);
    }

    /**
     * Does nothing while the activity is unavailable; otherwise it navigates first and then
     * dismisses the sheet.
     */
    public final void translateAndDismiss(String text)
    {
        if (ActivityUtils.isUnavailable(getActivity())) {
            return;
        }

        openTranslate(text);
        dismiss();
    }


    /**
     * Adapter callback: a tapped object label is translated the same way as the detected text.
     */
    @Override
    public void onClick(String text)
    {
        translateAndDismiss(text);
    }


    private void onTranslateClick(View view)
    {
        translateAndDismiss(selectedText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adm_translation_fragment_object, container, false);
        adapter = new ObjectAdapter(getActivity(), this);

        init(view);
        recyclerView.setAdapter(adapter);

        populateObjects();

        // The button translates selectedText, which populateObjects set from the arguments.
        translateButton.setOnClickListener(clickedView -> onTranslateClick(clickedView));

        return view;
    }
}
