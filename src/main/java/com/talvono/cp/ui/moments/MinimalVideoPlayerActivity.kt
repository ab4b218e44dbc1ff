/*
 * Shows a full-screen Compose video player for a URL passed in the intent. The companion launch
 * method puts the URL under the "VIDEO_URL" extra, and onCreate reads it back from the same key.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat

class MinimalVideoPlayerActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // --- Make the Activity truly edge-to-edge and hide status bar for video ---
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Get the URL passed from the previous screen
        val videoUrl = intent.getStringExtra("VIDEO_URL") ?: ""

        // A missing extra reaches the player as an empty string, not null.
        setContent {
            MinimalVideoPlayer(
                videoUrl = videoUrl
            )
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, videoUrl: String) {
            val intent = Intent(context, MinimalVideoPlayerActivity::class.java)
            // This key must match the one read in onCreate, so changing one means changing both.
            intent.putExtra("VIDEO_URL", videoUrl)
            context.startActivity(intent)
        }
    }
}
