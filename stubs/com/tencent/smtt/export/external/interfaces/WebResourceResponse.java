// Stand-in for Tencent X5 web view (com.tencent.smtt), which no registry serves. The X5 types
// here wrap the objects of Android's own android.webkit web view that does the work.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
    private final android.webkit.WebResourceResponse response;

    public WebResourceResponse(android.webkit.WebResourceResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusCode();
    }

    public String getReasonPhrase() {
        return response.getReasonPhrase();
    }

    public String getMimeType() {
        return response.getMimeType();
    }
}
