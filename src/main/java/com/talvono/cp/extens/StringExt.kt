/*
 * Extension helpers for strings and a few related types. Date text in the "yyyy-MM-dd HH:mm:ss" or
 * "yyyy-MM-dd" shapes is parsed with SimpleDateFormat into millis, calendar fields or shorter
 * labels, and most parse failures become null, "" or 0L. Other helpers validate amounts, split
 * "code-phone" strings, shorten ids, label groups by id length, copy to the clipboard and insert
 * into a TextFieldValue. getDisPlayName reads the friend and group-member tables on the caller's
 * thread before it falls back to the IM user lookup. Each @JvmName wrapper gives Java a plain
 * static function whose JVM signature would otherwise clash with the extension's.
 */
package com.talvono.cp.extens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.talvono.cp.MyApplication
import com.talvono.cp.dao.AppDatabase
import com.talvono.cp.dao.SwitchAccountManager
import com.talvono.cp.im.ImManager
import com.talvono.cp.util.DateTimeUtil
import com.hjq.toast.Toaster
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

//字符串常用扩展

/** 年月日转成时间戳 */
fun String.toMillis(pattern: String = "yyyy-MM-dd HH:mm:ss"): Long? {
    // No Locale is given, so the default locale applies; "2024-01-02 03:04:05" becomes epoch
    // millis in the device time zone, and unparsable text prints a stack trace and returns null.
    try {
        val dateFormat = SimpleDateFormat(pattern)
        val date = dateFormat.parse(this)
        return date?.time
    } catch(e: ParseException) {
        e.printStackTrace()
    }
    return null
}

/**转换性别 */
fun String.changeToSex() = if(this == "1") "男"
else if(this == "2") "女" else "未知"

/** 删除秒数 */
fun String.removeSeconds(): String {
    // A ParseException is not caught here, so the input must start with seconds-precision text;
    // "2024-05-06 07:08:09" gives "2024-05-06 07:08".
    val originalFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val targetFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    val date: Date? = originalFormat.parse(this)
    return date?.let { targetFormat.format(it) } ?: ""
}

/** 格式化金额 */
fun String.formatZeroMoney(): String {
    var money = this
    // 去掉尾部的 ".00" 或 ".0"
    if(money.endsWith(".00")) {
        money = money.dropLast(3) // 去掉 ".00"
    } else if(money.endsWith(".0")) {
        money = money.dropLast(2)   // 去掉 ".0"
    }
    return money
}

/**
 * The extension also compiles to a static method taking one String, so this wrapper needs a
 * distinct JVM name.
 */
@JvmName("formatZeroMoneyOf") fun formatZeroMoney(money: String) = money.formatZeroMoney()

/**
 * 判断是否是合法的数字
 */
fun String.isValidNumber(): Boolean {
    // The empty string, "1." and ".5" match, "." alone does not; callers needing a value must
    // reject blanks, as isLegalAmount does.
    return this.isEmpty() || this.matches(Regex("^([0-9]+\\.?[0-9]*|\\.[0-9]+)$"))
}

@JvmName("isValidNumberOf") fun isValidNumber(s: String) = s.isValidNumber()

/**
 * 十六进制转Color
 */
fun String.toColor(): Color {
    // The first character is dropped whatever it is and "#" is put back, so "#FF0000" parses as
    // red; a string that is too short or not valid hex throws.
    return Color(android.graphics.Color.parseColor("#${this.substring(1)}"))
}

/**
 * 获取区号部分
 */
fun String.getCode(): String {
    // For "86-13800000000" this gives "86" and getPhone gives "13800000000"; with no dash, both
    // return "".
    val index = this.indexOf("-")
    return if(index != -1) {
        this.substring(0, index) // 不包括 "-" 本身
    } else {
        ""
    }
}

/**
 * 获取手机号部分
 */
fun String.getPhone(): String {
    val index = this.indexOf("-")
    return if(index != -1) {
        this.substring(index + 1) // 不包括 "-" 本身
    } else {
        ""
    }
}

/**
 * 计算离线时间
 */
fun String?.formatOfflineTime(status: Int): String {
    // An online status wins even when the time string is null.
    if(status == 1) {
        return "在线"
    }
    if(isNullOrEmpty()) {
        return ""
    }
    val currentTime = System.currentTimeMillis()
    val targetTime: Long = DateTimeUtil.getStringToDate(this, "yyyy-MM-dd HH:mm:ss")
    // 3 * 24 * 60 * 60 * 1000 = 259,200,000 fits in Int before it is subtracted from the Long
    // current time.
    val threeDaysAgo = currentTime - 3 * 24 * 60 * 60 * 1000 // 3天前的时间

    return if(targetTime >= threeDaysAgo) {
        DateTimeUtil.getTimeStringFromDate(Date(targetTime), "yyyy-MM-dd HH:mm") + " 离线时间"
    } else {
        DateTimeUtil.getTimeStringFromDate(Date(targetTime), "yyyy-MM-dd HH:mm") + " 离线时间"
    }
}

