/*
 * Shows the signed-in user's number under the app logo, with a short note about how that number
 * may be changed, and a button at the bottom that opens UpdateNoActivity. The user info is read
 * once in onCreate, before setContent, and the composition only reads that captured value. It
 * never observes it, so the number on screen is the one read when the activity was created. The
 * screen is drawn edge to edge, and padding inside the layout keeps it clear of the system bars.
 */
package com.talvono.cp.ui.editinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class UpdateNoHomeActivity : AppCompatActivity() {

    companion object {
        /**
         * The intent carries no extras, because everything the screen shows comes from the cached
         * user info.
         */
        fun launch(context: Context) {
            context.startActivity(
                Intent(context, UpdateNoHomeActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This lets the content draw behind the status and navigation bars. The statusBarsPadding
        // and navigationBarsPadding below are what keep the title bar and the bottom button out
        // from under those bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // This may be null. Kotlin string templates print a null as "null", so in that case the
        // number line reads that way.
        val userInfo = getUserInfo()
        setContent {
            val systemUiController = rememberSystemUiController()
            // A transparent bar with dark icons suits the white background. The call sits inside
            // setContent, so it runs again on every recomposition.
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            // The background is applied before the insets padding, so white also fills the area
            // behind both system bars.
            val modifier = Modifier.fillMaxSize()
                .background(color = Color.White)
                .statusBarsPadding()
                .navigationBarsPadding()
            Column(
                modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is empty, and the left action only finishes this activity.
                TitleBar("", leftClick = { finish() })
                // The 88dp top padding comes before the clip and size. The gap therefore sits
                // outside the picture, and the clip is cut to the 66dp square that the size sets,
                // giving a 66dp circle.
                Image(
                    painterResource(R.drawable.logo),
                    null,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 88.dp)
                        .clip(CircleShape)
                        .size(66.dp)
                )
                // The app name from resources is followed by the literal suffix and the user's
                // number.
                Text(
                    "${
                        getString(R.string.app_name)
                    }号：${
                        userInfo?.no
                    }",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 32.dp),
                    color = Color.Black,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Medium
                )
                // The two padding calls add up: 22dp above, then 32dp on each side, which narrows
                // the centred wrapped text.
                Text(
                    "${
                        getString(R.string.app_name)
                    }号是账号的唯一凭证，一年只能修改一次。",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 22.dp)
                        .padding(horizontal = 32.dp, vertical = 0.dp),
                    color = Color.Black,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
                // Inside the Column, weight(1f) takes all the leftover height, which pushes the
                // button down to sit 80dp above the bottom inset.
                Spacer(Modifier.weight(1.0f))
                // The modifier order matters here. size fixes a 120 by 46dp box, so the tap area
                // covers all of it. The grey rounded background fills that box, and
                // wrapContentSize then centres the label inside it.
                Text(
                    "修改${
                        getString(R.string.app_name)
                    }号",
                    modifier = Modifier
                        .clickableNoRipper {
                            // The edit screen opens on top, and this activity stays in the back
                            // stack beneath it.
                            UpdateNoActivity.launch(this@UpdateNoHomeActivity)
                        }
                        .size(width = 120.dp, height = 46.dp)
                        .background(
                            color = Color(0xFFEDEDED),
                            shape = RoundedCornerShape(6.dp)
                        )
                        .wrapContentSize(Alignment.Center)
                        .align(Alignment.CenterHorizontally),
                    color = Color.Black,
                    fontSize = 18.sp
                )
                SpacerHeight(80.dp)
            }
        }
    }

}
