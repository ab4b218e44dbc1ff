// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    private List<V2TIMConversation> conversationList;

    public List<V2TIMConversation> getConversationList() { return conversationList; }
}
