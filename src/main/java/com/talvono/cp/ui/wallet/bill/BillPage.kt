/*
 * Builds the pieces of a bill list screen with Jetpack Compose. BillPageSubTitle stacks three
 * rows: a tappable period label, a record count beside a tappable filter label, and an income and
 * expense summary built from IncomeAndExpendItem. BillPageItem draws one tappable entry with a
 * remote icon, a title, a time and a signed amount. Every value arrives as a ready-made string and
 * is shown as given. Taps go out through caller lambdas, so the caller holds any state and decides
 * what a tap opens.
 */
package com.talvono.cp.ui.wallet.bill

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerWidth

@Composable
fun BillPageSubTitle(
    time: String,
    count: String,
    income: String,
    expend: String,
    filterString: String,
    filterClick: () -> Unit,
    onTimeClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF9FAFC))
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The row wraps its content instead of filling the width, so only the period text and its
        // arrow take the tap.
        Row(modifier = Modifier.clickableNoRipper { onTimeClick() }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(text = time, style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                color = Color(0xFF191B2B),
            ))
            Image(painter = painterResource(R.drawable.icon_bill_down_arrow), contentDescription = "")
        }
        // SpaceBetween pins the count to the start and the filter group to the end, whatever the
        // widths of the two texts.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            // The count gets a unit suffix, so "10" is shown as "10笔".
            Text(text = "${count}笔", style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                color = Color(0xFF191B2B),
            ))
            Row(modifier = Modifier.clickableNoRipper { filterClick() }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(text = filterString, style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight(500),
                    color = Color(0xFF191B2B),
                ))
                Image(painter = painterResource(R.drawable.icon_bill_down_arrow), contentDescription = "")
            }
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(30.dp)) {
            // Each amount follows a fixed label, so an income of "100" reads "收入：100". The
            // spacedBy(30.dp) gap keeps the two items apart.
            IncomeAndExpendItem(R.drawable.icon_bill_income, "收入：$income")
            IncomeAndExpendItem(R.drawable.icon_bill_expend, "支出：$expend")
        }
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun BillPageSubTitlePreview() {
    BillPageSubTitle("2023-07", "10", "100", "100", "全部", {}, {})
}

/**
 * icon must be a drawable resource id, because it goes to painterResource. value is shown exactly
 * as passed.
 */
@Composable
fun IncomeAndExpendItem(icon: Int, value: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Image(painter = painterResource(icon), contentDescription = "")
        Text(text = value, style = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight(500),
            color = Color(0xFF737373),
        ))
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun IncomeAndExpendItemPreview() {
    IncomeAndExpendItem(R.drawable.icon_bill_income, "收入：100")
}

@Composable
fun BillPageItem(
    icon: String,
    title: String,
    time: String,
    amount: String,
    type: Int,
    onClick: () -> Unit = {}
) {
    // The whole fixed-height row is tappable. onClick defaults to a no-op, so rows can be shown
    // without handling taps.
    Row(modifier = Modifier.clickableNoRipper { onClick() }.fillMaxWidth().height(90.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // Coil loads icon as an image model into a fixed 46dp square, which keeps every row the
        // same shape while the image loads.
        AsyncImage(model = icon, contentDescription = " ", modifier = Modifier.size(46.dp))
        SpacerWidth(14.dp)
        Column(verticalArrangement = Arrangement.spacedBy(5.dp), horizontalAlignment = Alignment.Start) {
            Text(text = title, style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                color = Color(0xFF737373),
            ))
            Text(text = time, style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(500),
                color = Color(0xFFAAAAAA),
            ))
        }
        // The weighted spacer takes all leftover width, which pushes the amount to the row's end
        // however long the title is.
        Spacer(Modifier.weight(1f))
        // A type of 0 adds "+" and uses the dark colour, so "100" shows as "+100". Any other type
        // shows the amount unchanged in red and adds no sign, so any minus sign has to come from
        // the caller.
        Text(text = if (type == 0) "+$amount" else amount, style = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight(500),
            color = if (type == 0) Color(0xFF191B2B) else Color(0xFFFF0000),
        ))
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun BillPageItemPreview() {
    BillPageItem("", "支出", "1.0", "100", 0)
}
