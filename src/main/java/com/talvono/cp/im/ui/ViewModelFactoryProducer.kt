/*
 * Supplies the activity's default ViewModel factory on each call, reading it when invoked rather
 * than capturing it at construction.
 */
package com.talvono.cp.im.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
