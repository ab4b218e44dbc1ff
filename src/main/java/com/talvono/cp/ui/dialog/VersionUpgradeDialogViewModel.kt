/*
 * Downloads one update package and hands it to the system installer. download runs the HTTP
 * request and the file write on the IO dispatcher, posting progress as a fraction while bytes
 * arrive, then goes back to the main thread to clear isDownloading, show a toast on failure, or
 * force progress to 1 and open the file through a FileProvider content URI.
 */
package com.talvono.cp.ui.dialog

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hjq.toast.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads the update apk for VersionUpgrade2Dialog, publishing progress 0..1, then opens the installer.
 */
class VersionUpgradeDialogViewModel : ViewModel() {

    /**
     * Starts at 0f; values are read / total, so they stay within 0..1 when the server's length is
     * right.
     */
    private val _progress = MutableLiveData(0f)
    val progress: LiveData<Float> = _progress

    /**
     * download resets this to false once the transfer ends, whether it failed or succeeded.
     */
    var isDownloading = false

    fun download(url: String, context: Context) {
        // The application context outlives the dialog, so the coroutine and the installer launch
        // do not depend on the screen still existing.
        val appContext = context.applicationContext
        viewModelScope.launch {
            // A fixed name in the app's external files directory, so each download overwrites the
            // previous package.
            val file = File(appContext.getExternalFilesDir(null), "update.apk")
            val ok = withContext(Dispatchers.IO) {
                // Any exception from the network or the file write becomes false through
                // getOrDefault, so the caller only sees ok or not ok.
                runCatching {
                    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                        val body = response.body ?: return@use false
                        if (!response.isSuccessful) return@use false
                        // contentLength is -1 when the server sends no length; progress then stays
                        // where it was until it is set to 1 at the end.
                        val total = body.contentLength()
                        var read = 0L
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    read += n
                                    // postValue because this runs on an IO thread. Example: after
                                    // 2,097,152 of 8,388,608 bytes the value is 0.25.
                                    if (total > 0) _progress.postValue(read.toFloat() / total)
                                }
                            }
                        }
                        true
                    }
                }.getOrDefault(false)
            }
            // Runs back on the main thread after withContext returns, so it is cleared on failure
            // as well as success.
            isDownloading = false
            if (!ok) {
                Toaster.show("下载失败")
                return@launch
            }
            // Set directly so the bar reads full even when no length was known.
            _progress.value = 1f
            // The authority is the package name plus ".fileprovider"; it has to match a provider
            // declared for this app, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(appContext, "${appContext.packageName}.fileprovider", file)
            appContext.startActivity(Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // NEW_TASK is needed because the activity starts from an application context; the
                // read grant lets the installer open the content URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            })
        }
    }
}
