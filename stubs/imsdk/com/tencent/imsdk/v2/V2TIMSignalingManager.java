// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

// The app sends no signaling invitations, so no message carries signaling info.
public class V2TIMSignalingManager {
    public V2TIMSignalingInfo getSignalingInfo(V2TIMMessage msg) { return null; }
}
