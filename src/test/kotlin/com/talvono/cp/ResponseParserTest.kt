/*
 * Feeds ResponseParser hand-built HTTP 200 responses, so only the JSON envelope's code field picks
 * the outcome. A code of 200 returns the result and stores the token, and 403 clears the login and
 * starts SplashActivity. The other codes throw the exceptions callers catch, and their fields are
 * checked.
 */
package com.talvono.cp

import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.getMmkvBooleanValue
import com.talvono.cp.extens.getMmkvValue
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.http.parser.AccountDisableException
import com.talvono.cp.http.parser.AccountDisableExceptionData
import com.talvono.cp.http.parser.ErrorDataException
import com.talvono.cp.http.parser.ResponseParser
import com.talvono.cp.result.UserInfoResult
import com.talvono.cp.ui.splash.SplashActivity
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import rxhttp.wrapper.exception.ParseException
import java.lang.reflect.Type

/** The envelope's codes as ResponseParser turns them into results and the errors its callers catch. */
class ResponseParserTest : AppTest() {
    /**
     * Builds the response in memory for a local URL and calls onParse directly, with no network;
     * the result type defaults to String.
     */
    private fun parse(json: String, type: Type = String::class.java): Any? = ResponseParser<Any>(type).onParse(
        Response.Builder().request(Request.Builder().url("http://127.0.0.1/").build()).protocol(Protocol.HTTP_1_1)
            .code(200).message("OK").body(json.toResponseBody()).build())

    @Test
    fun code200GivesTheResultAndKeepsTheLogin() {
        assertEquals("sig", parse("""{"code":200,"message":"success","result":"sig","token":"tok1","userId":"u-parser"}"""))
        // The envelope's token is stored both under token_new and as the current account's token.
        assertEquals("tok1", getMmkvValue("token_new"))
        assertEquals("tok1", SwitchAccountManager.getCurrentToken())
        // without a result: a String is the message, anything else fails
        assertEquals("done", parse("""{"code":200,"message":"done"}"""))
        assertThrows(ParseException::class.java) { parse("""{"code":200,"message":"done"}""", UserInfoResult::class.java) }
    }

    @Test
    fun code403DropsTheLoginAndRestarts() {
        // Login state is seeded first so the test can see the 403 clear it.
        putMmkvValue("token_new", "old")
        putMmkvValue("login_new", true)
        val e = assertThrows(ErrorDataException::class.java) { parse("""{"code":403,"message":"expired"}""") }
        // The code comes back as the string "403".
        assertEquals("403", e.code)
        assertNull(getMmkvValue("token_new"))
        assertFalse("login_new".getMmkvBooleanValue())
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun otherCodesThrowWhatTheCallersCatch() {
        val disabled = assertThrows(AccountDisableException::class.java) {
            // The message field is itself a JSON string, decoded into the reason, startTime and
            // endTime of the data.
            parse("""{"code":405,"message":"{\"reason\":\"spam\",\"startTime\":\"s\",\"endTime\":\"e\"}"}""")
        }
        assertEquals(AccountDisableExceptionData("spam", "s", "e"), disabled.data)
        // For 406 the result becomes the exception's message; with no result, the message is
        // empty.
        val cancelling = assertThrows(ParseException::class.java) { parse("""{"code":406,"message":"m","result":"ticket"}""") }
        assertEquals("406" to "ticket", cancelling.errorCode to cancelling.message)
        assertEquals("", assertThrows(ParseException::class.java) { parse("""{"code":406,"message":"m"}""") }.message)
        // Codes 541 to 544 carry code, message and result in ErrorDataException; 540 and 545, just
        // outside that range, give a ParseException with the code.
        for (code in 541..544) {
            val e = assertThrows(ErrorDataException::class.java) { parse("""{"code":$code,"message":"m","result":"r"}""") }
            assertEquals("$code m r", "${e.code} ${e.errorMessage} ${e.errorData}")
        }
        for (code in listOf(540, 545)) {
            assertEquals("$code", assertThrows(ParseException::class.java) { parse("""{"code":$code,"message":"m"}""") }.errorCode)
        }
    }
}
