/*
 * Receives a JSON string from page script through the JavaScript interface, parses it into a
 * JsBean with Gson, and reports the outcome to the two callbacks given at construction.
 */
package com.talvono.cp.ui

import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * js 与kotlin 通信
 */
class JsBridge(private val onClose:()->Unit,private val onSuccess:(ticket:String?,randstr:String?)->Unit) {

    @JavascriptInterface
    fun getData(data:String?){
        Log.e("JsBridge",data.toString())
        val bean = data?.let { Gson().fromJson<JsBean>(it, object :TypeToken<JsBean>(){}.type) }
        // A ret of 2 calls onClose, and a ret of 0 passes ticket and randstr to onSuccess. Any
        // other ret, or null data, does nothing.
        if (bean != null && bean.ret==2){
            onClose()
        }else if (bean != null && bean.ret==0){
            onSuccess(bean.ticket,bean.randstr)
        }
    }
}
