// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_GROUP = 2;
    public static final long V2TIM_CONVERSATION_MARK_TYPE_FOLD = 0x4L;

    private String conversationID;
    private int type;
    private String userID;
    private String groupID;
    private String showName;
    private String faceUrl;
    private int recvOpt;
    private V2TIMMessage lastMessage;
    private int unreadCount;
    private boolean isPinned;
    private long orderKey;
    private String customData;
    private java.util.List<Long> markList;

    public String getConversationID() { return conversationID; }

    public int getType() { return type; }

    public String getUserID() { return userID; }

    public String getGroupID() { return groupID; }

    public String getShowName() { return showName; }

    // like the member profile: an unset avatar reads as ""
    public String getFaceUrl() { return faceUrl == null ? "" : faceUrl; }

    public int getRecvOpt() { return recvOpt; }

    public V2TIMMessage getLastMessage() { return lastMessage; }

    public int getUnreadCount() { return unreadCount; }

    public boolean isPinned() { return isPinned; }

    public long getOrderKey() { return orderKey; }

    public String getCustomData() { return customData; }

    public java.util.List<Long> getMarkList() { return markList; }
}
