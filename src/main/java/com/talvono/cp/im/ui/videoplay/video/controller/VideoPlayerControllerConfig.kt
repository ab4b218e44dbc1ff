/*
 * Holds seven flags, one per controller button, which VideoPlayer reads when it creates its
 * PlayerView.
 */
package com.talvono.cp.im.ui.videoplay.video.controller

/**
 * Which buttons the player's controller shows.
 */
data class VideoPlayerControllerConfig(
    val showSubtitleButton: Boolean,
    val showNext: Boolean,
    val showBackwardIncrement: Boolean,
    val showPrevious: Boolean,
    val showForwardIncrement: Boolean,
    val showRepeatModeButton: Boolean,
    val showFullScreenButton: Boolean,
) {
    companion object {
        // Every button shown
        val Default = VideoPlayerControllerConfig(
            showSubtitleButton = true,
            showNext = true,
            showBackwardIncrement = true,
            showPrevious = true,
            showForwardIncrement = true,
            showRepeatModeButton = true,
            showFullScreenButton = true,
        )

        /**
         * Without JvmName, Default and default would both compile to getDefault on the JVM and
         * clash; default returns the same object as Default.
         */
        @get:JvmName("getDefaultConfig")
        val default get() = Default
    }
}
