/*
 * Copy action: casts the message to TextMessageBean and applies the copy extension to its text;
 * null text is skipped.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.extens.copy
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean

internal class GroupChatActivityChatMessageItem3_1(
    private val message: BaseMessageBean
) : Function0<Unit> {
    override fun invoke() {
        (message as TextMessageBean).run { text?.copy() }
    }
}
