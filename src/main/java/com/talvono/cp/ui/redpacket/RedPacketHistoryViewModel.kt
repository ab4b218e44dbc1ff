/*
 * Holds the state of the red packet history screen: a selected year, grabbed and sent statistics
 * for a year fetched over HTTP into LiveData, and two paged lists of bill records. Statistics
 * requests add their subscriptions to mDispose and either publish the result or show the error
 * message as a toast. Each paged list is driven by its own parameter StateFlow, and nothing loads
 * until the matching updateParameters call sets a year. List 1 reads grabbed packets and list 2
 * reads sent packets, both through RedPacketListDataSource.
 */
package com.talvono.cp.ui.redpacket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.hjq.toast.Toaster
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import rxhttp.wrapper.param.RxHttp
import java.util.Calendar
import java.util.HashMap

class RedPacketHistoryViewModel : BaseViewModel() {

    /**
     * Starts at the device's current calendar year, so observers get a value before the user picks
     * one.
     */
    private val _selectedYear = MutableLiveData(Calendar.getInstance().get(Calendar.YEAR))
    val selectedYear: LiveData<Int> = _selectedYear

    fun setSelectedYear(year: Int) {
        _selectedYear.value = year
    }

    private val _robStatistics = MutableLiveData<RobStatisticsBean>()
    val robStatisticsBean: LiveData<RobStatisticsBean> = _robStatistics

    /**
     * The year comes in as an argument and is not read from selectedYear.
     */
    fun getRobStatisticsInfo(year: Int) {
        mDispose.add(
            RxHttp.get("/wallet/bill/redPacket/rob/statistics").add("year", year)
                .toObservableResponse(RobStatisticsBean::class.java)
                .handleNetworkErrors(
                    {
                        // Setting value rather than posting it requires this callback to run on
                        // the main thread.
                        _robStatistics.value = it
                    },
                    {
                        Toaster.show(it.message)
                    }
                ).subscribe()
        )
    }

    private val _sendStatistics = MutableLiveData<SendStatisticsBean>()
    val sendStatisticsBean: LiveData<SendStatisticsBean> = _sendStatistics

    /**
     * Works like getRobStatisticsInfo, but against the sent-packet statistics endpoint.
     */
    fun getSendStatisticsInfo(year: Int) {
        mDispose.add(
            RxHttp.get("/wallet/bill/redPacket/send/statistics").add("year", year)
                .toObservableResponse(SendStatisticsBean::class.java)
                .handleNetworkErrors(
                    {
                        _sendStatistics.value = it
                    },
                    {
                        Toaster.show(it.message)
                    }
                ).subscribe()
        )
    }

    /**
     * Stays null until updateParameters1 runs, and while it is null dataServerFlow1 emits no
     * paging data.
     */
    var currentParameters1: MutableStateFlow<Map<String, Any?>?> = MutableStateFlow(null)

    /**
     * StateFlow drops values equal to the current one, and HashMap compares by contents, so
     * calling this again with the same year does not restart the pager.
     */
    fun updateParameters1(year: Int) {
        currentParameters1.value = HashMap<String, Any?>().apply {
            this["year"] = year
        }
    }

    /**
     * flatMapLatest cancels the previous Pager when the parameters change. cachedIn keeps the
     * loaded pages in viewModelScope, so a new collector reuses them instead of reloading. Passing
     * false selects the grabbed-packet list.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val dataServerFlow1: Flow<PagingData<RobBean>> =
        currentParameters1
            .flatMapLatest { parameters ->
                if (parameters == null) {
                    flowOf()
                } else {
                    Pager(
                        config = PagingConfig(pageSize = 20),
                        pagingSourceFactory = {
                            RedPacketListDataSource(
                                false,
                                parameters,
                            )
                        }
                    ).flow
                }
            }.cachedIn(viewModelScope)

    /**
     * Parameters for the sent-packet list, with the same null start and conflation as
     * currentParameters1.
     */
    var currentParameters2: MutableStateFlow<Map<String, Any?>?> = MutableStateFlow(null)

    fun updateParameters2(year: Int) {
        currentParameters2.value = HashMap<String, Any?>().apply {
            this["year"] = year
        }
    }

    /**
     * Same as dataServerFlow1, except that isSend is true, so pages come from the sent-packet list
     * endpoint.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val dataServerFlow2: Flow<PagingData<RobBean>> =
        currentParameters2
            .flatMapLatest { parameters ->
                if (parameters == null) {
                    flowOf()
                } else {
                    Pager(
                        config = PagingConfig(pageSize = 20),
                        pagingSourceFactory = {
                            RedPacketListDataSource(
                                true,
                                parameters,
                            )
                        }
                    ).flow
                }
            }.cachedIn(viewModelScope)
}
