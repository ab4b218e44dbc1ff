/*
 * Compose UI for entering a six-digit payment password in a popup that rises from the bottom, plus
 * a separate stateless keypad for typing a transfer amount. Each password dialog keeps its digits
 * in a remembered snapshot list of six strings, where "" marks an empty slot. A 6-column grid
 * draws one dot cell per slot, and a 3-column keypad edits the list, so each write redraws the
 * matching cell. In the red packet variant, the key cell itself fills and clears slots and calls
 * confirm with the joined digits once the sixth slot is filled. In the plain variant, key presses
 * go through handler functions passed into the shared PayPasswordDialogKeyboardItem. The transfer
 * keypad keeps no input and forwards every key to the caller's callbacks.
 */
package com.talvono.cp.ui.im.sendpacket

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.theme.TS_14SP_BLACK
import com.talvono.cp.theme.TS_14SP_HINT
import com.talvono.cp.theme.harmonyBlackFontFamily
import com.talvono.cp.ui.wallet.PayPasswordTempActivity
import com.talvono.cp.widget.AnyPopDialog
import com.talvono.cp.widget.AnyPopDialogProperties
import com.talvono.cp.widget.DirectionState
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

// Shows the pay password popup from the bottom, with its content.
@Composable
fun PayPasswordDialog(
    amount: String,
    serviceCharge: String,
    confirm: (String) -> Unit,
    onDismiss: () -> Unit,
) = AnyPopDialog(
    properties = AnyPopDialogProperties(
        direction = DirectionState.BOTTOM,
    ),
    onDismissRequest = onDismiss,
) {
    // The content's onDismiss is passed through PayPasswordDialogOnDismiss first, while the
    // popup's own dismiss request gets the caller's onDismiss unchanged.
    PayPasswordDialogContent(amount, serviceCharge, confirm, PayPasswordDialogOnDismiss(onDismiss))
}

/**
 * 请输入支付密码
 */
@Composable
fun PayPasswordDialogContent(
    amount: String,
    serviceCharge: String,
    confirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Six slots, one per digit, with "" for an empty slot. The list is remembered so it keeps its
    // contents across recompositions while the dialog stays shown, and it is a snapshot list so
    // writing one slot redraws that cell.
    val passwordList = remember { mutableStateListOf("", "", "", "", "", "") }

    // Twelve keys in three columns give four rows: 1-3, 4-6, 7-9, then the blank key, "0" and "x".
    // PayPasswordDialogKeyboardItem turns "x" into the delete image and shows the blank key as
    // empty text.
    val keyboardList = remember {
        mutableStateListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "x")
    }

    // The Box layers the two close controls over the column; the image takes the TopStart default,
    // and the IconButton aligns itself to TopEnd.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .background(color = Color.White, RoundedCornerShape(15.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Clickable comes before padding, so the 16dp and 13dp padding are part of the tap area as
        // well as the 24dp icon.
        Image(
            painter = painterResource(R.mipmap.icon_dialog_close),
            contentDescription = null,
            modifier = Modifier
                .clickableNoRipper(onClick = { onDismiss() })
                .padding(start = 16.dp, top = 13.dp)
                .size(24.dp)
        )
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The 68dp gap keeps the title below the close image, which ends 37dp from the top
            // (13dp padding plus 24dp).
            SpacerHeight(68.dp)
            // A fixed title, not taken from a parameter.
            Text(
                "提现",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = TextStyle(
                    color = Color(0xff191b2b),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            )
            // Without an amount, both the amount line and its 4dp gap are left out; otherwise the
            // amount is shown exactly as passed, with no formatting.
            if (amount.isNotEmpty()) {
                SpacerHeight(4.dp)
                Text(
                    buildAnnotatedString {
                        // The symbol and the number are separate spans so the ¥ renders at 22sp
                        // beside the 36sp amount; "200" shows as "¥200" with a smaller symbol.
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xff191b2b),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = harmonyBlackFontFamily
                            )
                        ) {
                            append("¥")
                        }
                        withStyle(
                            style = SpanStyle(
                                color = Color(0xff191b2b),
                                fontSize = 36.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = harmonyBlackFontFamily
                            )
                        ) {
                            append(amount)
                        }
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
            }
            SpacerHeight(20.dp)
            // Six equal columns sit inside 23dp side padding with 8dp gaps. On a 360dp-wide dialog
            // each square cell is (360 − 46 − 40) / 6 ≈ 45.7dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(6),
                Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 23.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The cell count comes from the list size, so the grid follows the number of
                // slots.
                items(passwordList.size) { index ->
                    payPasswordItem(index, passwordList)
                }
            }
            // serviceCharge is shown with only a ¥ prefix and no check, so an empty value displays
            // a bare "¥".
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    "服务费",
                    color = Color(0xffb1b1b1),
                    fontSize = 16.sp
                )
                // The weighted spacer pushes the amount to the right edge of the row.
                Spacer(Modifier.weight(1f))
                Text(
                    "¥" + serviceCharge,
                    color = Color.Black,
                    fontSize = 16.sp
                )
            }

            SpacerHeight(40.dp)
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                Modifier.fillMaxWidth()
            ) {
                // Each key gets the shared password list and confirm, and keyboardItem builds that
                // key's handlers from them.
                items(keyboardList.size) { index ->
                    keyboardItem(index, keyboardList, passwordList, confirm)
                }
            }
        }
        // A second dismiss control at the top-right calls the same onDismiss as the image on the
        // left.
        IconButton(
            onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd)
        ) {
            Image(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                modifier = Modifier.size(15.dp)
            )
        }
    }
}