/**
 * 截取id的前 length/2 个字符和后 length/2 个字符，默认 length 为 9
 */
fun String?.truncation(length: Int = 9): String {
    if(this == null) {
        return ""
    }
    // With the default 9, length / 2 = 4 characters are kept from each end, so "abcdefghijk"
    // becomes "abcd...hijk"; strings of 9 or fewer characters come back unchanged.
    return if(this.length > length) {
        val start = this.substring(0, length / 2) // 前 length/2 个字符
        val end = this.substring(this.length - length / 2) // 后 length/2 个字符
        "$start...$end" // 中间替换为 "..."
    } else {
        this // 如果id长度不超过length，返回原id
    }
}

@JvmName("truncationOf") fun truncation(s: String?, length: Int = 9) = s.truncation(length)

/**
 * 截取id的前4个字符和后4个字符
 */
fun String?.truncation2(): String {
    if(this == null) {
        return ""
    }
    // The same shape as truncation with a fixed 4 and 4, but a newline is appended to the
    // shortened form only.
    return if(this.length > 8) {
        val start = this.substring(0, 4) // 前4个字符
        val end = this.substring(this.length - 4) // 后4个字符
        "$start...$end\n" // 中间替换为 "..."
    } else {
        this // 如果id长度不超过8，返回原id
    }
}

/**
 * 获取用户显示名称
 */
fun Any.getDisPlayName(
    userId: String,
    userName: String,
    isShowNi: Boolean = true,
    groupId: String? = null
): String {

    // The name is resolved in this order: the current user ("你", or the given or own name), a
    // friend's remark, a group remark or the member's username, the given userName, and then the
    // IM cache.
    return if(userId == Any().getUserInfo()?.id.toString()) {
        if(isShowNi) {
            "你"
        } else {
            userName.ifEmpty {
                getUserInfo()?.username ?: ""
            }
        }
    } else {
        //判断是否是好友
        val friend = AppDatabase.getDatabase(MyApplication.instance).friendDao.getFriend(userId,
            SwitchAccountManager.getCurrent()?.userId ?: "")
        // Only a null or empty remark falls through, so a remark made only of spaces is still
        // used.
        val finNickName = if(friend?.remark.isNullOrEmpty()) {
            null
        } else {
            friend.remark
        }
        if(finNickName == null) {
            //判断是否有群昵称
            val groupMember = if(groupId != null) {
                AppDatabase.getDatabase(MyApplication.instance).groupMember()
                    .getGroupMember(userId, groupId)
            } else {
                null
            }
            // If the member exists but the chosen field is null, let yields null and the elvis
            // still falls back to userName.
            groupMember?.let {
                if(groupMember.groupRemark.isNullOrEmpty()) {
                    groupMember.username
                } else {
                    groupMember.groupRemark
                }
            } ?: userName.ifEmpty {
                ImManager.getInstance().getUserInfo2(userId)?.userName ?: ""
            }
        } else {
            finNickName
        }
    }
}

/**
 * 比较两个字符串是否在同一天 【兼容低版本】低版本使用
 */
fun String.isSameDayLegacy(dateStr2: String, pattern: String = "yyyy-MM-dd"): Boolean {
    // An input that does not match throws a ParseException; the days are compared by year, month
    // and day in the default time zone.
    val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
    val cal1 = Calendar.getInstance()
    cal1.time = simpleDateFormat.parse(this)!!

    val cal2 = Calendar.getInstance()
    cal2.time = simpleDateFormat.parse(dateStr2)!!

    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
            cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
}

/**
 * 比较两个字符串是否同一年
 */
fun String.isSameYear(dateStr2: String): Boolean {
    // Only the first four characters are compared, so "2024-01-01" and "2024-12-31" match; strings
    // shorter than four characters throw, and a non-numeric prefix returns false.
    val date = this.substring(0, 4).toIntOrNull()
    if(date != null) {
        val date2 = dateStr2.substring(0, 4).toIntOrNull()
        if(date2 != null) {
            return date == date2
        }
    }
    return false
}

/**
 * 返回年份
 */
fun String?.getYear(): String {
    // A null string gives "", but a non-null string shorter than four characters throws.
    return this?.substring(0, 4) ?: ""
}

/**
 * 提取月份 【兼容低版本】低版本使用
 */
fun String.extractMonthLegacy(pattern: String = "yyyy-MM-dd"): Int? {
    // Calendar.MONTH is zero-based, so "2024-03-15" gives 3; any failure gives null.
    return try {
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val date = simpleDateFormat.parse(this)
        val cal = Calendar.getInstance()
        cal.time = date
        cal.get(Calendar.MONTH) + 1 // 月份从0开始，所以加1
    } catch(e: Exception) {
        null
    }
}

/**
 * 提取天数 【兼容低版本】低版本使用
 */
