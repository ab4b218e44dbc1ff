/*
 * A bottom-sheet date chooser built from up to three scrolling wheels (year, month, day), plus a
 * separate dialog listing recent years. WechatDateSelect parses the incoming date into year, month
 * and day state and builds bounded value lists from it. It hands each list to a WheelPicker, whose
 * onValueChange writes the chosen value back into that state. Changing the year or month
 * recomputes the month and day ranges, which makes each affected wheel report a value again. The
 * confirm button joins the current state into a slash-separated string.
 */
package com.talvono.cp.widget

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.toAddZero
import com.talvono.cp.extens.toCalendar
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.math.abs

/**
 * @param selectDate 选择的日期 例如:"2024/03" 动态年月日
 * @param paddingValues 距离中心距离 如是中心对称 为 padding 值动态与itemHeight 传相同值即可
 * @param itemHeight item 上下间距
 * @param pattern 日期格式 例如:"年/月/日"或者"年/月"或者"月/日"
 * @param onCloseClick 关闭回调
 * @param onConfirmClick 确认回调
 */
@Composable
fun WechatDateSelect(
    pattern: String = "年月日",
    paddingValues: Dp = 125.dp,
    itemHeight: Dp = 50.dp,
    selectDate: String = "2025/7/10",
    onCloseClick: () -> Unit = {},
    onConfirmClick: (String) -> Unit = {}
) {

    // Splits the date on "/". A missing or non-numeric part falls back to the matching field of
    // the remembered moment; for example "2024/03" has no third part, so day takes today's day of
    // month.
    val dateArray = selectDate.split("/")

    // Remembered once, so the upper bounds derived from it stay fixed for as long as this
    // composable lives.
    val calendar = remember { Calendar.getInstance().apply { set(Calendar.MONTH, get(Calendar.MONTH)) } }
    // Upper bound of the year wheel and the year in which months and days are capped.
    val maxDateYear = remember { calendar.timeInMillis.toCalendar().get(Calendar.YEAR) }
    val year = remember {
        mutableIntStateOf(dateArray.getOrNull(0)?.toIntOrNull() ?: maxDateYear)
    }
    // Calendar.MONTH is zero-based, hence the +1. In any earlier year all 12 months are offered;
    // in the bound year only months up to the current one, so in July that year shows 1 to 7.
    val maxDateMonth by remember(year.intValue) { derivedStateOf { if (year.intValue < maxDateYear) 12 else calendar.timeInMillis.toCalendar().get(Calendar.MONTH) + 1 } }
    val month = remember { mutableIntStateOf(dateArray.getOrNull(1)?.toIntOrNull() ?: (calendar.timeInMillis.toCalendar().get(Calendar.MONTH) + 1)) }
    val day = remember { mutableIntStateOf(dateArray.getOrNull(2)?.toIntOrNull() ?: calendar.timeInMillis.toCalendar().get(Calendar.DAY_OF_MONTH)) }
    // In the bound year and month, days stop at today's day of month. Otherwise the real month
    // length is used, with month - 1 because GregorianCalendar months are zero-based; a leap-year
    // February gives 29.
    val maxDay by remember {
        derivedStateOf {
            if (year.intValue == maxDateYear && month.intValue == (calendar.timeInMillis.toCalendar().get(Calendar.MONTH) + 1)) {
                calendar.timeInMillis.toCalendar().get(Calendar.DAY_OF_MONTH)
            } else GregorianCalendar(year.intValue, month.intValue - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }

    // Each list is rebuilt from its bound when that bound changes, and WheelPicker re-reports a
    // value when it receives a new list.
    val yearData by remember { derivedStateOf { (2014..maxDateYear).toList() } }
    val monthData by remember { derivedStateOf { (1..maxDateMonth).toList() } }
    val dayData by remember { derivedStateOf { (1..maxDay).toList() } }


    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.White,
                RoundedCornerShape(
                    topStart = 12.dp,
                    topEnd = 12.dp,
                )
            )
            .padding(horizontal = 15.dp)
            .padding(top = 16.dp)
            .navigationBarsPadding()
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "选择日期",
                color = Color(0xFF333333),
                fontSize = 18.sp,
            )
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = R.mipmap.icon_dialog_close),
                contentDescription = null,
                modifier = Modifier
                    .clickableNoRipper { onCloseClick() }
                    .size(24.dp)
            )
        }
        Box(
            modifier = Modifier
                .height(300.dp)
                .fillMaxWidth(), contentAlignment = Alignment.TopStart
        ) {
            // Two dividers itemHeight apart, centred in the 300dp box, frame the selection band.
            // With the defaults, 125 + 50 + 125 = 300, so the band lines up with the item left
            // resting between the top and bottom content padding.
            Column(modifier = Modifier.align(Alignment.Center)) {
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFE5E5E5)
                )
                SpacerHeight(itemHeight)
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFE5E5E5)
                )
            }
            // A wheel is added only for each unit character found in pattern, and each wheel takes
            // an equal share of the row width.
            Row {
                if (pattern.contains("年")) {
                    WheelPicker(
                        modifier = Modifier.weight(1f),
                        defaultValue = year.intValue,
                        data = yearData,
                        title = "年",
                        paddingValues = paddingValues,
                        itemHeight = itemHeight,
                        onValueChange = { year.intValue = it })
                }
                if (pattern.contains("月")) {
                    Log.e(
                        "eeeeee",
                        month.intValue.toString() + "月"
                    )
                    WheelPicker(
                        modifier = Modifier.weight(1f),
                        defaultValue = month.intValue,
                        data = monthData,
                        title ="月",
                        paddingValues = paddingValues,
                        itemHeight = itemHeight,
                        onValueChange = { month.intValue = it })
                }
                if (pattern.contains("日")) {
                    WheelPicker(
                        modifier = Modifier.weight(1f),
                        defaultValue = day.intValue,
                        data = dayData,
                        title = "日",
                        paddingValues = paddingValues,
                        itemHeight = itemHeight,
                        onValueChange = { day.intValue = it })
                }
            }

            // Drawn after the wheels, so these fades cover them. Each one is paddingValues tall,
            // fading the rows above and below the band.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .height(paddingValues)
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(listOf(Color.White, Color.Transparent))
                    )
            )
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(paddingValues)
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(listOf(Color.Transparent, Color.White))
                    )
            )
        }


        // Appends only the enabled parts, each followed by "/" except the day. With "年月日" and
        // 2025, 7, 10 the result is "2025/", then toAddZero of 7, then "/", then toAddZero of 10.
        LoginButton(
            modifier = Modifier.fillMaxWidth(),
            text = "确定",
            containerColor = Color(0xFF242424),
            onClick = {
                val dateString = StringBuilder()
                if (pattern.contains("年")) dateString.append(year.intValue).append("/")
                if (pattern.contains("月")) dateString.append(month.intValue.toAddZero()).append("/")
                if (pattern.contains("日")) dateString.append(day.intValue.toAddZero())
                onConfirmClick(dateString.toString())
            },
        )
        SpacerHeight(32.dp)
    }
}


