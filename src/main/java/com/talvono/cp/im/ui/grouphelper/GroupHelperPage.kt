/*
 * Renders one group-assistant entry as a Compose row with an avatar, the group name, a one-line
 * rich-text summary and trailing action controls. The summary is built as an HTML string for each
 * event type. Each person's display name is resolved by retrunNameStr and wrapped in a font-colour
 * tag by toColorHtmlStr, then the string is parsed with HtmlCompat and shown in a wrapped Android
 * TextView. retrunNameStr compares the given id with the user returned by getUserInfo; its longer
 * form then falls back from the friend remark to the group remark to the raw name. Which of the
 * caller's three callbacks a tap fires depends on item.operation and item.type.
 */
package com.talvono.cp.im.ui.grouphelper

import com.talvono.cp.im.custom.GroupAssistantData
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import coil3.compose.AsyncImage
import com.talvono.cp.MyApplication
import com.talvono.cp.R
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.extens.clickableNoRipper
import com.talvono.cp.extens.getGroupTypeName
import com.talvono.cp.extens.getGroupTypeName2
import com.talvono.cp.extens.getUserInfo
import com.talvono.cp.widget.SpacerWidth

/**
 * Draws one group-assistant entry. The three callbacks are wired only in the operation-1 branch,
 * so entries with operation 2 or 3 are display-only.
 */
