/*
 * Builds an "about" screen in Compose with a title bar that closes the activity, the app logo, a
 * fixed version label, two agreement rows that open PrivacyActivity, and a download-website row
 * that copies its text to the clipboard. onCreate asks AboutWeViewModel to load its config first,
 * then sets the content. The content observes the model's LiveData, so the website row recomposes
 * when apkConfig emits. Until then it shows an empty string. Other screens open this one through
 * the companion launch function, which passes no extras.
 */
package com.talvono.cp.ui.setting.aboutwe

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.ui.dialog.VersionUpgradeDialogViewModel
import com.talvono.cp.ui.privacy.PrivacyActivity
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class AboutWeActivity : AppCompatActivity() {

    /**
     * Created through viewModels(), so the same instance is kept across configuration changes
     * while this activity lives.
     */
    private val viewModel: AboutWeViewModel by viewModels()

    private val apkVersionViewModel: VersionUpgradeDialogViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draws the content behind the system bars. That is why the Surface pads for the
        // navigation bar and the Column pads for the status bar, which keeps the title bar and
        // last row clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Runs on every onCreate, including recreation, before the content is set. Any result it
        // posts reaches the observers below once they start.
        viewModel.getConfig()

        setContent {

            // observeAsState starts as null until the LiveData holds a value. The website row
            // handles this with an empty-string fallback.
            val apkMsgResult by viewModel.apkConfig.observeAsState()

            val isShowApkVersion by viewModel.isShowApkVersion.observeAsState()

            val isShowVersionUpgradeDialog by viewModel.isShowVersionUpgradeDialog.observeAsState()

            MaterialTheme {

                val systemUiController = rememberSystemUiController()

                // Keeps the status bar transparent over the white surface, and the true argument
                // asks for dark status bar icons so they stay visible.
                systemUiController.setStatusBarColor(Color.Transparent, true)

                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    color = Color.White
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // The back action only finishes this activity. The trailing empty lambda
                        // fills TitleBar's last parameter.
                        TitleBar(
                            title = "关于我们",
                            leftClick = {
                                finish()
                            }
                        ) {}

                        SpacerHeight(24.dp)

                        Image(
                            painter = painterResource(id = R.drawable.logo),
                            contentDescription = null,
                            modifier = Modifier
                                .size(90.dp)
                                .align(Alignment.CenterHorizontally)
                        )

                        // The version text is a fixed literal. It is not read from the loaded
                        // config or the package.
                        Text(
                            text = "版本号5.0.6",
                            color = Color(0xFF999999),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(top = 12.dp, bottom = 40.dp)
                        )

                        // PrivacyActivity gets the code "7" here and "6" from the privacy row
                        // below. What each code selects is decided inside PrivacyActivity.
                        AboutWeItem(
                            title = "用户协议",
                            onClick = {
                                PrivacyActivity.launch(this@AboutWeActivity, "7")
                            }
                        )

                        Divider(
                            thickness = 0.5.dp,
                            color = Color(0xFFF2F2F2)
                        )

                        AboutWeItem(
                            title = "隐私协议",
                            onClick = {
                                PrivacyActivity.launch(this@AboutWeActivity, "6")
                            }
                        )

                        Divider(
                            thickness = 0.5.dp,
                            color = Color(0xFFF2F2F2)
                        )

                        // The click copies the same value the row displays. Before the config
                        // arrives, it copies an empty string and the success toast still shows.
                        AboutWeItem2(
                            title = "下载地址",
                            content = apkMsgResult?.website ?: "",
                            isShowRightArrow = false,
                            onClick = {
                                val clipboard =
                                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                val clip = ClipData.newPlainText(
                                    "text",
                                    apkMsgResult?.website ?: ""
                                )
                                clipboard.setPrimaryClip(clip)
                                Toaster.show("复制成功")
                            }
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Builds a plain explicit intent with no extras, so the screen needs nothing from its
         * caller.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, AboutWeActivity::class.java))
        }
    }

}
