package com.talvono.cp.ui.msg.creategroup

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.ui.im.SelectType

/**
 * The friends by first letter: a letter header, then each friend whose name or remark matches
 * the search; the user the screen was opened for is left out. Check boxes show in multi-select.
 */
internal class FriendListContent(
    private val friendList: State<Map<Char, List<MyFriendResult>>?>,
    private val userId: String,
    private val searchText: State<String>,
    private val selectType: SelectType,
    private val activity: SelectFriendsActivity,
    private val type: Int
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        friendList.value?.forEach { (letter, items) ->
            val list = items.filter {
                (it.username.contains(searchText.value) || it.remark?.contains(searchText.value) == true) && it.userId != userId
            }
            if (list.isEmpty()) return@forEach
            scope.item {
                with(SelectFriendsLetterHeader(letter)) { Content() }
            }
            scope.items(list.size) { index ->
                val item = list[index]
                SelectFriendItem(
                    head = item.head.orEmpty(),
                    username = item.remark?.ifEmpty { null } ?: item.username,
                    isSelect = if (selectType == SelectType.MULTIPLE) item.isSelect else null,
                    des = "",
                    onClick = SelectFriendsItemClickAction(selectType, activity, item, type)
                )
            }
        }
    }
}