@Composable
fun GroupHelperItem(item: GroupAssistantData, agreed: () -> Unit, ignore: () -> Unit, look: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .drawWithContent {
                drawContent() // 绘制原本的内容
                // The divider starts 62dp in, which is the 52dp avatar plus the 10dp spacer, so it
                // lines up with the text column. It sits 10dp below the row's measured height,
                // outside the row bounds, so it shows in whatever gap the parent leaves below the
                // row.
                drawLine(
                    color = Color(0XFFF2F2F2), // 线条颜色
                    start = Offset(62.dp.toPx(), size.height + 10.dp.roundToPx()), // 起始坐标
                    end = Offset(size.width  - 0.dp.toPx(), size.height + 10.dp.roundToPx()), // 结束坐标
                    strokeWidth = 1.dp.toPx() // 线条宽度
                )
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = item.groupImg,
            contentDescription = "",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .clip(CircleShape)
                .size(52.dp)
        )
        SpacerWidth(10.dp)
        // weight(1f) gives the text column all the width left after the avatar and the action row,
        // which keeps the actions at the trailing edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.groupName,
                color = Color(0XFF242424),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            // Holds the HTML summary. Unknown type values fall through to an empty string, which
            // gives a blank second line. Names are blue (#1485EE) except where the one-argument
            // toColorHtmlStr is used.
            var context:String=""
            when(item.type){
                "JoinGroup" -> {//进群
                    // Only the first joined user is named. Example: a list of three users yields
                    // the first name in blue, then 等3位已加入 and the group type name. The count is in
                    // #999999, the same grey as the TextView, so it reads as plain text.
                    val userString = toColorHtmlStr(retrunNameStr(item.attr?.joinUserList?.get(0)?.id.toString(),item.attr?.joinUserList?.get(0)?.username), "#1485EE")
                    val manyString = if (item.attr?.joinUserList != null && item.attr?.joinUserList!!.size>1){
                        "等${toColorHtmlStr(item.attr?.joinUserList?.size.toString())}位已加入${getGroupTypeName(item.groupId)}"
                    }else{"已加入${getGroupTypeName(item.groupId)}"}
                    context = "$userString$manyString"
                }
                "InviteJoinGroup" ->{//邀请入群
                    val userString = toColorHtmlStr(retrunNameStr(item.attr?.inviteUserId.toString(),item.attr?.inviteUsername), "#1485EE")
                    context = "${userString}邀请你加入${getGroupTypeName(item.groupId)}"
                }
                "Create" ->{// Create -> 建群
                    // Create uses the one-argument toColorHtmlStr, so the creator's name is grey
                    // rather than blue. A missing boss name falls back to 我, and attr is asserted
                    // non-null here, unlike in the other branches.
                    val userString = toColorHtmlStr(retrunNameStr(item.attr!!.bossId.toString(),item.attr!!.bossUsername?:"我"))
                    context = "${userString}创建该${getGroupTypeName(item.groupId)}"
                }
                "ApplyJoinGroup" ->{//请求入群
                    val userString1 = toColorHtmlStr(retrunNameStr(item.attr?.inviteUserId.toString(),item.attr?.inviteUsername), "#1485EE")
                    val userString2 = toColorHtmlStr(retrunNameStr(item.attr?.joinUserList?.get(0)?.id.toString(),item.attr?.joinUserList?.get(0)?.username), "#1485EE")
                    // With a single joined user the tail is the fixed 进群, without the group type
                    // name. With more users it uses getGroupTypeName2 rather than
                    // getGroupTypeName.
                    val manyString = if (item.attr?.joinUserList != null && item.attr?.joinUserList!!.size>1){
                        "等${toColorHtmlStr(item.attr?.joinUserList?.size.toString())}位进${getGroupTypeName2(item.groupId)}"
                    }else{"进群"}
                    context = "${userString1}邀请$userString2$manyString"
                }
                "AddManage" ->{//设置管理员
                    val userString = toColorHtmlStr(retrunNameStr(item.attr?.id?:"",item.attr?.username?:""), "#1485EE")
                    context = "${userString}已被设置为管理员"
                }
                "CancelManage" ->{//取消管理员
                    // Passes the nullable id and name directly, so this resolves to the
                    // two-argument retrunNameStr, which has no remark lookup. The AddManage branch
                    // instead coerces both with ?: "" first.
                    val userString = toColorHtmlStr(retrunNameStr(item.attr?.id,item.attr?.username), "#1485EE")
                    context = "${userString}已被取消管理员"
                }
                "KickedUser" ->{//踢人
                    val userString = toColorHtmlStr(retrunNameStr(item.attr?.kickedUserList?.get(0)?.id.toString(),item.attr?.kickedUserList?.get(0)?.username), "#1485EE")
                    val manyString = if (item.attr?.kickedUserList != null && item.attr?.kickedUserList!!.size>1){
                        "等${toColorHtmlStr(item.attr?.kickedUserList?.size.toString())}位被移除该${getGroupTypeName(item.groupId)}"
                    }else{"被移除该${getGroupTypeName(item.groupId)}"}
                    context = "$userString$manyString"
                }
                "Transfer" ->{//转让群
                    val userString1 = toColorHtmlStr(retrunNameStr(item.attr?.oldBossId,item.attr?.oldBossUsername), "#1485EE")
                    val userString2 = toColorHtmlStr(retrunNameStr(item.attr?.newBossId,item.attr?.newBossUsername), "#1485EE")
                    context = "${userString1}已将${getGroupTypeName(item.groupId)}转让给$userString2"
                }
                "Disable" ->{//禁止群
                    // The disable reason is inserted as is and parsed as HTML below, so any markup
                    // in it takes effect.
                    context = item.attr?.disableReason ?: ""
                }
                "Dismiss" ->{//解散群
                    // The third argument "" means a self match renders as 你; passing 你 there would
                    // render 自己 instead.
                    val userString = toColorHtmlStr(retrunNameStr(item.attr?.bossId.toString(),item.attr?.bossUsername?:"我",""), "#1485EE")
                    context = "${userString}已解散该${getGroupTypeName(item.groupId)}"
                }
                "Quit" ->{//退群
                    val userString = toColorHtmlStr(retrunNameStr(item.attr?.quitUserId,item.attr?.quitUsername), "#1485EE")
                    context = "${userString}退出${getGroupTypeName(item.groupId)}"
                }
                "ManageRejectJoinGroup" ->{//管理拒绝加群
                    val userString = toColorHtmlStr(retrunNameStr(item.attr?.operatorUserId,item.attr?.operatorUsername), "#1485EE")
                    context = "${userString}拒绝你加入${getGroupTypeName(item.groupId)}"
                }
                "UserRejectJoinGroup" ->{//用户拒绝加群
                    val userString = toColorHtmlStr(retrunNameStr(item.attr?.joinUserId,item.attr?.joinUsername), "#1485EE")
                    context = "${userString}拒绝加入${getGroupTypeName(item.groupId)}"
                }else->{
                    context = ""
                }
            }
            // FROM_HTML_MODE_LEGACY turns the font tags into colour spans. The result is a
            // Spanned, which Compose's Text does not render as spans, hence the TextView below.
            val htmlString = HtmlCompat.fromHtml(context, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // factory creates the TextView once; its lambda parameter is the Android Context and
            // shadows the summary string. update runs on each recomposition and reapplies the
            // parsed text and styling. textSize 13f is in sp, TextView's default unit.
            AndroidView(
                factory = { context -> TextView(context) },
                update = { textView ->
                    textView.apply {
                        text = htmlString
                        textSize = 13f
                        maxLines = 1
                        setTextColor(android.graphics.Color.parseColor("#999999"))
                    }
                }
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ){
            // operation 1 shows the pending controls, 2 shows 已确认 and 3 shows 已拒绝. Any other value
            // leaves the action area empty.
            when (item.operation) {
                1 -> {
                    // Only InviteJoinGroup can be agreed to from here; every other type gets 查看.
                    // The click handler repeats the same type check to pick agreed or look.
                    val text = if (item.type == "InviteJoinGroup") "同意" else "查看"
                    Text(
                        text = text,
                        color = Color(0XFF242424),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .clickableNoRipper {if (item.type == "InviteJoinGroup") agreed() else look() }
                            .size(66.dp, 28.dp)
                            .border(0.5.dp, Color(0XFF999999), RoundedCornerShape(4.dp))
                            .wrapContentSize(Alignment.Center)
                    )
                    SpacerWidth(10.dp)
                    // The arrow icon is the only control that fires ignore.
                    Image(
                        painter = painterResource(R.mipmap.icon_right_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .clickableNoRipper { ignore() }
                            .size(20.dp)
                    )
                }
                2 ->{
                    Text(
                        text = "已确认",
                        style = TextStyle(color = Color(0XFF999999), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    )
                }
                3 ->{
                    Text(
                        text = "已拒绝",
                        style = TextStyle(color = Color(0XFF999999), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    )
                }
            }
        }
    }
}
/**
 * Defaults the colour to #999999, matching the summary TextView's text colour.
 */
fun toColorHtmlStr(str: String): String  = "<font color='#999999'>$str</font>"
fun toColorHtmlStr(str:String, color:String):String = "<font color='$color'>$str</font>"
/**
 * If id equals the id of the user returned by getUserInfo(""), the result is 你; otherwise it is
 * the name in straight double quotes. A null id never matches, and a null str is printed as null
 * by the template. result is asserted non-null, so a null from getUserInfo throws.
 */
fun retrunNameStr(id:String?, str:String?): String{
    val result = getUserInfo("")
    return if (id == result!!.id.toString()){
        "你"
    }else{
        "\"$str\""
    }
}
/**
 * Resolves a display name in priority order: self, then the friend remark, then the group remark
 * when groupId is given, then the raw name in curly quotes. It reads through the friend and
 * group-member DAOs. Because it is called from the composable body without remember, those lookups
 * repeat on every recomposition.
 */
fun retrunNameStr(id:String, str:String,myself:String="",groupId:String?=null): String{
    val result = getUserInfo(id)
    return if (id == result?.id){
        // myself only affects the self case: the value 你 turns the label into 自己, and anything
        // else, including the default, gives 你.
        if (myself=="你"){
            "自己"
        }else{
            "你"
        }
    }else{
        // The friend row is keyed by the target id and the current user's id. When no user was
        // found, the owner id falls back to an empty string.
        val friend = AppDatabase.getDatabase(MyApplication.instance).getFriendDao().getFriend(id,result?.id ?: "")
        if (friend!=null&&!friend.remark.isNullOrEmpty()){
            "\"${friend.remark}\""
        }else{
            /** 如果传入了 groupId 则优先取群备注 */
            if (groupId == null){
                "“${str}“"
            }else{
                // Only reached when groupId is passed. The group remark is used only if it is
                // non-empty; otherwise the raw name is shown.
                val groupMember = AppDatabase.getDatabase(MyApplication.instance).groupMember().getGroupMember(id,groupId)
                if (groupMember!=null&&!groupMember.groupRemark.isNullOrEmpty()){
                    "\"${groupMember.groupRemark}\""
                }else{
                    "“${str}“"
                }
            }
        }
    }
}
