/*
 * Holds one moment's detail in a LiveData and runs the network calls that read it, delete it,
 * change who may see it, comment on it, like it and add rewards to it. Each request goes through
 * RxHttp and is wrapped by handleNetworkErrors, which shows the error message as a toast, and its
 * subscription is kept in mDispose. A success either replaces or changes the shared _data value,
 * or sets a separate one-shot result LiveData. The screen handles such a result and then calls the
 * matching clear method, which resets the result and sends _data again so the view redraws.
 */
package com.talvono.cp.ui.moments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.CommentAddResult
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.result.UserInfo
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp

class MomentsDetailViewModel : BaseViewModel() {

    /**
     * Shared state for every method: getDetail fills it, updateStatus and refreshResult replace it
     * with copies, and like and cancelLike change the loaded object in place and then set it
     * again.
     */
    private val _data = MutableLiveData<MyMomentResult?>()

    val data: LiveData<MyMomentResult?> = _data

    fun getDetail(circleId: String) {
        mDispose.add(
            RxHttp.get("/circle/get")
                .add("circleId", circleId)
                .toObservableResponse<MyMomentResult>()
                .handleNetworkErrors(
                    onSuccess = {
                        _data.value = it
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    private val _deleteResult = MutableLiveData<String>()
    val deleteResult: LiveData<String> = _deleteResult

    /**
     * Resets the deletion result to null so an observer that attaches again does not act a second
     * time on a moment already removed.
     */
    fun deleteResult() {
        _deleteResult.value = null
    }

    /**
     * On success it emits the circleId that was passed in, not the server reply, so the observer
     * knows which moment went away.
     */
    fun delete(circleId: String) {
        mDispose.add(
            RxHttp.postForm("/circle/removeCircle")
                .add("circleId", circleId)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        _deleteResult.value = circleId
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    fun updateStatus(
        circleId: String,
        selectedIndex: Int,
        userList: List<MyFriendResult>
    ) {
        // seeType is sent as selectedIndex itself, so the index must match the server's numbering
        // of visibility types.
        val param = RxHttp.postForm("/circle/updateCircleSeeType")
            .add("circleId", circleId)
            .add("seeType", selectedIndex)
        // Only indices 2 and 3 send a user list. For example, index 2 with users "a" and "b" sends
        // allowSeeUserId=a,b, index 3 sends the same string as disableSeeUserId, and any other
        // index sends none.
        when (selectedIndex) {
            2 -> {
                param.add("allowSeeUserId", userList.joinToString(",") { it.userId })
            }

            3 -> {
                param.add("disableSeeUserId", userList.joinToString(",") { it.userId })
            }
        }
        mDispose.add(
            param.toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        Toaster.show("修改成功")
                        _data.value = _data.value?.copy(
                            seeType = selectedIndex
                        )
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    private val _commentResult = MutableLiveData<CommentAddResult>()
    val commentResult: LiveData<CommentAddResult> = _commentResult

    fun clearCommentResult() {
        // Setting null and then the same moment again makes observers receive the moment once more
        // and redraw it with the new comment, so they must accept a null value.
        val value = _data.value
        _data.value = null
        _data.value = value

        _commentResult.value = null
    }

    /**
     * The comment text and replyId may be null and are added to the JSON body as given.
     */
    fun comment(circleId: String, s: String?, replyId: String?) {
        mDispose.add(
            RxHttp.postJson("/circle/comment/add")
                .add("circleId", circleId)
                .add("comment", s)
                .add("replyId", replyId)
                .toObservableResponse<CommentAddResult>()
                .handleNetworkErrors(
                    onSuccess = {
                        _commentResult.value = it
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    private val _deleteCommentResult = MutableLiveData<CommentAddResult>()
    val deleteCommentResult: LiveData<CommentAddResult> = _deleteCommentResult

    /**
     * On success it emits the CommentAddResult it was given, so the observer can find the removed
     * comment in its list.
     */
    fun deleteComment(result: CommentAddResult) {
        mDispose.add(
            RxHttp.postForm("/circle/comment/remove")
                .add("commentId", result.id)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        _deleteCommentResult.value = result
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    fun clearDeleteCommentResult() {
        val value = _data.value
        _data.value = null
        _data.value = value

        _deleteCommentResult.value = null
    }

    fun refreshResult(rewardResult: PrivateRedPacketDetailResult) {
        val value = _data.value
        // Appends the reward to a copy of rewardUserList: a list of 2 becomes 3, and a missing
        // list becomes a list of 1. If no detail is loaded, null is posted. postValue applies the
        // value later on the main thread.
        val postValue = _data.let {
            if (it.value != null) {
                val l = value?.rewardUserList?.toMutableList() ?: mutableListOf()
                l.add(rewardResult)
                it.value?.copy(
                    rewardUserList = l
                )
            } else null
        }
        _data.postValue(postValue)
    }

    fun like() {
        // Without a loaded detail it returns at once and sends no request.
        val value = _data.value ?: return
        mDispose.add(
            RxHttp.postJson("/circle/like/like")
                .add("type", 1)
                .add("id", value.id)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        val likeUserList: MutableList<UserInfo> = value.likeUserList.orEmpty().toMutableList()
                        val userInfo = getUserInfo()
                        likeUserList.add(UserInfo(userInfo?.head, userInfo?.id, userInfo?.username))
                        value.likeUserList = likeUserList
                        _data.value = null
                        _data.value = value
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    fun cancelLike() {
        val value = _data.value ?: return
        mDispose.add(
            RxHttp.postJson("/circle/like/unlike")
                .add("type", 1)
                .add("id", value.id)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        val likeUserList: MutableList<UserInfo> = value.likeUserList.orEmpty().toMutableList()
                        val userInfo = getUserInfo()
                        likeUserList.removeIf {
                            // Removes every liker whose id equals the current user's id. If
                            // getUserInfo returns null, this removes the entries whose id is null.
                            it.id == userInfo?.id
                        }
                        value.likeUserList = likeUserList
                        _data.value = null
                        _data.value = value
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }
}
