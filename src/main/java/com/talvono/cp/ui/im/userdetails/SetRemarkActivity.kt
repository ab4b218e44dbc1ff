/*
 * Shows a full-screen Compose form for editing the remark of one user, whose id arrives in the
 * launching Intent, and saves it through SetRemarkViewModel. The companion launch stores the id
 * under the "userId" extra, and onCreate reads it back and asks the view model to load the current
 * remark before any UI is built. The screen observes the view model's remark and result LiveData.
 * Each edit in the text field goes to setRemark, and the title-bar button passes the id and the
 * latest observed remark to saveRemark. When result becomes true, the activity finishes.
 */
package com.talvono.cp.ui.im.userdetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Holds no UI state of its own: the remark text and the save outcome both live in the view model,
 * so the composable only reflects what that model emits.
 */
class SetRemarkActivity : AppCompatActivity() {

    /**
     * Created through viewModels(), so the same instance is kept across configuration changes such
     * as rotation.
     */
    private val viewModel: SetRemarkViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 让App的内容延伸到状态栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing extra becomes an empty string, and that empty id is still passed to initRemark
        // and to saveRemark without any check.
        val userId = intent.getStringExtra("userId") ?: ""
        // Runs on every onCreate, including recreation after rotation, so the retained view model
        // is initialised again with the same id.
        viewModel.initRemark(userId)
        setContent {
            // Starts as "" until the LiveData emits, and each emission recomposes the screen,
            // which refreshes the value the save button reads.
            val remark by viewModel.remark.observeAsState("")
            val result by viewModel.result.observeAsState(false)
            // Keyed on result, so the effect restarts only when the save outcome changes; the
            // initial false does nothing, and a true value closes the screen.
            LaunchedEffect(key1 = result) {
                if (result) finish()
            }
            // Together with the call at 52, this draws content behind a transparent status bar;
            // the true argument asks for dark status-bar icons on the white background.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(Color.Transparent,true)
            // statusBarsPadding and navigationBarsPadding move the column clear of the system
            // bars, which would otherwise cover it because decor fitting is turned off.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The back action finishes without saving, so unsaved edits are discarded.
                TitleBar(
                    title = "",
                    leftClick = { finish() },
                    rightContent = {
                        Text(
                            text = "完成",
                            color = Color.White,
                            fontSize = 15.sp,
                            modifier = Modifier
                                .clickableNoRipper {
                                    // clickableNoRipper comes before the end padding in the chain,
                                    // so the 16dp margin to the right of the blue box also
                                    // triggers the save.
                                    viewModel.saveRemark(userId, remark)
                                }
                                .padding(end = 16.dp)
                                .height(29.dp)
                                .widthIn(54.dp)
                                .background(Color(0xFF1485EE), RoundedCornerShape(4.dp))
                                .padding(horizontal = 8.dp)
                                .wrapContentSize(Alignment.Center)
                        )
                    },
                )
                Text(
                    text = "设置备注和标签",
                    color = Color.Black,
                    fontSize = 21.sp,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 24.dp)
                )
                Text(
                    text = "备注", color = Color(0x80000000), fontSize = 13.sp, modifier = Modifier
                        .padding(start = 45.dp, top = 32.dp)
                        .height(44.dp)
                        .wrapContentSize()
                )
                // The field is controlled: it shows only what remark emits, so each keystroke has
                // to go through setRemark and come back through the LiveData before it appears.
                MyTextFiled(
                    text = remark,
                    onValueChange = { viewModel.setRemark(it) },
                    modifier = Modifier
                        .padding(horizontal = 30.dp)
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(Color(0xFFF7F7F7), RoundedCornerShape((8.dp))),
                    textStyle = TextStyle(
                        color = Color.Black,
                        fontSize = 15.sp
                    )
                )
                SpacerHeight(height = 12.dp)
                Text(
                    text = "标签", color = Color(0x80000000), fontSize = 13.sp, modifier = Modifier
                        .padding(start = 45.dp)
                        .height(44.dp)
                        .wrapContentSize()
                )
                Row(
                    modifier = Modifier
                        .padding(horizontal = 30.dp)
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(Color(0xFFF7F7F7), RoundedCornerShape((8.dp)))
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(text = "添加标签", color = Color(0xFF576B95), fontSize = 15.sp)
                    // The weighted spacer takes all leftover width, which pushes the arrow to the
                    // right edge of the row.
                    Spacer(modifier = Modifier.weight(1F))
                    Image(
                        painter = painterResource(id = R.mipmap.icon_right_arrow),
                        contentDescription = null
                    )
                }
                SpacerHeight(height = 12.dp)
                Text(
                    text = "电话", color = Color(0x80000000), fontSize = 13.sp, modifier = Modifier
                        .padding(start = 45.dp)
                        .height(44.dp)
                        .wrapContentSize()
                )
                // Uses the same grey rounded box as the tag row, with a leading phone icon and 6dp
                // gap before the label.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 30.dp)
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(Color(0xFFF7F7F7), RoundedCornerShape((8.dp)))
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Image(painter = painterResource(id = R.mipmap.icon_add_phone), contentDescription = null)
                    SpacerWidth(width = 6.dp)
                    Text(text = "添加电话", color = Color(0xFF576B95), fontSize = 15.sp)
                    Spacer(modifier = Modifier.weight(1F))
                    Image(
                        painter = painterResource(id = R.mipmap.icon_right_arrow),
                        contentDescription = null
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The given context starts the activity directly and no FLAG_ACTIVITY_NEW_TASK is added,
         * so a non-Activity context would need that flag.
         */
        fun launch(context: Context, userId: String) {
            Intent(context, SetRemarkActivity::class.java).apply {
                // This key must match the one read in onCreate, or the screen receives an empty
                // id.
                putExtra("userId", userId)
            }.run {
                context.startActivity(this)
            }
        }
    }
}
