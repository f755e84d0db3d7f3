/*
 * Connects a WebView page to native code: the page's script can call each @JavascriptInterface
 * method. Most of them forward their arguments unchanged to the ExchangeResult callback and do
 * nothing when it is null. Toasts and phone calls are handled here directly. The WebView calls
 * these methods on its own background thread, not the UI thread, so callback code that touches
 * views must switch threads.
 */
package com.zalvivia.league.ui.phone.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.ToastUtil;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;

public class WebListener {
     private String bridgeName = StringDecryptor.decrypt("");
     /**
      * Context used by toCall for its message and for the call request.
      */
     private Context mContext;
     public ExchangeResult mResult;


     /**
      * exchangeResult may be null; every forwarding method then ignores the call.
      */
     public WebListener(Context context, String bridgeName, ExchangeResult exchangeResult) {
          this.mContext = context;
          this.bridgeName = bridgeName;
          this.mResult = exchangeResult;
     }


     @JavascriptInterface
     public void toShowClose(boolean show) {
          if (this.mResult != null) {
               this.mResult.onShowClose(show);
          }
     }

     @JavascriptInterface
     public void toToast(String text, boolean isShort) {
          if (isShort) {
               ToastUtils.showShort(text);  // 说明这个是短提示标志   
          } else {
               ToastUtils.showLong(text); // 说明是长提示标志
          }
     }

     @JavascriptInterface
     public void toCall(String phoneNumber) {
          // An empty or null number shows a message instead of starting a call.
          if (TextUtils.isEmpty(phoneNumber)) {
               ToastUtil.showMessage(this.mContext, StringDecryptor.decrypt(""));
          } else {
               Utility.callServer(this.mContext, phoneNumber);
          }
     }

     @JavascriptInterface
     public void openThirdSite(String url) {
          // Empty or null URLs are dropped before they reach the callback.
          if (!TextUtils.isEmpty(url)) {
               if (this.mResult != null) {
                    this.mResult.onOpenThirdSite(url);
               }
          }
     }

     @JavascriptInterface
     public void setTitle(String title) {
          if (this.mResult != null) {
               this.mResult.setTitle(title);
          }
     }

     @JavascriptInterface
     public void changeNavbarShow(String title, String color, String type) {
          if (this.mResult != null) {
               // The third argument arrives in the callback parameter named callback.
               this.mResult.onShowStyle(title, color, type);
          }
     }

     @JavascriptInterface
     public void feedBackSuccess() {
          if (this.mResult != null) {
               this.mResult.onFinish();
          }
     }

     @JavascriptInterface
     public void webPopCaclute(String js) {
          if (this.mResult != null) {
               this.mResult.showMathTopic(js);
          }
     }

     public interface ExchangeResult {
          void onFinish();

          void onOpenThirdSite(String url);

          void onShowClose(boolean show);

          void onShowStyle(String text, String color, String callback);

          void setTitle(String title);

          void showMathTopic(String js);
     }
}
