// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

// Signaling (invitations) is not used by the app; getSignalingInfo finds none.
public class V2TIMSignalingInfo {
}
