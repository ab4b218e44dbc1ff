/*
 * Shows a static page with no view model and no loaded data. It has a title bar whose back action
 * is FinishActivityAction bound to this activity, followed by the icon_user_svip image and one
 * line of text. All of it is centred in a white column below the status bar. launch starts it with
 * a plain Intent that carries no extras.
 */
package com.talvono.cp.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.widget.TitleBar

/**
 * Shows the SVIP badge that SVIP members carry beside their name.
 */
class SVipTagShowActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SVipTagShowActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(
                Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The back arrow goes through FinishActivityAction holding this activity rather
                // than an inline lambda.
                TitleBar(title = "SVIP专属标识", leftClick = FinishActivityAction(this@SVipTagShowActivity))
                // With contentDescription null, accessibility services skip the image, and the
                // text below carries the meaning.
                Image(
                    painter = painterResource(R.mipmap.icon_user_svip),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 40.dp)
                        .size(80.dp)
                )
                // The 24dp padding on every side keeps the sentence off the screen edges when it
                // wraps.
                Text(
                    text = "开通SVIP会员后，昵称旁展示专属SVIP标识",
                    modifier = Modifier.padding(24.dp),
                    color = Color(0xFF666666),
                    fontSize = 14.sp
                )
            }
        }
    }
}
