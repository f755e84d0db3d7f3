// Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share, old share API), which no registry serves.
// errCode: 0 done, 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
