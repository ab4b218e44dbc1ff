/*
 * Collects a report's text, phone, target id, type and up to three picked images, checks them in
 * submit and sends them. With images, uploadFiles first posts the files as a multipart form and
 * keeps the returned url in _netImg, then request posts the JSON report. Without images, request
 * runs directly with _netImg still empty. The result lands in requestLiveData as Success or Error,
 * and each Rx subscription is added to mDispose. setTargetId and setLeaveType are expected before
 * submit; leaveType defaults to 1.
 */
package com.talvono.cp.ui.report

import android.content.Context
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.UpdateReportImgData
import com.talvono.cp.util.CoilEngine
import com.hjq.toast.Toaster
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

class ReportViewModel : BaseViewModel() {

    private val _uploadList = MutableLiveData<List<LocalMedia>>(mutableListOf())
    val uploadList: LiveData<List<LocalMedia>> = _uploadList

    fun openAlbum(context: Context) {
        // Images only, at most 3; the current selection is passed in as selectData.
        context.openAlbum(
            SelectMimeType.ofImage(), 3,
            selectData = _uploadList.value
        ) {
            // An empty or cancelled pick keeps the previous selection instead of clearing it.
            if (!it.isNullOrEmpty()) {
                // The stored value is a mutable state list, which deleteUploadList relies on when
                // it casts the value to MutableList.
                _uploadList.value = it.toMutableStateList()
            }
        }
    }

    /**
     * position must be an index within the current list, since removeAt throws for an out-of-range
     * index.
     */
    fun deleteUploadList(position: Int) {
        // the current list is edited in place and then re-emitted as a new state list
        val oldList = _uploadList.value as MutableList<LocalMedia>?
        oldList?.removeAt(position)
        _uploadList.value = oldList?.toMutableStateList()
    }

    fun previewUploadList(position: Int, context: Context) {
        // The preview opens at position over a new ArrayList copied from the current selection.
        PictureSelector.create(context)
            .openPreview()
            .setImageEngine(CoilEngine())
            .isAutoVideoPlay(true)
            .setExternalPreviewEventListener(object : OnExternalPreviewEventListener {
                override fun onPreviewDelete(position: Int) {

                }

                override fun onLongPressDownload(context: Context, media: LocalMedia?): Boolean {
                    return false
                }
            })
            .startActivityPreview(position, false, ArrayList<LocalMedia>().apply {
                addAll(_uploadList.value ?: arrayListOf())
            })
    }

    private fun uploadFiles() {
        val list = _uploadList.value
        // Each pick prefers its compressed file and falls back to realPath when compressPath is
        // null or empty; for example, compressPath "" sends the realPath file.
        val files = list?.map {
            File(
                if (!it.compressPath.isNullOrEmpty()) {
                    it.compressPath
                } else {
                    it.realPath
                }
            )
        }?.toMutableList() ?: mutableListOf()

        // On upload success the returned url is kept in _netImg and the report is sent. An upload
        // error is shown and posted to requestLiveData, and nothing is submitted.
        val disposable = RxHttp.postForm("/pf/leave/uploadLeaveImg")
            .addFiles("files", files)
            .toObservableResponse<UpdateReportImgData>()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {

            }
            .doFinally {

            }
            .subscribe({
                // The returned url becomes the img field that request sends.
                _netImg = it.url
                request()
            }, {
                Toaster.show(it.message)
                _requestLiveData.value = ResultState.Error(it)
            })
        mDispose.add(disposable)
    }

    /**
     * Stays empty unless an upload succeeds, so a report without images is sent with an empty img.
     */
    private var _netImg = ""

    private val _feedbackValue = MutableLiveData("")
    val feedbackValue: LiveData<String> = _feedbackValue

    fun changeFeedbackValue(value: String) {
        // Input longer than 200 characters is ignored rather than truncated, so pasting 250
        // characters leaves the previous text unchanged.
        if (value.length > 200) {
            return
        }
        _feedbackValue.value = value
    }

    private val _requestLiveData = MutableLiveData<ResultState<String>>()
    val requestLiveData: LiveData<ResultState<String>> = _requestLiveData

    private fun request() {
        val disposable = RxHttp.postJson("/pf/leave/add")
            .add("content", _feedbackValue.value)
            .add("img", _netImg)
            .add("leaveType", leaveType)
            .add("targetId", targetId)
            .add("phone", _phone.value)
            .toObservableResponse<String>()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Toaster.show("提交成功")
                _requestLiveData.value = ResultState.Success(it)
            }, {
                com.hjq.toast.Toaster.show(it.message)
                _requestLiveData.value = ResultState.Error(it)
            })
        mDispose.add(disposable)
    }

    private var targetId = ""

    fun setTargetId(value: String) {
        targetId = value
    }

    private var leaveType = 1

    fun setLeaveType(value: Int) {
        leaveType = value
    }

    private val _phone = MutableLiveData("")
    val phone: LiveData<String> = _phone

    fun setPhone(value: String) {
        // Same rule as the feedback text, with an 11-character limit on the phone field.
        if (value.length > 11) {
            return
        }
        _phone.value = value
    }

    fun submit() {
        // Checks run in order: phone first, then text of at least 5 characters. The first failure
        // shows a toast and returns with no request and no LiveData change; for example, text
        // "abcd" (4 characters) stops at the second check.
        if (_phone.value.isNullOrEmpty()) {
            Toaster.show("请输入联系方式")
            return
        }

        if (_feedbackValue.value.isNullOrEmpty() || _feedbackValue.value?.length!! < 5) {
            Toaster.show("内容描述不少于5个字")
            return
        }

        // The image selection decides the path: none goes straight to request, otherwise the
        // upload runs first and calls request on success.
        if (_uploadList.value.isNullOrEmpty()) {
            request()
        } else {
            uploadFiles()
        }

    }

}
