/*
 * Sets up and runs a repeating scale pulse on the toolbar's drawer-arrow navigation button, and
 * can swap that icon for one that carries badge text. Callers chain animate(...) and
 * setBadgeText(...) to store settings, then call start(), which reads them; nothing happens until
 * start() runs.
 */
package com.evnelia.englishteachingvideos.core.toolbar;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;


public class AdmToolbarAnimator {

    private Toolbar toolbar;
    private Animation animate;
    private String badgeText;

    public AdmToolbarAnimator(@NonNull Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Defaults to 400 ms per pass over 20000 ms, so the repeat count becomes 20000 / 400 = 50.
     */
    public AdmToolbarAnimator animate() {
        return animate(400, 20000);
    }

    public AdmToolbarAnimator setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        return this;
    }

    public void start() {

        // Only image buttons showing a DrawerArrowDrawable get the animation; other toolbar
        // children are left alone.
        if (animate != null)
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof AppCompatImageButton) {
                    ImageButton ib = (AppCompatImageButton) toolbar.getChildAt(i);
                    if (ib.getDrawable() instanceof DrawerArrowDrawable) {
                        ib.startAnimation(animate);
                    }
                }
            }
        if (badgeText != null) {
            BadgeDrawerArrowDrawable drawerArrowDrawable = new BadgeDrawerArrowDrawable(toolbar.getContext());
            drawerArrowDrawable.setText(badgeText);
            toolbar.setNavigationIcon(drawerArrowDrawable);
        }
    }

    public AdmToolbarAnimator animate(@Size(max = 10000, min = 1) long duration, @Size(min = 100) long times) {
        // Grows to 110% with the pivot at the top-left corner; the repeat count is the total time
        // divided by one pass, cut to an int.
        animate = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0f);
        animate.setFillAfter(true);
        animate.setDuration(duration);
        animate.setRepeatMode(Animation.REVERSE);
        animate.setRepeatCount((int) (times / animate.getDuration()));
        return this;
    }

    public AdmToolbarAnimator animate(Animation animation) {
        this.animate = animation;
        return this;
    }
}