fun String.extractDayLegacy(pattern: String = "yyyy-MM-dd"): String? {
    // "2024-03-05" gives "05", and day 15 gives "15".
    return try {
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val date = simpleDateFormat.parse(this)
        val cal = Calendar.getInstance()
        cal.time = date
        val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
        // 如果天数小于10，加上"0"补齐
        if(dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth.toString()
    } catch(e: Exception) {
        null
    }
}

/**
 * 转换时间 【兼容低版本】低版本使用
 */
fun String.convertDateFormatLegacy(): String? {
    return try {
        // Locale.US keeps the parsing of digits fixed; "2024-03-05" gives "2024年3月", with no zero
        // padding on the month.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date = simpleDateFormat.parse(this)
        val cal = Calendar.getInstance()
        cal.time = date
        "${cal.get(Calendar.YEAR)}年${cal.get(Calendar.MONTH) + 1}月" // 月份从0开始，所以加1
    } catch(e: Exception) {
        null
    }
}

/**
 * 将这里这样的时间换算为时间戳 2024-12-25 23:59:59
 */
fun String.toDateTime(): Long {
    // A failure returns 0L, which callers cannot tell apart from the epoch itself.
    return try {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val date = simpleDateFormat.parse(this)
        date.time
    } catch(e: Exception) {
        0L
    }
}

/**
 * The string is walked by code point, and each point is lowercase hex padded to at least four
 * digits: "A" gives "0041" and U+1F600 gives "1f600".
 */
fun String.getEmojiUnicode(): List<String> {
    val unicodeList = mutableListOf<String>()
    var index = 0
    while(index < this.length) {
        val codePoint = this.codePointAt(index)
        var hexString = codePoint.toString(16).lowercase(Locale.US)
        // 动态补充前导零
        hexString = when(hexString.length) {
            1 -> "000${hexString}"

            2 -> "00${hexString}"

            3 -> "0${hexString}"

            else -> hexString
        }
        unicodeList.add(hexString)
        // A supplementary code point occupies two UTF-16 chars, so the index skips both.
        index += if(Character.isSupplementaryCodePoint(codePoint)) 2 else 1
    }

    return unicodeList
}

/**
 * 复制文本到剪贴板并显示提示消息。
 */
fun String.copy() {
    // 获取 ClipboardManager 实例
    val clipboard =
        (MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)
    // 创建 ClipData
    val clip = ClipData.newPlainText("message", this)
    // 设置剪贴板内容
    clipboard?.setPrimaryClip(clip)
    // 显示提示消息
    Toaster.show("复制成功")
}

/**
 * String.copy() and copy(String) would both compile to the same static signature.
 */
@JvmName("copyOf") fun copy(text: String) = text.copy()

/**
 * 插入文本到光标处
 */
fun TextFieldValue.insert(str: String): TextFieldValue {
    // The selected range is replaced and the cursor is collapsed after the inserted text: "abcd"
    // with selection (1,3) and "X" gives "aXd" with the cursor at 2.
    val selection = this.selection
    val text = this.text.substring(0, selection.start) + str + this.text.substring(
        selection.end
    )
    val cursor = selection.start + str.length
    return this.copy(
        text = text,
        selection = TextRange(cursor, cursor)

    )
}

@JvmName("insertOf") fun insert(value: TextFieldValue, str: String) = value.insert(str)

/**
 * 获取群类型
 */
fun String?.getGroupTypeName(): String {
    // An 8-character id is labelled a channel, and any other length or null is a group chat.
    if(this == null) return "群聊"
    return if(this.length == 8) "频道" else "群聊"
}

@JvmName("getGroupTypeNameOf") fun getGroupTypeName(id: String?) = id.getGroupTypeName()

/**
 * 获取群类型
 */
fun String?.getGroupTypeName2(): String {
    // Uses the same 8-character rule as getGroupTypeName, with the shorter label "群".
    if(this == null) return "群"
    return if(this.length == 8) "频道" else "群"
}

@JvmName("getGroupTypeName2Of") fun getGroupTypeName2(id: String?) = id.getGroupTypeName2()

/**
 * 是否频道
 */
fun String?.isChannel(): Boolean {
    // Uses the same 8-character test, so it agrees with the group type names.
    if(this == null) return false
    return this.length == 8
}

/**
 * long转Calendar
 */
fun Long.toCalendar(): Calendar {
    // For a negative value the calendar keeps the current time.
    val calendar = Calendar.getInstance()
    if(this >= 0) {
        calendar.timeInMillis = this
    }
    return calendar
}

/**
 * 补0
 */
fun Int.toAddZero(): String {
    // Only 1 to 9 are padded; 0 stays "0" and negative numbers are unchanged.
    return if(this in 1..9) "0$this" else this.toString()
}

/**
 * 是否合法金额
 */
fun String?.isLegalAmount(): Boolean {
    // Null, empty and whitespace-only values are rejected here, because isValidNumber alone
    // accepts the empty string.
    if(this.isNullOrBlank()) {
        return false
    }
    return this.isValidNumber()
}
