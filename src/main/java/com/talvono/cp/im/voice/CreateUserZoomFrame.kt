/*
 * Builds a new FrameLayout that holds the given SurfaceView at full size, for use as a view
 * factory that takes a Context.
 */
package com.talvono.cp.im.voice

import android.content.Context
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout

class CreateUserZoomFrame(
    private val view: SurfaceView,
    private val activity: RtcGroupActivity
) : (Context) -> FrameLayout {
    /**
     * The view is first detached from its current parent, which empties that whole container,
     * because addView fails on a view that still has a parent.
     */
    override fun invoke(it: Context): FrameLayout {
        (view.parent as? ViewGroup)?.removeAllViews()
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
