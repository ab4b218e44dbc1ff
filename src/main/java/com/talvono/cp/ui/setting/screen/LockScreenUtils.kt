package com.talvono.cp.ui.setting.screen

import android.app.Activity
import android.app.Application
import com.talvono.cp.MyApplication
import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.extens.getMmkvValue
import com.talvono.cp.ui.screen.LockScreenActivity

/**
 * The app lock: each time the app comes to the foreground with the lock switched on and a PIN
 * set, the PIN screen opens over the top activity.
 */
object LockScreenUtils {

    fun init(application: Application) {
        AppForegroundBackgroundListener.init(application, object : AppForegroundBackgroundListener.Callback {
            override fun onAppForeground() {
                if ("PASSWORD_ANSWER_IS_OPEN".getMmkvBooleanValue() && !"passwordAnswer".getMmkvValue().isNullOrEmpty()) {
                    val activity = MyApplication.getInstance().activityStack.lastOrNull() ?: return
                    LockScreenActivity.launch(activity, LockScreenActivity.VERIFY2)
                }
            }

            override fun onAppBackground(activity: Activity) = Unit
        })
    }
}
