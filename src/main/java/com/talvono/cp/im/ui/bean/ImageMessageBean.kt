/*
 * Wraps an SDK image message. decode turns each entry of the image element's list into an
 * ImageBean, stores the list and copies the thumbnail's width and height into imgWidth and
 * imgHeight. Callers then pick a variant by type through getImageBean, or read the element's local
 * path.
 */
package com.talvono.cp.im.ui.bean

import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMMessage

class ImageMessageBean : BaseMessageBean() {

    companion object {
        const val IMAGE_TYPE_ORIGIN = 0
        const val IMAGE_TYPE_THUMB = 1
        const val IMAGE_TYPE_LARGE = 2
    }

    private var imageElem: V2TIMImageElem? = null
    private var imageBeanList: List<ImageBean>? = null
    var imgWidth: Int = 0
    var imgHeight: Int = 0

    override fun conversationDigest(): String = "[图片]"

    override fun decode(v2TIMMessage: V2TIMMessage) {
        imageElem = v2TIMMessage.imageElem
        imageElem?.imageList?.map { v2TImage ->
            ImageBean().apply {
                v2TIMImage = v2TImage
            }
        }?.also { list ->
            // Display size comes from the thumbnail
            list.lastOrNull { imageBean -> imageBean.getType() == IMAGE_TYPE_THUMB }
                ?.let {
                    imgWidth = it.getWidth()
                    imgHeight = it.getHeight()
                }
            imageBeanList = list
        }
    }

    /**
     * Returns the first entry whose type matches, or null when none matches or decode has not
     * filled the list.
     */
    fun getImageBean(type: Int): ImageBean? = imageBeanList?.find { imageBean -> imageBean.getType() == type }

    val path: String? get() = imageElem?.path


    class ImageBean {

        var v2TIMImage: V2TIMImageElem.V2TIMImage? = null

        val uuid: String? get() = v2TIMImage?.uuid

        val url: String? get() = v2TIMImage?.url

        /**
         * A missing SDK image reports type 1, the same value as IMAGE_TYPE_THUMB, so such an entry
         * can be chosen as the thumbnail in decode.
         */
        fun getType(): Int = v2TIMImage?.type ?: 1

        val size: Int get() = v2TIMImage?.size ?: 0

        fun getHeight(): Int = v2TIMImage?.height ?: 0

        fun getWidth(): Int = v2TIMImage?.width ?: 0

    }

}
