/*
 * Holds the state of the post-a-moment screen and sends the post. The UI sets text, selected
 * media, the visibility choice and the chosen friends into LiveData. postRequest checks that text
 * or media exists, then either posts text directly or first uploads the media through uploadFiles,
 * whose success stores the returned URLs and calls requestHttp. isShowLoading stays true from the
 * start of an upload until the post request ends, and result turns true only after a successful
 * post.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import android.text.TextUtils
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.result.MyFriendResult
import com.talvono.cp.result.UpdateReportImgData
import com.talvono.cp.util.ImageUtils
import com.talvono.cp.util.VideoUtils
import com.hjq.toast.Toaster
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import rxhttp.wrapper.param.RxHttp

class MomentsViewModel: BaseViewModel() {
    /**
     * 输入的内容
     */
    private val _content = MutableLiveData("")
    val content: LiveData<String> get() = _content
    fun setContent(value: String) {
        _content.value = value
    }


    /**
     * 图片集合
     */
    private val _imageList = MutableLiveData<List<LocalMedia>>()
    val imageList: LiveData<List<LocalMedia>> get() = _imageList
    fun setImageList(value: List<LocalMedia>) {
        _imageList.value = value
    }

    /**
     * 选择图片
     */
    fun openAlbums(context: Context,localData: List<LocalMedia>?){
        // The first selected item sets the picker type. A video at index 0 limits the next pick to
        // videos and an image limits it to images, while an empty selection allows any type.
        var type = SelectMimeType.ofAll()
        if (!_imageList.value.isNullOrEmpty()){
            type = if (_imageList.value!![0].mimeType.startsWith("video")) SelectMimeType.ofVideo() else SelectMimeType.ofImage()
        }else{
            type = SelectMimeType.ofAll()
        }
        context.openAlbum(
            selectType = type,
            selectMaxSelect = 9,
            selectData = localData,
        ){
            // A null or empty pick keeps the current selection rather than clearing it.
            if (!it.isNullOrEmpty()){
                _imageList.value = it.toMutableStateList()
            }
        }

    }

    private val _isShowLoading = MutableLiveData(false)
    val isShowLoading: LiveData<Boolean> get() = _isShowLoading


    /**
     * These hold the URLs from the last successful upload and start empty. requestHttp sends them
     * as img and thumbnailsImg.
     */
    private var imgUrl = ""
    private var thumbnailsImg = ""
    /**
     * 发送请求，如果imgList内有图片发送图片集合，先上传图片
     */
    fun postRequest(context: Context) {

        // Either text or media is enough. Only when both are null or empty does a toast show and
        // nothing get sent.
        if (_content.value.isNullOrEmpty()){
            if (_imageList.value.isNullOrEmpty()){
                Toaster.show("文字、图片、视频至少发布一种动态")
                return
            }
        }

        if (!_imageList.value.isNullOrEmpty()) {
            //媒体 to file
            val files = _imageList.value?.map {
                // Each file prefers the compressed path and falls back to the real path when
                // compressPath is empty. For example, compressPath "" with realPath "/a.jpg" gives
                // /a.jpg.
                return@map File(if (TextUtils.isEmpty(it.compressPath)) it.realPath else it.compressPath)
            }?.toMutableList()
            val localMedia = _imageList.value?.firstOrNull()
            // Only the first item's MIME type decides the branch. A selection starting with
            // video/mp4 posts as a video built from that first item alone.
            if (localMedia?.mimeType?.startsWith("video")==true){
                _postType.value = 3
                val videoThumbnail = ImageUtils.getVideoThumb(localMedia.realPath)
                val thumbnails = ImageUtils.compressImage(context, videoThumbnail)



                // Loading turns on before compression. Each failure path clears it with postValue,
                // which works from any thread.
                _isShowLoading.value = true
                VideoUtils.compressVideo(File(localMedia.realPath), onSuccess = {
                    it?.let { file ->
                        uploadFiles(
                            mutableListOf(file),thumbnails
                        ){
                            // The compressed copy is deleted once the upload ends, whether it
                            // succeeded or failed.
                            file.delete()
                        }
                    }?:let {
                        Toaster.show("视频压缩失败")
                        _isShowLoading.postValue(false)
                    }

                }) {
                    Toaster.show("视频压缩失败")
                    _isShowLoading.postValue(false)
                }

            }
            else{
                _postType.value = 2
                //本地图片上传
                uploadFiles(files ?: mutableListOf()){}
            }

        }else{
            _postType.value = 1
            //文本 直接上传
            requestHttp()
        }
    }


    /**
     * Uploads the files and the optional thumbnail as one form. callBack runs in doFinally after
     * success, error or disposal. On success loading stays on, because requestHttp follows and its
     * own doFinally clears it.
     */
    private fun uploadFiles(fileParam: List<File>,thumbnails: File? = null,callBack:() -> Unit){
        mDispose.add(RxHttp.postForm("/circle/uploadCircleImg")
            .addFiles("files", fileParam)
            .apply {
                thumbnails?.let { file->
                    addFile("thumbnails",file)
                }

            }
            .toObservableResponse(UpdateReportImgData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                _isShowLoading.value = true
            }
            .doFinally {
                callBack()
            }
            .subscribe({
                imgUrl = it.url
                thumbnailsImg = it.thumbnailsUrl
                requestHttp()

            },{ it ->
                Toaster.show(it.message)
                _isShowLoading.postValue(false)
            }))
    }

    /**
     * 发动态类型 1 文本 2 图片 3 视频
     */
    private val _postType = MutableLiveData(1)
    val postType: LiveData<Int> get() = _postType
    fun setPostType(value: Int) {
        _postType.value = value
    }

    private val _result = MutableLiveData(false)
    val result: LiveData<Boolean> get() = _result
    fun setResult(value: Boolean) {
        _result.value = value
    }
    /**
     * 发布动态
     */
    private fun requestHttp(){

        val rxJsonParam = RxHttp.postJson("/circle/sendCircle")
            .add("seeType",_selectedIndex.value)
            .add("type",_postType.value)
            .add("content",_content.value)
            .add("img",imgUrl)
            .add("thumbnailsImg",thumbnailsImg)
        // Friend ids are joined with commas only for index 2 (sent as allowSeeUserId) and index 3
        // (disableSeeUserId). Friends with ids 7 and 9 give "7,9"; other indexes send no list.
        when(selectedIndex.value){
            2-> {
                rxJsonParam.add("allowSeeUserId",userList.value?.joinToString(","){it.userId})
            }
            3-> {
                rxJsonParam.add("disableSeeUserId",userList.value?.joinToString(","){it.userId})
            }
        }
        mDispose.add(rxJsonParam
            .toObservableResponse(String::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                _isShowLoading.value = true
            }
            .doFinally {
                // Clearing loading here also ends the loading left on by a successful upload.
                _isShowLoading.value = false
            }
            .subscribe({
                // Only success sets result. An error shows a toast and leaves result as it was.
                _result.value = true
            },{
                Toaster.show(it.message)
            }))

    }


    private val _selectedIndex = MutableLiveData(0)
    val selectedIndex: LiveData<Int> get() = _selectedIndex
    fun setSelectedIndex(value: Int) {
        _selectedIndex.value = value
    }


    private val _userList = MutableLiveData<List<MyFriendResult>>()
    val userList: LiveData<List<MyFriendResult>> get() = _userList
    fun setUsers(list: List<MyFriendResult>) {
        _userList.value = list
    }


}
