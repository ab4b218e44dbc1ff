package com.talvono.cp.ui.im.groupmember

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The supplied producer runs anew on every invoke; its result is never cached here.
 */
class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?, private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Falls back to the activity's default extras when no producer is given or it yields null
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
