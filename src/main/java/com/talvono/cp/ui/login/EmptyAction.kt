/*
 * A singleton () -> Unit callback whose invoke does nothing at all.
 */
package com.talvono.cp.ui.login

private object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
