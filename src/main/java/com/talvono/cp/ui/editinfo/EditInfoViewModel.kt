/*
 * Holds an editable copy of the stored user profile (birthday, signature, number, username, head
 * image, sex) as LiveData, along with flags for showing the edit dialogs. Each change is sent to
 * its own server endpoint through RxHttp, and each subscription is added to mDispose. On success,
 * a copy of the stored user info with the new value is serialized and saved back through
 * setUserInfo. Depending on the method, the UI then learns the outcome from a UserInfoModifyEvent
 * posted on EventBus, a new timestamp in result, or neither. Both the image pick and the date pick
 * write the LiveData before calling the private upload, because the request reads its value from
 * that LiveData.
 */
package com.talvono.cp.ui.editinfo

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.event.UserInfoModifyEvent
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.openAlbum
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.luck.picture.lib.config.SelectMimeType
import com.hjq.toast.Toaster
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.util.Calendar

class EditInfoViewModel : BaseViewModel() {
    /**
     * The field LiveData below are seeded once at construction from getUserInfo(), using an empty
     * string (or 0 for sex) when nothing is stored. Later changes to the stored info do not
     * refresh them.
     */
    private val _birthday = MutableLiveData(getUserInfo()?.birthday ?: "")
    val birthday: LiveData<String> = _birthday
    fun setBirthday(value: String) {
        _birthday.value = value
    }

    private val _introduce = MutableLiveData(getUserInfo()?.signature ?: "")
    val introduce: LiveData<String> = _introduce
    fun setIntroduce(value: String) {
        _introduce.value = value
    }

    private val _userNo = MutableLiveData(getUserInfo()?.no ?: "")
    val userNo: LiveData<String> = _userNo
    fun setUserNo(value: String) {
        _userNo.value = value
    }

    private val _username = MutableLiveData(getUserInfo()?.username ?: "")
    val username: LiveData<String> = _username
    fun setUsername(value: String) {
        _username.value = value
    }

    private val _head = MutableLiveData(getUserInfo()?.head ?: "")
    val head: LiveData<String> = _head
    fun setHead(value: String) {
        _head.value = value
    }

    private val _sex = MutableLiveData(getUserInfo()?.sex ?: 0)
    val sex: LiveData<Int> = _sex
    fun setSex(value: Int) {
        _sex.value = value
    }

    /**
     * Requests one image. When the result is null or empty, the method returns without changing
     * the head or uploading anything.
     */
    fun openAlbums(context: Context) {
        context.openAlbum(SelectMimeType.ofImage(), 1, true) { result ->
            if (result.isNullOrEmpty()) {
                return@openAlbum
            }
            val media = result[0]
            // The cutPath is preferred whenever it is non-empty, and realPath is used otherwise.
            val realPath = if (media.cutPath.isNullOrEmpty()) {
                media.realPath
            } else {
                media.cutPath
            }
            // The head must be set before calling updateHead, because the upload builds its File
            // from head.value.
            _head.value = realPath
            updateHead()
        }
    }

