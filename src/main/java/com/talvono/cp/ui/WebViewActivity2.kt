package com.talvono.cp.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.talvono.cp.R
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.Toaster

class WebViewActivity2 : AppCompatActivity() {
    /**
     * Assigned in onCreate and read again in onDestroy.
     */
    private lateinit var vebView:WebView

    override fun onDestroy() {
        super.onDestroy()
        vebView.destroy()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_privacy)
        findViewById<TitleBar>(R.id.title_bar).apply {
            setOnTitleBarListener(object :OnTitleBarListener{
                override fun onLeftClick(titleBar: TitleBar?) {
                    super.onLeftClick(titleBar)
                    finish()
                }
            })
            // The title bar is hidden, so its left-click finish cannot be reached through it while
            // it stays hidden.
            visibility = View.GONE
        }
        // A missing extra becomes an empty string, and that empty string is still passed to
        // loadUrl.
        val url = intent.getStringExtra("url") ?: ""

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding the root by the system-bar insets keeps the page clear of the status and
            // navigation bars under edge-to-edge layout.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        vebView = findViewById<WebView>(R.id.web).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            webViewClient = object : WebViewClient() {
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // The alipays scheme is sent out as an ACTION_VIEW intent. If no installed app
                    // accepts it, startActivity throws, and the catch shows a toast instead of
                    // crashing.
                    if (url.startsWith("alipays://")) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                        } catch (e: Exception) {
                            Toaster.show("没有应用可以打开URL")
                        }
                    } else {
                        // 如果是其他URL，则让WebView处理
                        view.loadUrl(url)
                    }
                    // Handled here in both cases, so the WebView must not load the URL again.
                    return true
                }
            }
            loadUrl(url)
        }
    }


    companion object{
        /**
         * Callers open the screen through this method, so the extra key always matches the one
         * onCreate reads.
         */
        fun launch(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity2::class.java)
            intent.putExtra("url",url)
            context.startActivity(intent)
        }
    }
}
