/*
 * Copies a text message's text through the copy helper.
 */
package com.talvono.cp.im.ui

import com.talvono.cp.extens.copy
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.im.ui.bean.TextMessageBean

class TextCopyAction(private val item: BaseMessageBean) : () -> Unit {

    override fun invoke() {
        (item as TextMessageBean).text?.let { copy(it) }
    }

}
