/*
 * Fetches a group's QR data from the server and renders a URL as a QR code bitmap for Compose.
 * getGroupQr sends a GET request with the group id. On success it publishes the parsed bean
 * through groupQr, and on failure it shows a toast with the error message. The subscription goes
 * into the inherited mDispose container. createQrCode is separate from this flow and builds the
 * bitmap synchronously on the calling thread.
 */
package com.talvono.cp.ui.im.groupsetting

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.dp2px
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.GroupQrBean
import com.hjq.toast.Toaster
import com.king.zxing.util.CodeUtils
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.wrapper.param.RxHttp

class GroupQrCodeViewModel : BaseViewModel() {
    private val _groupQr = MutableLiveData<GroupQrBean>()

    val groupQr: LiveData<GroupQrBean> get() = _groupQr

    @OptIn(ExperimentalStdlibApi::class)
    fun getGroupQr(groupId: String) {
        mDispose.add(
            RxHttp.get("/im/group/qr/get")
                .add("groupId", groupId)
                .toObservableResponse<GroupQrBean>(typeOf<GroupQrBean>().javaType)
                .handleNetworkErrors({ _groupQr.value = it }, { e ->
                    Toaster.show(e.message)
                }).subscribe()
        )
    }

    // 二维码
    fun createQrCode(context: Context, url: String): ImageBitmap {
        // The requested side length is 240 dp, converted to pixels by dp2px, so the bitmap's pixel
        // size depends on the device.
        return CodeUtils.createQRCode(url, context.dp2px(240f)).asImageBitmap()
    }
}
