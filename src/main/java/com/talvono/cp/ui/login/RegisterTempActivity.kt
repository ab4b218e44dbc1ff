package com.talvono.cp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class RegisterTempActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws under the status bar, which is made transparent with dark icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(Color.Transparent, true)
            // Phone and password registration open the same activity, told apart by the boolean
            // flag.
            RegisterTempScreen(onBackClick = {
                finish()
            }, onPhoneClick = {
                PhoneRegisterActivity.launch(this, true)
            }, onEmailClick = {
                AccountRegisterActivity.launch(this)
            }, onPasswordClick = {
                PhoneRegisterActivity.launch(this, false)
            })
        }
    }

    companion object {
        /**
         * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
         */
        fun launch(context: Context) {
            context.startActivity(
                Intent(context, RegisterTempActivity::class.java)
            )
        }
    }
}
