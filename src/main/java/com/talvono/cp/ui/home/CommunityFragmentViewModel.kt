/*
 * Holds the state of a community screen: navigation flags, selected tabs, section expansion and
 * counts, the user's groups split three ways, a friend list grouped by pinyin initial, and a
 * blacklist. Server loads go through RxHttp and land in private MutableLiveData that is exposed as
 * read-only LiveData. getMyGroupList has to run for the managed groups to fill, because it passes
 * its full result to getManagerGroupList. Friends can be shown first from the local database
 * through getCacheList, and getFriendList_2 then replaces them with server data and stores that
 * data in the database.
 */
package com.talvono.cp.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.event.UserBlackListResult
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.insertDB
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.ContactDataResult
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.result.MyGroupResult
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import rxhttp.wrapper.param.RxHttp

/**
 * mDispose is not declared here, so it is inherited from BaseViewModel, and every subscription
 * this class starts is added to it.
 */
class CommunityFragmentViewModel : BaseViewModel() {

    //是否跳转好友列表
    private val _openFriendList = MutableLiveData(false)
    val openFriendList: LiveData<Boolean> = _openFriendList
    fun setOpenFriendList(value: Boolean) {
        _openFriendList.value = value
    }

    //是否跳转黑名单列表
    private val _openBlacklist = MutableLiveData(false)
    val openBlacklist: LiveData<Boolean> = _openBlacklist
    fun setOpenBlacklist(value: Boolean) {
        _openBlacklist.value = value
    }

    //是否跳转我创建的群聊列表
    private val _openMyCreateGroupList = MutableLiveData(false)
    val openMyCreateGroupList: LiveData<Boolean> = _openMyCreateGroupList
    fun setOpenMyCreateGroupList(value: Boolean) {
        _openMyCreateGroupList.value = value
    }

    private val _openMyJoinGroupList = MutableLiveData(false)
    val openMyJoinGroupList: LiveData<Boolean> = _openMyJoinGroupList
    fun setOpenMyJoinGroupList(value: Boolean) {
        _openMyJoinGroupList.value = value
    }

    //当前选中子项
    private val _selectIndex = MutableLiveData(0)
    val selectIndex: LiveData<Int> = _selectIndex
    fun setSelectIndex(value: Int) {
        _selectIndex.value = value
    }

    //创建群聊列表是否展开
    private val _isCreatedGroupExpanded = MutableLiveData(false)
    val isCreatedGroupExpanded: LiveData<Boolean> = _isCreatedGroupExpanded
    fun setIsCreatedGroupExpanded(value: Boolean) {
        _isCreatedGroupExpanded.value = value
    }

    //加入群聊列表是否展开
    private val _isJoinedGroupExpanded = MutableLiveData(false)
    val isJoinedGroupExpanded: LiveData<Boolean> = _isJoinedGroupExpanded
    fun setIsJoinedGroupExpanded(value: Boolean) {
        _isJoinedGroupExpanded.value = value
    }

    //创建群聊数量
    private val _createdGroupCount = MutableLiveData(0)
    val createdGroupCount: LiveData<Int> = _createdGroupCount
    fun setCreatedGroupCount(value: Int) {
        _createdGroupCount.value = value
    }

    //加入群聊数量
    private val _joinedGroupCount = MutableLiveData(0)
    val joinedGroupCount: LiveData<Int> = _joinedGroupCount
    fun setJoinedGroupCount(value: Int) {
        _joinedGroupCount.value = value
    }

    /**
     * The group lists start as empty lists rather than null, so observers get an empty list before
     * the first load finishes.
     */
    private val _createdGroups = MutableLiveData<List<MyGroupResult>>(mutableListOf())
    val createdGroups: LiveData<List<MyGroupResult>> = _createdGroups

    private val _joinedGroups = MutableLiveData<List<MyGroupResult>>(mutableListOf())
    val joinedGroups: LiveData<List<MyGroupResult>> = _joinedGroups

    private val _managerGroups = MutableLiveData<List<MyGroupResult>>(mutableListOf())
    val managerGroups: LiveData<List<MyGroupResult>> = _managerGroups

