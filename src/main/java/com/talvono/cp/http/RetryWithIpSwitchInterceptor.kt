package com.talvono.cp.http

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Retries a failed or non-2xx request against each domain in doMainList, in order.
 */
class RetryWithIpSwitchInterceptor : Interceptor {

    private val doMainList = mutableListOf("https://api.example")
    private var currentIpIndex = 0

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var e: IOException? = null
        var response: Response? = null

        try {
            response = chain.proceed(chain.request())
            if (response.isSuccessful) {
                return response
            }
        } catch (ex: IOException) {
            e = ex
        }

        val request = chain.request()

        // Try each domain in order
        for (i in doMainList.indices) {
            try {
                // Replace the domain in the request URL with the current domain
                val url = request.url.toString().replaceRange(
                        0, request.url.toString().indexOf("/", request.url.toString().substring(0, request.url.toString().indexOf("://") + 3).length), doMainList[currentIpIndex]
                )
                val newRequest = request.newBuilder()
                        .url(url)
                        .build()

                response?.close()
                response = chain.proceed(newRequest)
                if (response.isSuccessful) {
                    // Swap the domains in the list and update Api.BASE_URL
                    val temp = doMainList[currentIpIndex]
                    // The working domain becomes Api.BASE_URL, and the old base URL takes its list
                    // slot for later retries.
                    doMainList[currentIpIndex] = Api.BASE_URL
                    Api.BASE_URL = temp

                    return response
                }
            } catch (ex: IOException) {
                // Move to the next domain in the list in a loop
                currentIpIndex = (currentIpIndex + 1) % doMainList.size
                e = ex
            }
        }

        // The last IOException wins; if there was none, the last unsuccessful response is
        // returned.
        if (e != null) {
            throw e
        }

        return response!!
    }
}
