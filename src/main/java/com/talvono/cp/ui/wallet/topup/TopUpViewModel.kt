/*
 * Backs a wallet top-up screen. It loads the wallet balance, the recharge amount options and the
 * supported payment channels, and exposes each as LiveData; every selection change stores a new
 * list instead of changing the old one. A payment starts in topUp, which marks the chosen channel
 * as selected in payTypeList and, for the channel types it lists, calls payOrder to create a
 * recharge order. When the order comes back, payOrder reads the selected channel again and sends
 * the order id to a channel-specific pay request, which publishes its response on i20PayResult or
 * payResult. Every request's Disposable is added to mDispose, and isLoading spans the order
 * request and the pay request that follows it.
 */
package com.talvono.cp.ui.wallet.topup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.http.ResultState
import com.talvono.cp.result.ContactDataResult
import com.talvono.cp.result.PayOrderResult
import com.talvono.cp.result.RechargeListResult
import com.talvono.cp.result.RechargeResult
import com.talvono.cp.result.SupportPayWayResult
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rxhttp.toObservableResponse
import rxhttp.wrapper.param.RxHttp

class TopUpViewModel : BaseViewModel() {

    /**
     * Amount text held for the screen; nothing in this class reads it back, because topUp takes
     * the amount as its own argument.
     */
    private val _rechargeAmount = MutableLiveData("")
    val rechargeAmount: LiveData<String> get() = _rechargeAmount
    fun setRechargeAmount(value: String) {
        _rechargeAmount.value = value
    }

    /**
     * 钱包余额
     */
    private val _money = MutableLiveData("0.00")
    /**
     * Starts at "0.00" until getWallet succeeds, and keeps its last value on failure because that
     * error callback is empty.
     */
    val money: LiveData<String> get() = _money

    /**
     * 自定义金额
     */
    private val _customPrice = MutableLiveData("")
    /**
     * Stored only for the screen; no request in this class reads it.
     */
    val customPrice: LiveData<String> get() = _customPrice
    fun changeCustomPrice(value: String) {
        _customPrice.value = value
    }

    fun getWallet() {
        mDispose.add(RxHttp.get("/wallet/get").toObservableResponse<WalletBean>()
            .handleNetworkErrors(
                {
                    // The balance shown is money plus freezeMoney, so frozen funds count in the
                    // displayed total.
                    val money = it.money.add(it.freezeMoney)
                    _money.value = money.toString()
                },
                { _ ->
                }
            ).subscribe())
    }

    /**
     *充值金额List
     */
    private val _topUpList = MutableLiveData<MutableList<RechargeResult>>()
    val topUpList: LiveData<MutableList<RechargeResult>> get() = _topUpList

    /**
     * Replaces the whole amount list. A response with a null list sets topUpList to null, after
     * which changeSelect and changeUnSelectAll do nothing. Errors leave the previous list in
     * place.
     */
    fun getTopUpList_2() {
        mDispose.add(RxHttp.get("/wallet/recharge/list").toObservableResponse<RechargeListResult>()
            .handleNetworkErrors(
                {
                    _topUpList.value = it.list?.toMutableList()
                },
                {

                }
            ).subscribe())
    }

    /**
     * Single selection over the amount list by id. With ids 1, 2, 3 and id 2, the new list has
     * isSelect false, true, false. A null id or a null list changes nothing. An id that matches no
     * item clears every selection, and items sharing an id are all selected. Copies are made so
     * observers receive a new list instance.
     */
    fun changeSelect(id: Int?) {
        id?.let { updateId ->
            _topUpList.value?.let { list ->
                _topUpList.value = list.map {
                    if (it.id == updateId) {
                        it.copy(isSelect = true)
                    } else {
                        it.copy(isSelect = false)
                    }
                }.toMutableList()
            }
        }
    }

    /**
     * Clears every selection with copied items; does nothing while the list is null.
     */
    fun changeUnSelectAll() {
        _topUpList.value?.let { list ->
            _topUpList.value = list.map {
                it.copy(isSelect = false)
            }.toMutableList()
        }
    }

