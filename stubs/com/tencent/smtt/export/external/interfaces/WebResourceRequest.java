// Stand-in for Tencent X5 web view (com.tencent.smtt), which no registry serves. The X5 types
// here wrap the objects of Android's own android.webkit web view that does the work.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
