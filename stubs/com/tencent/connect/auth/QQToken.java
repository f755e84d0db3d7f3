// Stand-in for the QQ open SDK's QQToken (com.tencent.connect.auth), which no registry serves:
// holds the signed-in user's open id and access token.
package com.tencent.connect.auth;

public class QQToken {

    private String openId;
    private String accessToken;
    private String expiresIn;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
        this.expiresIn = expiresIn;
    }
}
