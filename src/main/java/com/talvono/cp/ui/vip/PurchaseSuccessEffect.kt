/*
 * A suspend effect that shows a success toast and finishes the activity when the purchase result
 * flag is true.
 */
package com.talvono.cp.ui.vip

import androidx.compose.runtime.State
import com.hjq.toast.Toaster

internal class PurchaseSuccessEffect(
    private val activity: FancyNumberActivity,
    private val resultState: State<Boolean>
) {
    suspend operator fun invoke() {
        if (resultState.value) {
            Toaster.show("购买成功")
            activity.finish()
        }
    }
}
