/*
 * Backs a group settings screen that fetches a group's details, renames the group and uploads a
 * new avatar picked from the album. setGroupId should be called first, because every request sends
 * that id. Loaded data reaches the UI through LiveData. Successful edits post EventBus events
 * instead of changing groupInfo directly, and failures show a toast.
 */
package com.talvono.cp.ui.im.groupsetting

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.RefreshGroupImgEvent
import com.talvono.cp.event.RefreshGroupInfoEvent
import com.talvono.cp.event.RefreshGroupNameEvent
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.result.MyGroupResult
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import java.io.File

class GroupInfoViewModel : BaseViewModel() {


    private var groupId: String = ""

    fun setGroupId(value: String) {
        groupId = value
    }

    private val _groupInfo = MutableLiveData<MyGroupResult>()
    val groupInfo: LiveData<MyGroupResult> get() = _groupInfo

    /**
     * Seeded with the group's name by getGroupInfo and editable through setNickName, so it can
     * differ from groupInfo.
     */
    private val _nickName = MutableLiveData<String>()
    val nickName: LiveData<String> get() = _nickName

    fun setNickName(value: String) {
        _nickName.value = value
    }

    fun getGroupInfo() {
        val disposable = RxHttp.get("/im/group/get")
            .add("id", groupId)
            .toObservableResponse<MyGroupResult>()
            .handleNetworkErrors({
                _groupInfo.value = it
                // A null name becomes an empty string, so nickName is never set to null here.
                _nickName.value = it.name ?: ""
            }, {
                Toaster.show(it.message)
            }).subscribe()
        mDispose.add(disposable)
    }

    fun updateGroupName(name: String) {
        val disposable = RxHttp.postJson("/im/group/update")
            .add("groupId", groupId)
            .addAll(mapOf("name" to name))
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // The info event is posted before the rename event. The rename event keys the
                // conversation as "group_" plus the id, so id 42 gives "group_42".
                EventBus.getDefault().post(RefreshGroupInfoEvent())
                EventBus.getDefault().post(RefreshGroupNameEvent("group_$groupId", name))
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

    private val _isShowUpdateGroupNameDialog = MutableLiveData<Boolean>()
    val isShowUpdateGroupNameDialog: LiveData<Boolean> get() = _isShowUpdateGroupNameDialog

    fun setShowUpdateGroupNameDialog(value: Boolean) {
        _isShowUpdateGroupNameDialog.value = value
    }

    fun openAlbums(context: Context) {
        context.openAlbum(SelectMimeType.ofImage(), 1, true) {
            // A null or empty selection returns without uploading. Only the first selected item is
            // used.
            if (it.isNullOrEmpty())
                return@openAlbum
            val media = it[0]
            // A non-empty cropped path (cutPath) is preferred, otherwise the original realPath is
            // used.
            val path =
                if (!media.cutPath.isNullOrEmpty()) media.cutPath else media.realPath
            uploadGroupHead(path)
        }
    }

    private fun uploadGroupHead(url: String?) {
        val disposable = RxHttp.postForm("/im/group/uploadHead")
            .addFile("file", File(url ?: ""))
            .add("groupId", groupId)
            .toObservableResponse<String>()
            .handleNetworkErrors({
                // The image event carries the local path that was uploaded, not anything from the
                // server's String response, which is never read.
                EventBus.getDefault().post(RefreshGroupInfoEvent())
                EventBus.getDefault()
                    .post(RefreshGroupImgEvent("group_$groupId", url ?: ""))
            }, {
                Toaster.show(it.message)
            })
            .subscribe()
        mDispose.add(disposable)
    }

}
