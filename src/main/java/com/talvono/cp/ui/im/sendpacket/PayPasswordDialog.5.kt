package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.harmonyBlackFontFamily

// Transfer dialog content: a number keypad, a delete key and the transfer button.
@Composable
fun PayPasswordTransferDialogContent(
    buttonText: String = "转账",
    onTransfer: () -> Unit,
    onDelete: () -> Unit,
    onInput: (String) -> Unit
){
    // navigationBarsPadding comes before background, so the grey fill stops above the system
    // navigation bar instead of being painted under it. The top padding comes after background, so
    // the 8dp strip above the keys is grey too.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .background(Color(0xFFf2f2f3))
            .padding(top = 8.dp),
    ) {
        // The fixed 265dp is split by weight after the gaps. With one 8dp gap, the top row gets
        // 257 × 1/4 ≈ 64dp and the lower block gets 257 × 3/4 ≈ 193dp. Changing the height or the
        // 1f:3f row weights changes key size, not the number of rows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(265.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The top row holds keys 1 to 3 plus delete, four equal weights sharing the width
            // after three 8dp gaps.
            Row (
                modifier = Modifier
                    .weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ){
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .clickable {
                            // Every key passes its label to onInput as a single-character string,
                            // "." included. Nothing here checks for repeated dots, leading zeros
                            // or length, so the caller has to.
                            onInput("1")
                        },
                    contentAlignment = Alignment.Center
                ){
                    Text(
                        text = "1",
                        style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .clickable {
                            onInput("2")
                        },
                    contentAlignment = Alignment.Center
                ){

                    Text(
                        text = "2",
                        style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                    )
                }
                // This key lists its modifiers in a different order from the others. Weight only
                // sets parent data for the Row, so its place in the chain does not change the
                // layout.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .weight(1f)
                        .clickable {
                            onInput("3")
                        },
                    contentAlignment = Alignment.Center
                ){
                    Text(
                        text = "3",
                        style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .clickable {
                            // Delete only fires onDelete; removing the last character is left to
                            // the caller.
                            onDelete()
                        },
                    contentAlignment = Alignment.Center
                ){
                    Image(painter = painterResource(R.drawable.icon_pay_password_delete), contentDescription = "")
                }
            }
            // This row holds keys 4 to 0 on the left and the transfer button on the right. Weight
            // 3f against the top row's 1f gives it three rows' worth of height. Each inner row is
            // about (193 − 16) / 3 ≈ 59dp once its two 8dp gaps are taken out.
            Row (
                modifier = Modifier
                    .weight(3f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ){
                // Weight 3f beside the button's 1f keeps these three key columns roughly aligned
                // with keys 1 to 3 above, and the button roughly under the delete key.
                Column(
                    modifier = Modifier.weight(3f),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ){
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ){
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(Color.White, RoundedCornerShape(4.dp))
                                .clickable {
                                    onInput("4")
                                },
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = "4",
                                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                            )
                        }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(Color.White, RoundedCornerShape(4.dp))
                                .clickable {
                                    onInput("5")
                                },
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = "5",
                                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                            )
                        }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(Color.White, RoundedCornerShape(4.dp))
                                .clickable {
                                    onInput("6")
                                },
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = "6",
                                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                            )
                        }
                    }
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ){
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(Color.White, RoundedCornerShape(4.dp))
                                .clickable {
                                    onInput("7")
                                },
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = "7",
                                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                            )
                        }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(Color.White, RoundedCornerShape(4.dp))
                                .clickable {
                                    onInput("8")
                                },
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = "8",
                                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                            )
                        }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(Color.White, RoundedCornerShape(4.dp))
                                .clickable {
                                    onInput("9")
                                },
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = "9",
                                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                            )
                        }
                    }
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ){
                        // Weight 2f makes 0 span about two key widths, so 0 and "." together fill
                        // the same width as the three keys in the rows above.
                        Box(
                            modifier = Modifier
                                .weight(2f)
                                .fillMaxHeight()
                                .background(Color.White, RoundedCornerShape(4.dp))
                                .clickable {
                                    onInput("0")
                                },
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = "0",
                                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                            )
                        }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(Color.White, RoundedCornerShape(4.dp))
                                .clickable {
                                    onInput(".")
                                },
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = ".",
                                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, fontFamily = harmonyBlackFontFamily, color = Color(0xFF17161e))
                            )
                        }
                    }
                }

                // The transfer button is a Text stretched to the full height of the three lower
                // key rows. wrapContentSize comes last so the label is centred inside the blue
                // area already sized by weight and fillMaxHeight. Moving it ahead of background
                // would shrink the blue fill to the label's own size. clickableNoRipper sits first
                // in the chain, so the tap area still covers the whole sized area.
                Text(
                    text = buttonText,
                    modifier = Modifier
                        .clickableNoRipper {
                            onTransfer()
                        }
                        .weight(1f)
                        .fillMaxHeight()
                        .background(Color(0xFF1485ee), RoundedCornerShape(6.dp))
                        .wrapContentSize(alignment = Alignment.Center),
                    fontSize = 16.sp,
                    color = Color.White
                )
            }
            
        }
    }
}
