/*
 * Loads one wallet bill and publishes it twice: as the raw result and as a list of rows for
 * BillDetailsNew2Adapter. The two red packet methods fetch a detail record and either open
 * RedPacketDetailActivity or show a toast. Every request's subscription goes into mDispose, which
 * comes from BaseViewModel.
 */
package com.talvono.cp.ui.wallet.bill

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talvono.cp.BaseViewModel
import com.talvono.cp.extens.handleNetworkErrors
import com.talvono.cp.result.BillDetailResult
import com.talvono.cp.result.GroupRedPacketDetailResult
import com.talvono.cp.result.PrivateRedPacketDetailResult
import com.talvono.cp.ui.im.redpacketdetail.RedPacketDetailActivity

import com.hjq.toast.Toaster

import rxhttp.wrapper.param.RxHttp

class BillDetailViewModel : BaseViewModel() {

    private val _result = MutableLiveData<BillDetailResult>()
    val result: LiveData<BillDetailResult> get() = _result

    /**
     * Sets result before items, so observers of result get the bill before its rows are posted. A
     * failure only shows its message, and both LiveData values stay as they were.
     */
    fun walletBillGet(id: String, isChange: Boolean) {
        RxHttp.get("/wallet/bill/get")
            .add("id", id)
            .add("change", isChange)
            .toObservableResponse<BillDetailResult>().handleNetworkErrors({
                _result.value = it
                _items.value = applyList(it)
            }, {
                Toaster.show(it.message)
            }).subscribe().apply {
                mDispose.add(this)
            }
    }

    /**
     * Property initializers run at construction, so _items exists before any walletBillGet
     * callback runs, even though it is declared below that method.
     */
    private val _items = MutableLiveData<List<BillDetailsNew2Bean>>()
    val items: LiveData<List<BillDetailsNew2Bean>> get() = _items

    /**
     * A null attrList gives an empty list. A null entry still adds a row, with an empty key and
     * value. Every row has type 2, so it uses the adapter's type 2 binding.
     */
    private fun applyList(bean: BillDetailResult): List<BillDetailsNew2Bean> {
        val list = mutableListOf<BillDetailsNew2Bean>()
        bean.attrList?.forEach {
            list.add(BillDetailsNew2Bean(2, it?.k ?: "", it?.v ?: ""))
        }
        return list
    }

    /**
     * Any status other than 2, null included, opens the detail screen with false. Only status 2
     * shows the fixed toast.
     */
    fun privateDetail(context: Context, redPacketId: String) {
        RxHttp.get("/im/user/flower/info")
            .add("flowerId", redPacketId)
            .add("checkAchieveWalletInQuota", true)
            .toObservableResponse<PrivateRedPacketDetailResult>().handleNetworkErrors({
                if (it.status == null || it.status != 2) {
                    RedPacketDetailActivity.launch(context, redPacketId, false)
                } else {
                    Toaster.show("已过期")
                }
            }, {
                Toaster.show(it.message)
            }).subscribe().apply {
                mDispose.add(this)
            }
    }

    /**
     * Works the same way as privateDetail, but passes true when it opens the detail screen.
     */
    fun groupDetail(context: Context, redPacketId: String) {
        RxHttp.get("/im/group/redPacket/get")
            .add("id", redPacketId)
            .toObservableResponse<GroupRedPacketDetailResult>().handleNetworkErrors({
                if (it.status == null || it.status != 2) {
                    RedPacketDetailActivity.launch(context, redPacketId, true)
                } else {
                    Toaster.show("已过期")
                }
            }, {
                Toaster.show(it.message)
            }).subscribe().apply {
                mDispose.add(this)
            }
    }

}
