package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun PayPasswordDialogContentPreview() {
    PayPasswordDialogContent("200", "100", {}, {})
}

// One password cell: a filled dot is drawn once the cell holds a character.
@Composable
fun PayPasswordDialogPassword(context: String){
    val size = 10.dp
    val color = Color(0xff191b2b)
    // The cell takes the width its parent gives it, and aspectRatio(1.0f) keeps it square at that
    // width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.0f)
            .background(color = Color(0xfff7f7f7), shape = RoundedCornerShape(size = 5.dp)),
        contentAlignment = Alignment.Center
    ) {
        // Only emptiness is checked, so every entered character draws the same dot and the value
        // itself is never shown.
        if (context.isNotEmpty()) {
            Box(
                modifier = Modifier
                    .size(size)
                    .background(color, shape = CircleShape)
            )
        }
    }
}

@Composable
private fun PayPasswordDialogPasswordPreview() {
    // A one-character value previews the filled state.
    PayPasswordDialogPassword(context = "1")
}
