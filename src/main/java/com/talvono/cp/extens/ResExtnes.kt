/*
 * Color lookups for Context, Fragment, View and ViewHolder that all resolve through
 * ContextCompat.getColor; the ViewHolder and View versions go through the view's context.
 */
package com.talvono.cp.extens

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

fun Context.color(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

@JvmName("colorOf") fun color(context: Context, @ColorRes id: Int) = context.color(id)

fun Fragment.color(@ColorRes id: Int): Int {
    // requireContext throws when the fragment is not attached.
    return ContextCompat.getColor(requireContext(), id)
}

fun RecyclerView.ViewHolder.color(@ColorRes id: Int): Int {
    return this.itemView.color(id)
}

fun View.color(@ColorRes id: Int): Int {
    return this.context.color(id)
}
