/*
 * Loads one group's details and its member list, and removes a member's manager role, all keyed by
 * the group id set through setGroupId, which must be called before any request. Results reach
 * observers through LiveData, and failures show a toast. The member list zips two io-thread
 * requests, group members and the caller's friends, so friend remarks can replace member remarks.
 * Removal only posts RefreshGroupInfoEvent, leaving listeners to reload. Every subscription is
 * added to mDispose.
 */
package com.talvono.cp.ui.im.groupadministrators

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.RefreshGroupInfoEvent
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.GroupNumberResult
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.result.MyGroupResult
import com.hjq.toast.Toaster

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

class GroupAdministratorsViewModel : BaseViewModel() {

    /**
     * Read when each request is built, so changing it later does not affect requests already sent.
     */
    private var groupId = ""

    private val _groupInfo = MutableLiveData<MyGroupResult>()
    val groupInfo: LiveData<MyGroupResult> = _groupInfo

    private val _manageList = MutableLiveData<List<GroupNumberResult>>()
    val manageList: LiveData<List<GroupNumberResult>> = _manageList

    fun setGroupId(value: String) {
        groupId = value
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun getGroupInfo() {
        val disposable = RxHttp.get("/im/group/get")
            .add("id", groupId)
            .toObservableResponse<MyGroupResult>(typeOf<MyGroupResult>().javaType)
            .handleNetworkErrors(
                {
                    _groupInfo.value = it
                },
                {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
        mDispose.add(disposable)
    }

    fun getGroupNumber() {
        val manageStream =
            RxHttp.get("/im/group/user/list")
                .add("groupId", groupId)
                .add("current", -1)
                .add("rank", "2")
                .toObservableResponsePageList(GroupNumberResult::class.java)//群成员用户列表
                .map {
                    // Only the page's records are kept, so the zip receives a plain list of
                    // members.
                    it.records
                }
                .subscribeOn(Schedulers.io())//在io线程执行
        //好友列表
        val friendStream = RxHttp.get("/im/user/friend/list")
            .toObservableResponseList(MyFriendResult::class.java)
            .map {
                it.toMutableList()
            }
            .subscribeOn(Schedulers.io())//在io线程执行
        //合并两个请求
        val disposable = Observable.zip(
            manageStream,
            friendStream
        ) { manageList, friendList ->
            //req1结果manageList，req2结果friendList
            // 从好友列表中创建一个备注映射
            val friendRemarkMap = friendList.associate { it.userId to it.remark }
            // 使用映射更新群成员备注，没有备注时使用用户名

            val newGroupMemberUserName = manageList.map { groupMember ->
                val newRemark = friendRemarkMap[groupMember.userId]?.takeIf { it.isNotEmpty() } ?: groupMember.username
                // A member whose userId maps to a non-empty friend remark takes that remark, while
                // one without a friend entry or with an empty remark takes its username. If
                // several friends share a userId, associate keeps the last one's remark.
                groupMember.copy(remark = newRemark)
            }
            // Sorts ascending by rank, and sortedBy is stable, so members of equal rank keep the
            // server's order.
            newGroupMemberUserName.sortedBy { it.rank }//群成员按等级排序
        }
            .observeOn(AndroidSchedulers.mainThread())//在主线程显示
            .subscribe(
                { updatedGroupList ->
                    //管理员列表
                    _manageList.value = updatedGroupList
                },
                {
                    Toaster.show(it.message)
                }
            )
        mDispose.add(disposable)
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun removeAdministrator(id: String) {
        val disposable = RxHttp.postForm("/im/group/user/manage/cancel")
            .add("groupId", groupId)
            .add("ids", id)
            .toObservableResponse<String>(typeOf<String>().javaType)
            .handleNetworkErrors(
                {
                    //刷新结果
                    EventBus.getDefault().post(RefreshGroupInfoEvent())
                },
                {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
        mDispose.add(disposable)
    }
}
