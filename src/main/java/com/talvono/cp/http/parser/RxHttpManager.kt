package com.talvono.cp.http.parser

import android.app.Application
import android.util.Log
import com.talvono.cp.extens.getMmkvValue
import com.talvono.cp.http.Api
import com.tencent.imsdk.v2.V2TIMManager
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import okhttp3.OkHttpClient
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode
import java.io.File

/**
 * Sets RxHttp up once at start-up: the OkHttp client, the backend address, the stored token on
 * every request, the cache behind setCacheMode and the RxJava error handler.
 */
class RxHttpManager private constructor() {

    companion object {
        private val instance = RxHttpManager()

        @JvmStatic
        fun getInstance(): RxHttpManager = instance
    }

    fun init(application: Application) {
        // The backend address comes from the setting cp.server (a Java system property) or
        // CP_SERVER (an environment variable); without either, Api.BASE_URL stays as it is.
        (System.getProperty("cp.server") ?: System.getenv("CP_SERVER"))?.let { Api.BASE_URL = it }
        // The IM stand-in reaches the same backend.
        V2TIMManager.setServerAddress(Api.BASE_URL)
        RxHttpPlugins.init(OkHttpClient.Builder().build())
            // Requests that set no cache mode only use the network.
            .setCache(File(application.cacheDir, "RxHttpCache"), 10L * 1024 * 1024, CacheMode.ONLY_NETWORK)
            .setOnParamAssembly { param ->
                // The callers give paths relative to the backend address, most with a leading "/".
                if (!param.simpleUrl.startsWith("http")) param.setUrl(Api.BASE_URL.trimEnd('/') + "/" + param.simpleUrl.trimStart('/'))
                // The token stored at login goes with each request in the header the backend reads.
                getMmkvValue("token_new")?.let { param.addHeader("token", it) }
            }
        // Callers subscribe without an error callback, so a failed request ends up here instead
        // of ending the app.
        RxJavaPlugins.setErrorHandler { Log.w("RxHttpManager", "request failed", it) }
    }
}