/**
 * One password slot of PayPasswordDialogContent.
 */
@Composable
private fun payPasswordItem(index: Int, passwordList: SnapshotStateList<String>) {
    // Slots are read by index, so index must stay below passwordList.size; a non-empty slot draws
    // a dot.
    PayPasswordDialogPassword(passwordList[index])
}

/**
 * One key of PayPasswordDialogContent. A digit fills the first empty slot and the sixth confirms
 * the whole password; "x" clears the last filled slot; the blank key does nothing.
 */
@Composable
private fun keyboardItem(
    index: Int,
    keyboardList: SnapshotStateList<String>,
    passwordList: SnapshotStateList<String>,
    confirm: (String) -> Unit
) {
    // PayPasswordDialogKeyboardItem sends every key except "x" to onClick with its text, including
    // the blank key as ""; only "x" reaches onDelete. Both handlers share this dialog's
    // passwordList.
    PayPasswordDialogKeyboardItem(
        content = keyboardList[index],
        onClick = PayPasswordDialogRedPacketDigitHandler(passwordList, confirm),
        onDelete = PayPasswordDialogRedPacketClearHandler(passwordList)
    )
}

// Red packet password dialog: wraps the shared content in a bottom-anchored popup dialog.
@Composable
fun PayPasswordRedPacketDialog(
    title: String,
    amount: String,
    feeText: String,
    balance: String,
    transferFee: String,
    confirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // A bottom-anchored popup whose own dismiss request uses the caller's onDismiss directly.
    AnyPopDialog(
        properties = AnyPopDialogProperties(
            direction = DirectionState.BOTTOM
        ),
        onDismissRequest = onDismiss
    ) {
        // Only the content's close controls see onDismiss wrapped by
        // PayPasswordRedPacketDialogOnDismiss.
        PayPasswordRedPacketDialogContent(
            title = title,
            amount = amount,
            feeText = feeText,
            balance = balance,
            transferFee = transferFee,
            confirm = confirm,
            onDismiss = PayPasswordRedPacketDialogOnDismiss(onDismiss)
        )
    }
}

/*
 * Content of the red-packet payment dialog: the close button, the title and
 * amount, the balance and fee rows, and the two grids for the password and
 * the keypad.
 */
