/*
 * Draws the shared white notice card for the wallet messages: the title, then one label/value row
 * for each pair. A null value is shown as an empty string.
 */
package com.talvono.cp.im.custom.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The white card of a wallet notice, as the account-disable notice draws its own: the title, then
 * one row for each decoded field (a missing one is left empty).
 */
@Composable
internal fun WalletNoticeCard(title: String, rows: List<Pair<String, String?>>) {
    // The padding before background leaves a 20dp by 8dp margin outside the rounded card. The
    // padding after it adds 16dp of space inside, above and below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(text = title, modifier = Modifier.padding(start = 16.dp), fontSize = 18.sp, color = Color.Black)
        // Each pair is split into its label and value. Rows appear in list order, spaced 12dp
        // apart.
        rows.forEach { (key, value) ->
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp)) {
                // The fixed 86dp label width lines up the values of every row in one column.
                Text(text = key, modifier = Modifier.width(86.dp), fontSize = 16.sp, color = Color(0xFFB1B1B1))
                Text(text = value ?: "", fontSize = 16.sp, color = Color.Black)
            }
        }
    }
}
