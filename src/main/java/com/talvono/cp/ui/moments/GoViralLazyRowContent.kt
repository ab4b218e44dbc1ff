/*
 * Builds the horizontal list of go-viral price options inside a LazyListScope, with one 78 by 102
 * dp tile for each GoViralBean in priceList. Tapping a tile passes that bean to the view model
 * through setCurrentPrice. The highlighted tile is chosen by comparing each bean with
 * currentPrice, so the highlight moves only when that state changes. Both inputs are Compose
 * State, so the row recomposes whenever either one changes.
 */
package com.talvono.cp.ui.moments

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.result.GoViralBean
import com.talvono.cp.widget.SpacerHeight

internal class GoViralLazyRowContent(
    private val priceList: State<List<GoViralBean>>,
    private val viewModel: GoViralViewModel,
    private val currentPrice: State<GoViralBean>,
) : Function1<LazyListScope, Unit> {
    /**
     * Used as the content lambda of a lazy row, so it registers items in the given scope instead
     * of emitting layout directly.
     */
    override fun invoke(it: LazyListScope) {
        // The item count comes from the list size when this runs. Each slot then reads its bean by
        // index, so slots 0 to size minus 1 map directly onto the list.
        it.items(priceList.value.size) { index: Int ->
            val item = priceList.value[index]
            // Selection uses ==, so it follows GoViralBean's equality. A click that does not
            // update currentPrice leaves the previous tile highlighted.
            Column(
                modifier = Modifier
                    .clickableNoRipper { viewModel.setCurrentPrice(item) }
                    .size(width = 78.dp, height = 102.dp)
                    // the selected price gets the highlight background, the others a thin border
                    .then(
                        if (item == currentPrice.value)
                            Modifier.paint(
                                painterResource(id = R.mipmap.bg_go_viral_item),
                                contentScale = ContentScale.FillBounds
                            ) else Modifier.border(
                            width = 0.5.dp,
                            color = Color(0xFFFFEFEF),
                            shape = RoundedCornerShape(8.dp)
                        )
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                SpacerHeight(12.dp)

                // The first line is a single-line label built around item.num.
                Text(
                    text = "推送${item.num}天",
                    color = Color(0xFF242424),
                    fontWeight = FontWeight.Medium,
                    fontSize = 12.sp,
                    maxLines = 1
                )

                SpacerHeight(8.dp)

                // The price line shows a ¥ sign in the outer 12 sp style, then item.price enlarged
                // to 24 sp: for example, a small ¥ followed by a large 9.9.
                Text(
                    text = buildAnnotatedString {
                        append("¥")
                        withStyle(
                            style = SpanStyle(
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Medium
                            )
                        ) {
                            append(item.price)
                        }
                    },
                    color = Color(0xFFFF064C),
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp
                )

            }
        }
    }
}
