/*
 * Holds about-screen state: two boolean flags starting false, plus a config that getConfig fetches
 * with one GET request and publishes on the main thread.
 */
package com.talvono.cp.ui.setting.aboutwe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.result.AppConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

class AboutWeViewModel : BaseViewModel() {

    private val _isShowApkVersion = MutableLiveData(false)
    val isShowApkVersion: LiveData<Boolean> = _isShowApkVersion
    fun setIsShowApkVersion(isShow: Boolean) {
        // Assigning value directly requires the caller to be on the main thread.
        _isShowApkVersion.value = isShow
    }

    private val _isShowVersionUpgradeDialog = MutableLiveData(false)
    val isShowVersionUpgradeDialog: LiveData<Boolean> = _isShowVersionUpgradeDialog
    fun setIsShowVersionUpgradeDialog(isShow: Boolean) {
        _isShowVersionUpgradeDialog.value = isShow
    }

    private val _apkConfig = MutableLiveData<AppConfig>()
    val apkConfig: LiveData<AppConfig> = _apkConfig
    /**
     * Each call sends a new request; success replaces apkConfig, while errors hit the empty
     * handler and leave the previous value untouched.
     */
    fun getConfig() {
        val disposable = RxHttp.get("/pf/common/config")
            .toObservableResponse(AppConfig::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { apkConfig -> _apkConfig.value = apkConfig }
            ) { }
        mDispose.add(disposable)
    }
}
