package com.talvono.cp.im.ui

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class UrlVideoDialogWidgetAction(
    private val activity: C2CChatActivity,
) : Lambda<Unit>(1),
    Function1<Function2<Composer?, Int, Unit>, Unit> {
    /**
     * Hands the dialog content to the view model; it is stored there, not composed here.
     */
    override fun invoke(p1: Function2<Composer?, Int, Unit>) {
        activity.viewModel.setDialogWidget(p1)
    }
}
