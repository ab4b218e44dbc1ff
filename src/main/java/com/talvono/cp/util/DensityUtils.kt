/*
 * Looks up the framework's status_bar_height dimension by name and returns its pixel size, or 0
 * when the resource is not found.
 */
package com.talvono.cp.util

import android.annotation.SuppressLint
import android.content.Context

object DensityUtils {

    /** 状态栏高度（px） */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
