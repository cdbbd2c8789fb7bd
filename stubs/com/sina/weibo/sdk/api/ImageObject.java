// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// The image part of a share: a bitmap or a local file path.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public String imagePath;
    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
