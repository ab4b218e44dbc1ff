/*
 * Callable image-tap handler that, like the card handler, launches moment detail for the item's
 * id.
 */
package com.talvono.cp.ui.moments

import com.talvono.cp.result.MyMomentResult

class OpenMomentFromPostAction(
    private val activity: UserMomentListActivity2,
    private val item: MyMomentResult
) : () -> Unit {
    override fun invoke() {
        MomentsDetailActivity.launch(activity, item.id)
    }
}
