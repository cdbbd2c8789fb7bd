/*
 * Callbacks for an image save: start, then success or failure.
 */
package com.app.image.save;

public interface ImageSaveCallback {
    void onStart();
    /**
     * 生成成功后的回调
     */
    void onSuccess();

    /**
     * 生成失败的回调
     */
    void onFailed();
}
