/*
 * Shows a full-screen Compose screen with a title bar, one red packet cover card with a button,
 * and a note text centred below the card. Nothing is loaded or saved. Both the title bar's left
 * action and the card's button only call finish(). Callers open the screen through launch, which
 * passes no extras.
 */
package com.talvono.cp.ui.im.redpacketdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class MyRedPacketCoverActivity : AppCompatActivity() {

    companion object {
        /**
         * Builds an explicit Intent with no extras, so the screen needs no arguments from the
         * caller.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, MyRedPacketCoverActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the status and navigation bars. The outer Column then adds
        // status and navigation bar padding so the title and the bottom text stay clear of the
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Makes the status bar transparent with dark icons, so the light grey background shows
            // through and the icons stay readable on it.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFEDEDED))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TitleBar(
                    "我的红包封面",
                    leftClick = { finish() }
                )
                // The fixed white card sits at the start edge because the outer Column uses
                // Alignment.Start. The 156 dp image leaves 10 dp on each side, and 10 top + 273
                // image + 23 spacer + 32 button = 338 dp, leaving 26 dp below the button.
                Column(
                    Modifier
                        .size(176.dp, 364.dp)
                        .background(Color.White, shape = RoundedCornerShape(10.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // FillBounds stretches the bitmap to exactly 156 by 273 dp, ignoring its own
                    // aspect ratio.
                    Image(
                        painter = painterResource(R.mipmap.image_red_packet_cover),
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .size(156.dp, 273.dp),
                        contentDescription = null,
                        contentScale = ContentScale.FillBounds
                    )
                    SpacerHeight(23.dp)
                    // Modifier order matters here: the click handler comes first so the whole 100
                    // by 32 dp box reacts, the background paints that box, and wrapContentSize
                    // then centres the text inside it.
                    Text(
                        "使用",
                        Modifier
                            .clickableNoRipper { finish() }
                            .size(100.dp, 32.dp)
                            .background(Color(0xFFFF6146), shape = RoundedCornerShape(5.dp))
                            .wrapContentSize(Alignment.Center),
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                SpacerHeight(20.dp)
                // align overrides the outer Column's start alignment so only this text is centred.
                Text(
                    "没有更多封面了",
                    Modifier.align(Alignment.CenterHorizontally),
                    color = Color(0xFFAEAEAE),
                    fontSize = 14.sp
                )
            }
        }
    }
}
