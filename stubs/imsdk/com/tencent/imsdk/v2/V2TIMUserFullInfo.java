// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import java.util.Map;

public class V2TIMUserFullInfo implements java.io.Serializable {
    private String userID;
    private String nickName;
    private String faceUrl;
    private Map<String, byte[]> customInfo;

    public String getUserID() { return userID; }

    public String getNickName() { return nickName; }

    public Map<String, byte[]> getCustomInfo() { return customInfo; }
}
