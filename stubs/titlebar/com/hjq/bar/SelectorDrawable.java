// Stand-in for TitleBar (com.hjq.bar), which no registry serves: a bar with a back view and a title
// drawn from the default style; only the members the app calls.
package com.hjq.bar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class SelectorDrawable {

    private SelectorDrawable() {
    }

    public static final class Builder {

        private Drawable defaultDrawable;
        private Drawable focusedDrawable;
        private Drawable pressedDrawable;

        public Builder setDefault(Drawable drawable) {
            defaultDrawable = drawable;
            return this;
        }

        public Builder setFocused(Drawable drawable) {
            focusedDrawable = drawable;
            return this;
        }

        public Builder setPressed(Drawable drawable) {
            pressedDrawable = drawable;
            return this;
        }

        public StateListDrawable build() {
            StateListDrawable drawable = new StateListDrawable();
            if (pressedDrawable != null) drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            if (focusedDrawable != null) drawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            if (defaultDrawable != null) drawable.addState(new int[]{}, defaultDrawable);
            return drawable;
        }
    }
}
