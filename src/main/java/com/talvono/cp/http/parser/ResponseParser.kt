/*
 * Parses the shared Response envelope and returns its result, turning status codes into
 * exceptions. Codes 405, 403, 406 and 541–544 each throw first; any other non-200 code, or a 200
 * with no usable result, throws ParseException. On success, a token and userId that are both
 * present are stored before returning.
 */
package com.talvono.cp.http.parser

import com.talvono.cp.MyApplication
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.extens.putMmkvValue
import com.talvono.cp.extens.removeMmkvKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.lang.reflect.Type

import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.convertTo

/**
 * 将统一格式的 Response(code, message, result ...) 解析为 result，并按 code 抛出对应异常
 */
open class ResponseParser<T> : TypeParser<T> {

    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: okhttp3.Response): T {
        //Response是我自己定义的类，故这里是以Response的形式解析返回数据
        val data = response.convertTo<Response<*>>(Response::class, *types)
        //这里是判断字符串类型的情况，当泛型指定为String时，输出json即可，无需再解析
        var t = data.result ?: if (types[0] === String::class.java) data.message as T else null

        //账户禁言
        if (405 == data.code) {
            // For 405 the message field is itself JSON with reason, startTime and endTime.
            val message = data.message
            val accountDisableExceptionData: AccountDisableExceptionData = Gson().fromJson(message, object : TypeToken<AccountDisableExceptionData?>() {}.getType())
            throw AccountDisableException(data.code, data.message, accountDisableExceptionData)
        } else if (403 == data.code) {
            // 403 removes the stored login keys and restarts the app before throwing.
            removeMmkvKey("token_new")
            removeMmkvKey("login_new")
            MyApplication.getInstance().reboot()
            throw ErrorDataException(data.code.toString(), data.message, data.result.toString())
        } else if (406 == data.code) {
            // 406 uses the result text as message, or an empty string when result is null.
            throw ParseException(data.code.toString(), if (data.result?.toString() != null) data.result.toString() else "", response)
        } else if (541 <= data.code && data.code < 545) {
            throw ErrorDataException(data.code.toString(), data.message, data.result.toString())
        }

        //code 为 200 表示请求成功
        if (200 != data.code) {
            throw ParseException(data.code.toString(), data.message, response)
        } else {
            // A null result fails even on 200, unless the requested type is String, where t falls
            // back to message.
            if (t == null) {
                throw ParseException(data.code.toString(), data.message, response)
            } else {
                // Only when both are present is the token saved under token_new and the account
                // list updated.
                if (data.token != null && data.userId != null) {
                    putMmkvValue("token_new", data.token)
                    SwitchAccountManager.addOrUpdateAccount(data.token, data.userId)
                }
                return t as T
            }
        }
    }
}
