/*
 * Tracks soft keyboard height from window insets. start registers a global layout listener on the
 * decor view. Each layout pass then reads the IME and navigation bar insets and calls the
 * registered callback only when the value changes. close removes the listener and drops the
 * callback.
 */
package com.talvono.cp.util

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 监听软键盘高度（px），收起时为 0
 */
class KeyboardHeightUtils(private val activity: Activity) {

    private var listener: ((Int) -> Unit)? = null
    /**
     * Starts at -1 so the first layout pass reports, even when the keyboard is hidden and the
     * height is 0.
     */
    private var lastHeight = -1

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val decorView = activity.window.decorView
        val insets = ViewCompat.getRootWindowInsets(decorView) ?: return@OnGlobalLayoutListener
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // Subtracting the navigation bar gives the height above it. Example: an IME bottom of 900
        // with a 120 nav bar reports 780, and a closed keyboard is clamped to 0.
        val height = (ime - nav).coerceAtLeast(0)
        if (height != lastHeight) {
            lastHeight = height
            listener?.invoke(height)
        }
    }

    /**
     * Only one callback is held; registering again replaces it.
     */
    fun registerKeyboardHeightListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun start() {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun close() {
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        listener = null
    }
}
