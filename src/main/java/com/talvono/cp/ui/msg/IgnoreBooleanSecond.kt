/*
 * Takes a Boolean callback value and ignores it, doing nothing.
 */
package com.talvono.cp.ui.msg

object IgnoreBooleanSecond : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }

}
