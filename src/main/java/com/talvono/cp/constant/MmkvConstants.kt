/*
 * Key names for values kept in MMKV, which MyApplication initializes at startup. Changing a value
 * here leaves anything already saved under the old key unread.
 */
package com.talvono.cp.constant

object MmkvConstants {
    const val UserInfo = "userInfo_new"
    const val Token = "token_new"
    const val PrivacyPolicy ="privacyPolicy"
    const val PASSWORD_ANSWER_IS_OPEN = "PASSWORD_ANSWER_IS_OPEN"
    const val isLogin = "login_new"
    const val PASSWORD = "Password"
    const val ACCOUNT = "Account"
    const val IS_RELOAD_APP = "is_reload"
    const val IS_SAVE_SECOND_PASSWORD = "is_save_second_password"

    const val GIFT_ROB_ED = "gift_rob_ed_list"

    const val CHAT_PASSWORD_RED_PACKET = "chat_password_red_packet"

    const val PASSWORD_ANSWER = "passwordAnswer"

    const val CLOSE_VOICE = "CLOSE_VOICE"
}
