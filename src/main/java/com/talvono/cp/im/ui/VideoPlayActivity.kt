/*
 * Plays a list of videos full screen, where the list arrives as strings in the launching intent.
 * Each string that starts with an http or https scheme becomes a network media item, and every
 * other string becomes a local file item. The Compose screen hosts the video player and keeps two
 * saveable flags: one for whether the player is shown, and one for whether the loading spinner is
 * shown. The player's callbacks feed these flags and the repeat mode back into Compose state.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.talvono.cp.im.ui.videoplay.video.RepeatMode
import com.talvono.cp.im.ui.videoplay.video.VideoPlayer
import com.talvono.cp.im.ui.videoplay.video.controller.VideoPlayerControllerConfig
import com.talvono.cp.im.ui.videoplay.video.toRepeatMode
import com.talvono.cp.im.ui.videoplay.video.uri.VideoPlayerMediaItem
import com.talvono.cp.widget.LeftTitle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import java.io.File

class VideoPlayActivity : ComponentActivity() {

    companion object {
        fun launch(context: Context, url: ArrayList<String>) {
            // The "data" key must match the key that onCreate reads back with
            // getStringArrayListExtra.
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("data", url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays the window out edge to edge so the video draws behind the status bar. This is why
        // the title row below needs statusBarsPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val data = intent.getStringArrayListExtra("data")
        // A missing or empty list skips setContent, so the activity opens with no Compose content
        // at all.
        if (!data.isNullOrEmpty()) {
            val list: List<VideoPlayerMediaItem> = data.map {
                if (it.startsWith("http://") || it.startsWith("https://")){
                    // Every network item gets the same fixed title metadata, whatever its URL.
                    VideoPlayerMediaItem.NetworkMediaItem(it, mediaMetadata = MediaMetadata.Builder().setTitle("Clear DASH: Tears").build())
                } else {
                    val uri = Uri.fromFile(File(it))
                    VideoPlayerMediaItem.StorageMediaItem(uri)
                }
            }
            setContent {
                VideoPlayScreen(list)
            }
        }
    }

    @Composable
    fun VideoPlayScreen(list: List<VideoPlayerMediaItem>) {
        // Saveable state keeps both flags across configuration changes such as rotation. A spinner
        // that has already been hidden therefore stays hidden.
        var showVideo by rememberSaveable { mutableStateOf(true) }
        var isShowProgressBar by rememberSaveable { mutableStateOf(true) }
        val systemUiController = rememberSystemUiController()
        // The status bar is set transparent with light icons so it sits over the dark video. This
        // call runs again on every recomposition.
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = false
        )
        val context = LocalContext.current
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // This shadows the outer context, and it is the one the volume toast uses.
                val context = LocalContext.current
                // Starts at ALL and is passed into the player. The analytics listener writes the
                // player's mode back, so this value follows the player. It uses plain remember, so
                // it resets to ALL when the activity is recreated.
                var repeatMode by remember {
                    mutableStateOf(RepeatMode.ALL)
                }
                // When showVideo is false, both the player and the title row leave the
                // composition.
                AnimatedVisibility(visible = showVideo) {
                    VideoPlayer(
                        Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        list,
                        true,
                        true,
                        true,
                        repeatMode = repeatMode,
                        playerControllerConfig = VideoPlayerControllerConfig.default.copy(
                            showSubtitleButton = false,
                            showNext = false,
                            showBackwardIncrement = false,
                            showPrevious = false,
                            showForwardIncrement = false,
                            showRepeatModeButton = false,
                            showFullScreenButton = true
                        ),
                        enableNavigationGesture = false,
                        enableOrientationGesture = false,
                        onCurrentTimeChange = { currentTime ->
                            if (currentTime > 0L && isShowProgressBar) {
                                // Hides the spinner at the first positive playback time. The flag
                                // check prevents a state write on every tick, and no code sets the
                                // flag back to true.
                                isShowProgressBar = false
                            }
                            Log.e("CurrentTime", currentTime.toString())
                        },
                        onPlayerViewInitialized = {
                            Log.e("VOLUME", it.volume.toString())
                            it.addAnalyticsListener(object : AnalyticsListener {
                                override fun onRepeatModeChanged(
                                    eventTime: AnalyticsListener.EventTime,
                                    mode: Int
                                ) {
                                    // Converts the player's integer repeat constant into the
                                    // RepeatMode used by the player call above.
                                    repeatMode = mode.toRepeatMode()
                                }

                                override fun onVolumeChanged(
                                    eventTime: AnalyticsListener.EventTime,
                                    volume: Float
                                ) {
                                    // A long toast appears for each volume change event the player
                                    // reports.
                                    Toast.makeText(
                                        context,
                                        "Player volume changed = $volume",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }

                                override fun onPlayWhenReadyChanged(
                                    eventTime: AnalyticsListener.EventTime,
                                    playWhenReady: Boolean,
                                    reason: Int
                                ) {
                                }
                            })
                        },
                    )
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding(), contentAlignment = Alignment.TopStart) {
                        // The title text is empty, so only the back action matters. It hides the
                        // player first, taking it out of the composition, and then finishes the
                        // activity.
                        LeftTitle(title = "", titleColor = Color.White, finish = {
                            showVideo = false
                            finish()
                        })
                    }
                }

                // The spinner is declared after the player inside the same Box, so it draws on top
                // of the video at the centre.
                if (isShowProgressBar) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(
                                48.dp
                            )
                            .align(Alignment.Center),
                        color = Color.White
                    )
                }
            }
        }
    }
}
