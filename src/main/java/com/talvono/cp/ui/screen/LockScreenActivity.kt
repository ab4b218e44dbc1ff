/*
 * Shows a full-screen PIN pad whose behaviour depends on an integer mode carried in the launching
 * intent. launch puts the mode into the "type" extra, and onCreate reads it and renders
 * IOSPinLockScreen. Modes that check the user pass the PIN stored under passwordAnswer, while
 * modes that create a PIN pass an empty string. Depending on the mode, completing the pad closes
 * the activity, saves the entered PIN, or flips the PASSWORD_ANSWER_IS_OPEN flag. The back key is
 * swallowed, so back never dismisses this screen.
 */
package com.talvono.cp.ui.screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat

import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.extens.getMmkvValue
import com.talvono.cp.extens.putMmkvValue
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class LockScreenActivity : AppCompatActivity() {
    /**
     * Mode codes for the "type" extra, and onCreate matches them one by one.
     */
    companion object{
        val VERIFY = 1
        val SET = 2
        val UPDATE = 3
        val UPDATE_SWITCH = 4
        val VERIFY2 = 5

        // 启动Activity的工具方法
        fun launch(context: Context, type: Int) {
            val intent = Intent(context, LockScreenActivity::class.java).apply {
                putExtra("type", type)
            }
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing extra falls back to VERIFY. A number outside 1 to 5 matches no branch of the
        // when below, so nothing is drawn.
        val type=intent.getIntExtra("type", VERIFY)

        setContent{
            // Used only by UPDATE, where empty means the current PIN is still being checked and
            // non-empty means the new PIN is being entered. remember keeps it across
            // recompositions but not across activity recreation.
            var confirmPassword by remember { mutableStateOf("") }
            val systemUiController = rememberSystemUiController()
            // Transparent bar with light icons, paired with setDecorFitsSystemWindows(false) so
            // the content is laid out behind the system bars.
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = false
            )

            when(type){
                VERIFY -> {
                    val password = getMmkvValue("passwordAnswer")?:""
                    IOSPinLockScreen(
                        title = "输入密码",
                        password = password,
                        onCancel = {
                            finish()
                        },
                        onComplete = {
                            finish()
                        }
                    )
                }
                // Same as VERIFY except that no onCancel callback is supplied.
                VERIFY2 -> {
                    val password = getMmkvValue("passwordAnswer")?:""
                    IOSPinLockScreen(
                        title = "输入密码",
                        password = password,
                        onComplete = {
                            finish()
                        }
                    )
                }
                // The empty password means no existing PIN is expected here. onComplete saves
                // whatever PIN the pad hands back as the new passwordAnswer.
                SET-> {
                    IOSPinLockScreen(
                        title = "设置密码",
                        password = "",
                        onCancel = {
                            finish()
                        },
                        onComplete = {
                            finish()
                            putMmkvValue("passwordAnswer",it)
                            Toaster.show("设置成功")
                        }
                    )
                }
                UPDATE -> {
                    // Two passes over the same pad. For example, with a stored PIN of 1234, the
                    // first completion puts the entered value into confirmPassword. The
                    // recomposition then shows 设置新密码 with an empty password, and the second
                    // completion saves the new PIN.
                    var password = getMmkvValue("passwordAnswer")?:""
                    val title = if(confirmPassword.isEmpty()) "输入密码" else "设置新密码"
                    if(confirmPassword.isNotEmpty()){
                        password = ""
                    }
                    IOSPinLockScreen(
                        title =title,
                        password =password,
                        onCancel = {
                            finish()
                        },
                        onComplete = {
                            if (confirmPassword.isEmpty()){
                                // Writing this state triggers recomposition, which rebuilds this
                                // branch with the new title and an empty expected password.
                                confirmPassword = it
                            }else{
                                putMmkvValue("passwordAnswer",it)
                                Toaster.show("修改成功")
                                finish()
                            }
                        }
                    )
                }
                // Each completed pad stores the negation of the current flag, so false becomes
                // true and true becomes false.
                UPDATE_SWITCH -> {
                    val password = getMmkvValue("passwordAnswer")?:""
                    IOSPinLockScreen(
                        title = "输入密码",
                        password = password,
                        onCancel = {
                            finish()
                        },
                        onComplete = {
                            putMmkvValue("PASSWORD_ANSWER_IS_OPEN",!"PASSWORD_ANSWER_IS_OPEN".getMmkvBooleanValue())
                            finish()
                        }
                    )
                }
            }
        }
    }

    /**
     * Back is reported as handled so the lock screen stays up, and every other key gets the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                true // 直接消费返回事件，不调用 finish()
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
