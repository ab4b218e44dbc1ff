/*
 * Configures a frame: a SurfaceView first child overlays media during local preview, and clicks
 * toggle preview.
 */
package com.talvono.cp.im.voice

import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.compose.runtime.State

internal class LocalPreviewBinder(private val isLocalPreview: State<Boolean>, private val activity: RtcActivity) : (FrameLayout) -> Unit {

    override fun invoke(it: FrameLayout) {
        (it.getChildAt(0) as? SurfaceView)?.setZOrderMediaOverlay(isLocalPreview.value)
        it.setOnClickListener {
            // Reads state at click time, so each tap flips the current value.
            activity.viewModel.setLocalPreview(!isLocalPreview.value)
        }
    }
}
