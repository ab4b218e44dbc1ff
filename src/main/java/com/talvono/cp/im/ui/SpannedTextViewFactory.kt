/*
 * Returns a lambda that, given a Context, builds a dark grey 15sp TextView showing the spanned
 * text.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.widget.TextView

internal fun SpannedTextViewFactory(spannedText: Spanned): (Context) -> TextView =
    { context ->
        TextView(context).apply {
            setTextColor(Color.parseColor("#ff555555"))
            textSize = 15f
            text = spannedText
        }
    }
