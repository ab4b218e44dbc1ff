/*
 * Picks the login screen: a given LoginType opens LoginActivity with it, and null opens
 * LoginTempActivity.
 */
package com.talvono.cp.ui.login

import android.content.Context

object LoginActivityUtils {

    fun startDefaultActivity(context: Context, type: LoginType? = null) {
        type?.let {
            LoginActivity.launch(context, type)
        } ?: LoginTempActivity.launch(context)
    }
}
