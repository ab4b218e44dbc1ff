/*
 * Forwards each call to the given producer and returns the ViewModelStoreOwner it yields.
 */
package com.talvono.cp.ui.home

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
