/*
 * Shows one user's moments in a two-column staggered grid under a profile header, with a title bar
 * laid over the top whose colours change as the list scrolls. launch packs the profile fields into
 * Intent extras, and onCreate reads them back and passes the user id, background and signature to
 * UserMomentsListViewModel before building the Compose tree. The view model's LiveData drives the
 * background, the signature and the signature edit dialog, and its dataServerFlow supplies the
 * paged items. Scroll-related heights and title colours live in remembered state that the
 * onCreate* helpers read and update.
 */
package com.talvono.cp.ui.moments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.paging.compose.collectAsLazyPagingItems
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.widget.CommonBottomInputDialog
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class UserMomentListActivity2 : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun launch(
            context: Context,
            userId: String,
            userName: String,
            userHead: String,
            bgImg: String,
            signature: String,
            userAvatarFrameId: String?,
            vip: Int
        ) {
            // The extra keys here must match the ones onCreate reads. userAvatarFrameId is only
            // added when it is non-null, so onCreate gets null for it.
            val intent = Intent(context, UserMomentListActivity2::class.java).apply {
                putExtra("userId", userId)
                putExtra("userName", userName)
                putExtra("userHead", userHead)
                putExtra("bgImg", bgImg)
                putExtra("signature", signature)
                putExtra("vip", vip)
                if (userAvatarFrameId != null) {
                    putExtra("userAvatarFrameId", userAvatarFrameId)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * viewModels() ties the view model to this activity, so it survives configuration changes.
     */
    internal val viewModel: UserMomentsListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn behind the system bars. The statusBarsPadding and navigationBarsPadding
        // modifiers below add the insets back where they are needed.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // If any of these four extras is missing, onCreate returns before setContent and the
        // activity shows no content.
        val userId = intent.getStringExtra("userId") ?: return
        val userHead = intent.getStringExtra("userHead") ?: return
        val userName = intent.getStringExtra("userName") ?: return
        val bgImg = intent.getStringExtra("bgImg") ?: return
        val vip = intent.getIntExtra("vip", 0)
        val signature = intent.getStringExtra("signature") ?: ""
        val userAvatarFrameId = intent.getStringExtra("userAvatarFrameId")

        viewModel.updateParameters(userId)

        // If getUserInfo() yields null, the comparison is against null, so isSelf is false.
        val isSelf = userId == getUserInfo()?.id

        // These values are seeded before composition. Until the LiveData emits, observeAsState
        // falls back to its "" defaults.
        viewModel.setMomentsBg(bgImg)
        viewModel.setIntroduce(signature)

        setContent {

            val systemUiController = rememberSystemUiController()
            // This runs on every recomposition and keeps the status bar transparent with dark
            // icons.
            systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)

            val momentsBg by viewModel.momentsBg.observeAsState("")
            val introduce by viewModel.introduce.observeAsState("")

            val showIntroduceDialog by viewModel.showIntroduceDialog.observeAsState(false)
            if (showIntroduceDialog) {
                CommonBottomInputDialog(
                    "修改个性签名",
                    introduce,
                    "请输入个性签名",
                    onDismiss = { onCreateDismissDialog(viewModel) },
                    onConfirm = { onCreateConfirmIntroduce(viewModel, it) },
                )
            }

            val headerHeight = remember { mutableIntStateOf(0) }
            val keyboardController = LocalSoftwareKeyboardController.current
            val density = LocalDensity.current
            val listState = rememberLazyStaggeredGridState()
            // The map starts as {0 to 0}. It is shared by onCreateMomentsEffect and
            // onCreateLoadStateEffect.
            val contentHeight = remember { mutableStateOf<Map<Int, Int>>(mutableMapOf(0 to 0)) }
            val titleColor = remember { mutableStateOf(Color.Transparent) }
            val searchIconColor = remember { mutableStateOf(Color.White) }
            val titleAlpha = remember { mutableStateOf(Color.Transparent) }
            val titleHeight = remember { mutableIntStateOf(0) }

            // A Unit key makes this start once when it enters composition. It is cancelled when it
            // leaves, so the scroll watcher is never started twice.
            LaunchedEffect(Unit) {
                onCreateMomentsEffect(
                    listState, density, contentHeight, titleHeight,
                    titleAlpha, titleColor, searchIconColor
                )
            }

            val serverFlow = viewModel.dataServerFlow.collectAsLazyPagingItems()
            val lifecycleOwner = LocalLifecycleOwner.current

            // Each change to the paging load state cancels the previous run and starts a new one
            // with the latest state.
            LaunchedEffect(serverFlow.loadState) {
                onCreateLoadStateEffect(serverFlow, listState, contentMap = contentHeight)
            }

            // The helper's return value is the DisposableEffectResult, so its cleanup runs when
            // the lifecycle owner changes or the content is disposed.
            DisposableEffect(lifecycleOwner) {
                onCreateDisposableEffect(lifecycleOwner, serverFlow)
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFF8F8F8))
                    .pointerInput(Unit) {
                        // The Unit key installs this gesture handler once, and it keeps the same
                        // keyboardController captured when it started.
                        onCreatePointerInput(keyboardController)
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Two fixed columns. The state is listState, the same one the effects above
                    // watch to recolour the title.
                    LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(2),
                        modifier = Modifier
                            .fillMaxSize(),
                        state = listState,
                    ) {
                        // This is the grid's scope, so the helper adds the header and moment items
                        // directly. headerHeight is handed over as mutable state for it to fill
                        // in.
                        onCreateGridContent(
                            this,
                            serverFlow,
                            isSelf,
                            headerHeight,
                            momentsBg,
                            this@UserMomentListActivity2,
                            userAvatarFrameId,
                            userHead,
                            userName,
                            vip,
                            introduce
                        )
                    }
                }

                // This Box is declared after the Column, so it is drawn on top of the grid. Its
                // background follows titleAlpha, which starts transparent.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(titleAlpha.value)
                        .statusBarsPadding(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    TitleBar(
                        userName,
                        titleColor.value,
                        tintLeftColor = searchIconColor.value,
                        leftClick = { onCreateTitleBack(this@UserMomentListActivity2) }
                    ) {
                        // The trailing content gets searchIconColor, the same state used for the
                        // back icon tint, so both icons stay the same colour.
                        onCreateTitleContent(isSelf, searchIconColor, this@UserMomentListActivity2)
                    }
                }
            }
        }
    }
}
