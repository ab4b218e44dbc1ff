/*
 * Shows a full-screen chooser of login methods and routes each choice to the matching screen.
 * LoginTempActivity is started through its companion launch, draws edge to edge, and sets
 * LoginTempScreen as its content. It passes in lambdas that finish the activity, open
 * LoginActivity with a LoginType, or open RegisterTempActivity. LoginTempScreen holds no state and
 * reacts only through those lambdas. It stacks a stretched background image under a column holding
 * the title bar, welcome image, register link, phone button, divider caption and two
 * LoginEntryCard tiles.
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

/**
 * Holds no state of its own; every decision happens in the callbacks given to LoginTempScreen.
 */
class LoginTempActivity : AppCompatActivity() {

    companion object {
        /**
         * Uses an explicit intent with no extras, so the chooser opens the same way every time.
         */
        fun launch(context: Context) {
            val intent = Intent(context, LoginTempActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the status and navigation bars; the column in LoginTempScreen
        // adds bar padding to keep its controls clear of them, while the background image extends
        // under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // The controller is remembered across recompositions; the status bar is made
            // transparent so the gradient shows through, with dark icons, and this call runs again
            // whenever this content recomposes.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
            // Here this is the activity. Login choices start LoginActivity without finishing this
            // one, so going back from it returns here; only onBack finishes.
            LoginTempScreen(
                onBack = { finish() },
                onPhoneLogin = { LoginActivity.launch(this, LoginType.PHONE) },
                onAccountLogin = { LoginActivity.launch(this, LoginType.ACCOUNT) },
                onEmailLogin = { LoginActivity.launch(this, LoginType.EMAIl) },
                onRegister = { RegisterTempActivity.launch(this) }
            )
        }
    }
}

@Composable
fun LoginTempScreen(
    onBack: () -> Unit,
    onPhoneLogin: () -> Unit,
    onAccountLogin: () -> Unit,
    onEmailLogin: () -> Unit,
    onRegister: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Drawn first so it sits under the column; FillBounds stretches it to the full screen
        // without keeping its aspect ratio.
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
        ) {
            // The title is an empty string; the back action comes through leftClick into onBack.
            TitleBar(
                title = "",
                titleTextColor = Color(0xFF07090A),
                leftClick = onBack,
            )

            SpacerHeight(32.dp)

            // Fixed 128 by 38 dp box with Fit, so the image scales inside it keeping its aspect
            // ratio, inset 32 dp to line up with the text below.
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

            Row(
                modifier = Modifier.padding(start = 32.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "请选择登录方式",
                    color = Color(0xFF9EA1A9),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                SpacerWidth(8.dp)
                // Only this text is clickable in the row, with no ripple, and it leads to
                // onRegister.
                Text(
                    text = "去注册",
                    modifier = Modifier.clickableNoRipper(onClick = onRegister),
                    color = Color(0xFF0783E6),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            SpacerHeight(84.dp)

            // Modifier order sets the hit area. clickableNoRipper comes before padding, so the
            // whole row width is tappable, while clip and background come after it, so the black
            // rounded fill is inset 32 dp per side. On a 360 dp wide screen the tap area is 360 by
            // 54 dp and the visible button is 296 by 54 dp.
            Row(
                modifier = Modifier
                    .clickableNoRipper(onClick = onPhoneLogin)
                    .padding(horizontal = 32.dp)
                    .fillMaxWidth()
                    .height(54.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF07090A)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.mipmap.ic_login_phone),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                )
                SpacerWidth(8.dp)
                Text(
                    text = "手机号码登录",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
            }

            SpacerHeight(40.dp)

            // Divider caption: two 16 by 1 dp lines around the text, centered as a group.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .width(16.dp)
                        .height(1.dp)
                        .background(Color(0xFF9EA1A9)),
                )
                SpacerWidth(8.dp)
                Text(
                    text = "其他登录方式",
                    color = Color(0xFF9EA1A9),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
                SpacerWidth(8.dp)
                Box(
                    modifier = Modifier
                        .width(16.dp)
                        .height(1.dp)
                        .background(Color(0xFF9EA1A9)),
                )
            }

            SpacerHeight(32.dp)

            // Both cards take weight 1f and split what is left after the padding and the 25 dp
            // gap: on a 360 dp screen, 360 - 64 - 25 = 271 dp, so each card is 135.5 dp wide.
            Row(
                modifier = Modifier
                    .padding(horizontal = 32.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                LoginEntryCard(
                    iconId = R.mipmap.ic_login_account,
                    label = "账号登录",
                    modifier = Modifier.weight(1f),
                    onClick = onAccountLogin,
                )
                SpacerWidth(25.dp)
                LoginEntryCard(
                    iconId = R.mipmap.ic_login_email,
                    label = "邮箱登录",
                    modifier = Modifier.weight(1f),
                    onClick = onEmailLogin,
                )
            }
        }
    }
}

/**
 * The caller's modifier comes first, so the Row weight sizes the card before clickableNoRipper,
 * which then covers the whole 108 dp high tile; clip and border use the same 12 dp rounded shape,
 * so the border follows the clipped corners.
 */
@Composable
private fun LoginEntryCard(
    iconId: Int,
    label: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .clickableNoRipper(onClick = onClick)
            .height(108.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, Color.White, RoundedCornerShape(12.dp)),
    ) {
        // matchParentSize takes the Box's size without adding to it, so the 108 dp height alone
        // fixes the card size.
        Image(
            painter = painterResource(R.mipmap.bg_login_card),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )
        // Content starts 24 dp below the top: a 28 dp icon, a 12 dp gap, then the label, all
        // centered horizontally.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(iconId),
                contentDescription = label,
                modifier = Modifier.size(28.dp),
            )
            SpacerHeight(12.dp)
            Text(
                text = label,
                color = Color(0xFF07090A),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
