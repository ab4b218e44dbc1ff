package com.talvono.cp.im.ui.videoplay.video

/**
 * Caution: The class is exposed to public API and `ExoPlayer` APIs use integers.
 */
enum class RepeatMode(rawValue: String) {
  /**
   * Converted to ExoPlayer integers by an explicit mapping in toExoPlayerRepeatMode, not by
   * ordinal.
   */
  NONE("none"),
  ONE("one"),
  ALL("all");
}
