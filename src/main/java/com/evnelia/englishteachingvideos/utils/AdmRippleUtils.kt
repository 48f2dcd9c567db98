/*
 * Wraps a view's image or background drawable in a RippleDrawable, so touches show a ripple over
 * the existing content. The four public methods differ only in the target and in the ripple
 * colour. The target is either an ImageView's image or any View's background. The colour is either
 * the theme's colorControlHighlight or a given colour resource. All four funnel into
 * rippleDrawable. Each one returns immediately below Lollipop and skips null entries in its
 * varargs. Applying a ripple twice to the same view nests a second ripple around the first,
 * because the current drawable becomes the new content.
 */
package com.evnelia.englishteachingvideos.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

internal object AdmRippleUtils {

    @JvmStatic
    fun applyDefaultRipple(vararg views: ImageView?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        for (view in views) {
            if (view == null) continue
            view.setImageDrawable(rippleDrawable(null, view.context, view.drawable))
        }
    }

    @JvmStatic
    fun applyDefaultRippleToBg(vararg views: View?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        for (view in views) {
            if (view == null) continue
            view.background = rippleDrawable(null, view.context, view.background)
        }
    }

    @JvmStatic
    fun applyRipple(@ColorRes colorRes: Int, vararg views: ImageView?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        for (view in views) {
            if (view == null) continue
            view.setImageDrawable(rippleDrawable(colorRes, view.context, view.drawable))
        }
    }

    @JvmStatic
    fun applyRippleToBg(@ColorRes colorRes: Int, vararg views: View?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        for (view in views) {
            if (view == null) continue
            view.background = rippleDrawable(colorRes, view.context, view.background)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun rippleDrawable(@ColorRes colorRes: Int?, context: Context, drawable: Drawable?): RippleDrawable {
        // A null colorRes selects the theme highlight attribute, resolved with references followed
        // so that typedValue.data holds the colour itself.
        val colorRipple = if (colorRes == null) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(R.attr.colorControlHighlight, typedValue, true)
            typedValue.data
        } else {
            ContextCompat.getColor(context, colorRes)
        }
        // With no mask layer, the ripple is clipped to the content drawable's layers.
        return RippleDrawable(ColorStateList.valueOf(colorRipple), drawable, null)
    }
}
