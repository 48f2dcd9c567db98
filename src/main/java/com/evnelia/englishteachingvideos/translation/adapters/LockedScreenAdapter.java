/*
 * Pages a ViewPager through the image resources in Common.lockScreenImages. Each page is a new
 * ImageView, added to the container when the pager asks for it and removed when the pager destroys
 * it.
 */
package com.evnelia.englishteachingvideos.translation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evnelia.englishteachingvideos.translation.common.Common;

public class LockedScreenAdapter extends PagerAdapter {

    private Context context;

    public LockedScreenAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count follows the array length, so an empty array gives no pages.
        return Common.lockScreenImages.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is made for each page and none is cached. FIT_XY stretches the image to fill
        // the view's bounds.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(Common.lockScreenImages[position]);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough
        // to match them.
        return view == object;
    }
}
