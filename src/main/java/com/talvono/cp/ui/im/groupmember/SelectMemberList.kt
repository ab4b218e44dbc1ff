/*
 * Returns the members whose isSelect flag is set from the State's current list, or an empty list
 * when it holds null.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.compose.runtime.State
import com.talvono.cp.result.GroupNumberResult

internal class SelectMemberList(private val memberListDelegate: State<List<GroupNumberResult>?>) : Function0<List<GroupNumberResult>> {
    override fun invoke(): List<GroupNumberResult> {
        return memberListDelegate.value?.filter { it.isSelect } ?: emptyList()
    }
}
