/*
 * Wraps one BaseMessageBean, and data class equality delegates to that bean's own equals.
 */
package com.talvono.cp.event

import com.talvono.cp.im.ui.bean.BaseMessageBean

data class ResendMessageEvent(val message: BaseMessageBean)
