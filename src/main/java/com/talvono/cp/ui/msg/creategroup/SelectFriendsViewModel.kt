/*
 * Backs a friend-picker screen used to pick friends for a new group, to invite them into an
 * existing group, or to share one friend's card. Friends are first read from the local database
 * and then refreshed from the server. Each result is published as a map keyed by the uppercase
 * first letter of the name's pinyin, with keys sorted and each bucket sorted by name. Selection
 * state lives inside that map: changeSelect rebuilds it with a flag toggled, and createGroup and
 * inviteFriends read the selected items back out. Callers set groupId, subscribedAccountId and
 * isGroup before the network actions that send them.
 */
package com.talvono.cp.ui.msg.creategroup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.event.RefreshGroupInfoEvent
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.insertDB
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.CreateGroupResult
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyFriendResult
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

class SelectFriendsViewModel : BaseViewModel() {
    /**
     * A non-null value switches getFriendList to the member-filtered path when selection is
     * disabled, and is sent as parentId on create, groupId on invite and targetId on share.
     */
    var groupId: String? = null
    var subscribedAccountId: String? = null
    var isGroup: Boolean = true
    private val _friendList = MutableLiveData<Map<Char, List<MyFriendResult>>>()
    val friendList: LiveData<Map<Char, List<MyFriendResult>>> get() = _friendList

    // 搜索关键字变更事件
    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> = _searchText
    private val searchSubject = PublishSubject.create<String>()

    private val _showShareFriendsCardDialog = MutableLiveData(false)
    val showShareFriendsCardDialog: LiveData<Boolean> get() = _showShareFriendsCardDialog

    private val _userFriend = MutableLiveData<MyFriendResult>()
    val userFriend: LiveData<MyFriendResult> get() = _userFriend

    fun setUserFriend(friend: MyFriendResult) {
        _userFriend.value = friend
    }

    private val _shareCardStatus = MutableLiveData<ResultState<String>>()
    val shareCardStatus: LiveData<ResultState<String>> get() = _shareCardStatus

    fun setShowShareFriendsCardDialog(show: Boolean) {
        _showShareFriendsCardDialog.value = show
    }

    fun setSearchText(text: String) {
        _searchText.value = text
        // Every keyword goes both to the LiveData and to the subject.
        searchSubject.onNext(text)
    }

    /**
     * Both branches publish the cached database list first and then the server list, so observers
     * can receive two emissions. Only when selection is disabled and groupId is set do both
     * sources drop friends who are already group members.
     */
    fun getFriendList(isEnableSelect: Boolean) {
        if (!isEnableSelect && groupId != null) {
            viewModelScope.launch {
                val friendDao = AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
                val list = friendDao.getAllFriends(SwitchAccountManager.getCurrent()?.userId.toString())

                //从本地群数据中剔除已在当前群里的好友
                val chatUserDao = AppDatabase.getDatabase(MyApplication.instance).groupDao()
                // A friend is dropped if any member of any returned group has the same userId.
                val chatUserList = chatUserDao.getGroupWithMembers(groupId ?: "")

                val filteredData = list.filter { friend ->
                    chatUserList.none { user -> user.members.any { it.userId == friend.userId } }
                }
                _friendList.value = withContext(Dispatchers.Main) {
                    classifyAndSortByPinyinFirstLetter(filteredData)
                }
            }

            // zipWith emits only after both the friend list and the group member page arrive; the
            // BiFunction keeps friends matching no member record, e.g. friends A, B, C with member
            // B yields A, C.
            mDispose.add(
                RxHttp.get("/im/user/friend/list")
                    .toObservableResponseList(MyFriendResult::class.java)
                    .zipWith(
                        RxHttp.get("/im/group/user/list").add(
                            "groupId",
                            groupId
                        ).add("current", -1)
                            .toObservableResponsePageList(GroupNumberResult::class.java),
                        BiFunction { friendList, groupUsers ->
                            val groupMembers = groupUsers.records
                            return@BiFunction friendList.filter { friend ->
                                groupMembers.none { member -> member.userId == friend.userId }
                            }.toMutableList()
                        }).handleNetworkErrors({
                    list ->
                    viewModelScope.launch {
                        // The filtered server list is stored locally before it is regrouped and
                        // published.
                        list.insertDB()
                        _friendList.value = withContext(Dispatchers.Main) {
                            classifyAndSortByPinyinFirstLetter(list)
                        }
                    }
                }, {

                }).subscribe()
            )
        } else {
            viewModelScope.launch {
                val friendDao = AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
                val list = friendDao.getAllFriends(SwitchAccountManager.getCurrent()?.userId.toString())
                _friendList.value = withContext(Dispatchers.Main) {
                    classifyAndSortByPinyinFirstLetter(list)
                }
            }

            mDispose.add(
                RxHttp.get("/im/user/friend/list")
                    .toObservableResponseList(MyFriendResult::class.java)
                    .handleNetworkErrors({
                        list ->
                        viewModelScope.launch {
                            list.insertDB()
                            _friendList.value = withContext(Dispatchers.Main) {
                                classifyAndSortByPinyinFirstLetter(list)
                            }
                        }
                    }, {

                    }).subscribe()
            )
        }
    }

    /**
     * Matching is by userId, so every entry with that id toggles together. A new map is assigned
     * instead of mutating items, so observers are notified; if no list has been loaded yet the
     * value stays null.
     */
    fun changeSelect(item: MyFriendResult) {
        _friendList.value = _friendList.value?.mapValues { entry ->
            entry.value.map { user ->
                if (user.userId == item.userId) {
                    user.copy(isSelect = !user.isSelect)
                } else {
                    user
                }
            }
        }
    }

