/*
 * Maps ResizeMode to and from the integer resize modes of AspectRatioFrameLayout, so callers keep
 * the enum while the view is configured with an int.
 */
@file:JvmName("ResizeModeKt")

package com.talvono.cp.im.ui.videoplay.video

import androidx.media3.ui.AspectRatioFrameLayout

fun ResizeMode.toPlayerViewResizeMode(): Int {
  return when (this) {
           ResizeMode.FIT -> AspectRatioFrameLayout.RESIZE_MODE_FIT
           ResizeMode.FIXED_WIDTH -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
           ResizeMode.FIXED_HEIGHT -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
           ResizeMode.FILL -> AspectRatioFrameLayout.RESIZE_MODE_FILL
           ResizeMode.ZOOM -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
         }
}

fun Int.toResizeMode(): ResizeMode {
  // The range check relies on the five constants running contiguously from RESIZE_MODE_FIT to
  // RESIZE_MODE_ZOOM; an input such as 5 or -1 fails here with IllegalStateException, and each
  // value inside the range has its own branch below, so the else branch is not reached through
  // this path.
  check(this >= AspectRatioFrameLayout.RESIZE_MODE_FIT && this <= AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
    "This is not PlayerView resize mode."
  }
  return when (this) {
           AspectRatioFrameLayout.RESIZE_MODE_FIT -> ResizeMode.FIT
           AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH -> ResizeMode.FIXED_WIDTH
           AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT -> ResizeMode.FIXED_HEIGHT
           AspectRatioFrameLayout.RESIZE_MODE_FILL -> ResizeMode.FILL
           AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> ResizeMode.ZOOM
           else -> error("This is not PlayerView resize mode.")
         }
}
