/*
 * Converts between RepeatMode and the media3 Player integer repeat constants, in both directions;
 * the JvmName fixes the class name Java callers see.
 */
@file:JvmName("RepeatModeKt")

package com.talvono.cp.im.ui.videoplay.video

import androidx.media3.common.Player

fun RepeatMode.toExoPlayerRepeatMode(): Int {
  return when (this) {
           RepeatMode.NONE -> Player.REPEAT_MODE_OFF
           RepeatMode.ONE -> Player.REPEAT_MODE_ONE
           RepeatMode.ALL -> Player.REPEAT_MODE_ALL
         }
}

fun Int.toRepeatMode(): RepeatMode {
  // Anything outside REPEAT_MODE_OFF..REPEAT_MODE_ALL throws IllegalStateException here, so -1 or
  // 3 never reaches the when.
  check(this >= Player.REPEAT_MODE_OFF && this <= Player.REPEAT_MODE_ALL) {
    "This is not ExoPlayer repeat mode."
  }
  return when (this) {
           Player.REPEAT_MODE_OFF -> RepeatMode.NONE
           Player.REPEAT_MODE_ONE -> RepeatMode.ONE
           Player.REPEAT_MODE_ALL -> RepeatMode.ALL
           else -> error("This is not ExoPlayer repeat mode.")
         }
}
