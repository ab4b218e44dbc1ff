/*
 * Drives the wallet, VIP, fancy-number, moments, bill, withdraw, avatar-frame and lottery flows
 * through the app's own view models, activities and paging sources. Results are checked against
 * the backend's replies and its in-memory store. The money tests build their state with helpers
 * that must run in this order: userWithPayPassword, then topUp, then buyVip. toastOf, assertSoon
 * and await turn the app's asynchronous results into values the test can assert on. The screen
 * tests build activities or fragments with Robolectric and then read or tap compose nodes by their
 * text.
 */
package com.talvono.cp

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talvono.cp.widget.VerticalGrid
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.http.ResultState
import com.talvono.cp.paging.BillDetailListDataSource
import com.talvono.cp.paging.MomentsDataSource
import com.talvono.cp.result.FancyNumberResult.FancyNumberInfoResult
import com.talvono.cp.ui.find.FindFragment
import com.talvono.cp.ui.moments.MomentsDetailViewModel
import com.talvono.cp.ui.moments.MomentsViewModel
import com.talvono.cp.ui.paypassword.SetPayPasswordViewModel
import com.talvono.cp.ui.vip.ConfirmFancyNumberAction
import com.talvono.cp.ui.vip.FancyNumberViewModel
import com.talvono.cp.ui.vip.OpenVipViewModel
import com.talvono.cp.ui.login.SelectCityCodeActivity
import com.talvono.cp.ui.vip.LotteryWheelActivity
import com.talvono.cp.ui.vip.UserAvatarFrameViewModel
import com.talvono.cp.ui.wallet.bill.BillActivity
import com.talvono.cp.ui.wallet.bill.BillViewModel
import com.talvono.cp.ui.wallet.withdraw.WithdrawActivity3
import com.talvono.cp.ui.wallet.topup.TopUpViewModel
import com.talvono.cp.ui.wallet.withdraw.WithdrawTypePay
import com.talvono.cp.ui.wallet.withdraw.WithdrawViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** Jobs V1-V4, P1-P3, W2, W4, W5 and R6 (issues 8 and 16) through the app's own view models against the backend stand-in. */
class WalletVipTest : AppTest() {
    /**
     * The pay password that every helper sets and pays with. The wrong-password case uses "000000"
     * instead.
     */
    private val pw = "123456"

    private fun toastOf(action: () -> Unit): String {
        // The count is taken before the action, so a toast already showing, even one with the same
        // text, is not taken as this action's result.
        val before = ShadowToast.shownToastCount()
        action()
        // takeIf gives null until the shown count has risen past before, so await keeps waiting
        // until a new toast appears and then returns the latest toast's text.
        return await { ShadowToast.getTextOfLatestToast()?.takeIf { ShadowToast.shownToastCount() > before } }
    }

    /** Waits up to 10 s for [value] to become [expected], then asserts it. */
    private fun <T> assertSoon(expected: T, value: () -> T) {
        // A timeout inside await is caught, so the assertEquals below always runs and fails with
        // the expected and actual values rather than with a timeout.
        runCatching { await { value().takeIf { it == expected } } }
        assertEquals(expected, value())
    }

    /** A new user whose pay password is set through the app's own screen model. */
    private fun userWithPayPassword() {
        registerByPhone()
        // Waiting on setPassPasswordStatus holds the test until the view model reports a status,
        // so later payments do not race the password being stored.
        SetPayPasswordViewModel().run { setPayPassword(pw); await { setPassPasswordStatus.value } }
    }

    /** The app's top-up makes an order and gets its outside pay page; the test marks that order paid. */
    private fun topUp(money: String) {
        val vm = TopUpViewModel()
        vm.querySupportPayWay()
        // topUp(0, money) runs only after the pay-way list has loaded.
        await { vm.payTypeList.value }
        vm.topUp(0, money)
        // The success data is the outside pay page's URL, and its orderId query parameter names
        // the order: a URL ending ?orderId=42 gives "42". A failure state makes the cast throw.
        val orderId = (await { vm.i20PayResult.value } as ResultState.Success).data.toHttpUrl().queryParameter("orderId")
        // An empty POST to the backend's mark-paid route settles the order as the outside payment
        // would.
        val paid = Request.Builder().url("http://127.0.0.1:${server.port}/stub/pay/mark-paid?orderId=$orderId")
            .post(ByteArray(0).toRequestBody()).build()
        // use closes the response, and check fails the test unless the reply is 2xx.
        OkHttpClient().newCall(paid).execute().use { check(it.isSuccessful) }
    }