@Composable
fun PayPasswordRedPacketDialogContent(
    title: String = "",
    amount: String,
    feeText: String,
    balance: String,
    transferFee: String,
    confirm: (password: String) -> Unit,
    onDismiss: () -> Unit
) {
    // PayPasswordKeyboardCell fills and clears these slots directly. Nothing resets them after
    // confirm, so all six stay filled, and further digits are ignored until a slot is deleted or
    // the dialog leaves composition.
    val passwordList = remember { mutableStateListOf("", "", "", "", "", "") }
    // The delete key sits at index 9, so it falls in the first column and gets that column's extra
    // start padding.
    val keyboardList = remember {
        // The keys map onto a 3-column grid as 1-9, then the delete key, 0 and "x". The delete
        // and "x" keys are handled specially in the key cell.
        mutableStateListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", PayPasswordDeletePic, "0", "x")
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .background(
                Color.White,
                RoundedCornerShape(15.dp)
            )
    ) {
        // onDismiss is passed straight in as the click handler, so the close image and the
        // top-right IconButton act the same.
        Image(
            painter = painterResource(id = R.mipmap.icon_dialog_close),
            contentDescription = null,
            modifier = Modifier
                .clickableNoRipper(onClick = onDismiss)
                .padding(start = 16.dp, top = 13.dp)
                .size(24.dp)
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SpacerHeight(68.dp)
            // An empty title draws nothing and adds no spacing.
            if (title.isNotEmpty()) {
                Text(
                    text = title,
                    color = Color.Black,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
            }
            if (amount.isNotEmpty()) {
                // The 4dp gap appears only when a title is shown above, so an amount on the first
                // line starts right after the 68dp spacer.
                if (title.isNotEmpty()) SpacerHeight(4.dp)
                // The ¥ span is 32sp and the amount span is 46sp; the amount string is appended as
                // given.
                val text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = Color.Black,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = harmonyBlackFontFamily
                        )
                    ) {
                        append("¥")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = Color.Black,
                            fontSize = 46.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = harmonyBlackFontFamily
                        )
                    ) {
                        append(amount)
                    }
                }
                Text(
                    text = text,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                )
                // The spacer and the divider belong to the amount block, so they disappear along
                // with it when amount is empty.
                SpacerHeight(15.dp)
                Divider(
                    thickness = 0.5.dp,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = Color(0xFFEDEDED)
                )
            }
            SpacerHeight(20.dp)
            // The balance row has a fixed 52dp height on a pale rounded background, and balance is
            // inserted after the label without formatting.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .height(52.dp)
                    .background(Color(0xFFFFF9E7), RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                SpacerWidth(16.dp)
                Image(
                    painter = painterResource(id = R.mipmap.icon_pay_balance),
                    contentDescription = null
                )
                SpacerWidth(8.dp)
                Text(text = "余额：$balance", color = Color.Black, fontSize = 14.sp)
                // Nothing follows the spacer, so the row's content stays on the left.
                Spacer(Modifier.weight(1f))
            }
            // The fee row needs transferFee to parse above zero and feeText to be non-empty.
            // "0.00" gives 0.0 and "abc" gives null, then 0.0, so both hide the row; "2.5" with a
            // label shows it. The row displays the raw transferFee string, not the parsed number.
            if ((transferFee.toDoubleOrNull() ?: 0.0) > 0.0 && feeText.isNotEmpty()) {
                SpacerHeight(8.dp)
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(text = feeText, style = TS_14SP_HINT)
                    Spacer(Modifier.weight(1f))
                    Text(text = transferFee, style = TS_14SP_BLACK)
                }
            }
            SpacerHeight(10.dp)
            LazyVerticalGrid(
                columns = GridCells.Fixed(6),
                contentPadding = PaddingValues(horizontal = 23.dp),
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(passwordList.size) {
                    // Each cell gets the whole list plus its index, because the border colour
                    // depends on the index and the dot depends on the slot.
                    PayPasswordPasswordCell(passwordList = passwordList, index = it)
                }
            }
            SpacerHeight(10.dp)
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth()
            ) {
                items(keyboardList.size) {
                    // Keys edit passwordList and call confirm themselves; this content only
                    // supplies the shared state.
                    PayPasswordKeyboardCell(
                        keyboardList = keyboardList,
                        passwordList = passwordList,
                        index = it,
                        confirm = confirm
                    )
                }
            }
        }
        // This button has no content, so nothing is drawn, but its top-right area still takes taps
        // and calls onDismiss.
        IconButton(
            onClick = onDismiss,
            modifier = Modifier.align(Alignment.TopEnd)
        ) {
        }
    }
}

/**
 * 密码框
 */
