/*
 * Nickname editing screen. The text field starts with the stored username and edits live in
 * composition state, and that state drives the "完成" button. The button is enabled and coloured
 * only while the text differs from the current `getUserInfo()` username. Tapping it sends the text
 * to `UpdateUserNameViewModel.updateUsername`, whose `result` LiveData is observed. A positive
 * result opens `EditInfoActivity` and shows a toast.
 */
package com.talvono.cp.ui.editinfo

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
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class UpdateUserNameActivity : AppCompatActivity() {

    /**
     * Obtained through `viewModels()`, so the same instance is kept across configuration changes
     * of this activity.
     */
    private val viewModel: UpdateUserNameViewModel by viewModels()

    companion object {
        // The Intent carries no extras; the screen reads the current name itself from
        // `getUserInfo()`.
        fun launch(context: Context) {
            Intent(context, UpdateUserNameActivity::class.java).let { context.startActivity(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn edge-to-edge behind the system bars, which is why the root `Column`
        // adds status-bar and navigation-bar padding itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // The initial value is read once, when first composed; later edits live only in this
            // state. A null user info or username seeds an empty field.
            val userNameState = remember {
                mutableStateOf(getUserInfo()?.username.orEmpty())
            }
            // The initial value is `-1L`, so the effect below does nothing until the view model
            // posts a value. Only values above zero count as success, so `0` and negatives are
            // ignored.
            val result by viewModel.result.observeAsState(-1L)
            // Keyed on `result`, the effect reruns only when the observed value changes. Posting
            // the same positive value twice will not launch the screen again.
            LaunchedEffect(result) {
                if (result > 0L) {
                    EditInfoActivity.launch(this@UpdateUserNameActivity)
                    Toaster.show("修改成功")
                }
            }
            // Makes the status bar transparent and asks for dark icons, so they stay visible on
            // the light grey background.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(Color.Transparent, true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFEDEDED))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The back action finishes the screen without sending anything to the view model.
                TitleBar(
                    title = "设置昵称",
                    leftClick = { finish() },
                    rightContent = {
                        Text(
                            text = "完成",
                            modifier = Modifier
                                .clickableNoRipper(enabled = userNameState.value != getUserInfo()?.username) {
                                    // The enabled flag and both colours compare against
                                    // `getUserInfo()` on each recomposition. With a stored name of
                                    // "Tom" and a field holding "Tom", the button is disabled,
                                    // with a faint grey background and grey text. With "Tom2" it
                                    // is enabled, blue with white text. The end padding sits
                                    // before `background`, so it is a gap outside the button; the
                                    // horizontal padding comes after, so it is inner spacing.
                                    viewModel.updateUsername(userNameState.value)
                                }
                                .padding(end = 16.dp)
                                .height(29.dp)
                                .widthIn(min = 54.dp)
                                .background(
                                    color = if (userNameState.value != getUserInfo()?.username) Color(
                                        0xFF1485EE
                                    ) else Color(0x0D000000),
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .padding(horizontal = 8.dp)
                                .wrapContentSize(Alignment.Center),
                            color = if (userNameState.value == getUserInfo()?.username) Color(
                                0x33000000
                            ) else Color.White,
                            fontSize = 15.sp
                        )
                    }
                )
                // The clear icon sets the text to "". That counts as a change and enables the
                // button, unless the stored name already equals "".
                MyTextFiled(
                    text = userNameState.value,
                    onValueChange = { userNameState.value = it },
                    textStyle = TextStyle(color = Color.Black, fontSize = 16.sp),
                    trailingIcon = {
                        Image(
                            painter = painterResource(id = R.mipmap.icon_clear_text),
                            contentDescription = null,
                            modifier = Modifier.clickableNoRipper { userNameState.value = "" }
                        )
                    },
                    contentPadding = PaddingValues(vertical = 0.dp, horizontal = 16.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .background(color = Color.White)
                )
            }
        }
    }
}
