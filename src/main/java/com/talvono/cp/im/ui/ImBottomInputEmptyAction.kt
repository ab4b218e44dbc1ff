/*
 * A shared handler for an integer event that does nothing.
 */
package com.talvono.cp.im.ui

object ImBottomInputEmptyAction : (Int) -> Unit {
    override fun invoke(p1: Int) {

    }
}
