// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api), which no registry serves.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
