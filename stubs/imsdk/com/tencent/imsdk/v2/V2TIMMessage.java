// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Plain message data that is filled by Gson from server replies or by the message manager. The
 * peer, the self and read flags, and the conversation ID are derived from sender, receiver and
 * groupID, compared against the client's logged-in user.
 */
public class V2TIMMessage implements java.io.Serializable {
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;

    String msgID;
    long timestamp;
    long seq;
    int status = 1;
    int elemType;
    String sender;
    String nickName;
    String faceUrl;
    String receiver;
    String groupID;
    boolean read;
    boolean peerRead;
    boolean needReadReceipt;
    boolean excludedFromUnreadCount;
    boolean excludedFromLastMessage;
    boolean riskContent;
    String cloudCustomData;
    List<String> groupAtUserList;
    V2TIMUserFullInfo revokerInfo;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMVideoElem videoElem;
    V2TIMMergerElem mergerElem;

    public String getMsgID() { return msgID; }

    public long getTimestamp() { return timestamp; }

    public long getSeq() { return seq; }

    public int getStatus() { return status; }

    public int getElemType() { return elemType; }

    public String getSender() { return sender; }

    public String getNickName() { return nickName; }

    public String getFaceUrl() { return faceUrl; }

    /** The peer of a one-to-one message, null in a group. */
    public String getUserID() {
        if (groupID != null) return null;
        return isSelf() ? receiver : sender;
    }

    public String getGroupID() { return groupID; }

    public boolean isSelf() { return sender == null || sender.equals(IMClient.get().userID); }

    public boolean isRead() { return read || isSelf(); }

    public boolean isPeerRead() { return peerRead; }

    public boolean isNeedReadReceipt() { return needReadReceipt; }

    public void setNeedReadReceipt(boolean needReadReceipt) { this.needReadReceipt = needReadReceipt; }

    public boolean isExcludedFromUnreadCount() { return excludedFromUnreadCount; }

    public void setExcludedFromUnreadCount(boolean excluded) { this.excludedFromUnreadCount = excluded; }

    public void setExcludedFromLastMessage(boolean excluded) { this.excludedFromLastMessage = excluded; }

    public String getCloudCustomData() { return cloudCustomData; }

    public void setCloudCustomData(String cloudCustomData) { this.cloudCustomData = cloudCustomData; }

    public List<String> getGroupAtUserList() { return groupAtUserList; }

    public V2TIMUserFullInfo getRevokerInfo() { return revokerInfo; }

    public boolean hasRiskContent() { return riskContent; }

    public V2TIMTextElem getTextElem() { return textElem; }

    public V2TIMCustomElem getCustomElem() { return customElem; }

    public V2TIMImageElem getImageElem() { return imageElem; }

    public V2TIMSoundElem getSoundElem() { return soundElem; }

    public V2TIMVideoElem getVideoElem() { return videoElem; }

    public V2TIMMergerElem getMergerElem() { return mergerElem; }

    String conversationID() {
        return groupID != null ? "group_" + groupID : "c2c_" + getUserID();
    }
}
