/*
 * Builds a TextView that shows the held Spanned text at 16 sp in a fixed color. Each invocation
 * creates a new view for the given Context.
 */
package com.talvono.cp.im.custom.imnotice

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.widget.TextView

internal class SpannedTextViewFactory(private val spannedText: Spanned) : (Context) -> TextView {
    override fun invoke(ctx: Context): TextView =
        TextView(ctx).apply {
            setTextColor(Color.parseColor("#ff555555"))
            textSize = 16f
            text = spannedText
        }
}
