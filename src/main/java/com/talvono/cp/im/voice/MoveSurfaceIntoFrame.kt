/*
 * Moves the given SurfaceView into an existing FrameLayout at full size, as an update callback for
 * that frame.
 */
package com.talvono.cp.im.voice

import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout

class MoveSurfaceIntoFrame(private val view: SurfaceView) : (FrameLayout) -> Unit {
    override fun invoke(it: FrameLayout) {
        // Both the target frame and the view's old parent are emptied, so the frame ends up
        // holding only this view and addView never sees a parented child.
        it.removeAllViews()
        (view.parent as? ViewGroup)?.removeAllViews()
        it.addView(
            view,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }
}
