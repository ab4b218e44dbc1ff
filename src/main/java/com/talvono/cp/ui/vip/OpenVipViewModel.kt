/*
 * Holds the state of a membership purchase screen: price lists and the item chosen in each, the
 * wallet balance, the user, a check flag and the pay-password dialog flag. Each value is a private
 * MutableLiveData exposed as read-only LiveData. A purchase is a chain of calls: buyVip creates an
 * order, its success passes the order to next for payment, and a successful payment calls
 * refreshUserInfo. Each request's subscription is added to mDispose. List and purchase failures
 * show the error message as a toast, while wallet and user-info failures are silently dropped.
 */
package com.talvono.cp.ui.vip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvono.cp.BaseViewModel
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.extens.setUserInfo
import com.talvono.cp.extens.toJson
import com.talvono.cp.result.PayOrderResult
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.result.VipBean
import com.talvono.cp.result.WalletBean
import com.hjq.toast.Toaster
import kotlin.collections.firstOrNull
import rxhttp.wrapper.param.RxHttp

class OpenVipViewModel : BaseViewModel() {

    /**
     * Read once from stored user info when the view model is built, and null when no user is
     * stored. setUserAvatarFrameId re-reads it, so call it after the stored info changes.
     */
    private val _userAvatarFrameId = MutableLiveData(getUserInfo()?.convHeadFrameId)
    val userAvatarFrameId: LiveData<String?> = _userAvatarFrameId

    fun setUserAvatarFrameId() {
        _userAvatarFrameId.value = getUserInfo()?.convHeadFrameId
    }

    private val _isCheck = MutableLiveData(false)
    val isCheck: LiveData<Boolean> = _isCheck

    fun setCheck(value: Boolean) {
        _isCheck.value = value
    }

    /**
     * Starts from the stored user info and is replaced only by a successful refreshUserInfo.
     */
    private val _user = MutableLiveData(getUserInfo())
    val user: LiveData<UserInfoResult?> = _user

    private val _selectedVipItem = MutableLiveData<VipBean?>()
    val selectedVipItem: LiveData<VipBean?> = _selectedVipItem

    fun setSelectedVipItem(bean: VipBean) {
        _selectedVipItem.value = bean
    }

    private val _selectedSVipItem = MutableLiveData<VipBean?>()
    val selectedSVipItem: LiveData<VipBean?> = _selectedSVipItem

    fun setSelectedSVipItem(bean: VipBean) {
        _selectedSVipItem.value = bean
    }

    private val _vipList = MutableLiveData<List<VipBean>?>()
    val vipList: LiveData<List<VipBean>?> = _vipList

    private val _sVipList = MutableLiveData<List<VipBean>?>()
    val sVipList: LiveData<List<VipBean>?> = _sVipList

    /**
     * vip picks the target: 1 fills the vip list and its selection, and any other value fills the
     * svip list. The selection is reset to the first price, overwriting an earlier choice, or to
     * null when the list is empty.
     */
    fun getVipList(vip: Int) {
        RxHttp.get("/im/user/vip/price/list")
            .add("vip", vip)
            .toObservableResponseList(VipBean::class.java)
            .handleNetworkErrors(
                onSuccess = {
                    if (vip == 1) {
                        _vipList.value = it
                        _selectedVipItem.value = it.firstOrNull()
                    } else {
                        _sVipList.value = it
                        _selectedSVipItem.value = it.firstOrNull()
                    }
                },
                onError = {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }

    /**
     * This only creates the order; payment starts in next once the order comes back, so a failed
     * order never reaches payment.
     */
    fun buyVip(priceId: String, payPassword: String) {
        RxHttp.postJson("/order/addVip")
            .add("priceId", priceId)
            .toObservableResponse(PayOrderResult::class.java)
            .handleNetworkErrors(
                onSuccess = {
                    next(it, payPassword)
                },
                onError = {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }

    /**
     * Sends the order id and password as form fields; on success it shows a toast, then reloads
     * the user info.
     */
    private fun next(data: PayOrderResult, payPassword: String){
        RxHttp.postForm("/order/pay/money")
            .add("orderId", data.id)
            .add("payPassword", payPassword)
            .toObservableResponse(String::class.java)
            .handleNetworkErrors(
                onSuccess = {
                    Toaster.show("购买成功")
                    refreshUserInfo()
                },
                onError = {
                    Toaster.show(it.message)
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }

    private val _isShowPayPasswordDialog = MutableLiveData(false)
    val isShowPayPasswordDialog: LiveData<Boolean> = _isShowPayPasswordDialog

    fun setShowPayPasswordDialog(value: Boolean) {
        _isShowPayPasswordDialog.value = value
    }

    /**
     * Stays "0.00" until getWallet succeeds, and a failed call leaves it unchanged.
     */
    private val _balance = MutableLiveData("0.00")
    val balance: LiveData<String> = _balance

    fun getWallet() {
        RxHttp.get("/wallet/get")
            .toObservableResponse<WalletBean>()
            .handleNetworkErrors(
                onSuccess = {
                    _balance.value = it.money.add(it.freezeMoney).toString()
                },
                onError = {
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }

    /**
     * On success it writes the user to three places in order: the LiveData, the persisted JSON via
     * setUserInfo, and SwitchAccountManager. On failure all three stay as they were.
     */
    fun refreshUserInfo() {
        RxHttp.get("/user/info/info")
            .toObservableResponse<UserInfoResult>()
            .handleNetworkErrors(
                onSuccess = {
                    _user.value = it
                    setUserInfo(it.toJson())
                    SwitchAccountManager.updateUserInfo(it)
                },
                onError = {
                }
            )
            .subscribe()
            .let { mDispose.add(it) }
    }
}
