/*
 * Callback that passes a recorded voice file path and its duration to the view model's
 * sendMessageVoice.
 */
package com.talvono.cp.im.ui

internal class VoiceMessageSender(
    private val activity: C2CChatActivity
) : (String, Long) -> Unit {
    override fun invoke(file: String, duration: Long) {
        activity.viewModel.sendMessageVoice(file, duration)
    }
}
