/*
 * Loads a conversation's local media messages one page at a time into an observable list for
 * Compose. Each call fetches the current page on the IO dispatcher and advances the page counter.
 * It then converts and appends the results on the main thread, and the isLoading flag drops calls
 * made while a page is still in flight.
 */
package com.talvono.cp.im.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope

import com.talvono.cp.BaseViewModel
import com.talvono.cp.im.ImManager
import com.talvono.cp.im.ui.bean.BaseMessageBean
import com.talvono.cp.util.MessageConvertUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class HistoryMediaViewModel : BaseViewModel() {

    val searchContent = SnapshotStateList<BaseMessageBean>()

    private var pageIndex = 0
    private var isLoading = false

    fun searchMessage(conversationId: String, isGroup: Boolean) {
        if (isLoading) return
        isLoading = true
        viewModelScope.launch(Dispatchers.IO) {
            // The conversation key is prefixed by type; for example, group id 42 becomes group_42.
            val search = ImManager.instance.searchLocalMedia(if (isGroup) "group_$conversationId" else "c2c_$conversationId", pageIndex).first()
            pageIndex++
            withContext(Dispatchers.Main) {
                val list = search.flatMap { it.messageList }.map { MessageConvertUtil.parseMessage(it) }
                // Sorting covers this page only: it puts the newest message first and appends the
                // page after the earlier ones.
                searchContent.addAll(list.sortedByDescending { it.messageTime })
                isLoading = false
            }
        }
    }
}
