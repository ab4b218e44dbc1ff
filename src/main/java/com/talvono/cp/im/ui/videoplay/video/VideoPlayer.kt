/*
 * Hosts a media3 PlayerView inside Compose and ties an ExoPlayer's life to the composition. The
 * player is built once for each mediaItems value. Separate effects, all keyed on that player so
 * they restart with it, apply the repeat mode, poll the position, and pause or resume with the
 * lifecycle. The AndroidView factory configures the view once, while update only swaps the player
 * in.
 */
package com.talvono.cp.im.ui.videoplay.video

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.util.RepeatModeUtil
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.talvono.cp.im.ui.videoplay.video.controller.VideoPlayerControllerConfig
import com.talvono.cp.im.ui.videoplay.video.uri.VideoPlayerMediaItem
import kotlinx.coroutines.delay

/**
 * Full video player with its own ExoPlayer (released when it leaves the composition) and the
 * media3 controller configured by [playerControllerConfig].
 *
 * @param handleLifecycle pause on stop and resume on start
 * @param enableNavigationGesture a tap on the video hides the controller again
 * @param enableOrientationGesture the full-screen button turns the screen to landscape
 * @param onCurrentTimeChange the playing position, every 500 ms
 * @param onPlayerViewInitialized gets the player once it is created
 */
@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    mediaItems: List<VideoPlayerMediaItem>,
    handleLifecycle: Boolean = true,
    autoPlay: Boolean = true,
    usePlayerController: Boolean = true,
    seekBeforeMilliSeconds: Long = 10000L,
    seekAfterMilliSeconds: Long = 10000L,
    repeatMode: RepeatMode = RepeatMode.NONE,
    resizeMode: ResizeMode = ResizeMode.FIT,
    playerControllerConfig: VideoPlayerControllerConfig = VideoPlayerControllerConfig.Default,
    enableNavigationGesture: Boolean = true,
    enableOrientationGesture: Boolean = true,
    onCurrentTimeChange: (Long) -> Unit = VideoPlayerKt_VideoPlayer_1,
    onFullScreenEnter: () -> Unit = VideoPlayerKt_VideoPlayer_2,
    onFullScreenExit: () -> Unit = VideoPlayerKt_VideoPlayer_3,
    onPlayerViewInitialized: (ExoPlayer) -> Unit = VideoPlayerKt_VideoPlayer_4,
) {
    val context = LocalContext.current
    // Keyed only on mediaItems: later changes to the seek increments, autoPlay or
    // onPlayerViewInitialized take effect only when mediaItems change and a new player is built.
    val player = remember(mediaItems) {
        ExoPlayer.Builder(context)
            .setSeekBackIncrementMs(seekBeforeMilliSeconds)
            .setSeekForwardIncrementMs(seekAfterMilliSeconds)
            .build()
            .also {
                // Because this runs inside remember, onPlayerViewInitialized is called once for
                // each player that is built, after prepare and playWhenReady are set.
                it.setMediaItems(mediaItems.map { item -> item.toExoPlayerMediaItem(context) })
                it.prepare()
                it.playWhenReady = autoPlay
                onPlayerViewInitialized(it)
            }
    }
    val isFullScreenModeEntered = remember { mutableStateOf(false) }

    // repeatMode is part of the key, so a new value is applied to the existing player without
    // rebuilding it.
    LaunchedEffect(player, repeatMode) {
        player.repeatMode = repeatMode.toExoPlayerRepeatMode()
    }
    // The loop never exits by itself; it stops only when its coroutine is cancelled, either
    // because the player changes or because the composable leaves the composition.
    LaunchedEffect(player) {
        while (true) {
            if (player.isPlaying) onCurrentTimeChange(player.currentPosition)
            delay(500)
        }
    }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The observer uses the values of handleLifecycle and autoPlay from when this effect started
    // for the current player.
    DisposableEffect(player) {
        val observer = LifecycleEventObserver { _, event ->
            if (handleLifecycle) {
                when (event) {
                    // Playback resumes on start only when autoPlay is set; stop always pauses.
                    Lifecycle.Event.ON_START -> if (autoPlay) player.play()
                    Lifecycle.Event.ON_STOP -> player.pause()
                    else -> Unit
                }
            }
        }
        lifecycle.addObserver(observer)
        VideoPlayerKt_VideoPlayerSurface_3_OnDispose(true, player, lifecycle, observer)
    }

    val onFullScreen = VideoPlayerKt_VideoPlayer_10_1(onFullScreenEnter, isFullScreenModeEntered)
    // update runs on recomposition and attaches a newly built player to the existing view; all
    // settings made in factory stay as they were when the view was created.
    AndroidView(
        modifier = modifier,
        update = { view -> view.player = player },
        factory = {
            PlayerView(it).apply {
                this.player = player
                useController = usePlayerController
                this.resizeMode = resizeMode.toPlayerViewResizeMode()
                controllerHideOnTouch = enableNavigationGesture
                setShowNextButton(playerControllerConfig.showNext)
                setShowPreviousButton(playerControllerConfig.showPrevious)
                setShowFastForwardButton(playerControllerConfig.showForwardIncrement)
                setShowRewindButton(playerControllerConfig.showBackwardIncrement)
                setShowSubtitleButton(playerControllerConfig.showSubtitleButton)
                setRepeatToggleModes(
                    if (playerControllerConfig.showRepeatModeButton) {
                        // With both flags set, the repeat button cycles through off, one and all;
                        // NONE gives it no modes.
                        RepeatModeUtil.REPEAT_TOGGLE_MODE_ONE or RepeatModeUtil.REPEAT_TOGGLE_MODE_ALL
                    } else {
                        RepeatModeUtil.REPEAT_TOGGLE_MODE_NONE
                    }
                )
                if (playerControllerConfig.showFullScreenButton) {
                    setFullscreenButtonClickListener { isFullScreen ->
                        onFullScreen(isFullScreen)
                        // Entering full screen calls only onFullScreen; leaving calls onFullScreen
                        // and then onFullScreenExit.
                        if (!isFullScreen) onFullScreenExit()
                        if (enableOrientationGesture) {
                            (context as? Activity)?.requestedOrientation = if (isFullScreen) {
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            } else {
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            }
                        }
                    }
                }
            }
        }
    )
}
