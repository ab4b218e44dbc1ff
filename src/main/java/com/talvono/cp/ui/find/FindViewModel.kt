/*
 * Supplies the find screen with three independent sources of moments and media that share no
 * state. A paged moments feed streams from MomentsDataSource, a one-time list is read from the
 * local database, and a movie address comes from the server. The two LiveData values stay unset
 * until the UI calls loadLocalData or getMovie, and clearMovie returns the movie address to an
 * empty string.
 */
package com.talvono.cp.ui.find

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.talvono.cp.BaseViewModel
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.paging.MomentsDataSource
import com.talvono.cp.result.MyMomentResult
import com.hjq.toast.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp

class FindViewModel : BaseViewModel() {

    /**
     * Pager calls the factory for a fresh MomentsDataSource on each invalidation, and cachedIn
     * keeps loaded pages for the ViewModel's lifetime. With 20-item pages and a prefetch distance
     * of 5, the next page is requested once item 15 of 20 is shown.
     */
    val momentsFlow: Flow<PagingData<MyMomentResult>> = Pager(
        config = PagingConfig(
            pageSize = 20,            // 每页20条数据
            prefetchDistance = 5,     // 距离底部5条时预加载
            enablePlaceholders = false,
            initialLoadSize = 20      // 首次加载20条
        ),
        pagingSourceFactory = {
            MomentsDataSource()
        }
    ).flow.cachedIn(viewModelScope) // 缓存数据，屏幕旋转不丢失

    private val _localMoments = MutableLiveData<List<MyMomentResult>>()
    fun loadLocalData() {
        // The query runs on Dispatchers.IO to stay off the main thread, so the result must be
        // delivered with postValue rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val moments = AppDatabase.getDatabase(MyApplication.instance).getMomentDao().getAllMoments()
            _localMoments.postValue(moments)
        }
    }

    val localMoments: LiveData<List<MyMomentResult>> = _localMoments

    /**
     * Starts as an empty string meaning no address yet, and clearMovie restores that state.
     */
    private val _movieUrl = MutableLiveData<String>("")
    fun clearMovie() {
        _movieUrl.value = ""
    }
    val movieUrl: LiveData<String> = _movieUrl
    // 获取电影地址
    fun getMovie() {
        // The subscription is kept in mDispose, inherited from BaseViewModel, and an error is only
        // shown as a toast.
        mDispose.add(
            RxHttp.get("/pf/common/movieStation")
                .toObservableResponse<String>()
                .handleNetworkErrors(
                    onSuccess = {
                        _movieUrl.value = it
                    },
                    onError = {
                        Toaster.show(it.message)
                    }
                ).subscribe()
        )
    }
}
