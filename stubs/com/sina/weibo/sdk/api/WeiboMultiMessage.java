// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// The message of a share: a text and an image part.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
