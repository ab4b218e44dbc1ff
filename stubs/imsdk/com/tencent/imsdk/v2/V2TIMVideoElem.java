// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    transient String videoPath;
    transient String snapshotPath;
    String videoType;
    String videoUrl;
    String snapshotUrl;
    int duration;
    int snapshotWidth;
    int snapshotHeight;

    public String getVideoPath() { return videoPath; }

    public String getSnapshotPath() { return snapshotPath; }

    public int getSnapshotWidth() { return snapshotWidth; }

    public int getSnapshotHeight() { return snapshotHeight; }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        if (videoUrl != null) callback.onSuccess(videoUrl); else callback.onError(6001, "no url");
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        if (snapshotUrl != null) callback.onSuccess(snapshotUrl); else callback.onError(6001, "no url");
    }
}