@Composable
private fun PayPasswordPasswordCell(modifier: Modifier = Modifier, passwordList: List<String>, index: Int) {
    // Height is fixed at 50dp, and width comes from the grid column. Only the cell at index size −
    // 1 (index 5 of six) gets the 0xFFFF552B border, whatever has been typed. The literal is too
    // large for Int, so the if yields a Long, and toInt keeps its low 32 bits as the ARGB int that
    // Color(Int) expects.
    Box(
        modifier = modifier
            .height(50.dp)
            .border(
                width = 1.dp, color = Color(
                    (if (passwordList.size - 1 == index) 0xFFFF552B else 0xFFeeeeee).toInt()
                ),
                shape = RoundedCornerShape(size = 8.dp)
            )
            .background(Color.White, RoundedCornerShape(size = 8.dp)),
        contentAlignment = Alignment.Center
    ) {
        // An 8dp box with a 4dp corner radius, which draws as a round dot.
        if (passwordList[index].isNotEmpty()) {
            Box(
                modifier = Modifier
                    .size(size = 8.dp)
                    .background(Color.Black, RoundedCornerShape(4.dp))
            )
        }
    }
}

/**
 * The key text that marks the delete key. PayPasswordKeyboardCell compares against it by equality,
 * so it must never equal a digit or "x", or that key would act as delete.
 */
const val PayPasswordDeletePic = "{delete}"

/**
 * 键盘
 */
@Composable
private fun PayPasswordKeyboardCell(
    modifier: Modifier = Modifier,
    keyboardList: List<String>,
    passwordList: MutableList<String>,
    confirm: (password: String) -> Unit,
    index: Int
) {
    val txt = keyboardList[index]
    // The context is read during composition so the click lambda, which runs outside composition,
    // can launch the activity.
    val context = LocalContext.current
    // Only indices 0, 3, 6 and 9 (the first column) get the 8dp start padding; keys in the other
    // columns have none.
    Box(
        modifier = modifier
            .padding(start = if (index % 3 == 0) 8.dp else 0.dp)
            .height(60.dp)
            .background(Color(0xFFf8f8f8), RoundedCornerShape(8.dp))
            .clickableNoRipper {
                // "x" and the delete marker are tested before the else branch; otherwise they
                // would be written into the password as characters.
                when {
                    txt == "x" -> {
                        // Opens PayPasswordTempActivity and leaves the typed digits unchanged.
                        PayPasswordTempActivity.launch(context)
                    }

                    PayPasswordDeletePic == txt -> {
                        // This removes the most recent digit: ["1","2","3","","",""] clears index
                        // 2. With no filled slot, indexOfLast returns −1 and nothing changes.
                        val number = passwordList.indexOfLast { it.isNotEmpty() }
                        if (number >= 0) passwordList[number] = ""
                    }

                    else -> {
                        // Digits go into the first empty slot, and deletion always clears the last
                        // filled one, so filled slots stay contiguous from index 0.
                        val number = passwordList.indexOfFirst { it.isEmpty() }
                        if (number >= 0) {
                            passwordList[number] = txt
                            // confirm fires only when the final slot is filled. After "12345",
                            // pressing 6 sets index 5 and calls confirm("123456"). Once all slots
                            // are full, indexOfFirst returns −1 and more digits are ignored.
                            if (number == passwordList.size - 1) {
                                confirm(passwordList.joinToString(""))
                            }
                        }
                    }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The "x" key shows the 忘记密码 label, the delete marker shows the chat_del image, and any
        // other key shows its own text.
        if (txt == "x") {
            Text(text = "忘记密码", style = TS_14SP_BLACK)
        } else if (PayPasswordDeletePic == txt) {
            Image(
                painter = painterResource(id = R.mipmap.chat_del),
                contentDescription = null
            )
        } else {
            Text(txt, style = TS_14SP_BLACK)
        }
    }
}

// Transfer dialog content: a number keypad, a delete key and the transfer button.
@Composable
fun PayPasswordTransferDialogContent(
    buttonText: String = "转账",
    onTransfer: () -> Unit,
    onDelete: () -> Unit,
    onInput: (String) -> Unit
){
    // A grey background with 8dp of top padding above the keypad.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .background(Color(0xFFf2f2f3))
            .padding(top = 8.dp),
    ) {
        // The fixed 265dp height minus one 8dp gap leaves 257dp. Weights 1 and 3 give the top row
        // about 64dp and the lower block about 193dp; the lower block's three rows then get about
        // 59dp each after two more 8dp gaps.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(265.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The top row holds 1, 2, 3 and the delete key, each with equal weight.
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
                            // Each key only forwards its text; the caller owns and builds the
                            // amount string.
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
                            // The delete key reports only that it was pressed; the caller decides
                            // what to remove.
                            onDelete()
                        },
                    contentAlignment = Alignment.Center
                ){
                    Image(painter = painterResource(R.drawable.icon_pay_password_delete), contentDescription = "")
                }
            }
            // Weights 3 and 1 split the lower block into the digit column and the transfer button,
            // so the button spans all three lower rows beside the digits.
            Row (
                modifier = Modifier
                    .weight(3f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ){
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
                        // "0" takes weight 2 against weight 1 for ".", so it spans about two digit
                        // widths.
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
                                    // "." is forwarded like a digit; this keypad does not reject a
                                    // second dot.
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

                // clickableNoRipper comes before background and wrapContentSize, so the whole
                // full-height button is tappable while the text stays centred.
                Text(
                    text = buttonText,
                    modifier = Modifier
                        .clickableNoRipper {
                            onTransfer()
                        }
                        .weight(1f)
                        .fillMaxHeight()
                        .background(Color(0xFF1485ee), RoundedCornerShape(6.dp))
                        .wrapContentSize(Alignment.Center),
                    fontSize = 16.sp,
                    color = Color.White
                )
            }
            
        }
    }
}

