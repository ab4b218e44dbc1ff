// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMessageReadMemberList {
    private long nextSeq;
    private boolean isFinished;
    private List<V2TIMGroupMemberInfo> memberInfoList;

    public long getNextSeq() { return nextSeq; }

    public boolean isFinished() { return isFinished; }

    public List<V2TIMGroupMemberInfo> getMemberInfoList() { return memberInfoList; }
}
