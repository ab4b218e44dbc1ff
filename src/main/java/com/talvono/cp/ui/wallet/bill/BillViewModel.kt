/*
 * Holds the state for a wallet bill screen: the chosen filter, month and object type as LiveData,
 * plus a paged bill list and a statistics total. changeFilter turns the current filter and a month
 * into a parameter map and writes it into currentParameters, and dataServerFlow builds a new Pager
 * over BillDetailListDataSource each time that value changes. walletBillStatistics reads month and
 * objectType when it is called, so they must be set before it for them to be sent. showDataPicker
 * only writes _month and calls neither changeFilter nor walletBillStatistics.
 */
package com.talvono.cp.ui.wallet.bill

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talvono.cp.BaseViewModel
import com.talvono.cp.R
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.paging.BillDetailListDataSource
import com.talvono.cp.paging.BillPopBean
import com.talvono.cp.result.BillDetailListResult
import com.talvono.cp.result.BillStatisticsResult
import com.talvono.cp.result.ContactDataResult
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.annotation.DateMode
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import rxhttp.wrapper.param.RxHttp

class BillViewModel : BaseViewModel() {

    private val _filterObject = MutableLiveData(0)
    val filterObject: LiveData<Int> get() = _filterObject

    /** Also gives the statistics their objectType and the title its label. */
    fun setFilterObject(value: Int) {
        _filterObject.value = value
        // Reuses the parameter builder only to read objectType; filters 0, 1 and 2 put no
        // objectType in the map, so an empty string is stored and the statistics request then
        // leaves it out.
        setObjectType(returnUpdateParameters("", value)["objectType"]?.toString().orEmpty())
        setFilterString(BILL_FILTERS[value])
    }

    private val _month = MutableLiveData<String>()
    val month: LiveData<String> get() = _month

    fun setMoth(value: String) {
        _month.value = value
    }

    private val _objectType = MutableLiveData<String>()
    val objectType: LiveData<String> get() = _objectType

    fun setObjectType(value: String) {
        _objectType.value = value
    }

    var currentParameters = MutableStateFlow<Map<String, Any>?>(null)

    // No parameters yet: emit nothing instead of loading a page
    @OptIn(ExperimentalCoroutinesApi::class)
    val dataServerFlow: Flow<PagingData<BillDetailListResult>> = currentParameters.flatMapLatest { parameters ->
        parameters?.let {
            // Each page request asks for 20 items.
            Pager(
                PagingConfig(20)
            ) {
                BillDetailListDataSource(it)
            }.flow
        } ?: flowOf()
    }.cachedIn(viewModelScope)

    private val _filterString = MutableLiveData<String>("全部")
    val filterString: LiveData<String> get() = _filterString
    fun setFilterString(value: String) {
        _filterString.value = value
    }

    /**
     * mode is always 1; filters 1 and 2 add type 1 or 0, filters 3 to 6 add a fixed objectType
     * list, and 0 or any other value adds neither. For example, month "" with filter 2 gives month
     * "", mode 1, type 0 and a timestamp.
     */
    fun returnUpdateParameters(month:String,filterObject:Int): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["month"] = month
        map["mode"] = 1
        when(filterObject){
            1->{
                map["type"] = 1
            }
            2->{
                map["type"] = 0
            }
            3->{
                map["objectType"] = "21,22,24,31,32,34"
            }
            4->{
                map["objectType"] = "25,26,28,35,36,38"
            }
            5->{
                map["objectType"] = "1,2,101,102,103,105,120,121"
            }
            6->{
                map["objectType"] = "401,402,403,421,422,424,480,481,490,590,595,596"
            }
        }

