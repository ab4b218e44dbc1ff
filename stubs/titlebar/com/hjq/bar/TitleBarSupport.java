// Stand-in for TitleBar (com.hjq.bar), which no registry serves: a bar with a back view and a title
// drawn from the default style; only the members the app calls.
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

public final class TitleBarSupport {

    private TitleBarSupport() {
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
