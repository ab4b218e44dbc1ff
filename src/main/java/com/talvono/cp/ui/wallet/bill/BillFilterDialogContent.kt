/*
 * Builds the filter panel for the bill list, with only its top corners rounded: a title row with a
 * close icon, a three-column grid of the BILL_FILTERS labels, and a confirm button. The selection
 * works in two stages. Taps in the grid are meant to change only tempIndex, while index holds the
 * filter in force and is handed to the confirm action together with tempIndex. The class keeps all
 * three states by reference, so the caller owns them and sees each write.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.VerticalGrid

/**
 * Filter labels in grid order. ContentCell marks a cell as selected by comparing its position with
 * the stored Int, so reordering or inserting entries changes which label a stored index refers to.
 */
internal val BILL_FILTERS = listOf("全部", "支出", "收入", "红包", "转账", "充值", "提现")

class BillFilterDialogContent(
    private val isShowFilterDialog: MutableState<Boolean>,
    private val tempIndex: MutableIntState,
    private val activity: BillActivity,
    private val index: MutableIntState
) {

    @Composable
    operator fun invoke() {
        // 内容
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 标题和关闭按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .padding(top = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "筛选", fontSize = 18.sp, color = Color(0xFF333333))
                Spacer(modifier = Modifier.weight(1f))
                // Clearing the flag here only hides the panel. This path never touches index, so
                // whatever was tapped in the grid since opening is not applied.
                Image(
                    painter = painterResource(id = R.mipmap.icon_dialog_close),
                    contentDescription = null,
                    modifier = Modifier
                        .clickableNoRipper { isShowFilterDialog.value = false }
                        .size(24.dp)
                )
            }

            // 选择器内容
            val list = BILL_FILTERS
            SpacerHeight(height = 22.dp)
            // The grid content gets tempIndex, not index, so taps inside it go to the pending
            // choice rather than the active filter.
            VerticalGrid(
                columns = 3,
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(15.dp),
                content = TabGridContent(list, tempIndex)
            )

            // 确定按钮
            SpacerHeight(height = 23.dp)
            LoginButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp),
                text = "确定"
            ) {
                // Applies the pending type from tempIndex as the filter and hides the dialog.
                ConfirmFilterAction(activity, tempIndex, index, isShowFilterDialog)()
            }
            SpacerHeight(height = 32.dp)
        }
    }

    /**
     * 筛选选择器的每个内容
     */
    @Composable
    private fun ContentCell(index: Int, text: String, selectedIndex: MutableIntState) {
        // Reading intValue inside the composable subscribes this cell to the state. When a tap
        // writes a new value, the cells recompose and only the one whose position matches gets the
        // pink background. A value outside 0..6 highlights none.
        val selected = index == selectedIndex.intValue
        Box(
            modifier = Modifier
                .size(width = 99.dp, height = 33.dp)
                .background(
                    color = if (selected) Color(0xFFFFEFF2) else Color(0xFFF8F9FA),
                    shape = RoundedCornerShape(30.dp)
                )
                .clickableNoRipper {
                    selectedIndex.intValue = index
                },
            contentAlignment = Alignment.Center
        ) {
            Text(text = text, fontSize = 14.sp, color = Color(0xFF101426))
        }
    }
}
