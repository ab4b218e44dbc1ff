// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    private String msgID;
    private String userID;
    private String groupID;
    private long readCount;
    private long timestamp;

    public String getMsgID() { return msgID; }

    public String getUserID() { return userID; }

    public String getGroupID() { return groupID; }

    public long getReadCount() { return readCount; }

    public long getTimestamp() { return timestamp; }
}