    /** Buys the first month of VIP as OpenVipActivity does; gives the view model once the toast shows. */
    private fun buyVip(password: String = pw, toast: String = "购买成功") = OpenVipViewModel().apply {
        getVipList(1)
        val month = await { selectedVipItem.value }
        // Asserting the toast text lets one helper cover a successful buy, too little balance and
        // a wrong password.
        assertEquals(toast, toastOf { buyVip(month.id, password) })
    }

    /**
     * Loads one refresh page of 20 items with no key. An Error or Invalid result makes the cast
     * throw, so a failed load fails the test.
     */
    private fun <K : Any, V : Any> PagingSource<K, V>.firstPage() =
        (runBlocking { load(LoadParams.Refresh(null, 20, false)) } as PagingSource.LoadResult.Page).data

    @Test
    fun vipIsPaidFromTheBalanceWithThePayPassword() {
        userWithPayPassword()
        topUp("20")
        // 20 does not cover a month of VIP, so this buy fails on balance. After a further 100 the
        // balance is 120, the wrong password is refused, and the good buy leaves 90.00, so a month
        // costs 30.
        buyVip(toast = "余额不足")
        topUp("100")
        buyVip("000000", "支付密码错误")
        val vm = buyVip()
        // Both the view model's user and the stored user info must show vip 1.
        assertSoon(1) { vm.user.value?.vip }
        assertEquals(1, getUserInfo()?.vip)
        vm.getWallet()
        assertSoon("90.00") { vm.balance.value }
    }

    /** What the fancy number's buy sheet opens next (FancyNumberActivity runs this same gate). */
    private fun gate(info: FancyNumberInfoResult): String {
        // RowScopeInstance is not public in compose foundation, so reflection fetches its
        // singleton to give ConfirmFancyNumberAction a RowScope.
        val row = Class.forName("androidx.compose.foundation.layout.RowScopeInstance").getField("INSTANCE").get(null) as RowScope
        val svip = mutableStateOf(false)
        val vip = mutableStateOf(false)
        val pay = mutableStateOf<FancyNumberInfoResult?>(null)
        // The trailing () runs the action. Its answer is whichever of the three states it sets,
        // and the return line reads them in the order svip, vip, pay.
        ConfirmFancyNumberAction(row, mutableStateOf(info), svip, vip, pay)()
        // pay counts only when it holds this same info.
        return if (svip.value) "open SVIP" else if (vip.value) "open VIP" else if (pay.value == info) "pay" else "nothing"
    }

    @Test
    fun fancyNumberNeedsVipThenIsPaidFromTheBalance() {
        userWithPayPassword()
        // 400 covers a month of VIP (30) and the number's price.
        topUp("400")
        val vm = FancyNumberViewModel()
        vm.getFancyNumberList()
        val numbers = await { vm.fancyNumberList.value }.flatMap { it.list.orEmpty() }
        // A number for VIP users that is still on sale (status 0). The vip 100 number below is the
        // one expected to ask for SVIP.
        val vipNumber = numbers.first { it.vip == 1 && it.status == 0 }
        assertEquals("open VIP", gate(vipNumber))
        buyVip()
        // Waits until the stored user info shows vip 1 before the gate runs again.
        await { getUserInfo()?.vip?.takeIf { it == 1 } }
        assertEquals("open SVIP", gate(numbers.first { it.vip == 100 }))
        assertEquals("pay", gate(vipNumber))
        vm.buyFancyNumber(vipNumber.no, pw)
        await { vm.result.value?.takeIf { it } }
        vm.getWallet()
        // The 400 top-up minus 30 for VIP leaves 370, and the price comes off that: a price of
        // "88.00" gives "282.00", because BigDecimal subtraction keeps the larger scale.
        assertSoon((BigDecimal("370") - BigDecimal(vipNumber.price)).toString()) { vm.balance.value }
    }

