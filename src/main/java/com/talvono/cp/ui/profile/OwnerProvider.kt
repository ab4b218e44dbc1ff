/*
 * Turns whatever ownerProducer returns into a ViewModelStoreOwner by casting.
 */
package com.talvono.cp.ui.profile

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(
    private val ownerProducer: () -> Any,
) : () -> ViewModelStoreOwner {

    /**
     * The cast throws ClassCastException if the producer returns a non-owner.
     */
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
