/*
 * Backs a message-search screen by paging through the IM SDK's local message search. Each hit
 * becomes a SearchConversationBean carrying the conversation's display name and avatar, and the
 * results are appended to a Compose state list. A new search text resets the page index and clears
 * the list, while repeating the same text fetches the next page. The isLoading flag keeps one
 * search in flight at a time. The view model also holds a date-picker visibility flag and loads
 * the current account's friends and groups from the local database into LiveData.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.GroupEntity
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.ui.bean.SearchConversationBean
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.util.MessageConvertUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class SearchMessageViewModel : BaseViewModel() {
    internal var isLoading = false
    private var oldText: String? = null
    internal var pageIndex = 0

    private val _isShowDateTimeWheelPicker = MutableLiveData(false)
    val isShowDateTimeWheelPicker: LiveData<Boolean> get() = _isShowDateTimeWheelPicker
    fun setShowDateTimeWheelPicker(isShow: Boolean) {
        _isShowDateTimeWheelPicker.value = isShow
    }
    var showDateTimeWheelPicker: Boolean
        get() = _isShowDateTimeWheelPicker.value == true
        /**
         * Without the JvmName, this setter would compile to the same JVM signature as
         * setShowDateTimeWheelPicker(Boolean) and clash with it.
         */
        @JvmName("assignShowDateTimeWheelPicker") set(value) { setShowDateTimeWheelPicker(value) }

    /**
     * A Compose snapshot list, mutated only on the Main dispatcher in searchMessage so that
     * recomposition sees consistent updates.
     */
    val searchContent = mutableStateListOf<SearchConversationBean>()

    fun searchMessage(text: String, conversationId: String?, isGroup: Boolean) {
        // Calls made while a page is loading are dropped, not queued, so text changed during a
        // load is ignored until the caller searches again.
        if (isLoading) {
            return
        }

        if (oldText != text) {
            oldText = text
            pageIndex = 0
            searchContent.clear()
        }
        isLoading = true

        viewModelScope.launch(Dispatchers.IO) {
            var searchConversationId: String? = null
            // For example, id "42" with isGroup true becomes "group_42"; a null id searches across
            // all conversations.
            if (conversationId != null) {
                if (isGroup) {
                    searchConversationId = "group_" + conversationId
                } else {
                    searchConversationId = "c2c_" + conversationId
                }
            }
            val searchFlow = ImManager.instance.searchLocalMessage(text, searchConversationId, pageIndex)
            val list = searchFlow.first()
            // Incremented before results are published, so the next call with the same text asks
            // for the following page.
            pageIndex++

            withContext(Dispatchers.Main) {
                // Discarded messages are filtered out after conversion, so a page can add fewer
                // items than the SDK returned.
                searchContent.addAll(list.map {
                    convertSearchConversation(it)
                }.filter {
                    //排除隐藏的消息
                    it.message?.isDiscarded != true
                })
                isLoading = false
            }
        }
    }


    private suspend fun convertSearchConversation(data: V2TIMMessageSearchResultItem): SearchConversationBean {
        // Only the first matched message is shown; messageCount keeps the total number of matches
        // in that conversation.
        val message = data.messageList.firstOrNull()
        val count = data.messageCount
        val conversation = ImManager.instance.getConversationAsFlow(data.conversationID).first()
        val isGroup = conversation?.type == V2TIMConversation.V2TIM_GROUP
        val searchConversation = SearchConversationBean(isGroup = isGroup,
            message = if (message == null) null else MessageConvertUtil.parseMessage(
                message
            ), messageCount = count
        )
        // If the conversation can't be found, the bean keeps only its message fields, with no
        // target id, name or image.
        if (conversation == null) {
            return searchConversation
        }
        // For groups whose id starts with "ct", the conversation's customData is parsed as a JSON
        // map; missing, empty or unparsable data gives null, which falls back to showName and
        // faceUrl.
        if (isGroup && conversation.groupID.startsWith("ct")) {
            //ct 开头的群：优先使用自定义数据中对方的名称和头像
            val userInfo: Map<String, Any>? = try {
                val customDataStr = conversation.customData
                if (customDataStr != null && customDataStr.isNotEmpty()) {
                    val type =
                        object : TypeToken<Map<String, Any>>() {}.type // Define the type for Gson
                    Gson().fromJson(customDataStr, type)
                } else {
                    null
                }
            } catch (_: Exception) {
                null
            }
            searchConversation.targetId = conversation.groupID
            searchConversation.targetName =
                if (userInfo != null) (if (userInfo["uId"] == SwitchAccountManager.current?.userId) conversation.showName else (userInfo["uUsername"]?.toString()
                    ?: conversation.showName)) else conversation.showName
            searchConversation.targetImage =
                if (userInfo != null) (if (userInfo["uId"] == SwitchAccountManager.current?.userId) conversation.faceUrl else (userInfo["uHead"]?.toString()
                    ?: conversation.faceUrl)) else conversation.faceUrl
        } else {
            // Uses groupID, or userID when groupID is null.
            searchConversation.targetId = conversation.groupID ?: conversation.userID
            searchConversation.targetName = conversation.showName
            searchConversation.targetImage = conversation.faceUrl
        }
        return searchConversation
    }


    private val _friendList = MutableLiveData<List<MyFriendResult>>()
    val friendList: LiveData<List<MyFriendResult>> get() = _friendList
    fun getFriendList() {
        viewModelScope.launch(Dispatchers.Main) {
            val mUserId = getUserInfo()?.id.toString()
            val database = AppDatabase.getDatabase(MyApplication.instance)
            val friendDao = database.getFriendDao()
            val friends = friendDao.getAllFriends(mUserId)
            // Replaces the whole list, so observers receive the full friend set on each call.
            _friendList.value = friends
        }
    }

    private val _groupList = MutableLiveData<List<GroupEntity>>()
    val groupList: LiveData<List<GroupEntity>> get() = _groupList
    fun getGroupList() {
        viewModelScope.launch(Dispatchers.Main) {
            val database = AppDatabase.getDatabase(MyApplication.instance)
            val groupDao = database.groupDao()
            // Groups are keyed by SwitchAccountManager's current user id, whereas friends use the
            // id from getUserInfo.
            val groupList = groupDao.getMyGroupList(SwitchAccountManager.current?.userId.toString())
            _groupList.value = groupList
        }
    }
}
