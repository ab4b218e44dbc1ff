/*
 * Shows a complaint form against a user or group named by intent extras: the user picks a
 * complaint type, writes a description, may attach up to four photos, and submits. All form state
 * lives in LiveData on ComplaintViewModel, which the Compose tree observes, and UI events go back
 * through the view model's setters and actions. The companion launch writes the same extras that
 * onCreate reads, and onCreate asks for the complaint types before it builds the UI. A successful
 * submit result shows a toast and closes the activity.
 */
package com.talvono.cp.ui.im.complaint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.Image
import androidx.core.view.WindowCompat
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.http.ResultState
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

/**
 * Hosts the Compose complaint form and owns no state of its own apart from the view model.
 */
class ComplaintActivity : AppCompatActivity() {

    /**
     * The viewModels delegate scopes the view model to this activity, so the selection, text and
     * picked images survive a configuration change.
     */
    private val viewModel by viewModels<ComplaintViewModel>()

    @OptIn(ExperimentalLayoutApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn edge to edge, so the statusBarsPadding and navigationBarsPadding on the
        // root Column are what keep the form clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Without a targetId, onCreate returns before it loads types or sets any content.
        val targetId = intent.getStringExtra("targetId") ?: return
        // A missing targetType defaults to TYPE_USER (1).
        val targetType = intent.getIntExtra("targetType", TYPE_USER)

        // Runs on every onCreate, including after recreation, so the type list is requested again
        // even when the view model already holds it.
        viewModel.getComplaintType()

        setContent {
            // The initial values cover the time before the LiveData emits: an empty type list, -1
            // for no selection and empty text, while the image list stays null.
            val complaintList by viewModel.complaintList.observeAsState(emptyList())
            val complaintIndex by viewModel.selectedComplaintIndex.observeAsState(-1)
            val content by viewModel.content.observeAsState("")
            val imageList by viewModel.uploadList.observeAsState()
            val requestLiveData by viewModel.requestLiveData.observeAsState()

            // Keyed on the request state, so the effect runs again each time it changes, and only
            // a Success result closes the screen; other states do nothing here.
            LaunchedEffect(requestLiveData) {
                if (requestLiveData is ResultState.Success<String>) {
                    Toaster.show("提交成功")
                    finish()
                }
            }

            // Runs on every recomposition and keeps the status bar transparent with dark icons
            // over the white background.
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .statusBarsPadding()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(title = "投诉", leftClick = { finish() })

                Text(
                    text = "投诉类型",
                    modifier = Modifier
                        .padding(start = 15.dp, top = 12.dp),
                    color = Color(0xFF333333),
                    fontSize = 16.sp
                )

                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(22.dp)
                ) {
                    // The selection is stored as a position, so it points at whatever item holds
                    // that index in the current list.
                    complaintList.forEachIndexed { index, bean ->
                        Text(
                            modifier = Modifier
                                .clickableNoRipper {
                                    // clickableNoRipper comes before height, background and
                                    // padding in the chain, so the whole chip including its
                                    // padding takes the tap.
                                    viewModel.setSelectedComplaintIndex(index)
                                }
                                .height(32.dp)
                                .widthIn(min = 88.dp)
                                .background(
                                    if (index == complaintIndex) Color(0xFF2D68FF) else Color(0xFFF2F3F4),
                                    RoundedCornerShape(24.dp)
                                )
                                .padding(horizontal = 16.dp)
                                .wrapContentSize(Alignment.Center),
                            color = if (index == complaintIndex) Color.White else Color(0xFF333333),
                            text = bean.title,
                            fontSize = 14.sp
                        )
                    }
                }

                Text(
                    text = "投诉问题",
                    modifier = Modifier
                        .padding(start = 15.dp, top = 24.dp),
                    color = Color(0xFF333333),
                    fontSize = 16.sp
                )


                // A fixed 86dp box where the text field takes the leftover height through
                // weight(1f) and the counter sits at the bottom right.
                Column(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .height(86.dp)
                        .background(Color(0xFFF2F3F4), RoundedCornerShape(12.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    MyTextFiled(
                        value = content,
                        onValueChange = { viewModel.setContent(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        textStyle = TextStyle(
                            color = Color(0xFF333333),
                            fontSize = 14.sp
                        ),
                        placeholder = {
                            Text(
                                text = "请输入投诉内容",
                                color = Color(0xFF999999),
                                fontSize = 14.sp
                            )
                        },
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                    )

                    // The counter shows the current length against 200; 12 typed characters show
                    // 12/200.
                    Text(
                        text = "${content.length}/200",
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(end = 16.dp, bottom = 16.dp),
                        color = Color(0xFF999999),
                        fontSize = 14.sp
                    )

                }

                Text(
                    text = "问题照片（选填）",
                    modifier = Modifier
                        .padding(start = 15.dp, top = 24.dp),
                    color = Color(0xFF333333),
                    fontSize = 16.sp
                )

                LazyRow(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 15.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {

                    // The add button is shown until four images have been picked
                    if (imageList.isNullOrEmpty() || imageList!!.size < 4) {
                        // It is added before the thumbnails, so it shows leftmost. With 3 images
                        // the row has 4 items, and with 4 images it shows only the 4 thumbnails.
                        item {
                            Image(
                                painter = painterResource(R.mipmap.img_add_image),
                                contentDescription = null,
                                modifier = Modifier
                                    .clickableNoRipper {
                                        // Passes the activity itself, which the view model uses to
                                        // open the picker; picked media are expected to arrive
                                        // through uploadList.
                                        viewModel.openAlbum(this@ComplaintActivity)
                                    }
                                    .size(86.dp)
                            )
                        }
                    }

                    // A null list gives zero items, so nothing but the add tile shows before the
                    // first pick.
                    items(imageList?.size ?: 0) {
                        val media = imageList?.get(it)
                        // Guards each slot in case the entry is null; a null entry leaves that
                        // slot empty.
                        if(media != null){
                            AsyncImage(
                                model = media.path,
                                contentDescription = null,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(12.dp))
                                    .size(86.dp),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }

                // Enabled only once a type is selected and the text has more than 5 characters: 5
                // keeps it disabled and 6 enables it.
                LoginButton(
                    modifier = Modifier
                        .padding(top = 45.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp),
                    text = "提交",
                    enabled = complaintIndex != -1 && content.length > 5
                ) {
                    // Sends the targetType and targetId read from the intent. The result comes
                    // back through requestLiveData and is handled by the LaunchedEffect above.
                    viewModel.submit(targetType, targetId)
                }

            }
        }
    }

    companion object {

        /**
         * The default for the targetType extra when the caller omits it.
         */
        const val TYPE_USER = 1

        /**
         * The other accepted targetType value. It is passed through to submit unchanged.
         */
        const val TYPE_GROUP = 2

        /**
         * Writes the extras under the same "targetId" and "targetType" keys that onCreate reads,
         * so both places must keep the key strings in step.
         */
        fun launch(context: Context, targetId: String, targetType: Int) {
            val intent = Intent(context, ComplaintActivity::class.java)
            intent.putExtra("targetId", targetId)
            intent.putExtra("targetType", targetType)
            context.startActivity(intent)
        }
    }
}
