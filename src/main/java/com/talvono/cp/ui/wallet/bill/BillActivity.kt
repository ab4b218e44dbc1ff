/*
 * Shows a filterable bill list in Compose, driven by BillViewModel LiveData. onCreate passes the
 * launch index to the view model, then builds the screen: one effect runs SetMothCoroutine once,
 * one re-runs WalletStatisticsCoroutine when month or filter object changes, and one opens a group
 * chat when the contact lookup succeeds. ItemPage shows paged bill items and opens a detail screen
 * when one is tapped. launch is the entry point and supplies the index extra that onCreate reads.
 */
package com.talvono.cp.ui.wallet.bill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.core.view.WindowCompat
import androidx.paging.compose.collectAsLazyPagingItems
import com.talvono.cp.R
import com.talvono.cp.http.ResultState
import com.talvono.cp.im.ImManager
import com.talvono.cp.ui.GlobalEmptyDataPage2
import com.talvono.cp.widget.AnyPopDialog

class BillActivity : AppCompatActivity() {

    internal val viewModel: BillViewModel by viewModels()

    /**
     * 初始化方法
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The key matches the one written by launch, and the index is 0 when the extra is absent.
        val checkedIndex = intent.getIntExtra("index", 0)
        viewModel.setFilterObject(checkedIndex)
        setContent {
            val contactIntoResult = viewModel.contactIntoResult.observeAsState()
            LaunchedEffect(contactIntoResult.value) {
                when (val result = contactIntoResult.value) {
                    is ResultState.Success -> {
                        // The group chat is started with the id, name and img of the successful
                        // result's data.
                        result.data.apply {
                            ImManager.getInstance().startGroup(this@BillActivity, id, name, img)
                        }
                        // Resetting to Loading means that if the composition restarts or the
                        // LiveData is observed again, the same Success is not seen again, so the
                        // group chat is not opened twice.
                        viewModel.setContactIntoResult(ResultState.Loading)
                    }

                    else -> {

                    }
                }
            }
            // The selection starts at the launch index and is the value that the dialog reads from
            // and writes back to.
            val selectedIndex = remember { mutableIntStateOf(checkedIndex) }
            val mShowPopup = remember { mutableStateOf(false) }
            LaunchedEffect(Unit) {
                SetMothCoroutine(this@BillActivity)()
            }
            val month = viewModel.month.observeAsState("")
            val filterObject = viewModel.filterObject.observeAsState(0)
            // Changing either key cancels any statistics run still in progress and starts a new
            // one.
            LaunchedEffect(month.value, filterObject.value) {
                WalletStatisticsCoroutine(this@BillActivity, month)()
            }
            val showPopup = remember { mutableStateOf(false) }
            val offset = remember { mutableStateOf(IntOffset.Zero) }
            val popupWidth = remember { mutableIntStateOf(0) }

            val filterList = viewModel.filterList.observeAsState(arrayListOf())
            val filterString = viewModel.filterString.observeAsState("")
            val billStatistics = viewModel.billStatistics.observeAsState()

            if (mShowPopup.value) {
                // The selection is copied when the dialog enters composition, so the dialog edits
                // its own copy. Because the dialog leaves composition on dismiss, each reopening
                // starts again from the current selection.
                val dialogSelectedIndex = remember { mutableIntStateOf(selectedIndex.intValue) }
                // Keying on mShowPopup keeps the same dismiss lambda across recompositions.
                val dismissPopupAction = remember(mShowPopup) { { mShowPopup.value = false } }
                AnyPopDialog(
                    onDismissRequest = dismissPopupAction
                ) {
                    BillFilterDialogContent(mShowPopup, dialogSelectedIndex, this@BillActivity, selectedIndex)()
                }
            }
            MaterialTheme {
                BillScreenContent(
                    this@BillActivity,
                    mShowPopup,
                    selectedIndex,
                    month,
                    billStatistics
                )()
            }
        }
    }

    @Composable
    fun ItemPage() {
        val list = viewModel.dataServerFlow.collectAsLazyPagingItems()
        val month = viewModel.month.observeAsState("")
        val filterObject = viewModel.filterObject.observeAsState(0)
        // Only a month change updates the view model filter, while a filter-object change only
        // refreshes the list below.
        LaunchedEffect(month.value) {
            viewModel.changeFilter(month.value)
        }
        // Refreshing reloads the paging source from its first page.
        LaunchedEffect(month.value, filterObject.value) {
            list.refresh()
        }
        // itemCount is also 0 before the first page arrives, so the empty page can appear while
        // loading.
        if (list.itemCount == 0) {
            GlobalEmptyDataPage2("暂无账单数据", null, R.mipmap.image_empty_order)
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(list.itemCount) { index ->
                    val item = list[index]
                    // A null entry is a placeholder that has not loaded yet, so nothing is drawn
                    // for it.
                    if (item != null) {
                        // 点击进入账单详情
                        BillItemContent(item) {
                            // A missing id is passed as an empty string instead of null.
                            BillDetail2Activity.launch(this@BillActivity, item.id ?: "", true)
                        }
                    }
                }
            }
        }
    }

    // 用于跳转的静态方法
    companion object {
        fun launch(context: Context, index: Int) {
            val intent = Intent(context, BillActivity::class.java)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }
}
