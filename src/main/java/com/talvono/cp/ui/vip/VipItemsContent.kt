/*
 * Fills a lazy row with VIP plan cards built from a list of VipBean entries. Each card is a fixed
 * 138 by 126 dp box showing the name, the current price and the struck-through original price. A
 * click on a card goes to SelectVipItemLambda with the outer index and that card's bean. Each
 * card's background depends on which of the two selection states its bean equals, so a change to
 * either state restyles the cards on recomposition.
 */
package com.talvono.cp.ui.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.formatZeroMoney
import com.talvono.cp.result.VipBean
import com.talvono.cp.widget.SpacerHeight

/**
 * outerIndex plays no part in layout and is only passed on to each card's click handler. The two
 * states hold the current SVIP and VIP selections.
 */
class VipItemsContent(
    private val list:List<VipBean>,
    private val outerIndex:Int,
    private val activity:OpenVipActivity,
    private val selectedSVipItemState: State<VipBean?>,
    private val selectedVipItemState: State<VipBean?>
):(LazyListScope)->Unit{


    override fun invoke(lazyRow: LazyListScope) {
        val items = list
        // Cards are created by position with no key, so the index is the only link back to the
        // bean.
        lazyRow.items(items.size) {
            val index = it
            val bean = items[index]
            // Click handling comes before size, so the whole 138 by 126 dp card is tappable. The
            // background chosen below is appended after the size.
            val modified: Modifier = Modifier.clickableNoRipper (onClick = SelectVipItemLambda(outerIndex, activity, bean)).size(138.dp,126.dp).run {
                // when compares with equals and checks the SVIP selection first, so a bean equal
                // to both selections gets the gradient. A null selection never matches, because
                // list entries are non-null.
                when(bean) {
                    selectedSVipItemState.value ->
                        background(
                            brush = Brush.horizontalGradient(
                                colorStops = *arrayOf(
                                    0.0f to Color(0xFFD9ABFF),
                                    1.0f to Color(0xFFFFEAC5)
                                )
                            ),
                            shape = RoundedCornerShape(12.dp)
                        )

                    // The VIP selection gets a pale pink fill plus a 1.5 dp red border with the
                    // same 12 dp corners.
                    selectedVipItemState.value ->
                        background(color = Color(0xFFFFF5F3), shape = RoundedCornerShape(12.dp))
                            .border(
                                1.5.dp,
                                Color(0xFFFF6F78),
                                RoundedCornerShape(12.dp)
                            )

                    else -> {
                        // Unselected cards get a plain white rounded background.
                        background(color = Color.White, shape = RoundedCornerShape(12.dp))
                    }
                }
            }
            Box(
                modifier = modified,
                contentAlignment = Alignment.TopStart
            ) {
                // align(Center) overrides the box's TopStart content alignment for this column.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(alignment = Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = bean.name,
                        color = Color(0xFF242424),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    SpacerHeight(height = 8.dp)
                    // The currency sign stays at the 16 sp base size, while the amount is enlarged
                    // to 38 sp through a span.
                    Text(
                        text = buildAnnotatedString {
                            append("¥")
                            withStyle(
                                style = SpanStyle(fontSize = 38.sp)
                            ) {
                                append(formatZeroMoney(bean.price))
                            }
                        },
                        color = Color(0xFF3F132C),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    SpacerHeight(height = 6.dp)
                    // The original price is shown beneath in small grey text with a line through
                    // it.
                    Text(
                        text = "¥${formatZeroMoney(bean.originalPrice)}",
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            textDecoration = TextDecoration.LineThrough
                        )
                    )
                }
            }
        }
    }
}
