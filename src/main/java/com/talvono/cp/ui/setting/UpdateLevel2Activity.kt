/*
 * Builds a Compose screen for changing a second-level password. The text lives in the activity's
 * view model. Three input fields each read a LiveData value from it and send every keystroke back
 * through a setter, so the observed state redraws the field. The confirm button does not submit
 * anything itself. It only raises the showCodeDialog flag, and the verification widget's success
 * callback then hands its two results to viewModel.checkSecurity. A non-dismissable progress
 * dialog follows isLoading, and when resetSuccess turns into Success the screen shows a toast and
 * finishes.
 */
package com.talvono.cp.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import com.talvono.cp.http.ResultState
import com.talvono.cp.ui.TxVerificationCode
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class UpdateLevel2Activity :AppCompatActivity() {
    /**
     * The viewModels() delegate scopes this view model to the activity, so typed text and dialog
     * flags survive configuration changes such as rotation.
     */
    private val viewModel: UpdateLevel2ViewModel by viewModels()

    companion object {
        // Starts the screen with a bare intent and no extras, because nothing here reads data from
        // the intent.
        fun launch(context: Context) {
            val starter = Intent(context, UpdateLevel2Activity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off system window fitting so content draws edge to edge. That is why the root
        // Column adds status bar and navigation bar padding; without it the title bar would sit
        // under the status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            // This call sits inside setContent and runs on each recomposition. The transparent
            // colour lets the grey page background show behind the dark status icons.
            systemUiController.setStatusBarColor(
                color = Color.Transparent, // 状态栏背景透明
                darkIcons = true // 黑色图标（灰色背景适用）
            )

            // The "" initial value means each field starts empty before the LiveData first emits,
            // so the length checks further down never see null.
            val oldLevel2Password = viewModel.oldLevel2Password.observeAsState("")
            val newLevel2Password = viewModel.newLevel2Password.observeAsState("")
            val confirmLevel2Password = viewModel.confirmLevel2Password.observeAsState("")

            // This state has no initial value, so it stays null until the view model posts a
            // result.
            val resetState = viewModel.resetSuccess.observeAsState()
            // Keyed on the result value, the effect runs again only when a different result
            // arrives. Only Success does anything here; any other state leaves the screen open.
            LaunchedEffect(resetState.value) {
                if (resetState.value is ResultState.Success) {
                    Toaster.show("重置成功")
                    this@UpdateLevel2Activity.finish()
                }
            }

            // The empty onDismissRequest stops back presses and outside taps from closing the
            // progress dialog. It disappears only when isLoading goes false.
            if (viewModel.isLoading.observeAsState(false).value) {
                Dialog(onDismissRequest = {}) {
                    UpdateLevel2Progress()
                }
            }

            // Both callbacks clear the flag, so the verification dialog leaves composition on
            // cancel and on success alike. On success the flag is cleared before checkSecurity is
            // called.
            if (viewModel.showCodeDialog.observeAsState(false).value) {
                TxVerificationCode(
                    onDismissRequest = {
                        viewModel.setShowCodeDialog(false)
                    },
                    onSuccess = { ticket, randStr ->
                        viewModel.setShowCodeDialog(false)
                        viewModel.checkSecurity(ticket, randStr)
                    }
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF2F2F2))
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 自定义标题栏
                TitleBar(
                    title = "修改二级密码",
                    leftClick = {
                        this@UpdateLevel2Activity.finish()
                    }
                )

                SpacerHeight(24.dp)

                MyTextFiled(
                    text = oldLevel2Password.value,
                    onValueChange = { viewModel.setOldLevel2Password(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(46.dp)
                        .background(Color(0XFFF8F8F8), RoundedCornerShape(8.dp)),
                    hint = { Text("请输入原密码") },
                    textStyle = TextStyle(
                        color = Color(0XFF242424),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    maxLines = 1
                )

                SpacerHeight(24.dp)

                MyTextFiled(
                    text = newLevel2Password.value,
                    onValueChange = { viewModel.setNewLevel2Password(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(46.dp)
                        .background(Color(0XFFF8F8F8), RoundedCornerShape(8.dp)),
                    hint = { Text("请输入新密码") },
                    textStyle = TextStyle(
                        color = Color(0XFF242424),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    maxLines = 1
                )

                // The 6-16 rule is static hint text only. Nothing on this screen checks length or
                // characters.
                Text(
                    text = "6-16位数包含汉字/英文/数字",
                    modifier = Modifier.padding(start = 36.dp, top = 4.dp, end = 36.dp, bottom = 24.dp),
                    color = Color(0XFFFF545A),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )

                MyTextFiled(
                    text = confirmLevel2Password.value,
                    onValueChange = { viewModel.setConfirmLevel2Password(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(46.dp)
                        .background(Color(0XFFF8F8F8), RoundedCornerShape(8.dp)),
                    hint = { Text("请确认新密码") },
                    textStyle = TextStyle(
                        color = Color(0XFF242424),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    maxLines = 1
                )

                Text(
                    text = "6-16位数包含汉字/英文/数字",
                    modifier = Modifier.padding(start = 36.dp, top = 4.dp, end = 36.dp, bottom = 24.dp),
                    color = Color(0XFFFF545A),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )

                SpacerHeight(8.dp)

                // The button is enabled only when all three fields are non-empty. For example,
                // "abc", "" and "x" give false. The new and confirm values are not compared with
                // each other here.
                val mobile =
                    oldLevel2Password.value.length > 0 && newLevel2Password.value.length > 0 && confirmLevel2Password.value.length > 0

                // A click only opens the verification dialog. Submission depends on that dialog's
                // onSuccess callback.
                LoginButton(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp),
                    text = "确定",
                    enabled = mobile,
                    onClick = {
                        viewModel.setShowCodeDialog(true)
                    }
                )
            }
        }
    }
}
