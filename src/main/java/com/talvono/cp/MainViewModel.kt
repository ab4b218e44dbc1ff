/*
 * Keeps main-screen state as LiveData pairs, each a private mutable field behind a read-only
 * public view, and runs the RxHttp requests that feed that state. Every request's disposable goes
 * into mDispose, so it is released with the ViewModel. Some results only update LiveData. Friend
 * and group results replace the rows in the Room tables reached through AppDatabase, inside
 * viewModelScope coroutines. Group sync is a chain: fetch my groups, fetch each group's members,
 * collect all pairs, then clear both group tables and reinsert in one coroutine. The IM token
 * request retries itself every five seconds until it succeeds.
 */
package com.talvono.cp

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.dao.entity.GroupMemberEntity
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.http.parser.PageList
import com.talvono.cp.im.GroupUtils
import com.talvono.cp.result.ApkMsgResult
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.result.MyGroupResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.ui.HomeSections
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.RxHttp

class MainViewModel: BaseViewModel() {

    /**
     * The bottom tabs are listed in display order.
     */
    val bottomList = mutableListOf(
        HomeSections.MSG,
        HomeSections.COMMUNITY, HomeSections.FIND,
        HomeSections.PROFILE
    )

    /**
     * Starts at 0, so the first tab is selected by default.
     */
    private val _selectIndex = MutableLiveData(0)
    val selectIndex: LiveData<Int> = _selectIndex
    fun setSelectIndex(value: Int) {
        // Assigning value directly requires the main thread, so callers must be on it.
        _selectIndex.value = value
    }

    fun getUserInfo() {
       val disPoable = RxHttp.get("/user/info/info")
            .toObservableResponse<UserInfoResult>()
            .handleNetworkErrors({
                // The user record is stored as JSON and also pushed to the account manager. The
                // failure callback is empty, so previous data stays as it was.
                setUserInfo(it.toJson())
                SwitchAccountManager.updateUserInfo(it)
            }, {

            })
            .subscribe()
        mDispose.add(disPoable)
    }

