/*
 * Closes the detail activity when the content's up action is invoked.
 */
package com.talvono.cp.im.ui

internal class FinishActivityAction(private val activity: CustomImNoticeDetailActivity) : () -> Unit {
    override fun invoke() {
        // 返回上一页
        activity.finish()
    }
}
