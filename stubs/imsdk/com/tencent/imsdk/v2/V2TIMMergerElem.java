// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

// The merged messages travel inside the element, so downloading them needs no request.
import java.util.List;

public class V2TIMMergerElem extends V2TIMElem {
    String title;
    List<String> abstractList;
    List<V2TIMMessage> messageList;
    int layers;

    public String getTitle() { return title; }

    public List<String> getAbstractList() { return abstractList; }

    public boolean isLayersOverLimit() { return layers > 100; }

    public void downloadMergerMessage(V2TIMValueCallback<List<V2TIMMessage>> callback) {
        IMClient.main(() -> callback.onSuccess(messageList));
    }
}
