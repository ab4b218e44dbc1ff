// Stand-in for TitleBar (com.hjq.bar), which no registry serves: a bar with a back view and a title
// drawn from the default style; only the members the app calls.
package com.hjq.bar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public interface ITitleBarStyle {

    Drawable getTitleBarBackground(Context context);

    Drawable getLeftTitleBackground(Context context);

    Drawable getRightTitleBackground(Context context);

    Drawable getBackButtonDrawable(Context context);

    ColorStateList getTitleColor(Context context);

    ColorStateList getLeftTitleColor(Context context);

    ColorStateList getRightTitleColor(Context context);

    Drawable getLineDrawable(Context context);

    TextView newTitleView(Context context);

    TextView newLeftView(Context context);

    TextView newRightView(Context context);

    /** In px. */
    float getTitleSize(Context context);
}
