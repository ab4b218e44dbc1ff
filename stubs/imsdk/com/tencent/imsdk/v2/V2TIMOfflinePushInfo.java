// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

// Carried with the message; there is no push service behind the stand-in.
public class V2TIMOfflinePushInfo {
    private byte[] ext;
    private String title;
    private String desc;

    public byte[] getExt() { return ext; }

    public void setExt(byte[] ext) { this.ext = ext; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDesc() { return desc; }

    public void setDesc(String desc) { this.desc = desc; }
}
