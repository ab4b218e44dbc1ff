/*
 * Add-friend home screen, drawn with Compose inside a plain AppCompatActivity. It shows a tap-only
 * search bar that opens the search screen, the user's own number that opens their QR code, and two
 * rows for scanning and for the QR code. It holds no state of its own: the user number is read
 * once in onCreate, and every control just starts another activity.
 */
package com.talvono.cp.ui.addfriends

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.qrcode.MyQrCodeActivity
import com.talvono.cp.ui.qrcode.QRCodeScanActivity
import com.talvono.cp.ui.setting.SettingPageItem
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar

/**
 * Add a friend: search by number, scan a code, or show my own code.
 */
class AddFriendHomeActivity : AppCompatActivity() {

    companion object {
        /**
         * Starts the screen with no extras or flags; everything the screen shows is read inside
         * onCreate.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, AddFriendHomeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window draws edge to edge, which is why the root Column applies statusBarsPadding
        // and navigationBarsPadding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Read once at creation; with no user info the label still shows, ending in an empty
        // number.
        val userNo = getUserInfo()?.no ?: ""
        setContent {
            // A transparent status bar with dark icons sits over the white background that the
            // Column paints under it.
            rememberSystemUiController().setStatusBarColor(color = Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                TitleBar(title = "添加朋友", leftClick = { finish() })
                // Not a text field but a search-box look-alike: the whole row only launches
                // AddFriendsSearchActivity. The clickable comes before the outer 15dp padding, so
                // the side margins also react to taps, while the grey pill is painted only inside
                // them.
                Row(
                    modifier = Modifier
                        .clickableNoRipper { AddFriendsSearchActivity.launch(this@AddFriendHomeActivity) }
                        .padding(horizontal = 15.dp)
                        .fillMaxWidth()
                        .height(40.dp)
                        .background(color = Color(0xFFF7F7FE), RoundedCornerShape(44.dp))
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    searchIcon()
                    SpacerWidth(8.dp)
                    // The hint is built from the app name resource, so it reads "<app name>号/手机号".
                    Text(text = "${getString(R.string.app_name)}号/手机号", color = Color(0xFF999999), fontSize = 14.sp)
                }
                SpacerHeight(12.dp)
                // Tapping the number opens the same QR code screen as the 我的二维码 row below.
                Text(
                    text = "我的${getString(R.string.app_name)}号：$userNo",
                    modifier = Modifier
                        .clickableNoRipper { MyQrCodeActivity.launch(this@AddFriendHomeActivity) }
                        .align(Alignment.CenterHorizontally),
                    color = Color(0xFF333333),
                    fontSize = 14.sp
                )
                SpacerHeight(12.dp)
                // The scanner is started by an explicit Intent on this activity.
                SettingPageItem(title = "扫一扫") {
                    startActivity(Intent(this@AddFriendHomeActivity, QRCodeScanActivity::class.java))
                }
                SettingPageItem(title = "我的二维码") { MyQrCodeActivity.launch(this@AddFriendHomeActivity) }
            }
        }
    }
}
