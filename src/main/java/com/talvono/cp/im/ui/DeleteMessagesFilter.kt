/*
 * Predicate that matches a group message whose underlying message is in the given list.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.im.GroupMessageBean
import com.talvono.cp.im.ui.bean.BaseMessageBean

internal class DeleteMessagesFilter(
    private val messages: List<BaseMessageBean>
) : (GroupMessageBean) -> Boolean {

    override fun invoke(it: GroupMessageBean): Boolean {
        return messages.contains(it.message)
    }
}
