// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which needs Tencent's cloud and native code:
// only the members the app calls; it talks to the stand-in server's /imstub endpoints.
package com.tencent.imsdk.v2;

// The local path stays on the sending device; the file goes to the server and the others get its URL.
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    transient String path;
    List<V2TIMImage> imageList = new ArrayList<>();

    public String getPath() { return path; }

    public List<V2TIMImage> getImageList() { return imageList; }

    public static class V2TIMImage implements java.io.Serializable {
        String uuid;
        String url;
        int type;
        int size;
        int width;
        int height;

        public String getUuid() { return uuid; }

        public String getUrl() { return url; }

        public int getType() { return type; }

        public int getSize() { return size; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }
}
