/*
 * Handles the contact request's result state, read once per call. On Success it opens a group chat
 * through ImManager with the returned id, name and image, then sets the state back to Loading so a
 * later call does not see the same Success. Any other state does nothing.
 */
package com.talvono.cp.ui.profile

import androidx.compose.runtime.State
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.result.ContactDataResult

internal class ProfileFragmentContactIntoResult(
    private val fragment: ProfileFragment,
    private val contactIntoResult: State<ResultState<ContactDataResult>>
) {

    /**
     * Suspending, so it must be called from a coroutine; requireActivity below throws if the
     * fragment is not attached.
     */
    suspend operator fun invoke() {
        val result = contactIntoResult.value
        when (result) {
            is ResultState.Success -> {
                val contactData = result.data
                ImManager.instance.startGroup(
                    fragment.requireActivity(),
                    contactData.id,
                    contactData.name,
                    contactData.img
                )
                fragment.viewModel.setContactIntoResult(ResultState.Loading)
            }
            else -> {}
        }
    }
}
