// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    transient String path;
    String url;
    int duration;

    public String getPath() { return path; }

    public int getDuration() { return duration; }

    public void getUrl(V2TIMValueCallback<String> callback) {
        if (url != null) callback.onSuccess(url); else callback.onError(6001, "no url");
    }
}
