/*
 * A shared do-nothing () -> Unit for wallet callbacks that need no action.
 */
package com.talvono.cp.ui.wallet

internal object WalletOnCreateNoOp : () -> Unit {
    override fun invoke() {}
}
