/*
 * Shows a dialog listing the current year and the ten years before it, newest first, for picking a
 * year. A tap on a year stores its position in selectIndex and hands the year to onClick, while
 * closing the dialog is left to onDismissRequest.
 */
package com.talvono.cp.ui.redpacket

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import java.util.Calendar

@Composable
fun SelectYearDialog(
    onDismissRequest: () -> Unit,
    currentYear: Int = Calendar.getInstance().get(Calendar.YEAR),
    selectYear: Int = Calendar.getInstance().get(Calendar.YEAR),
    onClick: (Int) -> Unit
) {
    // Scans the whole list and keeps the index of the last match, so a year not in the list yields
    // 0; for example, with currentYear Y, a current of Y-4 gives index 4.
    fun isInList(list: List<Int>, current: Int): Int {
        var select = 0
        list.forEachIndexed { index, year ->
            if (year == current) select = index
        }
        return select
    }

    // The list is rebuilt on every recomposition, and the inclusive range 0..yearRange gives 11
    // entries: Y, Y-1, down to Y-10.
    val list = mutableListOf<Int>()
    val yearRange = 10 //年份选择范围

    for (i in 0..yearRange) {
        list.add(currentYear - i)
    }
    // The initial index is computed only on first composition, because remember has no keys, so
    // later changes to selectYear do not move it. A selectYear equal to currentYear goes straight
    // to 0 without a search.
    var selectIndex by remember {
        mutableIntStateOf(if (selectYear != currentYear) isInList(list, selectYear) else 0)
    }

    Dialog(onDismissRequest = { onDismissRequest() }) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(10.dp))
        ) {
            Spacer(modifier = Modifier.height(30.dp))
            Text(
                text = "选择年份",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TextStyle(color = Color.Black, fontSize = 17.sp, fontWeight = FontWeight.Medium)
            )
            Spacer(modifier = Modifier.height(10.dp))

            LazyColumn {
                itemsIndexed(list) { index, item ->
                    Text(text = "$item", modifier = Modifier.clickable {
                        // The local index is updated before the caller is told, and the dialog
                        // stays open after the tap.
                        selectIndex = index
                        onClick(item)
                    })
                }
            }

            Spacer(modifier = Modifier.height(30.dp))

            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 0.5.dp,
                color = Color(290805077)
            )

            Spacer(modifier = Modifier.height(50.dp))
        }
    }

}
