/*
 * Parses and formats timestamps for messages. Parsing turns a patterned string into epoch
 * milliseconds. The display helpers compare a date with the current clock to choose today,
 * yesterday, same-year or full-date patterns, or a relative minutes/hours/days text. Day and year
 * checks use Calendar in the default time zone, and each formatter is created per call with the
 * default locale.
 */
package com.talvono.cp.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateTimeUtil {

    /**
     * Millisecond durations used by the yesterday check and by the relative-time thresholds.
     */
    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /** 按格式解析为毫秒，解析失败为 0 */
    fun getStringToDate(time: String?, pattern: String): Long {
        // Null or empty input returns 0 without parsing; a parse exception is caught and also
        // yields 0.
        if (time.isNullOrEmpty()) return 0L
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(time)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    fun getTimeStringFromDate(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * Compares year and day-of-year, so two times on the same date match at any hour, while the
     * same day number in different years does not.
     */
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
            c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }

    /** 消息时间：今天 HH:mm，昨天 HH:mm，今年 MM月dd日 HH:mm，更早 yyyy年MM月dd日 HH:mm */
    fun formatTime2(date: Date): String {
        val now = System.currentTimeMillis()
        return when {
            isSameDay(date.time, now) -> getTimeStringFromDate(date, "HH:mm")
            // Yesterday is tested by moving now back exactly 24 hours and checking that calendar
            // day. Example: at 00:30 today, now minus a day is 00:30 yesterday, so any time on
            // that date matches.
            isSameDay(date.time, now - DAY) -> "昨天 " + getTimeStringFromDate(date, "HH:mm")
            isSameYear(date.time, now) -> getTimeStringFromDate(date, "MM月dd日 HH:mm")
            else -> getTimeStringFromDate(date, "yyyy年MM月dd日 HH:mm")
        }
    }

    /** 日期分隔：今天，昨天，今年 MM月dd日，更早 yyyy年MM月dd日 */
    fun formatTime3(date: Date): String? {
        val now = System.currentTimeMillis()
        return when {
            isSameDay(date.time, now) -> "今天"
            isSameDay(date.time, now - DAY) -> "昨天"
            isSameYear(date.time, now) -> getTimeStringFromDate(date, "MM月dd日")
            else -> getTimeStringFromDate(date, "yyyy年MM月dd日")
        }
    }

    /** 相对时间：刚刚，x分钟前，x小时前，x天前，超过 30 天显示日期 */
    fun getTimeFormatText(date: Date): String {
        // A future date gives a negative diff and shows 刚刚. Example: a diff of 150 minutes is
        // under a day, so integer division prints 2小时前.
        val diff = System.currentTimeMillis() - date.time
        return when {
            diff < MINUTE -> "刚刚"
            diff < HOUR -> "${diff / MINUTE}分钟前"
            diff < DAY -> "${diff / HOUR}小时前"
            // At most 29 whole days are shown as days; from 30 days on, the date is printed as
            // yyyy-MM-dd.
            diff < 30 * DAY -> "${diff / DAY}天前"
            else -> getTimeStringFromDate(date, "yyyy-MM-dd")
        }
    }

    private fun isSameYear(time1: Long, time2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
    }
}
