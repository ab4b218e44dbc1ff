package com.talvono.cp.ui.moments

import androidx.compose.runtime.State

class DeleteResultEffect(
    private val deleteResult: State<String?>,
    private val activity: MomentsDetailActivity
) {
    fun execute() {
        // A non-null result means the moment was deleted; close the detail screen
        if (deleteResult.value != null) {
            // The success flag is set before finish() so it is in place when this screen closes.
            PublishMomentActivity.isSuccess = true
            activity.finish()
        }
    }
}
