/*
 * Returns the ViewModelStore of the lazily held owner, which the first call resolves.
 */
package com.talvono.cp.ui.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class StoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
