package com.talvono.cp.ui.splash

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.ui.MainActivity
import com.talvono.cp.ui.login.LoginActivityUtils

/**
 * The launcher: without a stored login it opens the login chooser; with one it refreshes the IM
 * token and then opens the main screen.
 */
class SplashActivity : AppCompatActivity() {

    private val viewModel: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!"login_new".getMmkvBooleanValue()) {
            LoginActivityUtils.startDefaultActivity(this)
            finish()
            return
        }
        // Both outcomes of the token refresh post a value, so the main screen opens either way.
        viewModel.refreshTokenStatus.observe(this) {
            MainActivity.launch(this, true)
            finish()
        }
        viewModel.getIMToken()
    }
}
