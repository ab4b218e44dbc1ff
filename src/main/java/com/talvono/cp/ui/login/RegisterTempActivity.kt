/*
 * Shows the registration method picker and routes each choice to its registration screen. The
 * activity draws edge to edge with a transparent status bar, then hosts RegisterTempScreen and
 * maps its four callbacks to finish() or to launching the phone, account or email flow.
 * RegisterTempScreen stacks a full-screen gradient image under a column padded for the system
 * bars. The column holds a title bar, a welcome image, a hint line and three entry buttons, each
 * drawn by RegisterEntryButton: the first with a dark fill, the others translucent with a white
 * border.
 */
package com.talvono.cp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar

class RegisterTempActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting off, content extends under the status and navigation bars.
        // RegisterTempScreen compensates with statusBarsPadding and navigationBarsPadding on its
        // column, while the background image still covers the whole window.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            // The second argument requests dark status bar icons, since the bar itself is made
            // transparent.
            systemUiController.setStatusBarColor(Color.Transparent, true)
            // Phone and email registration open the same activity, told apart by the boolean
            // flag.
            RegisterTempScreen(onBack = {
                finish()
            }, onPhoneRegister = {
                PhoneRegisterActivity.launch(this, true)
            }, onAccountRegister = {
                AccountRegisterActivity.launch(this)
            }, onEmailRegister = {
                PhoneRegisterActivity.launch(this, false)
            })
        }
    }

    companion object {
        /**
         * This is the entry point for callers. It adds no extras or flags, so the screen takes no
         * input.
         */
        fun launch(context: Context) {
            context.startActivity(
                Intent(context, RegisterTempActivity::class.java)
            )
        }
    }
}

// 注册方式选择页:手机号码注册、账号密码注册、电子邮箱注册三个入口。

@Composable
fun RegisterTempScreen(
    onBack: () -> Unit,
    onPhoneRegister: () -> Unit,
    onAccountRegister: () -> Unit,
    onEmailRegister: () -> Unit,
) {
    // Children of a Box are drawn in order, so the image is the backdrop and the Column is laid
    // over it.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(R.mipmap.bg_auth_gradient),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title is empty, and the left click is wired to onBack, which the activity turns
            // into finish().
            TitleBar("", Color(0xFF07090A), leftClick = onBack)
            SpacerHeight(32.dp)

            Image(
                painter = painterResource(R.mipmap.ic_welcome_title),
                contentDescription = "欢迎使用",
                modifier = Modifier
                    .padding(start = 32.dp)
                    .width(128.dp)
                    .height(38.dp),
                contentScale = ContentScale.Fit,
            )
            SpacerHeight(8.dp)
            Text(
                text = "请选择注册方式",
                modifier = Modifier.padding(start = 32.dp),
                color = Color(0xFF9EA1A9),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            SpacerHeight(84.dp)

            RegisterEntryButton(
                R.mipmap.ic_login_phone,
                "手机号码注册",
                dark = true,
                onClick = onPhoneRegister,
            )
            SpacerHeight(24.dp)
            RegisterEntryButton(
                R.mipmap.ic_login_account,
                "账号密码注册",
                dark = false,
                onClick = onAccountRegister,
            )
            SpacerHeight(24.dp)
            RegisterEntryButton(
                R.mipmap.ic_login_email,
                "电子邮箱注册",
                dark = false,
                onClick = onEmailRegister,
            )
        }
    }
}

/**
 * Draws one registration entry as a 54dp rounded row inset 32dp from each side, with an icon, an
 * 8dp gap and a label centred in it.
 */
@Composable
private fun RegisterEntryButton(
    iconId: Int,
    label: String,
    dark: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    // Order matters here. Padding comes first so the 32dp margins lie outside the clipped,
    // coloured and clickable area, and clip comes before background so the fill follows the 12dp
    // rounded corners.
    val base = Modifier
        .padding(horizontal = 32.dp)
        .fillMaxWidth()
        .height(54.dp)
        .clip(shape)
    // When dark is true the button gets a near-black fill. Otherwise the fill is white at half
    // alpha, and a 1dp white border is drawn with the same shape so it matches the clipped
    // corners.
    val styled = if (dark) {
        base.background(Color(0xFF07090A))
    } else {
        base
            .background(Color(0x80FFFFFF))
            .border(BorderStroke(1.dp, Color.White), shape)
    }
    // The click handler is chained after the styling, so the whole rounded box, not only the icon
    // or text, responds to taps.
    Row(
        modifier = styled.clickableNoRipper(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(iconId),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
        SpacerWidth(8.dp)
        // The label colour mirrors the fill: white on the dark button, and the dark fill colour on
        // the light ones.
        Text(
            text = label,
            color = if (dark) Color.White else Color(0xFF07090A),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
