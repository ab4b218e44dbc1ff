/*
 * When the I20 pay result is Success, opens its string data as the "url" extra in
 * WebViewActivity2. It then resets the result to Loading.
 */
package com.talvono.cp.ui.wallet

import android.content.Intent
import androidx.compose.runtime.State
import com.talvono.cp.http.ResultState
import com.talvono.cp.ui.WebViewActivity2
import com.hjq.toast.Toaster

internal fun openI20PayUrl(activity: WalletActivity, i20PayResultDelegate: State<ResultState<String>>) {
    if (i20PayResultDelegate.value is ResultState.Success) {
        val temp = (i20PayResultDelegate.value as ResultState.Success<String>).data
        // If starting the activity throws, only a toast is shown. The reset below runs either way,
        // so a failure is not retried.
        try {
            val intent = Intent(activity, WebViewActivity2::class.java)
            intent.putExtra("url", temp)
            activity.startActivity(intent)
        } catch (_: Exception) {
            Toaster.show("没有应用可以打开URL")
        }
        // Reset so the page is not opened again for the same result
        activity.topUpViewModel.setI20PayResult(ResultState.Loading)
    }
}
