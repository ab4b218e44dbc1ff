// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMessageSearchParam {
    private List<String> keywordList;
    private List<Integer> messageTypeList;
    private String conversationID;
    private int pageIndex;
    private int pageSize = 100;

    public List<String> getKeywordList() { return keywordList; }

    public void setKeywordList(List<String> keywordList) { this.keywordList = keywordList; }

    public List<Integer> getMessageTypeList() { return messageTypeList; }

    public void setMessageTypeList(List<Integer> messageTypeList) { this.messageTypeList = messageTypeList; }

    public String getConversationID() { return conversationID; }

    public void setConversationID(String conversationID) { this.conversationID = conversationID; }

    public int getPageIndex() { return pageIndex; }

    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }

    public int getPageSize() { return pageSize; }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
}
