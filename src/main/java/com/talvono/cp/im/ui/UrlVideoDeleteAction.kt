package com.talvono.cp.im.ui

import com.talvono.cp.im.ui.bean.BaseMessageBean
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class UrlVideoDeleteAction(
    private val activity: C2CChatActivity,
    private val item: BaseMessageBean,
) : Lambda<Unit>(0),
    Function0<Unit> {
    /**
     * Deletes this message through the activity's view model.
     */
    override fun invoke() {
        activity.viewModel.deleteMessage(item)
    }
}
