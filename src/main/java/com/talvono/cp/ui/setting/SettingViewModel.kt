/*
 * Holds settings-screen state as LiveData: the shown cache size and three dialog visibility flags,
 * which views observe read-only and change only through the setters. getCache measures the cache
 * on the IO dispatcher and posts the formatted size. cleanCache clears it synchronously and resets
 * the text to "0.0M".
 */
package com.talvono.cp.ui.setting

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.talvono.cp.BaseViewModel
import com.talvono.cp.util.CacheUtils
import com.hjq.toast.Toaster

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingViewModel : BaseViewModel() {

    /**
     * 缓存大小
     */
    private val _cacheSize = MutableLiveData("0.0M")
    val cacheSize: LiveData<String> = _cacheSize
    fun getCache(context: Context) {
        // This coroutine runs off the main thread, so the result goes through postValue, because
        // setting value here would throw.
        viewModelScope.launch(Dispatchers.IO) {
            val cacheSize = CacheUtils.getCacheSize(context)
            _cacheSize.postValue(CacheUtils.formatSize(cacheSize))
        }
    }

    /**
     * 删除缓存
     */
    fun cleanCache(context: Context) {
        CacheUtils.clearCache(context)
        // Resets to the initial text instead of calling getCache again. Using value rather than
        // postValue means callers must be on the main thread.
        _cacheSize.value = "0.0M"
        Toaster.show("清除成功")
    }

    /**
     * 注销弹框
     */
    private val _logOffDialog = MutableLiveData(false)
    val logOffDialog: LiveData<Boolean> = _logOffDialog
    fun setLogOffDialog(value: Boolean) {
        _logOffDialog.value = value
    }

    /**
     * 清空所有聊天记录
     */
    private val _isShowClearAllChatHistoryDialog = MutableLiveData(false)
    val isShowClearAllChatHistoryDialog: LiveData<Boolean> = _isShowClearAllChatHistoryDialog
    fun setShowClearAllChatHistoryDialog(value: Boolean) {
        _isShowClearAllChatHistoryDialog.value = value
    }

    /**
     * 删除缓存
     */
    private val _isShowClearCacheDialog = MutableLiveData(false)
    val isShowClearCacheDialog: LiveData<Boolean> = _isShowClearCacheDialog
    fun setShowClearCacheDialog(value: Boolean) {
        _isShowClearCacheDialog.value = value
    }
}
