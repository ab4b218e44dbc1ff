/*
 * Callable that shows a toast with the loaded moment's promotion end time.
 */
package com.talvono.cp.ui.moments

import androidx.compose.runtime.State
import com.talvono.cp.result.MyMomentResult
import com.hjq.toast.Toaster

class ShowPromotionEndTimeAction(
    private val data: State<MyMomentResult?>,
) : () -> Unit {
    override fun invoke() {
        // If the moment or its promotion is null, the string template puts the text "null" into
        // the toast.
        val promotionEndTime = data.value?.promotion?.promotionEndTime
        Toaster.show("热门截至时间：$promotionEndTime")
    }
}
