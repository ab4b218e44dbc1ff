/*
 * Shows a toast with a fixed label followed by the promotion end time; a null promotion appends
 * "null".
 */
package com.talvono.cp.ui.moments

import com.talvono.cp.result.MyMomentResult
import com.hjq.toast.Toaster

internal class HotTimeToast(private val data: MyMomentResult) : Function0<Unit> {
    override fun invoke() {
        Toaster.show("热门截至时间：" + data.promotion?.promotionEndTime)
    }
}
