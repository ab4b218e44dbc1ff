/*
 * Lets the user pick one of five bundled system backgrounds for a conversation and saves the
 * choice keyed by conversation id, group flag and current user id. launch passes the conversation
 * id and group flag as extras, and onCreate reads them back. A LaunchedEffect then loads any
 * stored record to preselect a cover. Grid taps write the chosen index into one shared Compose
 * state. The title bar's confirm action reads that state, updates or creates the record with type
 * 0 and the index as its value, saves it, then shows a toast and closes the screen.
 */
package com.talvono.cp.im.ui.chatbg

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.dao.entity.ChatBgEntity
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SystemChatBgActivity : AppCompatActivity() {

    companion object {

        /**
         * This screen saves a cover's position in this list, not its resource id, so reordering or
         * removing entries changes which image an already saved index points to.
         */
        val covers = listOf(
            R.mipmap.bg_system_bg1,
            R.mipmap.bg_system_bg2,
            R.mipmap.bg_system_bg3,
            R.mipmap.bg_system_bg4,
            R.mipmap.bg_system_bg5
        )

        /**
         * The extra keys "conversationId" and "isGroup" must match the keys onCreate reads.
         */
        fun launch(context: Context, conversationId: String, isGroup: Boolean) {
            val intent = Intent(context, SystemChatBgActivity::class.java)
            intent.putExtra("conversationId", conversationId)
            intent.putExtra("isGroup", isGroup)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val isGroup = intent.getBooleanExtra("isGroup", false)
        // Without a conversation id, onCreate returns before setContent, so the activity shows no
        // UI.
        val conversationId = intent.getStringExtra("conversationId") ?: return

        setContent {
            // -1 means nothing is selected, so every cover shows the unchecked icon until the load
            // below finishes or the user taps one.
            val selectedCoverIndex = remember {
                mutableIntStateOf(-1)
            }
            // Preselect the stored system background, or the first one when none is stored
            LaunchedEffect(Unit) {
                // If there is no current account, the safe call yields null and toString() turns
                // it into the text "null", which is then used as the user key.
                val chatBg = AppDatabase.getDatabase(this@SystemChatBgActivity).getChatBgDao().getChatBg(conversationId, isGroup, SwitchAccountManager.getCurrent()?.userId.toString())
                // For a type 0 record, the stored text is the cover index, so "3" preselects the
                // fourth cover.
                if (chatBg != null && chatBg.type == 0) {
                    selectedCoverIndex.intValue = chatBg.value.toInt()
                } else if (chatBg == null) {
                    selectedCoverIndex.intValue = 0
                }
            }
            val scope = rememberCoroutineScope()
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            // The status and navigation bar paddings keep the title bar and grid out from under
            // the bars that the edge-to-edge window would otherwise overlap.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    title = "系统背景图",
                    leftClick = {
                        finish()
                    },
                    rightContent = {
                        Text(
                            "确定",
                            modifier = Modifier
                                .clickableNoRipper {
                                    // This is reached when the selection is still -1, either
                                    // because the load has not finished or because the stored
                                    // record has a different type.
                                    if (selectedCoverIndex.intValue < 0) {
                                        Toaster.show("请选择背景")
                                        return@clickableNoRipper
                                    }
                                    // The record is fetched again at confirm time so that an
                                    // existing row keeps its other fields through copy, with only
                                    // type and value replaced. A new entity is built only when no
                                    // row exists for this key.
                                    scope.launch {
                                        val chapBgEntity = AppDatabase.getDatabase(this@SystemChatBgActivity).getChatBgDao().getChatBg(conversationId, isGroup, SwitchAccountManager.getCurrent()?.userId.toString())?.copy(
                                            type = 0,
                                            value = "${selectedCoverIndex.intValue}"
                                        ) ?: ChatBgEntity(
                                            conversationId = conversationId,
                                            isGroup = isGroup,
                                            type = 0,
                                            value = "${selectedCoverIndex.intValue}",
                                            currentUserId = SwitchAccountManager.getCurrent()?.userId.toString()
                                        )
                                        AppDatabase.getDatabase(this@SystemChatBgActivity).getChatBgDao().insertChatBg(chapBgEntity)
                                        // The toast and finish run on the main thread after the
                                        // save has returned, so the screen closes only once
                                        // insertChatBg has completed without throwing.
                                        withContext(Dispatchers.Main) {
                                            Toaster.show("修改成功")
                                            finish()
                                        }
                                    }
                                }.padding(end = 15.dp),
                            fontSize = 16.sp,
                            color = androidx.compose.ui.graphics.Color(0xFF2D68FF)
                        )
                    }
                )
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 15.dp)
                        .padding(top = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(18.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // One cell per cover; the cell index serves both as the selection state and as
                    // the value that gets saved.
                    items(covers.size) { index ->
                        val cover = covers[index]
                        Box(
                            modifier = Modifier
                                .clickableNoRipper {
                                    // A tap only changes the in-memory selection. Nothing is
                                    // written until the confirm action runs.
                                    selectedCoverIndex.intValue = index
                                }
                                .fillMaxWidth()
                                .height(225.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // FillBounds scales the image to its bounds without keeping its aspect
                            // ratio.
                            Image(
                                painter = painterResource(cover),
                                contentDescription = null,
                                contentScale = ContentScale.FillBounds
                            )
                            // The check mark is drawn on top of the cover at its top-start corner.
                            // At most one cell matches the selected index, and none match while it
                            // is -1.
                            if (index == selectedCoverIndex.intValue) {
                                Image(
                                    painter = painterResource(R.mipmap.icon_check_box_selected_2),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(start = 8.dp, top = 10.dp)
                                        .size(20.dp)
                                )
                            } else {
                                Image(
                                    painter = painterResource(R.mipmap.icon_check_box_unselect_2),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(start = 8.dp, top = 10.dp)
                                        .size(20.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
