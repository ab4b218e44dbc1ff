/*
 * Reports whether a search found no friends: true only when search text is set and no friend other
 * than userId has a username or remark containing it. A null map counts as zero hits.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.compose.runtime.State
import com.talvono.cp.result.MyFriendResult

internal class IsShowEmptyCheck(
    private val searchText: State<String>,
    private val friendList: State<Map<Char, List<MyFriendResult>>?>,
    private val userId: String
) : Function0<Boolean> {

    override fun invoke(): Boolean {
        return if (searchText.value.isNotEmpty()) {
            (friendList.value?.values?.sumOf { items ->
                items.count {
                    (it.username.contains(searchText.value) || it.remark?.contains(
                        searchText.value
                    ) == true) && it.userId != userId
                }
            } ?: 0) == 0
        } else {
            // Without search text the empty state is not shown, whatever the list holds.
            false
        }
    }

}
