// Stand-in for Tencent X5 web view (com.tencent.smtt), which no registry serves. It hands the
// work on to Android's own android.webkit web view.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

/**
 * Callbacks of the page's chrome; WebView hands Android's callbacks on to these with the X5 types.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * The single-file form of the file chooser; Android's web view asks through onShowFileChooser
     * only.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    /**
     * What the page asks the file chooser for, as Android's web view gives it.
     */
    public static class FileChooserParams {
        final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }
    }
}
