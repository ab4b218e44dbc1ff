/*
 * Adapts a no-argument callback to the (bean, index) listener shape; both arguments are ignored.
 */
package com.talvono.cp.im

import com.talvono.cp.im.ui.bean.BaseMessageBean

class MassMessageIndexCallback(private val callback: () -> Unit) : (BaseMessageBean, Int) -> Unit {
    override fun invoke(bean: BaseMessageBean, index: Int) {
        callback.invoke()
    }
}
