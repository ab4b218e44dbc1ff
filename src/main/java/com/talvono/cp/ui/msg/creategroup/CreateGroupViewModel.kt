/*
 * Collects a new group's name, description, head image path and member ids as LiveData, then
 * creates the group over HTTP and, on success, uploads the chosen head image for the returned
 * group id. The setters and openAlbums are expected to run before createGroup, since the request
 * reads the current values. createGroup's success callback chains into uploadGroupHead, which
 * posts Success to createGroupSuccessStatus only when the upload succeeds. Request subscriptions
 * go into mDispose from BaseViewModel.
 */
package com.talvono.cp.ui.msg.creategroup

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.CreateGroupResult
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import rxhttp.wrapper.param.RxHttp
import java.io.File

class CreateGroupViewModel : BaseViewModel() {

    /**
     * Set when a create request starts and reset only when that request fails, so after a
     * successful create any further createGroup call returns at once.
     */
    private var isCreating = false

    private val _groupName = MutableLiveData("")
    val groupName: LiveData<String> = _groupName
    fun setGroupName(value: String) {
        _groupName.value = value
    }

    private val _groupDes = MutableLiveData("")
    val groupDes: LiveData<String> = _groupDes
    fun setGroupDes(value: String) {
        _groupDes.value = value
    }

    /**
     * Local file path of the picked image, read by uploadGroupHead when it builds the upload form.
     */
    private var _head = MutableLiveData<String>()
    val head: LiveData<String> = _head

    fun openAlbums(context: Context) {
        // Single image selection with cropping enabled
        context.openAlbum(SelectMimeType.ofImage(), 1, true) {
            if (!it.isNullOrEmpty()) {
                // Prefers the cropped copy; when cutPath is null or empty, realPath of the same
                // first selection is used.
                _head.value =
                    if (!it[0].cutPath.isNullOrEmpty()) it[0].cutPath else it[0].realPath
            }
        }
    }

    /**
     * Filled by setUserIdList and sent as userIds in the create request.
     */
    private val _userIdList = MutableLiveData<List<String>>()
    fun setUserIdList(list: List<String>) {
        _userIdList.value = list
    }
    private val _createGroupSuccessStatus = MutableLiveData<ResultState<String>>()
    val createGroupSuccessStatus: LiveData<ResultState<String>> = _createGroupSuccessStatus
    fun createGroup() {
        if (isCreating) {
            return
        }
        isCreating = true
        // Name, member ids and description are read when the request is built, so later edits do
        // not change a request already sent. The returned group id is turned into a string and
        // passed on for the head upload.
        mDispose.add(
            RxHttp.postJson("/im/group/create")
                .add("name", groupName.value)
                .add("userIds", _userIdList.value)
                .add("isPublic", false)
                .add("introduce", groupDes.value)
                .toObservableResponse<CreateGroupResult>()
                .handleNetworkErrors(
                    onSuccess = {
                        uploadGroupHead(it.id.toString())
                    },
                    onError = {
                        isCreating = false
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }

    /**
     * The success status is posted only after the head upload succeeds. If the upload fails, the
     * group already exists, so isCreating stays set and no second group is created.
     */
    private fun uploadGroupHead(groupId: String) {
        // The picked image goes under the form field file, next to groupId.
        mDispose.add(
            RxHttp.postForm("/im/group/uploadHead")
                .addFile("file", File(head.value.orEmpty()))
                .add("groupId", groupId)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        _createGroupSuccessStatus.value = ResultState.Success("")
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )

    }

    // 不需要
    private fun updateIntroduce(groupId: String) {
        mDispose.add(
            RxHttp.postJson("/im/group/update")
                .add("groupId", groupId)
                .add("introduce", groupDes.value)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        _createGroupSuccessStatus.value = ResultState.Success("")
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                )
                .subscribe()
        )
    }
}
