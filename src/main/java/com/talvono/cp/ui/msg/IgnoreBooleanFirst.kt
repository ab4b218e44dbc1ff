/*
 * Takes a Boolean callback value and ignores it, doing nothing.
 */
package com.talvono.cp.ui.msg

object IgnoreBooleanFirst : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }

}