    /**
     * Splits the groups by comparing each group's userId with the current user's id. For example,
     * 5 groups with 2 owned by the user give created 2 and joined 3, and the counts are taken from
     * those sizes. If there is no user info, id is null and only groups whose userId is also null
     * count as created. On error nothing changes.
     */
    fun getMyGroupList() {
        mDispose.add(
            RxHttp.get("/im/group/list/my")
                .toObservableResponseList<MyGroupResult>(MyGroupResult::class.java)
                .handleNetworkErrors(
                    onSuccess = {
                        val id = getUserInfo(this)?.id
                        _createdGroups.value =
                            it.filter { it.userId == id }.toMutableList()
                        _joinedGroups.value =
                            it.filter { it.userId != id }.toMutableList()

                        _createdGroupCount.value = _createdGroups.value?.size ?: 0
                        _joinedGroupCount.value = _joinedGroups.value?.size ?: 0
                        getManagerGroupList(it)
                    },
                    onError = {
                    }
                ).subscribe()
        )
    }

    /**
     * Loads one group's members as a page and returns only its records. current -1 and rank "1,2"
     * are sent exactly as written.
     */
    private fun getGroupNumber(id: String): Observable<List<GroupNumberResult>> {
        return RxHttp.get("/im/group/user/list")
            .add("groupId", id)
            .add("current", -1)
            .add("rank", "1,2")
            .toObservableResponsePageList<GroupNumberResult>(GroupNumberResult::class.java)
            .map { it.records }
    }

    /**
     * flatMap runs one member request per group on the io scheduler, so replies can arrive in any
     * order. toList gathers all the pairs into one emission, which means managerGroups is set
     * once. If any single request fails, the whole chain errors, onError does nothing, and the
     * previous list stays. An empty input still emits an empty list, which clears managerGroups.
     */
    private fun getManagerGroupList(groupList: List<MyGroupResult>) {
        Observable.fromIterable(groupList)
            .flatMap { group ->
                getGroupNumber(group.id.toString())
                    .subscribeOn(Schedulers.io())
                    .map { result ->
                        group to result
                    } //返回原始 group 数据和群成员列表
            }
            .toList()
            .toObservable()
            .handleNetworkErrors(
                onSuccess = {
                    val userId = getUserInfo(this)?.id
                    val filteredList = it.filter { pair ->
                        // 只保留当前用户在成员列表中 rank 为 1 或 2 的群
                        val rank = pair.second?.firstOrNull { tag -> tag.userId == userId }?.rank
                        // rank is null when the user is not in the members or the member list is
                        // null, and such groups are dropped.
                        rank == 1 || rank == 2
                    }
                    _managerGroups.value = filteredList.map { it.first }.toMutableList()
                },
                onError = {
                }
            ).subscribe().also(mDispose::add)
    }


    //搜索关键字
    private val _searchText = MutableLiveData("")
    val searchText: LiveData<String> = _searchText
    /**
     * Sends the text to searchSubject as well as storing it, so a subscriber there sees every
     * keystroke value.
     */
    fun setSearchText(value: String) {
        _searchText.value = value
        searchSubject.onNext(value)
    }

    fun getCacheList() {
        // Runs on Dispatchers.Default, so the result must go through postValue rather than value.
        viewModelScope.launch(Dispatchers.Default) {
            val friendDao = AppDatabase.getDatabase(MyApplication.instance).getFriendDao()
            val cacheList = friendDao.getAllFriends(getUserInfo(this)?.id.toString())
            try {
                // Cache data is shown only while no friend list exists yet. This stops stale rows
                // from overwriting a server result that arrived first. Only the classify step is
                // inside the try, not the database query.
                if (_friendList.value.isNullOrEmpty() && cacheList.isNotEmpty()) {
                    _friendList.postValue(classifyAndSortByPinyinFirstLetter(cacheList.toMutableList()))
                }
            } catch (_: Exception) {
                // 忽略缓存展示失败
            }
        }
    }

    /**
     * Unlike getCacheList, this sets the list without checking it, so server data always replaces
     * what the cache showed.
     */
    fun getFriendList_2() {
        mDispose.add(
            RxHttp.get("/im/user/friend/list")
                .toObservableResponseList<MyFriendResult>(MyFriendResult::class.java)
                .handleNetworkErrors(
                    onSuccess = {
                        //将数据加入到本地数据库
                        viewModelScope.launch {
                            // The database write runs in its own coroutine, so the list below is
                            // published without waiting for it.
                            insertDB(it)
                        }
                        _friendList.value = classifyAndSortByPinyinFirstLetter(it.toMutableList())
                    },
                    onError = {
                    }
                ).subscribe()
        )
    }