    @Test
    fun publishedMomentIsLikedAndCommented() {
        registerByPhone()
        // The like list must hold exactly this account's id.
        val me = SwitchAccountManager.getCurrent()!!.userId
        val publish = MomentsViewModel()
        publish.setContent("first post")
        publish.postRequest(app)
        await { publish.result.value?.takeIf { it } }
        // single fails if the first page holds no post with this text, or more than one.
        val id = MomentsDataSource().firstPage().single { it.content == "first post" }.id
        val detail = MomentsDetailViewModel()
        detail.getDetail(id)
        await { detail.data.value }
        detail.like()
        assertEquals(listOf(me), await { detail.data.value?.likeUserList?.takeIf { it.isNotEmpty() } }.map { it.id })
        detail.comment(id, "nice", null)
        assertEquals("nice", await { detail.commentResult.value }.comment)
        // A fresh view model loads the detail again, so the pair compares what the backend stored,
        // not what the first view model changed locally.
        val again = MomentsDetailViewModel().apply { getDetail(id) }
        val stored = await { again.data.value }
        assertEquals(listOf(me) to listOf("nice"), stored.likeUserList?.map { it.id } to stored.commentList?.records?.map { it.comment })
    }

    /** The Discover tab scrolled to its end loads the next page: a user's 25 posts all show, the oldest last. */
    @Test
    fun discoverTabLoadsTheNextPageAtItsEnd() {
        registerByPhone()
        // Each post waits for its result before the next one is sent, so the posts are stored in
        // order from 1 to 25.
        for (n in 1..25) MomentsViewModel().run { setContent("post $n"); postRequest(app); await { result.value?.takeIf { it } } }
        val tab = FindFragment()
        // commitNow attaches FindFragment at once to a bare host activity, so its view exists
        // before the texts are read.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, tab).commitNow()
        // The newest post, post 25, must show before any scroll.
        await { texts().takeIf { "post 25" in it } }
        await {
            // The large scroll is repeated on each await retry, pushing the list to its end until
            // a later page brings in post 1.
            nodes().first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!(0f, 100_000f)
            texts().takeIf { "post 1" in it }
        }
    }

    @Test
    fun billListIsFilteredByType() {
        userWithPayPassword()
        topUp("100")
        buyVip()
        val vm = BillViewModel()
        fun bills(filter: Int): List<String?> {
            // The filter is set before changeFilter rebuilds currentParameters for the current
            // month, and the paging source is then built from those parameters.
            vm.setFilterObject(filter)
            vm.changeFilter(vm.getCurrentYearMonth())
            return BillDetailListDataSource(vm.currentParameters.value!!).firstPage().map { it.money }
        }
        // Filter 0 gives both bills, newest first: the -30.00 VIP payment, then the 100.00 top-up.
        // Filter 1 keeps only the payment, and filter 5 only the top-up.
        assertEquals(listOf("-30.00", "100.00"), bills(0))
        assertEquals(listOf("-30.00"), bills(1))
        assertEquals(listOf("100.00"), bills(5))
    }

    @Test
    fun billHeaderFollowsTheFilter() {
        userWithPayPassword()
        topUp("100")
        buyVip()
        Robolectric.buildActivity(BillActivity::class.java).setup()
        // containsAll makes await wait until every given text shows at the same time.
        fun header(vararg t: String) = await { texts().takeIf { it.containsAll(t.toList()) } }
        // One top-up and one VIP buy give 2 bills, with 100.00 in and 30.00 out.
        header("全部", "2笔", "收入：100.00", "支出：30.00")
        await { tap("全部") }
        await { tap("充值", last = true) }   // the dialog's, not the top-up bill's row
        await { tap("确定") }
        // Once the filter is picked, the count and totals cover only the top-up.
        header("充值", "1笔", "收入：100.00", "支出：0.00")
    }

    @Test
    fun phoneWalletWithdrawTakesTheAreaCodeFromThePicker() {
        userWithPayPassword()
        val w = Robolectric.buildActivity(WithdrawActivity3::class.java).setup().get()
        await { tap("支付宝") }
        await { tap("手机钱包") }
        await { tap("确定") }
        w.viewModel.withdraw(w)
        await { tap("+86") }
        // Tapping "+86" starts the area-code picker for a result, and its intent is reused to
        // build the picker.
        val pick = shadowOf(w).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(SelectCityCodeActivity::class.java, pick.intent).setup().get()
        await { tap("中国香港(+852)") }
        // Robolectric does not pass results between activities on its own, so the picker's result
        // code and intent are handed back to the withdraw screen here.
        shadowOf(w).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        await { "+852".takeIf { it in texts() } }
    }