        //如果有一个一模一样的话 paging会认为他和之前的一样,就不会刷新,所以加一个
        map["a"] = System.currentTimeMillis()
        // MutableStateFlow drops a value equal to the current one, so the changing timestamp is
        // what lets a repeated identical filter still emit and reload.
        return map
    }

    /**
     * Calendar.MONTH counts from 0, so month index 4 becomes "05" after the +1 and zero padding.
     */
    fun getCurrentYearMonth(): String {
        val calendar = Calendar.getInstance()
        return String.format(
            Locale.CHINA,
            "%04d-%02d",
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH] + 1
        )
    }

    private val _billStatistics = MutableLiveData<BillStatisticsResult>()
    val billStatistics: LiveData<BillStatisticsResult> get() = _billStatistics

     /**
      * Only non-empty month and objectType are sent, so with the "all" filter the request carries
      * no objectType; the result is assigned on the main thread because LiveData.value must be set
      * there.
      */
     fun walletBillStatistics() {
        val params = HashMap<String, Any>()
        if (!month.value.isNullOrEmpty()) {
            params["month"] = month.value!!
        }
        if (!objectType.value.isNullOrEmpty()) {
            params["objectType"] = objectType.value!!
        }

        RxHttp.get("/wallet/bill/statistics")
            .addAll(params)
            .toObservableResponse<BillStatisticsResult>()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ billStatisticsResult -> _billStatistics.value=billStatisticsResult }, {

            }).apply { mDispose.add(this) }
    }

    /**
     * Five menu entries, each pairing a label and icon with a comma-separated id string; the first
     * has an empty string and an extra true argument.
     */
    private val _filterList = MutableLiveData<List<BillPopBean>>(
        mutableListOf(
            BillPopBean(
                "全部",
                R.mipmap.icon_bill_menu_all,
                "",
                true
            ),
            BillPopBean(
                "结算资产",
                R.mipmap.icon_bill_menu_take,
                "401,402,7001,8001,403,421,422,424,480,490,495,497,481"
            ),
            BillPopBean(
                "充值资产",
                R.mipmap.icon_bill_menu_recharge,
                "1,2,101,102,103,105,120,121",
            ),
            BillPopBean(
                "红包",
                R.mipmap.icon_bill_menu_redpacket,
                "21,22,24,31,32,34",
            ),
            BillPopBean(
                "转账",
                R.mipmap.icon_bill_menu_redpacket,
                "25,26,28,35,36,38",
            ),
        )
    )
    val filterList: LiveData<List<BillPopBean>> get() = _filterList

    /**
     * Reads the filter already stored, falling back to 0, so setFilterObject has to run first for
     * a new filter to apply.
     */
    fun changeFilter(month:String){
        currentParameters.value = returnUpdateParameters(month,_filterObject.value?:0)
    }

     /**
      * The context must be a ComponentActivity, or the cast throws ClassCastException.
      */
     fun showDataPicker(context: Context,index:Int){
        // 仅显示 年月
        val picker = DatePicker(context as ComponentActivity)
        picker.setBodyWidth(240)
        val wheelLayout = picker.wheelLayout
        wheelLayout.setDateMode(DateMode.YEAR_MONTH)
        val start: Calendar = Calendar.getInstance()
        start.add(Calendar.YEAR,-3)
        // Going back 3 years and forward 11 months puts the first selectable month 25 months
        // before the current one, for example December three years back when the current month is
        // January.
        start.add(Calendar.MONTH, 11)
        val end: Calendar = Calendar.getInstance()
        wheelLayout.setRange(
            DateEntity.target(
                start.get(Calendar.YEAR),
                start.get(Calendar.MONTH) + 1,
                1
            ),
            DateEntity.target(
                end.get(Calendar.YEAR),
                end.get(Calendar.MONTH) + 1,
                1
            )
        )
        // A stored "YYYY-MM" value presets the wheel; anything that does not split into two parts
        // falls back to the current month.
        val month = _month.value?.split("-")
        if (month?.size == 2) {
            wheelLayout.setDefaultValue(DateEntity.target(month[0].toInt(), month[1].toInt(), 1))
        } else {
            wheelLayout.setDefaultValue(
                DateEntity.target(
                    end.get(Calendar.YEAR),
                    end.get(Calendar.MONTH) + 1,
                    1
                )
            )
        }

        // The picked month is already 1-based and the day is ignored, so the stored value keeps
        // the same "YYYY-MM" shape as getCurrentYearMonth.
        picker.setOnDatePickedListener { year, month, day ->
            _month.value = String.format(Locale.CHINA, "%04d-%02d", year, month)
        }
        picker.show()
    }


    private val _contactIntoResult = MutableLiveData<ResultState<ContactDataResult>>()
    val contactIntoResult: LiveData<ResultState<ContactDataResult>> get() = _contactIntoResult
    fun setContactIntoResult(value: ResultState<ContactDataResult>) {
        _contactIntoResult.value = value
    }

     /**
      * Posts the form with no parameters and, on success, publishes the response wrapped in
      * ResultState.Success.
      */
     fun contactInto() {
        RxHttp.postForm("/contact/into")
            .toObservableResponse<ContactDataResult>()
            .handleNetworkErrors({
                _contactIntoResult.value = ResultState.Success(it)
            }) {

            }
            .subscribe()
            .apply { mDispose.add(this) }
    }
}
