/*
 * Lists PDF pages as rows that each show a one-based position, a Glide-loaded thumbnail of the
 * page image, and a delete icon visible only for deletable pages. Tapping the icon passes that
 * page to the delete listener, and the adapter never removes the page itself.
 */
package com.scanlibrary.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnelia.englishteachingvideos.doc_scanner.R;
import com.evnelia.englishteachingvideos.recyclerview.BaseAdapter;
import com.evnelia.englishteachingvideos.recyclerview.BindableViewHolder;

import com.bumptech.glide.Glide;
import scanner.pdf.page.PdfPage;

public class PdfPagesAdapter extends BaseAdapter<PdfPage, PdfPagesAdapter.ViewHolder> {

    /**
     * Read at click time, so replacing or nulling it later affects rows already bound. A null
     * listener makes taps do nothing.
     */
    public OnPageDeleteListener listener;

    public interface OnPageDeleteListener {
        void onDelete(PdfPage page);
    }

    public PdfPagesAdapter(Activity activity, OnPageDeleteListener listener) {
        super(activity, R.layout.adm_ds_item_pages);
        this.listener = listener;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends BindableViewHolder<PdfPage> {

        public ImageView pageImg;
        public TextView  textIndex;
        public ImageView itemDelete;

        public ViewHolder(@NonNull View v) {
            super(v);
            pageImg = v.findViewById(R.id.pageImg);
            textIndex = v.findViewById(R.id.txtIndex);
            itemDelete = v.findViewById(R.id.itemDelete);
        }

        private void onItemDeleteClick(PdfPage page, View v) {
            OnPageDeleteListener listener = PdfPagesAdapter.this.listener;
            if (listener != null) {
                listener.onDelete(page);
            }
        }

        @Override
        public void bindTo(Activity activity, PdfPage page, int pos) {
            // Positions are zero-based, so position 0 shows as 1.
            textIndex.setText(String.valueOf(pos + 1));
            // load the page image into the thumbnail
            Glide.with(activity).load(page.image).into(pageImg);
            // Both branches set visibility because recycled row views keep the previous page's
            // state.
            if(!page.deletable) {
                itemDelete.setVisibility(View.GONE);
            } else {
                itemDelete.setVisibility(View.VISIBLE);
            }

            // Set again on every bind so a recycled row deletes its current page.
            itemDelete.setOnClickListener(v -> onItemDeleteClick(page, v));
        }
    }
}
