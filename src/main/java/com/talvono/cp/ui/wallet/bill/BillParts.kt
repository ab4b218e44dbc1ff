/*
 * Composes the bill screen from states handed in by BillActivity. The month and the statistics are
 * read through State on each composition, while the filter label is observed here from the
 * activity's view model. Tapping the filter or the date only changes the isShowFilterDialog and
 * index states through their action objects. The list itself comes from the activity's ItemPage.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import com.talvono.cp.result.BillDetailListResult
import com.talvono.cp.result.BillStatisticsResult
import com.talvono.cp.widget.TitleBar

// BillActivity's parts: the screen body and one bill row.

internal class BillScreenLambda(
    private val activity: BillActivity,
    private val isShowFilterDialog: MutableState<Boolean>,
    private val index: MutableIntState,
    private val moth: State<String>,
    private val billStatistics: State<BillStatisticsResult?>
) {
    @Composable
    operator fun invoke() {
        // Shows 全部 until the filter LiveData holds a value.
        val filterString by activity.viewModel.filterString.observeAsState("全部")
        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            TitleBar(title = "账单", leftClick = FinishBillActivity(activity))
            // With no statistics yet, the header shows a count of 0 and 0.00 for income and
            // expense.
            BillPageSubTitle(
                time = moth.value,
                count = "${billStatistics.value?.num ?: 0}",
                income = billStatistics.value?.xIn ?: "0.00",
                expend = billStatistics.value?.xOut ?: "0.00",
                filterString = filterString,
                filterClick = ShowFilterDialogAction(isShowFilterDialog),
                onTimeClick = ShowDataPickerAction(activity, index)
            )
            activity.ItemPage()
        }
    }
}

/**
 * Replaces every null field with a default, empty text or type 0, so BillPageItem always receives
 * non-null values.
 */
@Composable
internal fun BillItemContent(item: BillDetailListResult, onClick: () -> Unit) = BillPageItem(
    icon = item.img ?: "",
    title = item.description ?: "",
    time = item.createTime ?: "",
    amount = item.money ?: "",
    type = item.type ?: 0,
    onClick = onClick
)
