/*
 * Shows a screen for reporting a user or a group. launch puts the report kind and target id into
 * intent extras, and onCreate reads them back and passes both to ReportViewModel before any UI is
 * built. The UI draws from four LiveData streams of the view model: picked images, phone, text and
 * request state. Every add, delete, preview, edit and submit goes back to the view model instead
 * of being kept in the activity. When the request state becomes ResultState.Success, the activity
 * finishes itself.
 */
package com.talvono.cp.ui.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.talvono.cp.http.ResultState
import com.talvono.cp.widget.CommonButton
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class ReportActivity : AppCompatActivity() {

    /**
     * viewModels scopes the view model to this activity, so it outlives configuration changes such
     * as rotation, while onCreate sets target id and type on it again each time.
     */
    private val viewModel by viewModels<ReportViewModel>()

    /**
     * The default matches the fallback used in onCreate; the field is only read there and handed
     * on.
     */
    private var reportType = REPORT_USER

    private var targetId = ""

    companion object {
        /**
         * REPORT_USER and REPORT_GROUP are the two kinds; any other Int given to launch is
         * forwarded unchanged, as getIntExtra falls back only when the extra is absent.
         */
        const val REPORT_USER = 1

        const val REPORT_GROUP = 2

        /**
         * The extra keys "reportType" and "targetId" must stay identical to the ones read in
         * onCreate.
         */
        fun launch(context: Context, reportType: Int, targetId: String) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("reportType", reportType)
            intent.putExtra("targetId", targetId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lays content out edge to edge; the navigationBarsPadding and statusBarsPadding modifiers
        // below add the system bar insets back.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        reportType = intent?.getIntExtra("reportType", REPORT_USER) ?: REPORT_USER
        targetId = intent?.getStringExtra("targetId") ?: ""
        viewModel.setTargetId(targetId)
        viewModel.setLeaveType(reportType)
        setContent {
            // Each observeAsState value is shown until its LiveData first emits: an empty list,
            // empty strings and a null request state.
            val list by viewModel.uploadList.observeAsState(arrayListOf())
            val phone by viewModel.phone.observeAsState("")
            val content by viewModel.feedbackValue.observeAsState("")
            val requestState by viewModel.requestLiveData.observeAsState()
            // Close the page once the report has been submitted successfully
            LaunchedEffect(requestState){
                if(requestState is ResultState.Success){
                    finish()
                }
            }
            MaterialTheme {
                val systemUiController = rememberSystemUiController()
                // Runs on every recomposition, making the status bar transparent with dark icons
                // over the light grey background.
                systemUiController.setStatusBarColor(
                    color = Color.Transparent, darkIcons = true
                )
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    color = Color(0xFFF7F7F7)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        TitleBar(title = "投诉", leftClick = {
                            finish()
                        })
                        // Inner white panel with rounded top corners that fills the space under
                        // the title bar.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    Color.White,
                                    RoundedCornerShape(
                                        topStart = 15.dp, topEnd = 15.dp
                                    )
                                )
                                .padding(horizontal = 12.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            ReportUpload(
                                list,
                                onAddClick = {
                                    viewModel.openAlbum(this@ReportActivity)
                                },
                                onItemDelete = {
                                    viewModel.deleteUploadList(it)
                                },
                                onItemPreview = {
                                    viewModel.previewUploadList(it, this@ReportActivity)
                                }
                            )
                            ReportContactMode(value = phone, onValueChange = {
                                viewModel.setPhone(it)
                            })
                            ReportContent(value = content, onValueChange = {
                                viewModel.changeFeedbackValue(it)
                            })
                            // The weighted spacer takes all leftover height, pinning the submit
                            // button to the bottom of the panel.
                            Spacer(modifier = Modifier.weight(1f))
                            CommonButton(
                                modifier = Modifier
                                    .fillMaxWidth(), text = "提交"
                            ) {
                                // The outcome comes back only through requestLiveData, which the
                                // LaunchedEffect above watches.
                                viewModel.submit()
                            }
                        }
                    }
                }
            }
        }
    }
}
