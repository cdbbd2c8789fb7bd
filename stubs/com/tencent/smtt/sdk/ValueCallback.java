// Stand-in for Tencent X5 web view (com.tencent.smtt), which no registry serves. It hands the
// work on to Android's own android.webkit web view.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    void onReceiveValue(T value);
}