    private val _refreshTokenStatus = MutableLiveData<String>()
    val refreshTokenStatus: LiveData<String> = _refreshTokenStatus
    fun getIMToken() {
        // With this cache mode the network is tried first, and a cached response is read only if
        // that request fails.
        val disPoable = RxHttp.get("/user/info/refreshImToken")
            .setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                _refreshTokenStatus.value = it
            }, {
               // 失败后 5 秒重试
               viewModelScope.launch {
                    delay(5000)
                    // There is no retry limit, and every attempt adds another disposable to
                    // mDispose. The loop stops only when it succeeds or when viewModelScope is
                    // cancelled.
                    getIMToken();
                }
            })
            .subscribe()
        mDispose.add(disPoable)
    }

    private var _isShowApkVersion = MutableLiveData(false)
    val isShowApkVersion: LiveData<Boolean> = _isShowApkVersion
    fun setIsShowApkVersion(isShow: Boolean) {
        _isShowApkVersion.value = isShow
    }

    private val _isShowVersionUpgradeDialog = MutableLiveData(false)
    val isShowVersionUpgradeDialog: LiveData<Boolean> = _isShowVersionUpgradeDialog
    fun setIsShowVersionUpgradeDialog(isShow: Boolean) {
        _isShowVersionUpgradeDialog.value = isShow
    }

    private val _apkMsgResult = MutableLiveData<ApkMsgResult>()
    val apkMsgResult: LiveData<ApkMsgResult> = _apkMsgResult
    fun getVersion() {
        val disPoable = RxHttp.get("/pf/common/get-version")
            .add("remark", "android")
            .toObservableResponse(ApkMsgResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                _apkMsgResult.value = it
                // Both conditions must hold. For example, verNumber 507 with updateState 1 shows
                // the version prompt, while 506 or updateState 3 does not. This code only ever
                // sets the flag to true.
                if (it.updateState != 3 && it.verNumber > 506) {
                    _isShowApkVersion.value = true
                }
            }, {

            })
        mDispose.add(disPoable)
    }

    fun getFriendList() {
        val disposable = RxHttp.get("/im/user/friend/list")
            .toObservableResponseList(MyFriendResult::class.java)
            .handleNetworkErrors({
                val my = getUserInfo(Any())
                // With no stored user info, my_id is the empty string and the delete targets that
                // id.
                val my_id = my?.id?.toString()?:"";

                viewModelScope.launch {
                    // The delete and the insert run in the same coroutine, so old rows are removed
                    // before the new list is written.
                    AppDatabase.getDatabase(MyApplication.getInstance()).getFriendDao().deleteAllFriends(my_id);
                    val friendDao = AppDatabase.getDatabase(MyApplication.getInstance()).getFriendDao();
                    val friendEntities = it.map { friend ->
                        friend.apply {
                            // apply changes the response objects themselves, which are then
                            // inserted as entities. A null current account gives the text "null",
                            // because toString is called on a nullable value.
                            currentUserId = SwitchAccountManager.getCurrent()?.userId.toString()
                        }
                    }
                    friendDao.insertFriends(friendEntities)
                }
            }, {

            })
            .subscribe()
        mDispose.add(disposable)
    }

    fun getMyGroupList() {
        // The inner flatMap runs the member requests concurrently, so pair order may differ from
        // groupList order. toList emits once, after every member request completes. If any request
        // fails, the whole chain fails and the database is left untouched. An empty group list
        // still emits an empty list, which clears both tables.
        val disposable = RxHttp.get("/im/group/list/my")
            .toObservableResponseList(MyGroupResult::class.java)
            .flatMap { groupList -> // groupList 的类型为 List<MyGroupResult>
                Observable.fromIterable(groupList) // 遍历每个 MyGroupResult
                    .flatMap { group ->
                        // 为每个 group 请求一次 getGroupNumber，并保存组和与之对应的成员
                        getGroupNumber(group.id.toString())
                            .subscribeOn(Schedulers.io()) // 在子线程执行耗时操作
                            .map { members -> Pair(group, members) } // 将组和成员绑定在一起
                    }
                    .toList() // 收集所有的 group 和 members 对
                    .toObservable()
            }
            .handleNetworkErrors({ groupWithMembersList ->
                // One coroutine runs the deletes first and then the inserts, in this order.
                viewModelScope.launch {
                deleteAllGroup()
                deleteAllGroupMembers()

                // 处理返回的每个 group 和其成员
                groupWithMembersList.forEach { (result, list) ->
                    // 这里 result 是 MyGroupResult 对象，list 是 List<GroupNumberResult>
                    Log.d("Group: ${result.id}, Members: ${list.size}","xxxxxxxxxxxxx")
                    // A null name or image is stored as an empty string.
                    insertGroup(result.id.toString(),result.name?:"",result.img?:"")
                    insertGroupMembers(result.id.toString(),list)
                }
                }
            }, {

            })
            .subscribe()
        mDispose.add(disposable)
    }

    /**
     * Each helper resolves the database from the application context rather than holding a
     * reference to it.
     */
    private suspend fun deleteAllGroup() {
            val applicationContext = MyApplication.getInstance().applicationContext
            val db = AppDatabase.getDatabase(applicationContext)
            db.groupDao().deleteAllGroups()
    }

    private suspend fun deleteAllGroupMembers() {
            val applicationContext = MyApplication.getInstance().applicationContext
            val db = AppDatabase.getDatabase(applicationContext)
            db.groupMember().deleteAllGroupMembers()
    }

    private suspend fun insertGroup(group_id: String, group_name: String, group_image: String) {
        // The in-memory map is updated on the calling (main) thread; the suspending DAO call
        // writes on Room's executor.
        GroupUtils.put(group_id, group_name);
            val applicationContext = MyApplication.getInstance().applicationContext
            val db = AppDatabase.getDatabase(applicationContext)
            val groupEntity = GroupEntity(
                group_id,
                group_name,
                group_image,
                SwitchAccountManager.getCurrent()?.userId.toString()
            )
            db.groupDao().insertGroup(groupEntity)
    }

    private suspend fun insertGroupMembers(group_id: String, groupMembers: List<GroupNumberResult>) {
        // 由 Room 在其后台线程中插入数据
            // 将 List<GroupNumberResult> 转换为 List<GroupMemberEntity>
            val groupMemberEntities = groupMembers.map {
                // A missing rank becomes 3. Null head or username values become the text "null".
                GroupMemberEntity(
                    userId = it.userId.toString(),
                    head = it.head.toString(),
                    username = it.username.toString(),
                    groupId =  group_id,
                    groupRemark = it.nickname,
                    rank = it.rank ?: 3,
                    vip = it.vip,
                    userAvatarFrameId = it.convHeadFrameId,
                    isPremiumNumber = it.noBeautiful
                )
            }
            val applicationContext = MyApplication.getInstance().applicationContext
            val db = AppDatabase.getDatabase(applicationContext)
            db.groupMember()
                .insertGroupMembers(groupMemberEntities) // 调用批量插入
    }

    /**
     * Builds the member request for one group and unwraps the page's records. It is returned
     * unsubscribed, and getMyGroupList subscribes it on the io scheduler.
     */
    fun getGroupNumber(group_id: String) : Observable<List<GroupNumberResult>> {
       return RxHttp.get("/im/group/user/list")
            .add("groupId", group_id)
           .add("current", -1)
            .toObservableResponsePageList(GroupNumberResult::class.java)
            .map(PageList<GroupNumberResult>::records)
    }

    /**
     * The count is never fetched here; it changes only through setNewFriendCount.
     */
    private val _newFriendCount = MutableLiveData(0L)
    val newFriendCount: LiveData<Long> = _newFriendCount
    fun setNewFriendCount(value: Long) {
        _newFriendCount.value = value
    }
}
