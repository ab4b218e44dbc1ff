package com.talvono.cp.im.ui.videoplay.video

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.util.RepeatModeUtil
import com.talvono.cp.im.ui.videoplay.video.controller.VideoPlayerControllerConfig
import com.talvono.cp.im.ui.videoplay.video.uri.VideoPlayerMediaItem
import com.talvono.cp.im.ui.videoplay.video.uri.toUri
import kotlinx.coroutines.delay

/**
 * The VideoPlayer composable function is a custom composable that displays a video player view.
 *
 * @param modifier The modifier to apply to the video player view.
 * @param isAutoPlay If true, playback starts immediately and follows the lifecycle (play on start, pause on stop).
 * @param mediaItems The list of media items to be played.
 * @param controllerConfig The configuration for the video player controller.
 * @param seekBeforeMilliSeconds The duration to seek before the current position when seeking backwards.
 * @param seekAfterMilliSeconds The duration to seek after the current position when seeking forwards.
 * @param repeatMode The repeat mode for the player.
 * @param onCurrentTimeChanged A callback function that is called when the current time of the player changes.
 * @param onPlaybackStarted A callback function that is called when the player starts playback.
 * @param onPlaybackEnded A callback function that is called when the player ends playback.
 * @param key A key to uniquely identify the player instance.
 */
@Suppress("ModifierParameter")
@Composable
fun VideoPlayerNew(
    modifier: Modifier = Modifier,
    isAutoPlay: Boolean,
    mediaItems: List<VideoPlayerMediaItem>,
    handleLifecycle: Boolean = true,
    controllerConfig: VideoPlayerControllerConfig = VideoPlayerControllerConfig.Default,
    seekBeforeMilliSeconds: Long = 10000,
    seekAfterMilliSeconds: Long = 10000,
    repeatMode: RepeatMode = RepeatMode.ALL,
    resizeMode: ResizeMode = ResizeMode.FIT,
    onCurrentTimeChanged: (current: Long) -> Unit = {},
    onPlaybackStarted: () -> Unit = {},
    onPlaybackEnded: () -> Unit = {},
    fullScreenSecurePolicy: SecureFlagPolicy = SecureFlagPolicy.Inherit,
    enablePip: Boolean = false,
    enablePipWhenBackPressed: Boolean = false,
    key: Any? = null
) {
    // Without a key, the state follows the list contents: an equal list keeps the same player,
    // while a list with different items produces a new hash and so a new VideoPlayerState.
    val stateKey = remember(key, mediaItems) { key ?: mediaItems.hashCode() }

    val context = LocalContext.current

    // Seek durations and callbacks are captured only when the state is created, so later changes
    // to them take effect only after stateKey changes.
    val videoPlayerState = remember(stateKey) {
        VideoPlayerState(
            context = context,
            mediaItems = mediaItems,
            seekBeforeMilliSeconds = seekBeforeMilliSeconds,
            seekAfterMilliSeconds = seekAfterMilliSeconds,
            onPlaybackStarted = onPlaybackStarted,
            onPlaybackEnded = onPlaybackEnded
        )
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the player instance, so the observer is re-registered for a new player, and
    // isAutoPlay is read as it was when the effect started.
    DisposableEffect(videoPlayerState.player) {
        // when auto-playing, the player follows the lifecycle (play on start, pause on stop);
        // in every case it is released when the effect leaves the composition
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    if (isAutoPlay) {
                        videoPlayerState.player.play()
                    }
                }

                Lifecycle.Event.ON_STOP -> {
                    if (isAutoPlay) {
                        videoPlayerState.player.pause()
                    }
                }

                else -> Unit
            }
        }

        val lifecycle = lifecycleOwner.lifecycle
        lifecycle.addObserver(lifecycleObserver)

        onDispose {
            // The player is released here whether or not it is auto-playing.
            videoPlayerState.release()
            lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // When isAutoPlay turns false, this effect leaves the composition and its polling loop is
    // cancelled.
    if (isAutoPlay) {
        LaunchedEffect(videoPlayerState.player) {
            // An already playing player is left as is, so it is neither prepared again nor
            // restarted.
            if (!videoPlayerState.player.isPlaying) {
                videoPlayerState.player.prepare()
                videoPlayerState.player.playWhenReady = true
                videoPlayerState.player.play()
            }
            delay(500)
            // report the playback position every 500 ms while playing
            while (true) {
                if (videoPlayerState.player.isPlaying) {
                    onCurrentTimeChanged(videoPlayerState.player.currentPosition)
                }
                delay(500)
            }
        }
    }


    LaunchedEffect(videoPlayerState.player) {
        videoPlayerState.playerView.setRepeatToggleModes(
            if (controllerConfig.showRepeatModeButton) {
                RepeatModeUtil.REPEAT_TOGGLE_MODE_ONE or RepeatModeUtil.REPEAT_TOGGLE_MODE_ALL
            } else {
                RepeatModeUtil.REPEAT_TOGGLE_MODE_NONE
            }
        )
        videoPlayerState.playerView.useController = false
        // The repeat mode is applied only when the player instance changes, not on every
        // recomposition.
        videoPlayerState.player.repeatMode = repeatMode.toExoPlayerRepeatMode()
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        VideoPlayerSurfaceNew(
            modifier = Modifier.matchParentSize(),
            playerState = videoPlayerState,
        )
    }
}

internal fun VideoPlayerMediaItem.toExoPlayerMediaItem(context: Context): MediaItem {
    return MediaItem.Builder()
        .setUri(this.toUri(context = context))
        .setMediaMetadata(mediaMetadata)
        .apply {
            // Only network items carry a DRM configuration, and a null one leaves the builder's
            // default unchanged.
            if (this@toExoPlayerMediaItem is VideoPlayerMediaItem.NetworkMediaItem && drmConfiguration != null) {
                setDrmConfiguration(drmConfiguration)
            }
        }
        .build()
}

/**
 * Hosts the [VideoPlayerState.playerView] of [playerState] in an [AndroidView] and binds its player.
 */
@Suppress("CyclomaticComplexMethod")
@Composable
fun VideoPlayerSurfaceNew(
    modifier: Modifier = Modifier,
    playerState: VideoPlayerState
) {
    key(playerState) {
        AndroidView(
            factory = { playerState.playerView },
            update = { it.player = playerState.player },
            modifier = modifier,
        )
    }
}
