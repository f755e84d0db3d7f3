// Stand-in for the Weibo SDK's BaseRequest (com.sina.weibo.sdk.api.share, old share API), which no registry serves.
package com.sina.weibo.sdk.api.share;

public class BaseRequest {

    public String transaction;
}
