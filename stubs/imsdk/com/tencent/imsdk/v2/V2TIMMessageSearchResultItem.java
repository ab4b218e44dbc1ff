// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageSearchResultItem {
    String conversationID;
    int messageCount;
    List<V2TIMMessage> messageList = new ArrayList<>();

    public String getConversationID() { return conversationID; }

    public int getMessageCount() { return messageCount; }

    public List<V2TIMMessage> getMessageList() { return messageList; }
}
