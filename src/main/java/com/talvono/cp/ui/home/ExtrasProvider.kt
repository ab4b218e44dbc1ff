/*
 * Supplies CreationExtras for a ViewModel lookup: the given producer's extras first, then the
 * owner's default extras, else an empty set.
 */
package com.talvono.cp.ui.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * The lazy owner is resolved here only when no producer was given, since a present producer
     * always yields non-null extras.
     */
    override fun invoke() =
        (extrasProducer?.invoke() ?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
}