    /**
     * Has no initial value, so the list stays null until the cache or the server fills it.
     * getCacheList relies on that.
     */
    private val _friendList = MutableLiveData<Map<Char, List<MyFriendResult>>>()
    val friendList: LiveData<Map<Char, List<MyFriendResult>>> = _friendList
    /**
     * Example: usernames "张三", "Bob", "alice", "" and null give the keys Z, B, A, _ and _. The
     * sorted map orders them as A, B, Z, _ because '_' comes after 'Z' in char order. Within each
     * key the items are sorted by username, case-sensitively, with null first.
     */
    private fun classifyAndSortByPinyinFirstLetter(
        items: MutableList<MyFriendResult>,
    ): Map<Char, List<MyFriendResult>> {
        val groupedData = mutableMapOf<Char, MutableList<MyFriendResult>>()
        // Uppercase without tones makes the first char of a reading a plain A–Z letter.
        val format = HanyuPinyinOutputFormat()
        format.caseType = HanyuPinyinCaseType.UPPERCASE
        format.toneType = HanyuPinyinToneType.WITHOUT_TONE

        items.forEach { item ->
            val username = item.username ?: ""

            val firstPinyinChar = getFirstPinyinChar(username, format)

            if (!groupedData.containsKey(firstPinyinChar)) {
                groupedData[firstPinyinChar] = mutableListOf()
            }
            groupedData[firstPinyinChar]!!.add(item)
        }

        // 按首字母排序分组，并对每组中的 username 进行排序
        return groupedData.toSortedMap().mapValues { it.value.sortedBy { it.username } }
    }

    // 取第一个汉字的拼音首字母；没有汉字时取首字符的大写，空字符串返回 '_'
    private fun getFirstPinyinChar(text: String, format: HanyuPinyinOutputFormat): Char {
        // The first Chinese char anywhere in the name is used, not just the leading char, so
        // "Tom张" files under Z.
        val chineseChars = text.filter { it.isChinese() }
        if (chineseChars.isNotEmpty()) {
            // Chars with several readings return several strings, and only the first is used. A
            // null or empty result falls through to the plain first-char rule.
            val pinyinArray = PinyinHelper.toHanyuPinyinStringArray(chineseChars.first(), format)
            if (pinyinArray != null && pinyinArray.isNotEmpty()) {
                return pinyinArray[0].first()
            }
        }
        // Non-Chinese names use their uppercased first char as they are, so a name starting with
        // "7" gets the key '7'.
        return text.firstOrNull()?.uppercaseChar() ?: '_'
    }

    private val searchSubject: PublishSubject<String> = PublishSubject.create()

    //黑名单列表
    private val _showNumberList = MutableLiveData<List<UserBlackListResult>>()
    val showNumberList: LiveData<List<UserBlackListResult>> = _showNumberList
    /**
     * Requests current -1 and keeps only the page's records. Unlike the other loads, a failure
     * shows the error message as a toast.
     */
    fun getUserBlackList() {
        mDispose.add(
            RxHttp.get("/user/black/list")
                .add("current", -1)
                .toObservableResponsePageList<UserBlackListResult>(
                    UserBlackListResult::class.java
                )
                .handleNetworkErrors(
                    onSuccess = {
                        _showNumberList.value = it.records
                    }, onError = {
                        Toaster.show(it.message)
                    }
                ).subscribe()
        )
    }

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _contactIntoResult = MutableLiveData<ResultState<ContactDataResult>>()
    val contactIntoResult: LiveData<ResultState<ContactDataResult>> = _contactIntoResult

    private val _selectGroupIndex = MutableLiveData(0)
    val selectGroupIndex: LiveData<Int> = _selectGroupIndex
    fun setSelectGroupIndex(value: Int) {
        _selectGroupIndex.value = value
    }

    private val _newFriendCount = MutableLiveData(0L)
    val newFriendCount: LiveData<Long> = _newFriendCount
    fun setNewFriendCount(value: Long) {
        _newFriendCount.value = value
    }

    // CJK 统一表意文字基本区
    private fun Char.isChinese(): Boolean {
        // Chars outside this range, such as full-width punctuation or rarer ideographs, are
        // treated as non-Chinese by getFirstPinyinChar.
        return this in '\u4E00'..'\u9FA5'
    }
}
