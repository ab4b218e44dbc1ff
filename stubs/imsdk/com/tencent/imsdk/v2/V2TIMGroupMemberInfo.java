// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    private String userID;
    private String nickName;
    private String friendRemark;
    private String faceUrl;

    public String getUserID() { return userID; }

    public String getNickName() { return nickName; }

    public String getFriendRemark() { return friendRemark; }

    /** Unset is "": the SDK documents null only for the friend remark. */
    public String getFaceUrl() { return faceUrl == null ? "" : faceUrl; }
}
