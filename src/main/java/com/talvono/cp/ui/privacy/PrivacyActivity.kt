/*
 * Shows an HTML article in a WebView, fetched by id through PrivacyViewModel. launch passes the id
 * as the "type" extra. onCreate reads it, starts the fetch and observes privacyData to fill the
 * WebView and title bar.
 */
package com.talvono.cp.ui.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.talvono.cp.R
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

class PrivacyActivity : AppCompatActivity() {

    private val viewmodel: PrivacyViewModel by viewModels()

    companion object {

        fun launch(context: Context, type: String) {
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_privacy)
        // Edge-to-edge lets content draw behind the system bars, so the root is padded by their
        // insets to keep the title bar and page visible.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                super.onLeftClick(titleBar)
                finish()
            }
        })
        // A missing extra becomes an empty string, which is still sent as the article id.
        viewmodel.pfArticleGet(intent.getStringExtra("type") ?: "")
        // LiveData keeps its latest value and hands it to a new observer, so a response that
        // arrives before this registration still reaches the screen.
        viewmodel.privacyData.observe(this) {
            findViewById<WebView>(R.id.web).loadDataWithBaseURL(
                null,
                it.content ?: "",
                "text/html",
                "utf-8",
                null
            )
            titleBar.setTitle(it.title ?: "")
        }
    }
}