    /**
     * 支付列表
     */
    private val _payTypeList = MutableLiveData<MutableList<TopUpPayBean>>()
    val payTypeList: LiveData<MutableList<TopUpPayBean>> get() = _payTypeList

    /**
     * Selects channels by title, not by position or type. If two channels share a title, both
     * become selected and payOrder later uses the first of them.
     */
    fun changeSelectPayType(title: String) {
        _payTypeList.value?.let { list ->
            // 创建一个新列表，而不是直接修改原始列表
            _payTypeList.value = list.map { bean ->
                if (bean.title == title) {
                    bean.copy(isSelect = true)
                } else {
                    bean.copy(isSelect = false)
                }
            }.toMutableList() // 确保类型为 MutableList
        }
    }

    /**
     * Loads the channel list that topUp indexes into. On failure the server message is shown and
     * the old list is kept.
     */
    fun querySupportPayWay() {
        mDispose.add(RxHttp.postJson("/order/pay/support").toObservableResponse<SupportPayWayResult>()
            .handleNetworkErrors(
                {
                    _payTypeList.value = TopUpPayType.changePayType(it).toMutableList()
                },
                {
                    Toaster.show(it.message)
                }
            ).subscribe())
    }

    /**
     * 用户充值支付
     */
    fun topUp(indexType: Int, currentMoney: String) {
        // An absent or empty channel list stops here with a toast, before any order is created.
        val currentList = payTypeList.value?.takeIf { it.isNotEmpty() }

        if (currentList == null) {
            Toaster.show("暂无充值通道")
            return
        }

        // indexType is a position in the current channel list. A position out of range gives null,
        // so nothing is selected and the when below matches no listed type.
        val bean = currentList.getOrNull(indexType)
        // This must run before payOrder, because payOrder's success handler finds the channel
        // through isSelect rather than through this bean. The assignment there is synchronous, so
        // the selection is already stored when the order request starts.
        bean?.title?.let { changeSelectPayType(it) }

        // Only the listed channel types create an order; any other type, or a null bean, leads to
        // no request.
        when (bean?.type) {
            OrderTypePay.FourI20Alipay,
            OrderTypePay.fourGreatECny,
            OrderTypePay.fourGreatUnionSwift,
            OrderTypePay.fourTy95,
            OrderTypePay.fourTy97,
            OrderTypePay.fourNowUsdt,
            OrderTypePay.fourGreatUpay,
            OrderTypePay.fourGreatWallet,
            OrderTypePay.fourGreatUnionScan,
            OrderTypePay.fourGreatUnionCloud,
            OrderTypePay.fourGreatAlipayH5,
            OrderTypePay.fourGreatAlipayScan,
            OrderTypePay.fourGreatAlipayUid,
            OrderTypePay.fourGreatWechat,
            OrderTypePay.fourGreatWechatH5,
            OrderTypePay.fourGreatWechatScan,

                //4D
            OrderTypePay.fourWePayWpc,
            OrderTypePay.fourAntUsdt,
            OrderTypePay.fourAntJdkm,
            OrderTypePay.fourPyloAlipayGame,
            OrderTypePay.fourPyloAlipayTransfer,
            OrderTypePay.fourPyloBigAlipayUid,
            OrderTypePay.fourPyloUsdt,
            OrderTypePay.fourPyloWechatUni,
            OrderTypePay.fourPyloECny,
            OrderTypePay.FourGreatAlipayWeb -> payOrder(currentMoney)

            else -> ""
        }

    }

    /**
     * i20支付
     */
    private val _i20PayResult = MutableLiveData<ResultState<String>>()
    val i20PayResult: LiveData<ResultState<String>> get() = _i20PayResult
    /**
     * Public setter, so code outside the view model can replace the stored i20 result.
     */
    fun setI20PayResult(value: ResultState<String>) {
        _i20PayResult.value = value
    }

