/*
 * Shows the detail of one notice: launch puts an id extra on the intent, onCreate reads it back
 * and passes it to the view model's getNoticeDetail, and the view model's noticeDetail LiveData is
 * observed as Compose state for the screen content.
 */
package com.talvono.cp.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.WindowCompat

class CustomImNoticeDetailActivity : AppCompatActivity() {

    private val viewModel: NoticeViewModel by viewModels()

    companion object {
        fun launch(
            context: Context,
            id: String?
        ) {
            val intent = Intent(context, CustomImNoticeDetailActivity::class.java)
            // A null id is stored as an empty string, and onCreate also falls back to empty, so a
            // missing id reaches getNoticeDetail as an empty string.
            intent.putExtra("id", id ?: "")
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent?.getStringExtra("id") ?: ""

        // 显示内容做一个边到边
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // This runs on every onCreate, including recreation after rotation, since the id is
        // re-read from the intent.
        viewModel.getNoticeDetail(id)

        setContent {
            val noticeDetail =
                viewModel.noticeDetail.observeAsState()
            MaterialTheme {
                CustomImNoticeDetailContent(onNavigateUp = FinishActivityAction(this), state = noticeDetail)
            }
        }
    }
}
