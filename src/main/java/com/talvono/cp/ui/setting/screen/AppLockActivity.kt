/*
 * Shows the app-lock settings screen in Compose: a switch row and, while the switch is on, a
 * password row. Both rows read state from AppLockViewModel's LiveData, which onResume reloads from
 * the stored "passwordAnswer" and "PASSWORD_ANSWER_IS_OPEN" values. With no password stored, the
 * switch flips in place. Otherwise, and for the password row, control passes to LockScreenActivity
 * in a mode chosen from whether a password exists.
 */
package com.talvono.cp.ui.setting.screen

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.extens.getMmkvValue
import com.talvono.cp.ui.im.groupsetting.GroupSettingItem
import com.talvono.cp.ui.screen.AppLockViewModel
import com.talvono.cp.ui.screen.LockScreenActivity
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class AppLockActivity : AppCompatActivity() {

    private val viewModel: AppLockViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw under the system bars, which is why the status bar is made transparent
        // and the Column adds statusBarsPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // The initial values "" and false are shown until the LiveData emits, so the screen
            // first appears with no password and the switch off.
            val passwordAnswer by viewModel.passwordAnswer.observeAsState("")
            val passwordAnswerSwitch by viewModel.passwordAnswerSwitch.observeAsState(false)
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true //浅色时显示深色系统图标
            )
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = Color(0XFFEDEDED)
            ) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .statusBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment  = Alignment.Start,
                ) {
                    TitleBar("应用锁", leftClick = { finish() })
                    // An empty passwordAnswer means no password is set, so toggling needs no
                    // check; a set password sends the change through LockScreenActivity in
                    // UPDATE_SWITCH mode.
                    GroupSettingItem(Modifier.background(Color.White), title = "开关", isSwitch = passwordAnswerSwitch) {
                        if (passwordAnswer.isEmpty()) {
                            viewModel.setPasswordAnswerSwitch(!passwordAnswerSwitch)
                        } else {
                            //去修改开关
                            LockScreenActivity.launch(this@AppLockActivity, LockScreenActivity.UPDATE_SWITCH)
                        }
                    }

                    // The password row exists only while the switch is on; its label and launch
                    // mode are SET for an empty password and UPDATE otherwise.
                    if (passwordAnswerSwitch) {
                        GroupSettingItem(Modifier.background(Color.White), title = "密码", value = if (passwordAnswer.isEmpty()) "去设置" else "去修改", isInto = true) {
                            //设置密码
                            LockScreenActivity.launch(this@AppLockActivity, if (passwordAnswer.isEmpty()) LockScreenActivity.SET else LockScreenActivity.UPDATE)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows changes made in LockScreenActivity once it finishes; a
        // missing value becomes "", the no-password case.
        viewModel.setPasswordAnswer(getMmkvValue("passwordAnswer") ?: "")
        viewModel.setPasswordAnswerSwitch("PASSWORD_ANSWER_IS_OPEN".getMmkvBooleanValue())
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AppLockActivity::class.java))
        }
    }
}
