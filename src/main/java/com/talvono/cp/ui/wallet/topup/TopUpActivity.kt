/*
 * Top-up screen that asks its view model for the supported payment methods and the four-party
 * top-up list once at creation, and refreshes the wallet each time it resumes.
 */
package com.talvono.cp.ui.wallet.topup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

class TopUpActivity : AppCompatActivity() {
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, TopUpActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val vm: TopUpViewModel by viewModels()



    /**
     * Runs after onCreate and again whenever the screen returns to the foreground, so the wallet
     * is re-fetched after each return.
     */
    override fun onResume() {
        super.onResume()
        vm.getWallet()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 查询支持的支付方式
        vm.querySupportPayWay()
        // 查询四方支付充值列表
        vm.getTopUpList_2()
    }




}
