/*
 * Purchase-button handler that runs three checks in order before payment: the agreement checkbox,
 * a vip value on the first pager page, then the pay password. The states are read at click time,
 * so the latest checkbox and user info apply.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.ui.paypassword.SetPayPasswordActivity
import com.hjq.toast.Toaster

class PurchaseVipAction(
    private val pageState:PagerState,
    private val columnScope:ColumnScope,
    private val activity: OpenVipActivity,
    private val checkState: State<Boolean>,
    private val userInfoState: State<UserInfoResult?>
): () -> Unit {

    override fun invoke() {
        if (!checkState.value) {
            Toaster.show("请勾选协议")
            return
        }
        if (pageState.currentPage == 0) {
            val userInfoResult = userInfoState.value
            // On page 0, a vip value of 100 stops the purchase with a toast, while null user info
            // passes this check.
            if (userInfoResult?.vip == 100){
                Toaster.show("SVip不能续费Vip会员，请购买SVip会员")
                return
            }
        }
        // Null user info and a false flag both lead to setting a pay password first. Only true
        // opens the pay dialog.
        if (getUserInfo(columnScope)?.hasPayPassword == true) {
            activity.viewModel.setShowPayPasswordDialog(true)
        } else {
            SetPayPasswordActivity.launch(activity,false)
        }
    }
}
