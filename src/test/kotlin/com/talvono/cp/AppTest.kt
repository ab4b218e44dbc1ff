package com.talvono.cp

import android.os.Looper
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.http.ResultState
import com.talvono.cp.ui.login.LoginType
import com.talvono.cp.ui.login.PhoneRegisterViewModel
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.concurrent.atomic.AtomicInteger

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
}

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
