/*
 * Handles QR scanning in two ways: decoding a code from an album image on the IO dispatcher, and
 * sending scanned links to the server to resolve a user or a group. A decoded album image is
 * posted to dataResult. A user scan publishes a ScanResult. A group scan checks whether the code
 * is valid, whether joining needs verification and whether the user is already a member, and joins
 * the group first when needed before publishing a ScanGroupResult. isLoading is turned on at the
 * start of a group scan and turned off on the error, rejection and join paths.
 */
package com.talvono.cp.ui.qrcode

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.ScanGroupResult
import com.talvono.cp.result.ScanResult
import com.talvono.cp.util.BitmapUtils
import com.hjq.toast.Toaster
import com.king.zxing.util.CodeUtils
import com.luck.picture.lib.config.SelectMimeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp

class QRCodeSacViewModel : BaseViewModel() {

    private val _dataResult: MutableLiveData<ResultState<String?>> = MutableLiveData()
    val dataResult: LiveData<ResultState<String?>>
        get() = _dataResult

    private val _scanResult = MutableLiveData<ScanResult>()

    private val _scanGroupQrResult = MutableLiveData<ScanGroupResult>()

    /**
     * Holds the last link passed to scanQrCode; it stays null until the first user scan, and group
     * scans do not change it.
     */
    var qrUrl: String? = null

    fun openAlbums(context: Context) {
        context.openAlbum(SelectMimeType.ofImage(), 1, false) { result ->
            if (result.isNullOrEmpty()) return@openAlbum
            val media = result[0]
            // The cropped file is used when one exists, otherwise the original file; if there is
            // neither, the pick is ignored.
            val path = (if (media.cutPath.isNullOrEmpty()) media.realPath else media.cutPath) ?: return@openAlbum

            // 在 IO 线程解析图片中的二维码
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Any exception while loading or decoding the bitmap is swallowed, so
                    // dataResult gets no update for that image.
                    val decodeResult = CodeUtils.parseCode(
                        BitmapUtils.getBitmapFromFilePath(
                            path,
                            media.width,
                            media.height
                        )
                    )
                    // postValue is needed because this runs off the main thread; a null decode is
                    // still posted as Success.
                    _dataResult.postValue(ResultState.Success(decodeResult))
                } catch (ignore: Exception) {
                }
            }
        }
    }

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    fun setLoading(isLoading: Boolean) {
        // postValue lets this be called from any thread, but observers see the change later, not
        // at once.
        _isLoading.postValue(isLoading)
    }

    fun getScanResult(): LiveData<ScanResult> {
        return _scanResult
    }

    fun getScanGroupResult(): LiveData<ScanGroupResult> {
        return _scanGroupQrResult
    }

    fun scanQrCode(url: String) {
        qrUrl = url
        mDispose.add(
            RxHttp.get("/user/qr/scan")
                .add("url", url)
                .toObservableResponse<ScanResult>()
                .handleNetworkErrors({
                    // Setting value directly requires this callback to run on the main thread.
                    _scanResult.value = it
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    fun scanGroupQrCode(url: String) {
        setLoading(true)
        mDispose.add(
            RxHttp.get("/im/group/qr/scan")
                .add("url", url)
                .toObservableResponse<ScanGroupResult>()
                .handleNetworkErrors({ scanGroupQrResult ->
                    if (!scanGroupQrResult.effective) {
                        Toaster.show("该二维码已失效")
                        setLoading(false)
                    } else if (scanGroupQrResult.joinNeedVerify && !scanGroupQrResult.inGroup) {
                        Toaster.show("该群聊已开启邀请确认，群成员需群主或管理员确认才能邀请朋友进群")
                        setLoading(false)
                    } else if (!scanGroupQrResult.inGroup) {
                        // A non-member of a group without join verification applies to join first,
                        // and loading stays on until joinGroup finishes.
                        joinGroup(url, scanGroupQrResult)
                    } else {
                        // A member gets the result at once, and isLoading is not reset on this
                        // path.
                        _scanGroupQrResult.value = scanGroupQrResult
                    }
                }, {
                    Toaster.show(it.message)
                    setLoading(false)
                })
                .subscribe()
        )
    }

    private fun joinGroup(url: String, result: ScanGroupResult) {
        mDispose.add(
            RxHttp.postForm("/im/group/join/apply/qr") // 通过二维码申请入群
                .add("url", url)
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    // After a successful join, waits 2 seconds and then, on the view model scope,
                    // publishes the scan result before turning loading off.
                    viewModelScope.launch {
                        delay(2000)
                        _scanGroupQrResult.value = result
                        setLoading(false)
                    }
                }) {
                    // A failed join shows a toast and clears loading without publishing any
                    // result.
                    Toaster.show(it.message)
                    setLoading(false)
                }
                .subscribe()
        )
    }
}
