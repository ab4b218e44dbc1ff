/*
 * Supplies CreationExtras for a ViewModel lookup: the given producer's result when one is set,
 * otherwise the activity's default extras.
 */
package com.talvono.cp.ui.userdetails

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class UserDetailsExtrasProducer(
    val extrasProducer: Function0<CreationExtras>?,
    val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: activity.defaultViewModelCreationExtras
}
