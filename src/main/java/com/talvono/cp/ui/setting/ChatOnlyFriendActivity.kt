/*
 * Shows a searchable list of friends for one of three settings, chosen by the int "type" extra.
 * onCreate turns the type into a request parameter map and has the view model load the list. It
 * then builds a Compose screen that observes the view model's search text and list LiveData. The
 * list is filtered on the device by each friend's shown name, and tapping a row opens a one-to-one
 * chat through ImManager. The companion's launch sets the extra that onCreate reads.
 */
package com.talvono.cp.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.im.ImManager
import com.talvono.cp.widget.MyTextFiled
import com.talvono.cp.widget.TitleBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class ChatOnlyFriendActivity : AppCompatActivity() {

    /**
     * Created through viewModels(), so it outlives configuration changes, while onCreate still
     * calls getList again each time it runs.
     */
    private val viewModel: ChatOnlyFriendViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars. The statusBarsPadding and
        // navigationBarsPadding on the root Column keep the content out from under them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing extra falls back to TYPE1, so a plain start with no extra shows the first
        // list.
        val type = intent.getIntExtra("type", TYPE1)
        // Each known type sends a single-entry filter to getList. Any other value sends an empty
        // map, but its title and hint below still follow their own fallbacks.
        val param = when(type) {
            TYPE1 -> mapOf("permission" to 2)
            TYPE2 -> mapOf("notSeeMe" to true)
            TYPE3 -> mapOf("notSeeTa" to true)
            else -> emptyMap<String, Any>()
        }
        viewModel.getList(param)
        setContent {
            // The initial values let the first composition draw an empty field and list before the
            // LiveData has emitted.
            val searchText by viewModel.searchText.observeAsState("")
            val list by viewModel.list.observeAsState(emptyList())
            // Called on every recomposition of this content. It pairs with the edge-to-edge setup
            // so the transparent status bar shows the grey background with dark icons.
            rememberSystemUiController().setStatusBarColor(color = Color.Transparent, darkIcons = true)
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xffededed))
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                // The count is the size of the whole loaded list, not the filtered one, so it does
                // not change while searching. Unknown types get the same title as TYPE3.
                TitleBar(title = when(type) {
                        TYPE1 -> "仅聊天(${list.size})"
                        TYPE2 -> "不让他（她）看我的朋友圈(${list.size})"
                        else -> "不看他（她）的朋友圈(${list.size})"
                    },
                    leftClick = {
                        finish()
                    }
                )
                // The field only shows searchText and reports edits back. The view model's
                // LiveData is the single source of the text.
                MyTextFiled(
                    value = searchText,
                    onValueChange  = { text ->
                        viewModel.setSearchText(text)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp)
                        .height(35.dp)
                        .background(
                            Color.White,
                            RoundedCornerShape(4.dp)
                        ),
                    placeholder = {
                        Text(text = "搜索", color = Color(0xffb1b1b1), fontSize = 14.sp)
                    },
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.Search, contentDescription = null)
                    },
                    contentPadding = PaddingValues(horizontal = 10.dp),
                    trailingIcon = {
                        Image(painter = painterResource(R.mipmap.icon_clear_text),
                            contentDescription = null,
                            modifier = Modifier.clickableNoRipper {
                                // Clearing the text makes the filter below match every friend,
                                // because contains("") is always true.
                                viewModel.setSearchText("")
                            }
                        )
                    }
                )
                // There is no else branch, so an unknown type shows no hint line.
                when(type) {
                    TYPE1 -> {
                        Text(text="仅聊天的朋友将看不到你的朋友圈，你（他）发表的朋友圈也不会出现在你的朋友圈列表",
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .padding(top = 12.dp),
                            color = Color(0xffb1b1b1),
                            fontSize = 14.sp
                        )
                    }
                    TYPE2 -> {
                        Text(text="把通讯录的某个朋友放到这里，选择”公开“这个可见范围发照片他（她）将无法看看到",
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .padding(top = 12.dp),
                            color = Color(0xffb1b1b1),
                            fontSize = 14.sp
                        )
                    }
                    TYPE3 -> {
                        Text(text="把通讯录的某个朋友放到这里，该朋友更新的照片将不会在你的朋友圈中出现",
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .padding(top = 12.dp),
                            color = Color(0xffb1b1b1),
                            fontSize = 14.sp
                        )
                    }
                }
                // The filter runs again on every recomposition. An example: remark "" and username
                // "Li" give the shown name "Li", so the search "L" keeps the row and "x" drops it.
                // If both are null, the shown name is "", which matches only an empty search.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 12.dp)
                        .background(Color.White),
                    contentPadding = PaddingValues(top = 6.dp),
                    content = {
                        // only friends whose shown name contains the search text
                        items(list.filter { user ->
                            (user.remark?.takeIf { it.isNotEmpty() } ?: user.username ?: "").contains(searchText)
                        }) { item ->
                            Text(
                                text = item.remark?.takeIf { it.isNotEmpty() } ?: item.username ?: "",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickableNoRipper {
                                        // Uses the same remark-then-username rule as the row text,
                                        // so the chat title matches what was tapped. A null name
                                        // is passed as "".
                                        val name = item.remark?.takeIf { it.isNotEmpty() } ?: item.username
                                        // A null id is passed as an empty string, not skipped.
                                        ImManager.instance.startC2C(this@ChatOnlyFriendActivity, item.id ?: "", name ?: "")
                                    }
                                    .padding(horizontal = 16.dp, vertical = 12.dp),
                                fontSize = 16.sp
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * The constants are the values stored under the "type" extra and checked in onCreate.
     */
    companion object {
        const val TYPE1 = 1
        const val TYPE2 = 2
        const val TYPE3 = 3
        /**
         * Callers should pass one of TYPE1 to TYPE3. Other values still start the activity and
         * reach the fallback branches in onCreate.
         */
        fun launch(context: Context, type: Int) {
            context.startActivity(Intent(context, ChatOnlyFriendActivity::class.java).apply {
                putExtra("type", type)
            })
        }
    }

}
