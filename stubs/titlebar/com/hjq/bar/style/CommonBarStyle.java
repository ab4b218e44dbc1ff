// Stand-in for TitleBar (com.hjq.bar), which no registry serves: a bar with a back view and a title
// drawn from the default style; only the members the app calls.
package com.hjq.bar.style;

import com.hjq.bar.ITitleBarStyle;

/** Base of the app's bar styles; each style supplies all of ITitleBarStyle. */
public abstract class CommonBarStyle implements ITitleBarStyle {
}
