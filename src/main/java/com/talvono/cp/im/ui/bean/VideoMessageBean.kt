/*
 * Holds a video message's snapshot size and its video and snapshot URLs, read from an IM message's
 * video element. Decoding copies the dimensions at once, while both URLs arrive later through SDK
 * callbacks, so they may still be null just after decode returns.
 */
package com.talvono.cp.im.ui.bean

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.imsdk.v2.V2TIMVideoElem

class VideoMessageBean : BaseMessageBean() {

    var imgWidth: Int = 0
    var imgHeight: Int = 0
    var snapshotUrl: String? = null
        private set
    var url: String? = null
        private set

    private var videoElem: V2TIMVideoElem? = null

    override fun decode(v2TIMMessage: V2TIMMessage) {
        imgWidth = v2TIMMessage.videoElem.snapshotWidth
        imgHeight = v2TIMMessage.videoElem.snapshotHeight
        videoElem = v2TIMMessage.videoElem
        videoElem?.getVideoUrl(object : V2TIMValueCallback<String> {
            override fun onSuccess(t: String?) {
                url = t
            }

            // On failure url keeps its previous value, which is null on a first decode.
            override fun onError(code: Int, desc: String?) {
            }
        })
        videoElem?.getSnapshotUrl(object : V2TIMValueCallback<String> {
            override fun onSuccess(t: String?) {
                snapshotUrl = t
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }


    override fun conversationDigest(): String {
        return "[视频]"
    }

    /**
     * Local file paths are read from the element kept by decode and are null before decode runs.
     */
    val snapshotPath: String? get() {
        return videoElem?.snapshotPath
    }

    val videoPath: String? get() {
        return videoElem?.videoPath
    }
}
