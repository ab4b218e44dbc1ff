/*
 * Click handler that sends users who have a pay password to the pay password dialog in the view
 * model, and everyone else to SetPayPasswordActivity.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity

internal class GoViralPayPasswordAction(
    private val rowScope: RowScope,
    private val viewModel: GoViralViewModel,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        val userInfo = rowScope.getUserInfo()
        // A null userInfo or a null flag counts as having no password.
        if (userInfo?.hasPayPassword == true) {
            viewModel.setShowPayPasswordDialog(true)
        } else {
            SetPayPasswordActivity.launch(context, false)
        }
    }
}
