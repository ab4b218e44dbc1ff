/*
 * Backs a user's moments screen. It exposes a paged list of moments that is keyed by a userId
 * parameter, plus LiveData holders for the introduction text, the background image and the
 * introduction dialog flag. Calling updateParameters pushes a new map into a state flow, and
 * flatMapLatest then swaps in a fresh Pager. Changing the background runs in order: pick from the
 * album, upload the file, send an update request, then refresh the cached user info. Each network
 * subscription is added to mDispose.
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
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.paging.MyMomentsDataSource
import com.talvono.cp.paging.UserMomentsDataSource
import com.talvono.cp.result.MyMomentResult
import com.talvono.cp.event.UserInfoModifyEvent
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
class UserMomentsListViewModel : BaseViewModel() {
    /**
     * Null until updateParameters runs, so the list emits nothing before that. Each new non-null
     * map cancels the previous Pager's flow and starts a new one.
     */
    var currentParameters = MutableStateFlow<Map<String, Any>?>(null)

    /**
     * cachedIn keeps the loaded pages in viewModelScope, so a collector that re-subscribes gets
     * the cached data instead of triggering a fresh load.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val dataServerFlow: Flow<PagingData<MyMomentResult>> = currentParameters.flatMapLatest { params ->
        if (params == null) {
            emptyFlow()
        } else {
            // The factory runs for every new paging source, for example after an invalidation, so
            // the check against getUserInfo() is evaluated again each time.
            Pager(
                config = PagingConfig(
                    pageSize = 20,
                ),
                pagingSourceFactory = {
                    // The logged-in user's own moments come from a separate source
                    if (params["userId"] == getUserInfo()?.id) {
                        MyMomentsDataSource()
                    } else {
                        UserMomentsDataSource(params)
                    }
                }
            ).flow
        }
    }.cachedIn(viewModelScope)

    fun updateParameters(userId: String) {
        // MutableStateFlow skips values equal to the current one. Calling this twice with the same
        // userId builds an equal map, so the pager is not rebuilt.
        currentParameters.value = mapOf("userId" to userId)
    }

    private val _introduce = MutableLiveData("")
    val introduce: LiveData<String> = _introduce
    fun setIntroduce(value: String) {
        _introduce.value = value
    }

    private val _momentsBg = MutableLiveData("")
    val momentsBg: LiveData<String> = _momentsBg
    fun setMomentsBg(value: String) {
        _momentsBg.value = value
    }

    fun openAlbums(context: Context) {
        context.openAlbum(
            SelectMimeType.ofImage(),
            1,
            true,
        ) { localMedia ->
            if (!localMedia.isNullOrEmpty()) {
                // Only the first selected item is used. A non-empty crop path wins; if cutPath is
                // null or "", realPath is uploaded instead.
                uploadMomentsBg(localMedia[0].cutPath.takeIf {
                    !it.isNullOrEmpty()
                } ?: localMedia[0].realPath)
            }
        }
    }

    private fun uploadMomentsBg(file: String) {
        mDispose.add(
            RxHttp.postForm("/user/info/uploadBgImg")
                .addFiles("files", listOf(file))
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    // The string returned by the upload is shown at once and then sent to the
                    // second endpoint. If that second request fails, only a toast appears and the
                    // displayed background stays changed.
                    _momentsBg.value = it
                    updateMomentsBg(it)
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    private fun updateMomentsBg(bgImg: String) {
        mDispose.add(
            RxHttp.postForm("/user/info/updateBgImg")
                .add("bgImg", bgImg)
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    // Stores the new bgImg in a copy of the cached user info, saved as JSON. If no
                    // user info is cached, nothing is written.
                    getUserInfo()?.run {
                        copy(bgImg = bgImg)
                    }?.toJson()?.let {
                        setUserInfo(it)
                    }
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }

    private val _showIntroduceDialog = MutableLiveData(false)
    val showIntroduceDialog: LiveData<Boolean> = _showIntroduceDialog
    fun setShowIntroduceDialog(value: Boolean) {
        _showIntroduceDialog.value = value
    }

    /**
     * The request sends introduce.value as it is at call time, but the success handler reads
     * introduce.value again. Whatever the value is when the response arrives gets cached, and
     * UserInfoModifyEvent is posted afterwards.
     */
    fun updateSignature() {
        mDispose.add(
            RxHttp.postJson("/user/info/updateSignature")
                .add("signature", introduce.value)
                .toObservableResponse<String>(typeOf<String>().javaType)
                .handleNetworkErrors({
                    getUserInfo()?.run {
                        copy(signature = introduce.value)
                    }?.toJson()?.let {
                        setUserInfo(it)
                    }
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }, {
                    Toaster.show(it.message)
                })
                .subscribe()
        )
    }
}
