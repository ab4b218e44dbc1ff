/*
 * Builds the rows of the group member lazy list, keeping only members whose username or remark
 * contains the current search text. In multiple-select mode it shows one flat list of selectable
 * rows. Otherwise it shows the matching manager rows, then a header and the matching
 * ordinary-member rows. A placeholder row appears only when a non-empty search leaves nothing to
 * show.
 */
package com.talvono.cp.ui.im.groupmember

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.ui.im.SelectType

class GroupMemberListContent(
    private val isSelect: SelectType,
    private val memberList: State<List<GroupNumberResult>?>,
    private val searchText: State<String>,
    private val maxCount: Int,
    private val activity: GroupMemberActivity,
    private val selectMemberList: State<List<GroupNumberResult>>,
    private val realManageList: State<List<GroupNumberResult>?>,
    private val realOrdinaryMemberList: State<List<GroupNumberResult>?>,
    private val isShowTransferHintDialog: MutableState<GroupNumberResult?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (isSelect == SelectType.MULTIPLE) {
            // Matching is a case-sensitive substring test. A member whose username and remark are
            // both null never matches, and an empty search text keeps every member with a non-null
            // username or remark.
            val list = memberList.value?.filter { groupNumberResult ->
                groupNumberResult.username?.contains(searchText.value) == true || groupNumberResult.remark?.contains(
                    searchText.value
                ) == true
            }
            // A null member list yields zero rows instead of failing.
            scope.items(
                count = list?.size ?: 0,
                itemContent = MultipleSelectItemContent(
                    list,
                    maxCount,
                    activity,
                    selectMemberList
                )
            )

            // With an empty search text no placeholder is shown, even if the list is null or
            // empty.
            if (searchText.value.isNotEmpty() && list.isNullOrEmpty()) {
                scope.item {
                    EmptyList()
                }
            }
        } else {

            val manageList = realManageList.value?.filter { groupNumberResult ->
                groupNumberResult.username?.contains(searchText.value) == true || groupNumberResult.remark?.contains(
                    searchText.value
                ) == true
            }
            val realOrdinaryMemberList = realOrdinaryMemberList.value?.filter { groupNumberResult ->
                groupNumberResult.username?.contains(searchText.value) == true || groupNumberResult.remark?.contains(
                    searchText.value
                ) == true
            }

            // Manager rows get no header of their own and are left out entirely when their
            // filtered list is null or empty.
            if (!manageList.isNullOrEmpty()) {
                scope.items(
                    count = manageList.size,
                    itemContent = ManageItemContent(
                        manageList,
                        isSelect,
                        activity,
                        isShowTransferHintDialog
                    )
                )
            }

            if (!realOrdinaryMemberList.isNullOrEmpty()) {
                scope.item {
                    ManageHeaderContent(realOrdinaryMemberList)
                }

                scope.items(
                    count = realOrdinaryMemberList.size,
                    itemContent = OrdinaryItemContent(
                        realOrdinaryMemberList,
                        isSelect,
                        activity
                    )
                )
            }

            // For example, a search for "ab" that matches no manager and no ordinary member shows
            // only this placeholder.
            if (searchText.value.isNotEmpty() && realOrdinaryMemberList.isNullOrEmpty() && manageList.isNullOrEmpty()) {
                scope.item {
                    EmptyList()
                }
            }
        }
    }
}
