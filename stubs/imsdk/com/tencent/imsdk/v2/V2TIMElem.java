// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

// An element may carry one appended element (the app appends a custom element to text).
public class V2TIMElem implements java.io.Serializable {
    private V2TIMCustomElem nextElem;

    public void appendElem(V2TIMElem elem) {
        if (elem instanceof V2TIMCustomElem) nextElem = (V2TIMCustomElem) elem;
    }
}
