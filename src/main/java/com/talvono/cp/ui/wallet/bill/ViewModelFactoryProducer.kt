/*
 * Supplies the activity's default view model factory, read from the activity each time it is
 * invoked rather than captured at construction.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Activity 的 ViewModel Factory
 */
class ViewModelFactoryProducer(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
