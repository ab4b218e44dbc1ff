/*
 * Holds the state of a complaint form: server-provided complaint types, the chosen type index, the
 * text, and up to three images picked from the album. getComplaintType should run before submit,
 * because the chosen type's title is looked up in the fetched list at send time. submit uploads
 * the images first when any are selected and passes the returned URL into the final post.
 * Otherwise it posts directly with an empty image. The outcome reaches the UI through
 * requestLiveData as Success or Error.
 */
package com.talvono.cp.ui.im.complaint

import android.content.Context
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.ComplaintTypeBean
import com.talvono.cp.result.UpdateReportImgData
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp
import java.io.File

class ComplaintViewModel : BaseViewModel() {

    private val _complaintList = MutableLiveData<List<ComplaintTypeBean>>()
    val complaintList: LiveData<List<ComplaintTypeBean>> = _complaintList

    /**
     * -1 means no type is chosen yet. request reads it with getOrNull, so -1 or a stale index
     * sends a null classify.
     */
    private val _selectedComplaintIndex = MutableLiveData(-1)
    val selectedComplaintIndex: LiveData<Int> = _selectedComplaintIndex

    fun setSelectedComplaintIndex(index: Int) {
        _selectedComplaintIndex.value = index
    }

    private val _content = MutableLiveData("")
    val content: LiveData<String> = _content

    fun setContent(content: String) {
        _content.value = content
    }

    fun getComplaintType() {
        mDispose.add(RxHttp.postJson("/pf/leave/getAdviceType")
            .toObservableResponseList(ComplaintTypeBean::class.java)
            .handleNetworkErrors(onSuccess = {
                _complaintList.value = it
            }, onError = {
                Toaster.show(it.message)
            }).subscribe()
        )
    }

    /**
     * Starts empty so the first album opening has nothing preselected.
     */
    private var _uploadList: MutableLiveData<List<LocalMedia>> = MutableLiveData(ArrayList())
    val uploadList: LiveData<List<LocalMedia>> = _uploadList

    fun openAlbum(context: Context) {
        // Allows at most 3 images and passes the current picks back to the picker. The list is
        // replaced only on a non-empty result, so a cancelled pick keeps the earlier images.
        context.openAlbum(SelectMimeType.ofImage(), 3, false, _uploadList.value) {
            if (!it.isNullOrEmpty()) {
                _uploadList.value = it.toMutableStateList()
            }
        }
    }

    fun submit(type: Int, targetId: String) {
        if (!_uploadList.value.isNullOrEmpty()) {
            uploadFiles(type, targetId)
        } else {
            request("", type, targetId)
        }
    }

    private fun uploadFiles(type: Int, targetId: String) {
        //创建一个需要上传的文件集合
        val files: MutableList<File> = _uploadList.value?.map {
            // A compressed copy is preferred when its path is set; otherwise the original file
            // path is used.
            File(if (it.compressPath.isNullOrEmpty()) it.realPath else it.compressPath)
        }?.toMutableList() ?: mutableListOf()
        //链式调用，发起上传请求
        mDispose.add(RxHttp.postForm("/pf/leave/uploadLeaveImg")
            .addFiles("files", files)
            .toObservableResponse<UpdateReportImgData>()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
            }.doFinally {
            }.subscribe({
                // The single URL returned for the whole upload becomes the complaint's img. If the
                // upload fails, the complaint is never posted.
                request(it.url, type, targetId)
            }, {
                Toaster.show(it.message)
                // Upload failures are also reported through requestLiveData, so the UI sees one
                // result whichever step fails.
                _requestLiveData.value = ResultState.Error(it)
            }))
    }

    private var _requestLiveData = MutableLiveData<ResultState<String>>()
    val requestLiveData: LiveData<ResultState<String>> = _requestLiveData
    private fun request(image: String, type: Int, targetId: String) {

        mDispose.add(RxHttp.postJson("/pf/leave/add")
            .add("classify", _complaintList.value?.getOrNull(selectedComplaintIndex.value ?: -1)?.title)
            .add("content", _content.value)
            .add("img", image)
            .add("leaveType", type)
            .add("targetId", targetId)
            .add("phone", "")
            .toObservableResponse<String>()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                _requestLiveData.value = ResultState.Success(it)
            }, {
                Toaster.show(it.message)
                _requestLiveData.value = ResultState.Error(it)
            }))
    }
}
