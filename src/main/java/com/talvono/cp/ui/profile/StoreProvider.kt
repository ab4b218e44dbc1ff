/*
 * Yields the ViewModelStore belonging to the owner held in ownerDelegate.
 */
package com.talvono.cp.ui.profile

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

internal class StoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {

    /**
     * Reading value resolves the lazy owner on first use, so it is looked up only when the store
     * is needed.
     */
    override fun invoke() = ownerDelegate.value.viewModelStore
}
