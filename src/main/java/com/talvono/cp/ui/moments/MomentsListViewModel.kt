/*
 * Backs a moments feed screen. A paged flow streams server moments from MomentsDataSource, while a
 * separate LiveData holds moments read from the local database. Like, unlike, comment and delete
 * go out as RxHttp requests; each success publishes to a LiveData the screen observes, and each
 * failure shows a toast. Most result LiveData have a clear method that sets them to null, since
 * LiveData replays its last value to new observers and an unconsumed result would be handled
 * again. Picked images feed either an avatar upload or a two-step background upload-then-save, and
 * both write the new URL back into stored user info.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.paging.MomentsDataSource
import com.talvono.cp.result.CommentAddResult
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.result.UserInfo
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp
import java.io.File

class MomentsListViewModel : BaseViewModel() {
    private val _localMyMoments = MutableLiveData<List<MyMomentResult>>()
    val localMyMoments: LiveData<List<MyMomentResult>> get() = _localMyMoments

    fun loadLocalData() {
        // The query runs on the IO dispatcher, so postValue is used; setValue may only be called
        // on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val momentDao = AppDatabase.getDatabase(MyApplication.instance).getMomentDao()
            val allMoments = momentDao.getAllMoments()
            _localMyMoments.postValue(allMoments)
        }
    }

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a re-collecting screen reuses them instead
     * of reloading. With pageSize 20 and prefetchDistance 5, the next page is requested once the
     * user scrolls within 5 items of the last loaded one.
     */
    val dataServerFlow: Flow<PagingData<MyMomentResult>> = Pager(
        PagingConfig(
            pageSize = 20,        // 每页加载的数量
            prefetchDistance = 5, // 提前加载的数量
            enablePlaceholders = false,
            initialLoadSize = 20
        ),
        pagingSourceFactory = { MomentsDataSource() }
    ).flow.cachedIn(viewModelScope)

    private val _itemResult = MutableLiveData<MyMomentResult>()
    val itemResult: LiveData<MyMomentResult> get() = _itemResult

    fun clearItemResult() {
        _itemResult.value = null
    }

    /**
     * Type 1 is sent with the moment id; the same value is used for unlike.
     */
    fun like(item: MyMomentResult) {
        RxHttp.postJson("/circle/like/like")
            .add("type", 1)
            .add("id", item.id)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // Copies the list, treating null as empty, so a moment with no likes yet still
                // gets a list.
                val likeUserList = item.likeUserList.orEmpty().toMutableList()
                val userInfo = getUserInfo()
                // Fields come from the stored user; with no stored user, all three are null.
                likeUserList.add(UserInfo(head = userInfo?.head, id = userInfo?.id, username = userInfo?.username))
                item.likeUserList = likeUserList
                // Re-emits the same mutated instance so the observer can find and refresh that row
                // without reloading the page.
                _itemResult.value = item
            }, {
                Toaster.show(it.message)
            })
            .let {
                mDispose.add(it.subscribe())
            }
    }

    fun cancelLike(item: MyMomentResult) {
        RxHttp.postJson("/circle/like/unlike")
            .add("type", 1)
            .add("id", item.id)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                val likeUserList = item.likeUserList.orEmpty().toMutableList()
                val userInfo = getUserInfo()
                // Removes every entry matching the current user's id; with no stored user, the id
                // is null, so entries with a null id are removed.
                likeUserList.removeIf { it.id == userInfo?.id }
                item.likeUserList = likeUserList
                _itemResult.value = item
            }, {
                Toaster.show(it.message)
            })
            .let {
                mDispose.add(it.subscribe())
            }
    }

    private val _commentResult = MutableLiveData<CommentAddResult>()
    val commentResult: LiveData<CommentAddResult> get() = _commentResult

    fun clearCommentResult() {
        _commentResult.value = null
    }

    /**
     * A null comment or replyId is still added to the JSON body.
     */
    fun comment(circleId: String, comment: String?, replyId: String?) {
        RxHttp.postJson("/circle/comment/add")
            .add("circleId", circleId)
            .add("comment", comment)
            .add("replyId", replyId)
            .toObservableResponse<CommentAddResult>()
            .handleNetworkErrors({
                _commentResult.value = it
            }, {
                Toaster.show(it.message)
            })
            .let {
                mDispose.add(it.subscribe())
            }
    }

    private val _deleteResult = MutableLiveData<String>()
    val deleteResult: LiveData<String> get() = _deleteResult

    /**
     * Clears the delete result after it has been handled.
     */
    fun deleteResult() {
        _deleteResult.value = null
    }

    fun delete(circleId: String) {
        RxHttp.postForm("/circle/removeCircle")
            .add("circleId", circleId)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // Emits the deleted circleId so the list can drop that entry.
                _deleteResult.value = circleId
            }, {
                Toaster.show(it.message)
            })
            .let {
                mDispose.add(it.subscribe())
            }
    }

    /**
     * Starts from the stored background URL, or an empty string when no user info is saved.
     */
    private val _momentsBg = MutableLiveData(getUserInfo()?.bgImg ?: "")
    val momentsBg: LiveData<String> get() = _momentsBg

    fun setMomentsBg(value: String) {
        _momentsBg.value = value
    }

    // type 0 uploads the moments background, any other value uploads the avatar (with cropping)
    fun openAlbums(context: Context, type: Int = 0) {
        // Picks one image; cropping is enabled only for the avatar path.
        context.openAlbum(SelectMimeType.ofImage(), 1, type != 0) { selected ->
            if (!selected.isNullOrEmpty()) {
                // Prefers the cropped file and falls back to the original path when no crop was
                // made.
                val url = selected[0].run {
                    if (!cutPath.isNullOrEmpty()) {
                        cutPath
                    } else {
                        realPath
                    }
                }
                if (type == 0) {
                    // The !! throws if the chosen path is null.
                    uploadMomentsBg(url!!)
                } else {
                    updateHead(url!!)
                }
            }
        }
    }

    private val _head = MutableLiveData<String>(getUserInfo()?.head ?: "")
    val head: LiveData<String> get() = _head

    private fun updateHead(url: String) {
        RxHttp.postForm("/user/info/uploadHead")
            .addFile("file", File(url))
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // The response body is the new avatar URL.
                _head.value = it
                getUserInfo()?.apply {
                    // copy leaves the stored object unchanged and builds a new one with head
                    // replaced; if there is no stored user, nothing is persisted.
                    copy(head = it).toJson()?.apply {
                        setUserInfo(this)
                    }
                }
            }, {
                Toaster.show(it.message)
            })
            .let {
                mDispose.add(it.subscribe())
            }
    }

    private fun uploadMomentsBg(url: String) {
        // Sends a one-element list under "files", unlike the single "file" part used for the
        // avatar.
        RxHttp.postForm("/user/info/uploadBgImg")
            .addFiles("files", listOf(url))
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // The new background shows at once, but the profile keeps the old value until
                // updateMomentsBg succeeds.
                _momentsBg.value = it
                updateMomentsBg(it)
            }, {
                Toaster.show(it.message)
            })
            .let {
                mDispose.add(it.subscribe())
            }
    }

    private fun updateMomentsBg(url: String) {
        RxHttp.postForm("/user/info/updateBgImg")
            .add("bgImg", url)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // Local user info is rewritten only after the server accepts the URL, so a failed
                // save leaves the stored bgImg unchanged.
                getUserInfo()?.apply {
                    copy(bgImg = url).toJson()?.apply {
                        setUserInfo(this)
                    }
                }
            }, {
                Toaster.show(it.message)
            })
            .let {
                mDispose.add(it.subscribe())
            }
    }

    private val _goViralCircle = MutableLiveData<MyMomentResult>()
    val goViralCircle: LiveData<MyMomentResult> get() = _goViralCircle

    /**
     * Accepts null so the screen can clear the value after consuming it.
     */
    fun setGoViralCircle(value: MyMomentResult?) {
        _goViralCircle.value = value
    }
}
