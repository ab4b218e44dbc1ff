/*
 * Click handler that opens the pay-password dialog through the view model when the current user
 * has a pay password, and otherwise launches SetPayPasswordActivity.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity

class RewardPayPasswordClick(
    private val scope: ColumnScope,
    private val viewModel: RewardViewModel,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        val userInfo = scope.getUserInfo()
        // A null user, or a flag that is null or false, takes the else branch.
        if (userInfo?.hasPayPassword == true) {
            viewModel.setShowPayPasswordDialog(true)
        } else {
            //去设置
            SetPayPasswordActivity.launch(context, false)
        }
    }
}
