/*
 * Tints toolbar menu icons with the primary text colour taken from the AppTheme_AppBarOverlay
 * style. The vararg overload looks up each menu id and passes the item to the single-item
 * overload. That overload wraps the icon so it can be tinted and sets the result back on the item.
 * getColorResCompat resolves the attribute through a theme wrapper.
 */
package com.evnelia.englishteachingvideos.utils

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

internal object AdmToolbarUtils {

    @JvmStatic
    fun applyToolbarColor(context: Context?, m:Menu, @IdRes vararg menuIds:Int) {
        if (context == null) return
        menuIds.forEach {menuId ->
            val item = m.findItem(menuId)
            applyToolbarColor(context, item)
        }
    }

    @JvmStatic
    fun applyToolbarColor(c: Context, m: MenuItem) {
        val icon = m.icon
        val drawable = DrawableCompat.wrap(icon)
        DrawableCompat.setTint(drawable, getColorResCompat(c, android.R.attr.textColorPrimary))
        m.icon = drawable
    }

    @JvmStatic
    @ColorInt
    fun getColorResCompat(c: Context, @AttrRes id: Int): Int {
        val value = TypedValue()
        // Resolving through this wrapper reads the attribute from the app bar overlay style
        // instead of the caller's own theme.
        val wrapper = ContextThemeWrapper(c, R.style.AppTheme_AppBarOverlay)
        wrapper.theme.resolveAttribute(id, value, true)
        val res = value.resourceId
        // Without a resource the attribute holds the colour itself.
        return if (res == 0) value.data else ContextCompat.getColor(c, res)
    }
}