/**
 * Renders the plain dialog content with the sample amount "200" and service charge "100", using
 * the preview callbacks.
 */
@Composable
private fun PayPasswordDialogContentPreview() {
    PayPasswordDialogContent("200", "100", PayPasswordDialogPreviewDigitSink, PayPasswordDialogPreviewNoOpAction)
}

// One password cell: a filled dot is drawn once the cell holds a character.
@Composable
fun PayPasswordDialogPassword(context: String){
    // Diameter of the dot drawn for a filled slot.
    val size = 10.dp
    val color = Color(0xff191b2b)
    // fillMaxWidth with aspectRatio(1) makes the cell's height equal the width of its grid column,
    // so every cell is square.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.0f)
            .background(color = Color(0xfff7f7f7), shape = RoundedCornerShape(size = 5.dp)),
        contentAlignment = Alignment.Center
    ) {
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
    // Shows a single filled slot, with its dot.
    PayPasswordDialogPassword(context = "1")
}

// One key of the payment password keypad: the transfer key, the delete key or a digit key.
@Composable
fun PayPasswordDialogKeyboardItem(
    content: String,
    onClick: (String) -> Unit,
    onDelete: () -> Unit,
) {
    // The "转账" key is 156dp tall (3 × 52dp), enough to span three standard key rows; every other
    // key is 52dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .let {
                if (content == "转账") {
                    it.height(52.dp * 3)
                } else {
                    it.height(52.dp)
                }
            }
            .background(color = Color.White, shape = RoundedCornerShape(6.dp)),
        contentAlignment = Alignment.Center
    ) {
        // Keys are routed by their text. "转账" becomes a full-size blue button passing its text to
        // onClick, "x" shows the delete image and calls onDelete, and anything else, including "",
        // calls onClick with its text.
        if (content == "转账") {
            Text(
                modifier = Modifier
                    .clickableNoRipper(onClick = { onClick.invoke(content) })
                    .fillMaxSize()
                    .background(color = Color(0xFF1485EE), shape = RoundedCornerShape(6.dp))
                    .wrapContentSize(Alignment.Center),
                text = content,
                color = Color.White,
                fontSize = 16.sp
            )
        } else if (content == "x") {
            // Here "x" is the delete key. In PayPasswordKeyboardCell, "x" opens
            // PayPasswordTempActivity, and delete uses PayPasswordDeletePic instead.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onDelete() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.icon_pay_password_delete),
                    contentDescription = ""
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onClick.invoke(content) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = content,
                    style = TextStyle(
                        color = Color(0xFF17161E),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = harmonyBlackFontFamily
                    )
                )
            }
        }
    }
}
