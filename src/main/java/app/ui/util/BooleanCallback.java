/*
 * Single-method callback that reports a yes or no result.
 */
package app.ui.util;

public interface BooleanCallback {
    /**
     * 结果回调
     */
    void onResult(boolean result);
}