    /**
     * Pays an order through the i20 channel. The response string is wrapped in ResultState.Success
     * and published on i20PayResult, which is separate from payResult.
     */
    private fun i20Pay(orderId: String, payType: String) {
        mDispose.add(RxHttp.postForm("/order/pay/four/i20")
            .add("orderId", orderId)
            .add("payType", payType)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                {
                    // postValue queues the false for the main thread while the result is set at
                    // once, so observers see the result before the loading flag clears. The direct
                    // assignment requires this callback to run on the main thread.
                    _isLoading.postValue(false)
                    _i20PayResult.value = ResultState.Success(it)
                },
                {
                    _isLoading.postValue(false)
                    // Launching on Dispatchers.Main puts the toast on the main thread, whatever
                    // thread runs the error callback.
                    viewModelScope.launch(Dispatchers.Main) {
                        Toaster.show(it.message)
                    }
                }
            ).subscribe())
    }

    /**
     * 三方充值
     */
    private val _payResult = MutableLiveData<ResultState<String>>()
    val payResult: LiveData<ResultState<String>> get() = _payResult
    fun setPayResult(value: ResultState<String>) {
        _payResult.value = value
    }

    /**
     * Generic channel request. type becomes the last path segment, so "pylo" posts to
     * /order/pay/four/pylo, and success publishes on payResult.
     */
    private fun commonPay(type: String, orderId: String, payType: String?, payPassword: String? = null) {
        mDispose.add(
            with(RxHttp.postForm("/order/pay/four/$type").add("orderId", orderId)) {
                // payPassword is added only when it is non-empty. The block's last expression, the
                // final add, is the request builder that toObservableResponse is called on.
                if (!payPassword.isNullOrEmpty()) { this.add("payPassword", payPassword) }
                // payType is sent as given, possibly null, unlike the i20, ty and Great calls,
                // whose callers turn a null productId into an empty string.
                this.add("payType", payType)
            }.toObservableResponse<String>()
                .handleNetworkErrors(
                    {
                        _payResult.value = ResultState.Success(it)
                        _isLoading.postValue(false)
                    },
                    {
                        _isLoading.postValue(false)
                        viewModelScope.launch(Dispatchers.Main) {
                            Toaster.show(it.message)
                        }
                    }
                ).subscribe())
    }

    /**
     * ty支付
     */
    private fun tyPay(orderId: String, payType: String) {
        // Works like greatPay, but also sends device=android, and its result goes to payResult.
        mDispose.add(RxHttp.postForm("/order/pay/four/ty")
            .add("orderId", orderId)
            .add("device", "android")
            .add("payType", payType)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                {
                    _isLoading.postValue(false)
                    _payResult.value = ResultState.Success(it)
                },
                {
                    _isLoading.postValue(false)
                    viewModelScope.launch(Dispatchers.Main) {
                        Toaster.show(it.message)
                    }
                }
            ).subscribe())
    }

    /**
     * Great支付
     */
    private fun greatPay(orderId: String, payType: String) {
        // Shared by every Great channel type, including FourGreatAlipayWeb; only payType tells
        // them apart on the request.
        mDispose.add(RxHttp.postForm("/order/pay/four/great")
            .add("orderId", orderId)
            .add("payType", payType)
            .toObservableResponse<String>()
            .handleNetworkErrors(
                {
                    _isLoading.postValue(false)
                    _payResult.value = ResultState.Success(it)
                },
                {
                    _isLoading.postValue(false)
                    viewModelScope.launch(Dispatchers.Main) {
                        Toaster.show(it.message)
                    }
                }
            ).subscribe())
    }

    /**
     * 加载动画
     */
    private val _isLoading = MutableLiveData(false)
    /**
     * True from the moment payOrder's request is subscribed. Each follow-up pay request sets it
     * back to false on success and on error.
     */
    val isLoading: MutableLiveData<Boolean> = _isLoading

    /**
     * 生成订单
     */
    private fun payOrder(num: String) {
        // Creates the recharge order with num as the amount. The id in the result is the orderId
        // that every follow-up pay request sends.
        mDispose.add(RxHttp.postJson("/order/addRechargeMoney")
            .add("num", num)
            .toObservableResponse<PayOrderResult>()
            .doOnSubscribe { _isLoading.postValue(true) }
            .handleNetworkErrors(
                { result ->
                    val bean = payTypeList.value?.firstOrNull { it.isSelect }
                    // The channel comes from the current selection, not from a parameter. If the
                    // selection changes between topUp and this response, a different channel pays.
                    when (bean?.type) {
                        //4i20
                        OrderTypePay.FourI20Alipay -> {
                            // A null productId is sent as an empty string here and in the ty and
                            // Great branches.
                            i20Pay(orderId = result.id, payType = bean.productId ?: "")
                        }
                        // ty
                        OrderTypePay.fourTy95, OrderTypePay.fourTy97 -> {
                            tyPay(orderId = result.id, payType = bean.productId ?: "")
                        }
                        OrderTypePay.fourNowUsdt -> {
                            // fourNowUsdt posts to the payNow path through commonPay.
                            commonPay("payNow", result.id, bean.productId)
                        }
                        OrderTypePay.fourGreatECny,
                        OrderTypePay.fourGreatWallet,
                        OrderTypePay.fourGreatUnionScan,
                        OrderTypePay.fourGreatUnionCloud,
                        OrderTypePay.fourGreatAlipayH5,
                        OrderTypePay.fourGreatAlipayScan,
                        OrderTypePay.fourGreatAlipayUid,
                        OrderTypePay.fourGreatUpay,
                        OrderTypePay.fourGreatWechat,
                        OrderTypePay.fourGreatWechatH5,
                        OrderTypePay.fourGreatWechatScan -> {
                            greatPay(orderId = result.id, payType = bean.productId ?: "")
                        }
                        // Great快捷支付
                        OrderTypePay.fourGreatUnionSwift -> {
                            greatPay(orderId = result.id, payType = bean.productId ?: "")
                        }
                        OrderTypePay.fourAntUsdt -> {
                            commonPay("ant", result.id, bean.productId)
                        }
                        OrderTypePay.fourAntJdkm -> {
                            // The path segment does not always follow the type name: fourAntJdkm
                            // posts to yft.
                            commonPay("yft", result.id, bean.productId)
                        }
                        OrderTypePay.fourWePayWpc -> {
                            // fourWePayWpc posts to the wePay path.
                            commonPay("wePay", result.id, bean.productId)
                        }
                        //pylo
                        OrderTypePay.fourPyloAlipayGame,
                        OrderTypePay.fourPyloAlipayTransfer,
                        OrderTypePay.fourPyloBigAlipayUid,
                        OrderTypePay.fourPyloUsdt,
                        OrderTypePay.fourPyloECny,
                        OrderTypePay.fourPyloWechatUni -> {
                            // All six Pylo types share one path and differ only by productId.
                            commonPay("pylo", result.id, bean.productId)
                        }
                        OrderTypePay.FourGreatAlipayWeb -> {
                            greatPay(orderId = result.id, payType = bean.productId ?: "")
                        }
                        else -> {}
                    }
                },
                {
                    // Order creation failed, so no pay request follows, and the loading flag is
                    // cleared here instead.
                    _isLoading.postValue(false)
                    Toaster.show(it.message)
                }
            ).subscribe())
    }

    private val _contactIntoResult = MutableLiveData<ResultState<ContactDataResult>>()
    val contactIntoResult: LiveData<ResultState<ContactDataResult>> get() = _contactIntoResult
    fun setContactIntoResult(value: ResultState<ContactDataResult>) {
        _contactIntoResult.value = value
    }
    /**
     * Fetches contact data and publishes it wrapped in ResultState.Success. Failures leave the
     * previous value because the error callback is empty.
     */
    fun contactInto() {
        mDispose.add(RxHttp.postForm("/contact/into").toObservableResponse<ContactDataResult>()
            .handleNetworkErrors(
                {
                    _contactIntoResult.value = ResultState.Success(it)
                },
                {

                }
            ).subscribe())
    }

    /**
     * 充值弹出PayPassword
     */
    private val _isShowPayPasswordDialog = MutableLiveData<Boolean>(false)
    /**
     * Starts false and changes only through setShowPayPasswordDialog.
     */
    val isShowPayPasswordDialog: LiveData<Boolean> get() = _isShowPayPasswordDialog
    fun setShowPayPasswordDialog(value: Boolean) {
        _isShowPayPasswordDialog.value = value
    }

}
