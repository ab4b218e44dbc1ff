package com.talvono.cp.im.voice

import android.app.Activity
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.talvono.cp.R

/**
 * The small window a minimized call shows over other screens: the call's video, or a call icon.
 * A tap reopens the call screen, which closes the window.
 */
object FloatingWindowManager {

    private var floatingView: FrameLayout? = null

    fun showFloatingWindow(activity: Activity, content: FrameLayout?, widthDp: Int, heightDp: Int, isGroup: Boolean) {
        dismissFloatingWindow()
        val context = activity.applicationContext
        val density = context.resources.displayMetrics.density
        val container = FrameLayout(context)
        if (content != null) {
            // The video view moves here from the call screen, which takes it back on restore
            (content.parent as? ViewGroup)?.removeView(content)
            container.addView(content, FrameLayout.LayoutParams(-1, -1))
        } else {
            container.addView(ImageView(context).apply { setImageResource(R.drawable.icon_float_call) }, FrameLayout.LayoutParams(-1, -1))
        }
        container.setOnClickListener {
            if (isGroup) RtcGroupActivity.restoreState() else RtcActivity.restoreState()
        }
        val params = WindowManager.LayoutParams(
            (widthDp * density).toInt(),
            (heightDp * density).toInt(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.END
            y = (100 * density).toInt()
        }
        context.getSystemService(WindowManager::class.java).addView(container, params)
        floatingView = container
    }

    fun dismissFloatingWindow() {
        val view = floatingView ?: return
        floatingView = null
        // Frees the video view so the call screen can host it again
        view.removeAllViews()
        view.context.getSystemService(WindowManager::class.java).removeViewImmediate(view)
    }
}
