package com.talvono.cp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat

import com.google.accompanist.systemuicontroller.rememberSystemUiController

class LoginTempActivity : AppCompatActivity() {

    companion object {
        /**
         * Sends no extras, because this screen takes no login type.
         */
        fun launch(context: Context) {
            val intent = Intent(context, LoginTempActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, so the transparent status bar shows it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            // Dark icons are requested because the bar itself has no color.
            systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
            // Each option launches LoginActivity with its own type, and this activity is left open
            // underneath.
            LoginTempScreen(
                onBackAction = { finish() },
                onLoginPhoneNumberAction = { LoginActivity.launch(this, LoginType.PHONE) },
                onLoginAccountAction = { LoginActivity.launch(this, LoginType.ACCOUNT) },
                onLoginEmailAction = { LoginActivity.launch(this, LoginType.EMAIl) },
                onRegisterAction = { RegisterTempActivity.launch(this) }
            )
        }
    }
}
