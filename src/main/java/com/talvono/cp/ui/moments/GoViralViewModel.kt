/*
 * Drives a paid promotion flow for either an article ("isPost" true) or a circle: it loads the
 * price options, tracks the selected price, places an order and then pays for it, and also loads
 * the wallet balance. The selected price comes from the first item of the loaded list or from
 * setCurrentPrice, and pay reads it, so one of these must have set it before pay is called. Paying
 * is two chained requests: the order is created first, and only its returned result feeds the
 * payment request. UI state such as dialog visibility, the checkbox, the pay result and the
 * balance is exposed as read-only LiveData backed by private mutable fields.
 */
package com.talvono.cp.ui.moments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.GoViralBean
import com.talvono.cp.result.PayOrderResult
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toObservableResponse

class GoViralViewModel : BaseViewModel() {
    
    // Dialog visibility state
    private val _isShowPayPasswordDialog = MutableLiveData<Boolean>(false)
    val isShowPayPasswordDialog: LiveData<Boolean> = _isShowPayPasswordDialog

    fun setShowPayPasswordDialog(isShow: Boolean) {
        _isShowPayPasswordDialog.value = isShow
    }
    
    // Promotion price list
    private val _priceList = MutableLiveData<List<GoViralBean>>()
    val priceList: LiveData<List<GoViralBean>> = _priceList
    
    // Checkbox state
    private val _isCheck = MutableLiveData<Boolean>(false)
    val check: LiveData<Boolean> = _isCheck

    fun setCheck(check: Boolean) {
        _isCheck.value = check
    }

    private val _currentPrice = MutableLiveData<GoViralBean>()
    val currentPrice: LiveData<GoViralBean> = _currentPrice

    fun setCurrentPrice(price: GoViralBean) {
        _currentPrice.value = price
    }

    /**
     * The isPost flag picks the article or circle price endpoint. On success the first entry
     * becomes the current price, and an empty list leaves the previous selection unchanged.
     */
    fun getPriceList(isPost: Boolean) {
        val disposable = (if (isPost) RxHttp.postForm("/subscribed/account/article/promotion/price/list") else RxHttp.postForm("/circle/promotion/price/list"))
            .toObservableResponseList(GoViralBean::class.java)
            .handleNetworkErrors(
                onSuccess = {
                    _priceList.value = it
                    it.firstOrNull()?.let { item ->
                        _currentPrice.value = item
                    }
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe()
        mDispose.add(disposable)
    }
    
    // Payment result
    private val _payResult = MutableLiveData<Boolean>(false)
    val payResult: LiveData<Boolean> = _payResult
    /**
     * Resets the flag to false, so a true value seen later comes from a new payment success.
     */
    fun clearPayResult() {
        _payResult.value = false
    }
    
    /**
     * Creates the order with the target id and the selected price's id, using key names that
     * depend on isPost. If no price has been selected, the `!!` on _currentPrice throws before any
     * request is made. A successful order is passed on to next for payment.
     */
    fun pay(isPost: Boolean, circleId: String, payPassword: String) {
        val disposable = (if (isPost) {
            RxHttp.postJson("/order/addSubscribedAccountArticlePromotion").add("articleId", circleId)
        } else {
            RxHttp.postJson("/order/addCirclePromotion").add("circleId", circleId)
        }).add(if (isPost) "articlePromotionPriceId" else "circlePromotionPriceId", _currentPrice.value!!.id)
            .toObservableResponse(PayOrderResult::class.java)
            .handleNetworkErrors(
                onSuccess = { next(it, payPassword)
                },
                onError = { Toaster.show(it.message) }
            ).subscribe()
        mDispose.add(disposable)
    }

    /**
     * Second step of pay, which sends the order id and the password. Only success sets payResult
     * to true, and it stays true until clearPayResult is called.
     */
    private fun next(data: PayOrderResult, payPassword: String) {
        val disposable = RxHttp.postForm("/order/pay/money")
            .add("orderId", data.id)
            .add("payPassword", payPassword)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors(
                onSuccess = {
                    _payResult.value = true
                },
                onError = {
                    Toaster.show(it.message)
                }
            ).subscribe()

        mDispose.add(disposable)
    }

    private val _balance = MutableLiveData<String>("0.00")
    val balance: LiveData<String> = _balance

    /**
     * Shows the sum of money and freezeMoney as a string. On failure the previous value stays,
     * which is "0.00" before any load succeeds.
     */
    fun getWallet() {
        val disposable = RxHttp.get("/wallet/get").toObservableResponse<WalletBean>().handleNetworkErrors(
            onSuccess = {
                _balance.value = it.money.add(it.freezeMoney).toString()
            },
            onError = {
                // Wallet load failures are ignored
            }
        ).subscribe()
        mDispose.add(disposable)
    }
    
}
