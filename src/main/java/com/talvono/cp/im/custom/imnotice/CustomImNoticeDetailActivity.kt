/*
 * Edge-to-edge Compose activity that shows one notice. It reads the notice id from its launch
 * intent and asks the view model to load that notice. It then renders NoticeDetailContent from the
 * view model's observed detail, handing this activity to the content.
 */
package com.talvono.cp.im.custom.imnotice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat

class CustomImNoticeDetailActivity : AppCompatActivity() {

    private val viewModel: NoticeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing intent or extra becomes an empty id, which is still passed to getNoticeDetail.
        val id = intent?.getStringExtra("id") ?: ""

        WindowCompat.setDecorFitsSystemWindows(window, false)
        viewModel.getNoticeDetail(id)
        setContent {
            val noticeDetail by viewModel.noticeDetail.observeAsState()
            MaterialTheme {
                NoticeDetailContent(activity = this@CustomImNoticeDetailActivity, noticeDetail)
            }
        }
    }

    companion object {
        fun launch(context: Context, id: String?) {
            val intent = Intent(context, CustomImNoticeDetailActivity::class.java).apply {
                // A null id is stored as an empty string, so onCreate sees the same value either
                // way.
                putExtra("id", id ?: "")
            }
            context.startActivity(intent)
        }
    }

}
