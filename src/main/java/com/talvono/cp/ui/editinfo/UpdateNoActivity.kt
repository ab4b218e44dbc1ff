/*
 * Shows a full-screen Compose form where the user enters a new account number and submits it
 * through UpdateNoViewModel. The typed text lives in the view model's userNo LiveData. Each
 * keystroke goes to setUserNo and comes back through observeAsState, so the field always shows the
 * view model's value. Pressing the button calls updateUserNo with that value. When the view
 * model's result LiveData turns positive, the screen shows a success toast, opens EditInfoActivity
 * and finishes itself.
 */
package com.talvono.cp.ui.editinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class UpdateNoActivity : AppCompatActivity() {

    /**
     * viewModels() scopes the view model to this activity, so the typed number and the result
     * survive configuration changes such as rotation.
     */
    private val viewModel: UpdateNoViewModel by viewModels()

    companion object {

        // Starts the screen with no extras, because everything it shows comes from the view model.
        fun launch(context: Context) {
            context.startActivity(Intent(context, UpdateNoActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drawing edge to edge lets the white background show behind the transparent status bar.
        // The Column then adds status bar, navigation bar and IME padding itself, so its content
        // is not hidden under the system bars or the keyboard.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {

            val systemUiController = rememberSystemUiController()
            // Dark icons keep the status bar readable over the white background behind the
            // transparent bar.
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)

            // The empty string is used until the LiveData emits, so the field starts blank.
            val userNoState = viewModel.userNo.observeAsState("")
            // An initial value of 0L means no successful update yet, and only a value above zero
            // triggers the success path below.
            val resultState = viewModel.result.observeAsState(0L)
            // The effect is keyed on the result value, so it restarts only when that value
            // changes. Recompositions caused by typing therefore don't repeat the toast or the
            // navigation. For example, a result going from 0 to 1 runs the block once.
            LaunchedEffect(resultState.value) {
                // Zero and negative results are ignored and the user stays on the form.
                if (resultState.value > 0) {
                    Toaster.show("修改成功")
                    EditInfoActivity.launch(this@UpdateNoActivity)
                    finish()
                }
            }

            // weight(1f) on the spacer inside this Column pushes the button toward the bottom.
            // imePadding lifts the button above the keyboard when it is open.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .imePadding(),
            ) {
                // 标题栏
                TitleBar(
                    title = "",
                    leftClick = { finish() }
                )

                // 标题
                Text(
                    text = "请填写新的${getString(com.talvono.cp.R.string.app_name)}号",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 32.dp),
                    color = Color.Black,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Medium,
                )

                // 副标题
                Text(
                    text = "${getString(com.talvono.cp.R.string.app_name)}号长度限制6-20位，建议避免包含姓名、生日等涉及个人隐私信息",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 22.dp)
                        .padding(horizontal = 32.dp),
                    color = Color.Black,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                )

                SpacerHeight(44.dp)
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = Color(0xFFEDEDED),
                    modifier = Modifier
                        .padding(horizontal = 32.dp)
                )
                // 注册号输入框
                MyTextFiled(
                    value = userNoState.value,
                    onValueChange = {
                        viewModel.setUserNo(it)
                    },
                    textStyle = TextStyle(
                        color = Color.Black,
                        fontSize = 18.sp
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    placeholder = {
                        Text("${getString(com.talvono.cp.R.string.app_name)}号", color = Color.Black, fontSize = 18.sp)
                    },
                    maxLines = 1,
                    contentPadding = PaddingValues(horizontal = 32.dp),
                )

                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = Color(0xFFEDEDED),
                    modifier = Modifier
                        .padding(horizontal = 32.dp)
                )

                // 修改按钮
                Spacer(modifier = Modifier.weight(1f))
                // The click passes the field's current text unchanged to updateUserNo. The outcome
                // arrives only through the result LiveData observed above.
                LoginButton(
                    modifier = Modifier
                        .size(120.dp, 46.dp)
                        .align(Alignment.CenterHorizontally),
                    "修改",
                    onClick = {
                        viewModel.updateUserNo(userNoState.value)
                    }
                )
                // Leaves fixed space below the button, above the navigation bar padding.
                SpacerHeight(88.dp)
            }


        }
    }
}