/**
 * Shows data as a vertical wheel and snaps it to the nearest item whenever scrolling stops,
 * passing that item's value to onValueChange. It scrolls to defaultValue on first composition and
 * reports a value again whenever data changes. With the default sizes the resting item sits in the
 * band drawn by the caller.
 */
@Composable
fun WheelPicker(
    modifier: Modifier = Modifier,
    defaultValue: Int,
    data: List<Int>,
    title : String,
    paddingValues: Dp,
    itemHeight: Dp,
    onValueChange: (Int) -> Unit
) {
    val density = LocalDensity.current
    // Each label is the number followed by title, so 7 with "月" gives "7月". Labels are recomputed
    // only when the count of data changes.
    val newList = remember(data.size) {
        data.map { it.toString() + title }
    }

    // Starts at the top; the first-composition effect below moves to defaultValue.
    val listState = rememberLazyListState(0, 0)

    // Keyed on the scrolling flag, so it runs each time scrolling starts or stops. It acts only
    // once the list is at rest and has items.
    LaunchedEffect(listState.isScrollInProgress) {
        if (!listState.isScrollInProgress && listState.layoutInfo.totalItemsCount > 0) {
            // Already resting on an item (where every snap ends): report it without scrolling again,
            // since that scroll would start this effect anew and the wheel would never come to rest.
            if (listState.firstVisibleItemScrollOffset == 0) {
                onValueChange(data[listState.firstVisibleItemIndex])
                return@LaunchedEffect
            }
            // Target point in pixels for choosing the nearest item. With a 300dp viewport and
            // 125dp padding this is 150 - 125 = 25dp, half of a 50dp item, so the item whose
            // centre lies 25dp from the offset origin wins.
            val center = listState.layoutInfo.viewportSize.height / 2 - with(density) { paddingValues.toPx() }
            var closestItem: LazyListItemInfo? = null
            var closestOffset = Int.MAX_VALUE
            // Strict < keeps the earlier item when two items are equally distant.
            for (item in listState.layoutInfo.visibleItemsInfo) {
                val itemCenter = item.offset + item.size / 2
                val distance = abs(itemCenter - center)
                if (distance < closestOffset) {
                    closestOffset = distance.toInt()
                    closestItem = item
                }
            }
            // Hitting either end takes priority over the nearest item. The first or last value is
            // reported and the list is snapped fully to that end.
            if (!listState.canScrollBackward) {
                onValueChange(data[0])
                listState.animateScrollToItem(0)
                return@LaunchedEffect
            } else if (!listState.canScrollForward) {
                onValueChange(data[data.lastIndex])
                listState.animateScrollToItem(newList.lastIndex)
                return@LaunchedEffect
            }
            // Falls back to index 0 when no visible item was found.
            onValueChange(data[closestItem?.index ?: 0])
            listState.animateScrollToItem(closestItem?.index ?: 0)
        }
    }

    // Runs once. If defaultValue is not in data (for example day 31 when the list ends at 30), the
    // wheel stays at the top. The animated scroll later triggers the snapping effect, which
    // reports the value the wheel rests on.
    LaunchedEffect(Unit) {
        val index = data.indexOf(defaultValue)
        if (index == -1) return@LaunchedEffect
        listState.animateScrollToItem(index)
    }
    // Runs whenever a new list arrives, for example when a change of year shortens the month
    // range. It takes the middle visible item, steps back one index when the item's offset equals
    // its size, and clamps the index into the new list. An index of 30 against a 28-day list
    // therefore reports 28.
    LaunchedEffect(data) {
        if (data.isEmpty() || listState.layoutInfo.visibleItemsInfo.isEmpty()) return@LaunchedEffect
        val item = listState.layoutInfo.visibleItemsInfo[(listState.layoutInfo.visibleItemsInfo.size - 1) / 2]
        if (item.offset != item.size) {
            onValueChange(data[item.index.coerceIn(0, data.lastIndex)])
        } else {
            onValueChange(data[(item.index - 1).coerceIn(0, data.lastIndex)])
        }
    }
    // Vertical content padding of paddingValues lets the first and last items scroll into the
    // centred band.
    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(vertical = paddingValues),
    ) {
        items(count = newList.size){
            Text(
                modifier = Modifier.height(itemHeight),
                text = newList[it]
            )
        }
    }
}

