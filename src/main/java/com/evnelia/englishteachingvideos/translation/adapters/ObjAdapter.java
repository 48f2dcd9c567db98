/*
 * Lists recognized objects, each with its label and accuracy text. Each row's translate button
 * passes the row's label text to the ItemClickListener the adapter was built with.
 */
package com.evnelia.englishteachingvideos.translation.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnelia.englishteachingvideos.recyclerview.BaseAdapter;
import com.evnelia.englishteachingvideos.recyclerview.BindableViewHolder;
import com.evnelia.englishteachingvideos.translation.R;
import com.evnelia.englishteachingvideos.translation.model.Obj;

public class ObjAdapter extends BaseAdapter<Obj, ObjAdapter.ViewHolder> {
    /**
     * Receives the label text of the row whose translate button was tapped.
     */
    public interface ItemClickListener {
        void onClick(String text);
    }

    /**
     * Read through the outer instance when a click happens, so replacing it affects rows already
     * bound.
     */
    public ItemClickListener listener;

    public ObjAdapter(Activity activity, ItemClickListener listener) {
        super(activity, R.layout.adm_translation_item_obj);
        this.listener = listener;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }


    public class ViewHolder extends BindableViewHolder<Obj> {
        public TextView txtObject, txtAccuracy;
        public ImageView btnTranslateText;

        public ViewHolder(@NonNull View v) {
            super(v);
            txtObject = v.findViewById(R.id.txtObject);
            txtAccuracy = v.findViewById(R.id.txtAccr);
            btnTranslateText = v.findViewById(R.id.btnTranslateItem);
        }

        @Override
        public void bindTo(Activity activity, Obj value, int position) {
            txtObject.setText(value.labelTxt);
            txtAccuracy.setText(value.accuracy);
            // A method reference that captures no Obj, because the label is read from the view
            // only when the button is clicked.
            btnTranslateText.setOnClickListener(this::onTranslateClick);
        }

        private void onTranslateClick(View v) {
            // Sends the text the row shows now, which is whatever bindTo last set from labelTxt.
            listener.onClick(txtObject.getText().toString());
        }
    }
}
