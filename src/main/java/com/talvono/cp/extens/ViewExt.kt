package com.talvono.cp.extens

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * 五彩斑斓是字体文本设置
 */

private val color = android.graphics.Color.parseColor("#E0FFFFFF")

//填充白色
fun TextView.setShadowColor() {
    setTextColor(android.graphics.Color.WHITE)
}

//填充半透明白色
fun TextView.clearShadowColor() {
    setTextColor(color)
}

fun TextView.setDrawableLeft(
    @DrawableRes drawableRes: Int,
    width: Int? = null,
    height: Int? = null,
    tintColor: Int? = null
) {
    val drawable = getDrawable(context, drawableRes)?.apply {
        // setCompoundDrawables uses the drawable's own bounds, so they are set from width when it
        // is given (height defaults to width), else from the drawable's intrinsic size.
        width?.let { w ->
            setBounds(0, 0, w, height ?: w)
        } ?: setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        tintColor?.let {
            DrawableCompat.setTint(this, it)
        }
    }
    setCompoundDrawables(drawable, null, null, null)
    gravity = Gravity.CENTER
}

private fun getDrawable(context: Context, resId: Int): Drawable? {
    return try {
        ContextCompat.getDrawable(context, resId)
    } catch(e: Exception) {
        // A missing resource yields null, which clears the left drawable.
        null
    }
}

/**
 * Colours [range.first, range.last) of this text.
 */
fun SpannableString.toColorStr(range: IntRange, color: Int) {
    setSpan(ForegroundColorSpan(color), range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Makes [range.first, range.last) of the current text clickable; the spans already on the text,
 * such as its colours, are kept and the link style is not drawn over them.
 */
fun TextView.clickSpan(tag: String, range: IntRange, onClick: () -> Unit) {
    val span = SpannableString(text)
    span.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()
        override fun updateDrawState(ds: TextPaint) = Unit
    }, range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = span
    movementMethod = LinkMovementMethod.getInstance()
}