/**
 * A dialog listing currentYear and the ten years before it, newest first. Tapping a year passes it
 * to onClick; closing is left to onDismissRequest.
 */
@Composable
fun SelectYear(
    onDismissRequest: () -> Unit,
    currentYear: Int = Calendar.getInstance().get(Calendar.YEAR),
    selectYear: Int = Calendar.getInstance().get(Calendar.YEAR),
    onClick: (Int) -> Unit
) {
    // Rebuilt on every composition: 11 entries, from currentYear down to currentYear - 10.
    val yearList = mutableListOf<Int>()
    for (i in 0..10) {
        yearList.add(currentYear - i)
    }

    var lastSelectedIndex by remember { mutableIntStateOf(yearList.indexOf(selectYear)) }

    Dialog(
        onDismissRequest = onDismissRequest
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(10.dp))
        ) {
            Spacer(modifier = Modifier.height(30.dp))
            Text(
                text = "选择年份",
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                ),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Each row's click handler captures that row's year and passes it straight to onClick.
            LazyColumn {
                items(yearList) { it ->
                    Text(
                        text = it.toString(),
                        modifier = Modifier
                            .clickableNoRipper {
                                lastSelectedIndex = yearList.indexOf(it)
                                onClick(it)
                            }
                    )
                }
            }

            Spacer(modifier = Modifier.height(30.dp))
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 0.5.dp,
                color = Color(0x11555555)
            )
            Spacer(modifier = Modifier.height(50.dp))
        }
    }
}
