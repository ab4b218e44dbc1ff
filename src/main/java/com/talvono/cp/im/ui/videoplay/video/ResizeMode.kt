/*
 * Enumerates the five ways a video can scale within its view.
 */
package com.talvono.cp.im.ui.videoplay.video

enum class ResizeMode(rawValue: String) {
  FIT("fit"),
  FIXED_WIDTH("fixed_width"),
  FIXED_HEIGHT("fixed_height"),
  FILL("fill"),
  ZOOM("zoom");
}
