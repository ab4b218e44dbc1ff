/*
 * Calls setMultipleChoice(true) on the activity's view model whenever invoked; never passes false.
 */
package com.talvono.cp.im.ui


class UrlVideoMultipleChoiceAction(
    private val activity: C2CChatActivity,
) :
    Function0<Unit> {
    override fun invoke() {
        activity.viewModel.setMultipleChoice(true)
    }
}