    @Test
    fun restoreDefaultTakesTheFrameOff() {
        registerByPhone()
        val me = SwitchAccountManager.getCurrent()!!.userId
        val vm = UserAvatarFrameViewModel()
        // Frame "1" is put on, and then null asks for the default.
        assertEquals("佩戴成功", toastOf { vm.useUserAvatarFrame("1") })
        assertEquals("已恢复默认", toastOf { vm.useUserAvatarFrame(null) })
        // Reading under the store's own monitor keeps this read from overlapping any write that
        // holds the same lock.
        assertEquals(null, synchronized(server.store) { server.store.users[me]!!.convHeadFrameId })
    }

    @Test
    fun lotteryWinsAreShownAndUsedFromMyPrizes() {
        userWithPayPassword()
        topUp("100")
        val me = SwitchAccountManager.getCurrent()!!.userId
        // Maps each usable prize to the store field that using it sets. The lambdas read the store
        // lazily, so each call sees the current value.
        val inUse = mapOf<String, () -> String?>("樱花粉气泡" to { server.store.users[me]!!.convBubbleId },
            "金框头像框" to { server.store.users[me]!!.convHeadFrameId }, "福气金红包封面" to { server.store.users[me]!!.convRedPacketId })
        val a = Robolectric.buildActivity(LotteryWheelActivity::class.java).setup().get()
        a.viewModel.count = 10
        var prize: String? = null
        // Spins until a usable prize is drawn. Each spin clears the last result, waits for the
        // result dialog and closes it with its button, so the next spin starts clean.
        while (prize == null) {
            a.viewModel.clearLottery()
            a.viewModel.startLottery(pw)
            val names = await { a.viewModel.lotteryResult.value }.map { it.name!! }
            // the result dialog names every prize but 谢谢参与 (a cash prize is a win)
            val wins = names.filter { it != "谢谢参与" }
            await { texts().takeIf { if (wins.isEmpty()) "抱歉，这次没中奖哦。" in it else wins.joinToString(",") in it } }
            tap(if (wins.isEmpty()) "继续努力" else "开心收下")
            // Only a prize listed in inUse ends the loop. Cash and other wins lead to another
            // spin.
            prize = names.firstOrNull { it in inUse }
        }
        a.viewModel.getLotteryDetail()
        // 我的奖品: the 使用 that follows the prize's row
        val use = await { nodes().let { n -> n.drop(n.indexOfLast { textOf(it) == prize }.coerceAtLeast(0)).firstOrNull { textOf(it) == "使用" } } }
        use.config[SemanticsActions.OnClick].action!!()
        // Once the prize is used, its store field is expected to read "2".
        assertSoon("2") { synchronized(server.store) { inUse[prize]!!() } }
    }

    @Test
    fun withdrawTakesTheAmountAndItsFee() {
        userWithPayPassword()
        topUp("500")
        val vm = WithdrawViewModel()
        vm.withdrawSport()
        // The first withdraw type offered must be FourAlipayI20.
        assertEquals(WithdrawTypePay.FourAlipayI20, await { vm.selectWithdrawTypeBean.value }.payWay)
        vm.withdraw(app)
        // Before any account is given, withdraw must ask for an Alipay account.
        assertEquals(true, vm.showInputAlipayAccountDialog.value)
        vm.setAlipayAccount("payee@example.com")
        vm.setRealName("Li Lei")
        vm.changeValue("300")
        vm.walletWithdrawCalcprocemoney()
        await { vm.showPayPasswordDialog.value?.takeIf { it } }
        // The fee on 300 is 3.00, which is 1%.
        assertEquals("3.00", vm.serviceCharge.value)
        vm.setPayPassword(pw)
        assertEquals("提现完成", toastOf { vm.withdrawFourI20() })
        vm.getWallet()
        // money + freezeMoney: the 300 is frozen until paid out, the 3.00 fee is gone
        assertSoon("497.00") { vm.money.value }
    }

    /** The wallet and VIP grids: a cell of weight 2 is twice as wide as a cell of weight 1 beside it. */
    @Test
    fun gridCellsTakeTheirWeights() {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            // 300 dp split over 3 columns: the weight-2 cell should be 200 dp wide and the
            // weight-1 cell 100 dp.
            VerticalGrid(modifier = Modifier.width(300.dp), columns = 3) {
                item(2f) { Text("wide", Modifier.fillMaxWidth()) }
                item { Text("narrow", Modifier.fillMaxWidth()) }
            }
        }
        // Widths come from the semantics node sizes in pixels, so only their ratio is compared,
        // whatever the screen density.
        val width = { text: String -> await { nodes().firstOrNull { textOf(it) == text } }.size.width }
        assertEquals(2 * width("narrow"), width("wide"))
    }
}
