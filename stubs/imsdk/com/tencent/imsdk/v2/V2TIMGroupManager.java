// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class V2TIMGroupManager {
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        IMClient.get().async(() -> IMClient.get().<List<V2TIMGroupInfoResult>>call("groups",
                IMClient.body("groupIDs", groupIDList), new TypeToken<List<V2TIMGroupInfoResult>>() {}.getType()), callback);
    }
}
