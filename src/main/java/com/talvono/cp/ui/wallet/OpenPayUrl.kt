/*
 * When the pay result is Success, hands its string data as a URI to whatever app handles
 * ACTION_VIEW. It then resets the result to Loading.
 */
package com.talvono.cp.ui.wallet

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.State
import com.talvono.cp.http.ResultState
import com.hjq.toast.Toaster

internal fun openPayUrl(activity: WalletActivity, payResultDelegate: State<ResultState<String>>) {
    if (payResultDelegate.value is ResultState.Success) {
        val temp = (payResultDelegate.value as ResultState.Success<String>).data
        // If no app accepts the intent, startActivity throws ActivityNotFoundException, and the
        // catch shows a toast instead.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(temp)
            activity.startActivity(intent)
        } catch (_: Exception) {
            Toaster.show("没有应用可以打开URL")
        }
        // Reset so the URL is not opened again for the same result
        activity.topUpViewModel.setPayResult(ResultState.Loading)
    }
}
