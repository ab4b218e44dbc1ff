/*
 * Forwards every edited text value straight to the activity's view model setContent.
 */
package com.talvono.cp.ui.moments

// Action for content change
class ContentChangeAction(
    private val activity: PublishMomentActivity
) : (String) -> Unit {
    override fun invoke(it: String) = activity.viewModel.setContent(it)
}
