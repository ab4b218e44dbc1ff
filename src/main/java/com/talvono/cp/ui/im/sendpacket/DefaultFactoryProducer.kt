/*
 * Supplies the activity's default ViewModel factory as a function object, reading the property
 * afresh on every call.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
