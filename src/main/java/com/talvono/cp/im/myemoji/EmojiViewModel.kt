/*
 * Manages a MyEmojiBean list through RxHttp and exposes it as LiveData. When removing or uploading
 * an emoji succeeds, it posts a RefreshEmojiList event and then reloads the list through
 * getEmojiList_2. addEmoji picks an image and hands its path to uploadEmoji. Each subscription
 * goes into mDispose from BaseViewModel, and errors are shown as toasts.
 */
package com.talvono.cp.im.myemoji

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.RefreshEmojiList
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.result.MyEmojiBean
import com.talvono.cp.util.MediaSizeUtils
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import java.io.File
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class EmojiViewModel : BaseViewModel() {

    /**
     * Only getEmojiList_2 writes this list; the UI reads it through the read-only emojiList view.
     */
    private val _emojiList = MutableLiveData<List<MyEmojiBean>>()
    val emojiList: LiveData<List<MyEmojiBean>> = _emojiList

    /**
     * Sets value directly, so onSuccess must run on the main thread; the page's records replace
     * the whole list.
     */
    fun getEmojiList_2() {
        mDispose.add(RxHttp.get("/im/user/emoticon/list")
            .add("current", -1)
            .toObservableResponsePageList(MyEmojiBean::class.java)
            .handleNetworkErrors(onSuccess = { t ->
                _emojiList.value = t.records
            }, onError = { th ->
                Toaster.show(th.message)
            }).subscribe()
        )
    }

    fun removeEmoji(string: String) {
        mDispose.add(RxHttp.postForm("/im/user/emoticon/remove")
            .add("ids", string)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors(onSuccess = {
                // 删除后刷新列表
                EventBus.getDefault().post(RefreshEmojiList())
                getEmojiList_2()
            }, onError = { th ->
                Toaster.show(th.message)
            }).subscribe()
        )
    }

    fun addEmoji(context: Context) {
        // A null or empty result does nothing, and only the first item is used.
        context.openAlbum(SelectMimeType.ofImage(), 1, false) { result ->
            if (!result.isNullOrEmpty()) {
                val media = result[0]
                // Uses the cropped file when cutPath is non-empty, else realPath; the !! below
                // requires the chosen path to be non-null.
                val path = if (!media.cutPath.isNullOrEmpty()) {
                    media.cutPath
                } else {
                    media.realPath
                }
                uploadEmoji(path!!)
            }
        }
    }

    fun uploadEmoji(path: String) {
        // Index 0 is sent as width and index 1 as height.
        val mediaSize = MediaSizeUtils.getMediaSize(path)
        mDispose.add(RxHttp.postForm("/im/user/emoticon/add/file")
            .addFile("file", File(path))
            .add("width", mediaSize[0])
            .add("height", mediaSize[1])
            .add("size", "0")
            .toObservableResponse<String>()
            .handleNetworkErrors(onSuccess = {
                // 上传后刷新列表
                EventBus.getDefault().post(RefreshEmojiList())
                getEmojiList_2()
            }, onError = { th ->
                Toaster.show(th.message)
            }).subscribe()
        )
    }

}