    /**
     * Selected users are gathered across all buckets, and an empty selection only shows a toast. A
     * given userId is put at index 0, e.g. selection [u2, u3] with userId u1 sends [u1, u2, u3].
     */
    fun createGroup(activity: SelectFriendsActivity, userId: String?) {
        val selectedUsers = _friendList.value
            ?.values
            ?.flatten()
            ?.filter { it.isSelect }  // 筛选选中的用户
            ?: emptyList()

        if (selectedUsers.isEmpty()) {
            Toaster.show("请选择好友")
            return
        }
        val list = selectedUsers.map {
            it.userId.toString()
        }.toMutableList()
        userId?.let {
            list.add(0, userId)
        }
        createGroup(list)
    }

    /**
     * 邀请好友加入群聊
     */
    fun inviteFriends(activity: SelectFriendsActivity) {
        // Same gathering as createGroup, but no extra id is prepended.
        val selectedUsers = _friendList.value?.values?.flatten()?.filter { it.isSelect } ?: emptyList()

        if (selectedUsers.isEmpty()) {
            Toaster.show("请选择好友")
            return
        }

        val list = selectedUsers.map {
            it.userId.toString()
        }.toMutableList()

        inviteFriends(list, activity)
    }

    /**
     * 创建群
     */
    private fun createGroup(list: MutableList<String>) {
        // The JSON body always carries userIds, isPublic false and type 1, while parentId and
        // subscribedAccountId are added only when set.
        val request = RxHttp.postJson("/im/group/create")
            .add("userIds", list)

        groupId?.let {
            request.add("parentId", it)
        }

        val disposable = request.add("isPublic", false)
            .add("type", 1)
            .apply {
                subscribedAccountId?.let { add("subscribedAccountId", it) }
            }
            .toObservableResponse<CreateGroupResult>()
            .handleNetworkErrors({
                Toaster.show("创建成功")
                // The CreateGroupResult itself is posted on EventBus so other subscribers receive
                // the new group.
                EventBus.getDefault().post(it)
            }, {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

    /**
     * 邀请好友加入群聊
     */
    private fun inviteFriends(list: MutableList<String>, activity: SelectFriendsActivity) {
        // Ids are sent as one comma-joined form field, e.g. "u2,u3". On success the group info
        // refresh event is posted and the activity is closed.
        val disposable =
            RxHttp.postForm("/im/group/join/invite").add("groupId", groupId)
                .add("ids", list.joinToString(",")).toObservableResponse<String>()
                .handleNetworkErrors({
                    Toaster.show("邀请成功")
                    EventBus.getDefault().post(RefreshGroupInfoEvent())
                    activity.finish()
                }, {
                    Toaster.show(it.message)
                }).subscribe()
        mDispose.add(disposable)
    }

    /**
     * 分享名片
     */
    fun shareCard() {
        // The friend in userFriend is shared to groupId, with targetType 2 when isGroup and 1
        // otherwise. Success sets shareCardStatus to Success with an empty string, while errors
        // only show a toast.
        val disposable = RxHttp.postForm("/im/user/friend/share")
            .add("friendId", _userFriend.value?.userId)
            .add("targetId", groupId)
            .add("targetType", if (isGroup) 2 else 1)
            .toObservableResponse<String>().handleNetworkErrors({
                _shareCardStatus.value = ResultState.Success("")
            }, {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

    /**
     * 根据名称首字母分类
     * @param items 待分类的数据列表
     * @return 分类后的 Map<字母, 列表>
     */
    private fun classifyAndSortByPinyinFirstLetter(items: List<MyFriendResult>): Map<Char, List<MyFriendResult>> {
        // A fresh output format is built per call and reused for every item in the loop.
        val groupMap = mutableMapOf<Char, MutableList<MyFriendResult>>()
        val format = HanyuPinyinOutputFormat().apply {
            caseType = HanyuPinyinCaseType.UPPERCASE  // 大写字母
            toneType = HanyuPinyinToneType.WITHOUT_TONE  // 不带声调
        }
        items.forEach { item ->
            val firstChar = getFirstPinyinChar(item.username ?: "", format)
            groupMap.getOrPut(firstChar) { mutableListOf() }.add(item)
        }
        // Keys sort by character code, so digits come before 'A' to 'Z' and '_' comes after them.
        // Within a bucket sortedBy puts null usernames first.
        return groupMap.toSortedMap().mapValues { entry ->
            entry.value.sortedBy { it.username }
        }
    }

    /**
     * The pinyin comes from the first Chinese character anywhere in the name, not only at its
     * start, e.g. "Tom王" gives 'W'. For a character with several readings the first entry of the
     * array is used.
     */
    private fun getFirstPinyinChar(text: String, format: HanyuPinyinOutputFormat): Char {
        val cleanText = text.filter { it.isChinese() }
        if (cleanText.isNotEmpty()) {
            val pinyinArray = PinyinHelper.toHanyuPinyinStringArray(cleanText.first(), format)
            if (pinyinArray != null && pinyinArray.isNotEmpty()) {
                return pinyinArray[0].first()
            }
        }
        // Names with no Chinese character, or none with a pinyin result, fall back to their own
        // first character uppercased, e.g. "amy" goes under 'A'.
        return text.firstOrNull()?.uppercaseChar() ?: '_' // 空名称归入 '_'
    }

    /**
     * Only characters in the range U+4E00 to U+9FA5 count, so other scripts and CJK characters
     * outside it use the fallback.
     */
    private fun Char.isChinese(): Boolean = this in '\u4e00'..'\u9fa5'
}
