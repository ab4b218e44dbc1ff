package com.talvono.cp.im.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class RemoteSnapshotMultipleChoiceAction(
    private val activity: C2CChatActivity,
) : Lambda<Unit>(0),
    Function0<Unit> {
    /**
     * Only ever switches multiple-choice mode on, never off.
     */
    override fun invoke() {
        activity.viewModel.setMultipleChoice(true)
    }
}
