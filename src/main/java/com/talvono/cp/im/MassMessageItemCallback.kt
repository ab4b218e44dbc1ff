/*
 * Adapts a no-argument callback to a one-bean listener, ignoring the bean.
 */
package com.talvono.cp.im

import com.talvono.cp.im.ui.bean.BaseMessageBean

class MassMessageItemCallback(private val callback: () -> Unit): (BaseMessageBean) -> Unit {
    override fun invoke(it: BaseMessageBean) {
        callback.invoke()
    }
}
