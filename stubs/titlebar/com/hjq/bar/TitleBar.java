// Stand-in for TitleBar (com.hjq.bar), which no registry serves: a bar with a back view and a title
// drawn from the default style; only the members the app calls.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private static ITitleBarStyle defaultStyle;

    private final TextView leftView;
    private final TextView titleView;
    private OnTitleBarListener listener;

    public static void setDefaultStyle(ITitleBarStyle style) {
        defaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The style is read only once, here, so setDefaultStyle must run before any bar is built.
        // With no style set, the next lines throw, unlike the library, which falls back to a
        // built-in style.
        ITitleBarStyle style = defaultStyle;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        setBackground(style.getTitleBarBackground(context));

        titleView = style.newTitleView(context);
        titleView.setTextColor(style.getTitleColor(context));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleSize(context));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setOnClickListener(v -> { if (listener != null) listener.onTitleClick(this); });
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));

        // No right view is made, unlike the library's bar.
        leftView = style.newLeftView(context);
        leftView.setTextColor(style.getLeftTitleColor(context));
        leftView.setBackground(style.getLeftTitleBackground(context));
        leftView.setCompoundDrawablesWithIntrinsicBounds(style.getBackButtonDrawable(context), null, null, null);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setOnClickListener(v -> { if (listener != null) listener.onLeftClick(this); });
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));

        View line = new View(context);
        line.setBackground(style.getLineDrawable(context));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }
}