    /**
     * If head.value is null, the file is built from an empty path. On success, the stored head
     * becomes the URL string returned by the server, while _head keeps the local path.
     */
    private fun updateHead() {
        // On failure the error message is shown and stored user info is left unchanged; a
        // UserInfoModifyEvent is posted either way.
        mDispose.add(RxHttp.postForm("/user/info/uploadHead")
            .addFile("file", File(head.value ?: ""))
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = { url ->
                    getUserInfo()?.let {
                        // The copy is saved only when stored info exists and toJson returns
                        // non-null. Otherwise the stored info stays as it was.
                        it.copy(head = url)
                    }?.also {
                        it.toJson()?.let { json -> setUserInfo(json) }
                    }
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }, onError = {
                    Toaster.show(it.message)
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }).subscribe())
    }

    /**
     * Sends whatever username currently holds, so the caller sets it before calling this method.
     * The same LiveData value is written into the stored copy on success.
     */
    fun updateUsername() {
        mDispose.add(RxHttp.postJson("/user/info/updateUsername")
            .add("username", username.value)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    getUserInfo()?.let {
                        it.copy(username = username.value)
                    }?.also {
                        it.toJson()?.let { json -> setUserInfo(json) }
                    }
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }, onError = {
                    Toaster.show(it.message)
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }).subscribe())
    }

    /**
     * Unlike the username upload, success here publishes a new timestamp to result instead of
     * posting a UserInfoModifyEvent. An error still posts the event.
     */
    fun updateSex() {
        mDispose.add(RxHttp.postForm("/user/info/updateSex")
            .add("sex", sex.value)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    getUserInfo()?.let {
                        it.copy(sex = sex.value)
                    }?.also {
                        it.toJson()?.let { json -> setUserInfo(json) }
                    }
                    _result.value = System.currentTimeMillis()
                }, onError = {
                    Toaster.show(it.message)
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }).subscribe())
    }

    /**
     * Called only from the date picker after _birthday has been set. On success, the stored info
     * is updated, but no event or result is published.
     */
    private fun updateBirthday() {
        mDispose.add(RxHttp.postForm("/user/info/updateBirthday")
            .add("birthday", birthday.value)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    getUserInfo()?.let {
                        it.copy(birthday = birthday.value)
                    }?.also {
                        it.toJson()?.let { json -> setUserInfo(json) }
                    }
                }, onError = {
                    Toaster.show(it.message)
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }).subscribe())
    }

    /**
     * Sends the current introduce value as the signature field. Success saves the stored copy
     * without posting an event or publishing a result.
     */
    fun updateSignature() {
        mDispose.add(RxHttp.postJson("/user/info/updateSignature")
            .add("signature", introduce.value)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    getUserInfo()?.let {
                        it.copy(signature = introduce.value)
                    }?.also {
                        it.toJson()?.let { json -> setUserInfo(json) }
                    }
                }, onError = {
                    Toaster.show(it.message)
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }).subscribe())
    }

    /**
     * The dialog flags start false and only change through their setters. The UI observes them to
     * open and close its dialogs.
     */
    private val _showUsernameDialog = MutableLiveData(false)
    val showUsernameDialog: LiveData<Boolean> = _showUsernameDialog
    fun setShowUsernameDialog(value: Boolean) {
        _showUsernameDialog.value = value
    }

    private val _showIntroduceDialog = MutableLiveData(false)
    val showIntroduceDialog: LiveData<Boolean> = _showIntroduceDialog
    fun setShowIntroduceDialog(value: Boolean) {
        _showIntroduceDialog.value = value
    }

    private val _showUpdateUserNoDialog = MutableLiveData(false)
    val showUpdateUserNoDialog: LiveData<Boolean> = _showUpdateUserNoDialog
    fun setShowUpdateUserNoDialog(value: Boolean) {
        _showUpdateUserNoDialog.value = value
    }

    /**
     * The context must be a ComponentActivity, because the cast throws a ClassCastException for
     * any other Context.
     */
    fun showBirthdayPicker(context: Context) {
        val picker = DatePicker(context as ComponentActivity)
        picker.setBodyWidth(240)
        // The selectable range runs from January 1 of the year 70 years before the current year to
        // December 31 of the year 18 years before it. For current year Y, that is Y-70-1-1 through
        // Y-18-12-31.
        picker.wheelLayout.setRange(
            DateEntity.target(
                Calendar.getInstance().get(Calendar.YEAR) - 70,
                1,
                1
            ), DateEntity.target(Calendar.getInstance().get(Calendar.YEAR) - 18, 12, 31
        ), DateEntity.today())
        // Builds the value without zero padding. For example, year Y, month 3 and day 7 give
        // "Y-3-7", which is then uploaded immediately.
        picker.setOnDatePickedListener { year: Int, month: Int, day: Int ->
            _birthday.value = "$year-$month-$day"
            updateBirthday()
        }
        picker.show()
    }

    /**
     * Unlike the other fields, _userNo changes only after the server accepts the new number. On
     * failure, the displayed number stays unchanged.
     */
    fun updateUserNo(no: String) {
        mDispose.add(RxHttp.postJson("/user/info/updateNo")
            .add("no", no)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                onSuccess = {
                    getUserInfo()?.let {
                        it.copy(no = no)
                    }?.also {
                        it.toJson()?.let { json -> setUserInfo(json) }
                    }
                    _userNo.value = no
                }, onError = {
                    Toaster.show(it.message)
                    EventBus.getDefault().post(UserInfoModifyEvent())
                }).subscribe())
    }

    /**
     * Each publish uses the current time in milliseconds, so consecutive successes always produce
     * a different value for observers. The initial -1 precedes any publish.
     */
    private val _result = MutableLiveData(-1L)
    val result: LiveData<Long> = _result
    /**
     * Sends up to two requests, one for the number and one for the name, and publishes result only
     * when every request that was sent has succeeded. A failed request never decrements the
     * counter, so result is not published after an error.
     */
    fun update(isUpdateName: Boolean, isUpdateNo: Boolean, no: String, userName: String) {
        // Counts pending requests; the result is published once all of them have succeeded
        var updateCnt = 2
        // Both flags set: the counter goes 2 → 1 → 0 as the two successes arrive, and the second
        // success publishes.
        if (isUpdateNo) {
            mDispose.add(RxHttp.postJson("/user/info/updateNo")
                .add("no", no)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        updateCnt--
                        getUserInfo()?.let {
                            it.copy(no = no)
                        }?.also {
                            it.toJson()?.let { json -> setUserInfo(json) }
                        }
                        if (updateCnt == 0) {
                            _result.value = System.currentTimeMillis()
                        }
                    }, onError = {
                        Toaster.show(it.message)
                        EventBus.getDefault().post(UserInfoModifyEvent())
                    }).subscribe())
        } else {
            // With only the name flag set, this branch drops the count to 1, and the name
            // request's success brings it to 0.
            updateCnt--
        }
        if (isUpdateName) {
            mDispose.add(RxHttp.postJson("/user/info/updateUsername")
                .add("username", userName)
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        updateCnt--
                        getUserInfo()?.let {
                            it.copy(username = userName)
                        }?.also {
                            it.toJson()?.let { json -> setUserInfo(json) }
                        }
                        if (updateCnt == 0) {
                            _result.value = System.currentTimeMillis()
                        }
                    }, onError = {
                        Toaster.show(it.message)
                        EventBus.getDefault().post(UserInfoModifyEvent())
                    }).subscribe())
        } else {
            // With neither flag set, the counter reaches 0 here without any request being sent,
            // and result is not published.
            updateCnt--
        }
    }
}
