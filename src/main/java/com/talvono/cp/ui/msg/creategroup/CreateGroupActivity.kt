/*
 * Hosts the group-chat creation screen as a Compose UI backed by CreateGroupViewModel. The
 * launching intent supplies member ids, which go to the view model before any UI is built. The UI
 * observes the avatar, name and description LiveData, checks inputs on confirm, and closes the
 * screen once the create status becomes a success result.
 */
package com.talvono.cp.ui.msg.creategroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelLazy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.talvono.cp.http.ResultState
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.hjq.toast.Toaster

class CreateGroupActivity : ComponentActivity() {
    /**
     * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var ids: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "ids" extra gives an empty list instead of null, so the view model always
        // receives a list.
        ids = intent.getStringArrayListExtra("ids") ?: arrayListOf()
        viewModel.setUserIdList(ids)
        // With edge-to-edge drawing, the Column's status-bar and navigation-bar padding keeps
        // content out from under the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            MaterialTheme {
                val whiteSystemUiController = rememberSystemUiController()
                // Makes the status bar transparent with dark icons so they stay readable over the
                // white Surface; this call repeats on each recomposition.
                whiteSystemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
                Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The empty-string initial values let the isEmpty checks in onConfirm work
                        // before the LiveData first emits.
                        val groupName by viewModel.groupName.observeAsState("")
                        val groupDes by viewModel.groupDes.observeAsState("")
                        val head by viewModel.head.observeAsState("")

                        //创建群聊状态
                        val createGroupSuccessStatus by viewModel.createGroupSuccessStatus.observeAsState()

                        //创建群聊
                        LaunchedEffect(createGroupSuccessStatus) {
                            // The effect is keyed on the status, so it runs again only when the
                            // value changes; every state other than Success is ignored and leaves
                            // the screen open.
                            when (createGroupSuccessStatus) {
                                is ResultState.Success<*> -> {
                                    Toaster.show("创建成功")
                                    finish()
                                }
                                else -> {}
                            }


                        }

                        //标题
                        TitleBar(
                            title = "创建群聊",
                            onBack = {
                                finish()
                            }
                        )

                        // onConfirm checks the avatar first, so when both avatar and name are
                        // empty only the avatar prompt appears; the description is never checked
                        // and may be empty.
                        CreateGroupContent(
                            head = head,
                            headClick = { viewModel.openAlbums(this@CreateGroupActivity) },
                            name = groupName,
                            nameChange = { viewModel.setGroupName(it) },
                            des = groupDes,
                            desChange = { viewModel.setGroupDes(it) },
                            onConfirm = {
                                if (head.isEmpty()) {
                                    Toaster.show("请选择群聊头像")
                                } else if (groupName.isEmpty()) {
                                    Toaster.show("请输入群聊名称")
                                } else {
                                    viewModel.createGroup()
                                }

                            },
                            close = { finish() })
                    }
                }
            }
        }
    }

    /**
     * The delegate is created when the activity is constructed, but the view model is only
     * resolved on first access in onCreate and is cached after that.
     */
    private val viewModel by ViewModelLazy(CreateGroupViewModel::class, ViewModelStoreProvider(this), DefaultFactoryProvider(this), CreationExtrasProvider(null, this))

    companion object {
        // Opens the screen with a one-element id list containing userId.
        fun launch(context: Context, userId: String) {
            val intent = Intent(context, CreateGroupActivity::class.java)
            intent.putStringArrayListExtra("ids", arrayListOf(userId))
            context.startActivity(intent)
        }
    }
}
