/*
 * Starts the camera preview and puts the local view into the activity's localFrameLayout state as
 * a pair: a camera-on flag and an optional container.
 */
package com.talvono.cp.im.voice

import android.widget.FrameLayout

internal class StartLocalPreviewAction(
    private val activity: RtcActivity,
    private val defaultType: Int,
) : () -> Unit {
    override fun invoke() {
        // The preview starts for every type, including type 1, where the returned view is never
        // attached.
        val surfaceView = activity.rtcManager.startPreview(activity)
        // The flag is true only when cameraStatus equals 1, so a null status counts as off.
        activity.localFrameLayout.value =
            Pair(
                activity.viewModel.cameraStatus.value == 1,
                // Type 1 gets no local video layout
                if (defaultType != 1) {
                    // A new FrameLayout is built on every call, and the surface fills it in both
                    // directions.
                    val videoFrameLayout = FrameLayout(activity)
                    videoFrameLayout.addView(
                        surfaceView,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                        ),
                    )
                    videoFrameLayout
                } else {
                    null
                },
            )
    }
}
