/*
 * Keeps group names in memory by id, returning "群聊" for any id never put.
 */
package com.talvono.cp.im

import java.util.HashMap

// 全局群名称单例
object GroupUtils {
    private val _nameMap = HashMap<String, String>()
    fun put(id: String, name: String) { _nameMap[id] = name }
    operator fun get(id: String): String = _nameMap[id] ?: "群聊"
}
