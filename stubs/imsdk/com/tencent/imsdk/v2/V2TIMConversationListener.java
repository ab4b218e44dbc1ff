// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {}

    public void onConversationChanged(List<V2TIMConversation> conversationList) {}

    public void onConversationDeleted(List<String> conversationIDList) {}

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {}
}
