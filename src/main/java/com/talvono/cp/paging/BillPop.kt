/*
 * Shows a focusable popup menu at a caller-given offset that lists BillPopBean entries as
 * icon-and-title rows and hands the tapped entry back through onClick. BillPop owns the popup
 * window and the list, while BillPopItem draws a single row and reports taps through a plain
 * callback that BillPop wraps to supply the bean. The popup never closes itself; hiding it is up
 * to the caller, typically from onDismissRequest or onClick.
 */
package com.talvono.cp.paging

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.widget.SpacerWidth

@Composable
fun BillPop(list: List<BillPopBean>, offset: IntOffset, onDismissRequest: () -> Unit, onClick: (BillPopBean) -> Unit) {
    // With focusable set, the popup takes focus, so a back press or a tap outside it calls
    // onDismissRequest.
    Popup(
        offset = offset,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(
            focusable = true
        )
    ) {
        Column(
            modifier = Modifier
                .width(131.dp)
                .background(Color.White,RoundedCornerShape(16.dp))
                .shadow(
                    elevation = 16.dp,
                    ambientColor = Color.Transparent,
                    spotColor = Color(0x38AEAEAE)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            LazyColumn(
                contentPadding = PaddingValues(vertical = 12.dp),
                reverseLayout = false,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Rows are built by index over list, so an empty list gives no rows.
                items(
                    count = list.size,
                ) { index ->
                    list[index].run {
                        BillPopItem(
                            id = this.id,
                            title = this.title,
                            isSelect = this.isSelect
                        ) {
                            // Here this is the BillPopBean from run, so the caller receives the
                            // tapped entry itself rather than its index.
                            onClick(this)
                        }
                    }
                }
            }
        }
    }

}

/**
 * Draws one 24dp-high row with the icon, an 8dp gap and the title in 12sp grey text at weight 500;
 * the whole row is the tap target.
 */
@Composable
fun BillPopItem(id: Int, title: String, isSelect: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clickableNoRipper {
                onClick()
            }
            .height(24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = id),
            contentDescription = null,
        )
        SpacerWidth(width = 8.dp)
        Text(
            text = title,
            style = TextStyle(
                color = Color(0xFF474747),
                fontSize = 12.sp,
                fontWeight = FontWeight(500)
            ),
        )
    }
}
