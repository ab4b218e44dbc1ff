/*
 * Draws the panel for choosing a top-up payment method: a header with a close icon, a scrollable
 * list of method rows, and a confirm button. invoke reads payTypeList and selectPayTypeIndex at
 * the start, so Compose redraws the rows whenever either changes. Each click is handed to a
 * separate action object. The close icon's action gets the dialog flag, each row's action gets its
 * index and the shared index state, and the confirm action gets the activity, money selection,
 * amount, pay-type index and dialog flag. The class only keeps references to state that its caller
 * owns.
 */
package com.talvono.cp.ui.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvono.cp.R
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.ui.wallet.topup.TopUpPayBean
import com.talvono.cp.widget.LoginButton
import com.talvono.cp.widget.SpacerHeight
import com.talvono.cp.widget.SpacerWidth

/**
 * selectedMoneyIndex, moneyList and rechargeAmount are never read in this class; they are only
 * passed on to the confirm action.
 */
internal class WalletActivityPayDialogContent(
    private val isShowMorePayMethodDialog: MutableState<Boolean>,
    private val payTypeList: State<List<TopUpPayBean>>,
    private val selectPayTypeIndex: MutableIntState,
    private val activity: WalletActivity,
    private val selectedMoneyIndex: State<Int>,
    private val moneyList: State<List<String>>,
    private val rechargeAmount: State<String>,
) {
    @Composable
    operator fun invoke() {
        // Reading the values here subscribes this composable to both states, so a new list or a
        // new selection causes recomposition.
        val payTypes = payTypeList.value
        val selectedPayTypeIndex = selectPayTypeIndex.intValue
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(360.dp)
                .background(
                    color = Color(0xFFF2F2F2),
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 20.dp)
            ) {
                Text(
                    text = "充值方式",
                    fontSize = 16.sp,
                    color = Color(0xFF242424),
                    fontWeight = FontWeight.Medium
                )
                // A spacer with weight 1 takes up the free width, which pushes the close icon to
                // the right end of the header.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painter = painterResource(R.mipmap.icon_dialog_close),
                    contentDescription = null,
                    modifier = Modifier
                        .clickableNoRipper(onClick = remember(isShowMorePayMethodDialog) {
                            DismissMorePayMethodDialogAction(isShowMorePayMethodDialog)
                        })
                        .size(24.dp)
                )
            }
            // weight(1f) gives the list whatever height remains in the fixed 360dp panel after the
            // header, button and spacers, and the list scrolls once its 48dp rows and 12dp gaps no
            // longer fit.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // Gaps are added only before rows after the first, so n rows get n−1 gaps; an
                // empty list draws no rows, only the trailing spacer.
                payTypes.forEachIndexed { index, bean ->
                    if (index != 0) {
                        SpacerHeight(height = 12.dp)
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .clickableNoRipper(onClick = remember(selectPayTypeIndex, index) {
                                SelectPayTypeAction(index, selectPayTypeIndex)
                            })
                            .fillMaxWidth()
                            .height(48.dp)
                            .padding(horizontal = 15.dp)
                            .background(Color.White, RoundedCornerShape(8.dp))
                            .padding(horizontal = 12.dp)
                    ) {
                        val icon = bean.icon
                        // 0 means the pay type has no icon
                        if (icon != 0) {
                            Image(
                                painter = painterResource(id = icon),
                                contentDescription = null,
                                modifier = Modifier.size(28.dp)
                            )
                            SpacerWidth(width = 16.dp)
                        }
                        Text(
                            text = bean.title,
                            fontSize = 16.sp,
                            color = Color(0xFF333333),
                            modifier = Modifier.weight(1f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // Only the row whose index equals the selected index shows the ticked box;
                        // with an index such as −1, or one past the end of the list, no row is
                        // ticked.
                        if (index == selectedPayTypeIndex) {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_check_box_selected_2),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        } else {
                            Image(
                                painter = painterResource(id = R.mipmap.icon_check_box_unselect_2),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                }
                SpacerHeight(height = 15.dp)
            }
            SpacerHeight(height = 15.dp)
            // The confirm action receives the State objects rather than their current values, so
            // it can read the selection at the moment of the click.
            LoginButton(
                text = "确定",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp),
                onClick = ConfirmTopUpAction(
                    activity,
                    selectedMoneyIndex,
                    moneyList,
                    rechargeAmount,
                    selectPayTypeIndex,
                    isShowMorePayMethodDialog
                )
            )
            // Leaves 36dp of empty space below the confirm button at the bottom of the panel.
            SpacerHeight(height = 36.dp)
        }
    }
}
