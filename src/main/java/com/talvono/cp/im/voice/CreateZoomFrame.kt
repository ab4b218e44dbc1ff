/*
 * Wraps the given SurfaceView in a fresh full-size FrameLayout, as a factory that takes a Context.
 */
package com.talvono.cp.im.voice

import android.content.Context
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout

class CreateZoomFrame(
    private val view: SurfaceView,
    private val activity: RtcGroupActivity
) : (Context) -> FrameLayout {
    /**
     * Clearing the old parent first lets addView accept the view, but it also drops every other
     * child of that parent.
     */
    override fun invoke(it: Context): FrameLayout {
        (view.parent as? ViewGroup)?.removeAllViews()
        // The frame is built on the activity, so the Context argument goes unused.
        val frameLayout = FrameLayout(activity)
        frameLayout.addView(
            view,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        return frameLayout
    }
}
