/*
 * Signs the user out on the device: sets the login flag to false, removes the stored token, exits
 * open activities, starts the default login screen, then logs out of IM.
 */
package com.talvono.cp.ui.setting

import android.content.Context
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.extens.removeMmkvKey
import com.talvono.cp.im.ImManager
import com.talvono.cp.ui.login.LoginActivityUtils
import com.talvono.cp.util.ActivityStackManager

object LogoutUtil {
    fun logout(context: Context) {
        putMmkvValue("login_new", false)
        removeMmkvKey("token_new")
        ActivityStackManager.getSingleton().exitAllActivity()
        LoginActivityUtils.startDefaultActivity(context)
        ImManager.getInstance().logout {  }
    }
}
