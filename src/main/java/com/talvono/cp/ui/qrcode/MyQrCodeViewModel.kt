/*
 * Asks the server for the current user's personal QR code link when the view model is created, and
 * exposes it as read-only LiveData that starts out null. The screen turns that link into an image
 * through createQrCode. A failed request only shows a toast with the error message.
 */
package com.talvono.cp.ui.qrcode

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.dp2px
import com.talvono.cp.extens.handleNetworkErrors
import com.hjq.toast.Toaster
import com.king.zxing.util.CodeUtils
import rxhttp.wrapper.param.RxHttp

class MyQrCodeViewModel : BaseViewModel() {

    init {
        getQrCode()
    }

    private val _qrUrl = MutableLiveData<String?>(null)
    val qrUrl: LiveData<String?>
        get() = _qrUrl

    fun createQrCode(context: Context, url: String, color: Int): ImageBitmap {
        // The code is drawn in the given color, with a side of 263 dp converted to pixels for the
        // given context.
        return CodeUtils.createQRCode(url, context.dp2px(263f), color).asImageBitmap()
    }

    // 查询自己的个人二维码信息
    private fun getQrCode() {
        mDispose.add(
            RxHttp.get("/user/qr/get")
                .toObservableResponse<String>()
                .handleNetworkErrors({
                    _qrUrl.value = it
                }, {
                    // On failure _qrUrl keeps its previous value, which is null on the first load.
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }
}
