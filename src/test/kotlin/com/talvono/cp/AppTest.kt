package com.talvono.cp

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.http.ResultState
import com.talvono.cp.ui.login.LoginType
import com.talvono.cp.ui.login.PhoneRegisterViewModel
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMValueCallback
import stubserver.StubServer
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.ContinuationInterceptor

/**
 * Base of the app's tests: the backend stand-in runs in this process, and the app (created lazily,
 * robolectric.properties says lazyApplication=ON) is made only after cp.server points at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: MyApplication

    init {
        server
        app = RuntimeEnvironment.getApplication() as MyApplication
    }

    companion object {
        val server: StubServer by lazy {
            StubServer(0).apply {
                start()
                System.setProperty("cp.server", "http://127.0.0.1:$port")
            }
        }
        private val seq = AtomicInteger()

        fun newPhone() = (13100000000L + seq.incrementAndGet()).toString()

        /** The code the stand-in printed for [phone] (where a user reads it). */
        fun codeFor(phone: String) = await { synchronized(server.store) { server.store.codes["phone|86-$phone"] } }
    }

    /** Registers a new phone account through the app's register view model, as PhoneRegisterActivity
     *  does (IM token stored); gives the phone and the IM token. */
    fun registerByPhone(password: String = "pass1234"): Pair<String, String> {
        val phone = newPhone()
        val vm = PhoneRegisterViewModel()
        vm.setPhone(phone)
        vm.setCheck(true)
        vm.setPassword(password)
        vm.checkPhone("ticket", "rand")
        vm.setCode(codeFor(phone))
        vm.registerByPhone(app)
        val sig = (await { vm.refreshTokenStatus.value } as ResultState.Success).data
        SwitchAccountManager.updateImToken(sig, LoginType.PHONE.value)
        return phone to sig
    }

    /** Robolectric empties the main looper between tests, but Compose's AndroidUiDispatcher outlives them: a dispatch it
     *  had posted when the test ended (a state written on another thread) would be dropped while it still counts it as
     *  posted, and every later composition would wait on it. Each test posts its callback again. */
    @Before
    fun repostComposeDispatch() {
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(ui)
        Handler(Looper.getMainLooper()).post(callback as Runnable)
        ui.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    }

    /** Waits until the IM client's local store holds [count] messages of the chat with [userId], or of group [groupId]. */
    fun awaitLocal(count: Int, userId: String? = null, groupId: String? = null) {
        var delivered = false
        val local = V2TIMMessageListGetOption().apply { this.count = count; userID = userId; groupID = groupId; getType = V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG }
        await {
            V2TIMManager.getMessageManager().getHistoryMessageList(local, object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(t: List<V2TIMMessage>) { delivered = t.size == count }
                override fun onError(code: Int, desc: String?) {}
            })
            delivered.takeIf { it }
        }
    }

    /** Every Compose node on screen, after the main looper has run 500 ms. */
    fun nodes(): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return composeNodes()
    }

    /** The texts on screen, in tree order. */
    fun texts(): List<String> = nodes().mapNotNull { textOf(it) }

    /** Taps the (first, or [last]) node showing [label] (or its tappable parent); null while none is shown. */
    fun tap(label: String, last: Boolean = false): Unit? = nodes().filter { n -> textOf(n) == label }.let { if (last) it.lastOrNull() else it.firstOrNull() }
        ?.let { n -> generateSequence(n) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick) } }
        ?.action?.invoke()?.let { }
}

/** The Compose nodes of [windows] (every window unless given), each measured and laid out first, as Compose's own test rule does. */
fun composeNodes(windows: List<View> = WindowManagerGlobal.getInstance().windowViews): List<SemanticsNode> {
    fun roots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }
    fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    return windows.flatMap { roots(it) }.onEach { it.measureAndLayoutForTest() }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
}

fun textOf(n: SemanticsNode): String? = n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

/** Runs the main looper (where RxJava answers arrive) until [value] gives non-null, for at most 10 s. */
fun <T : Any> await(value: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "no value within 10 s" }
        Thread.sleep(20)
    }
}
