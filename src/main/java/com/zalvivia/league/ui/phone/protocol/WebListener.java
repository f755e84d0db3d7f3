package com.zalvivia.league.ui.phone.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.ToastUtil;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;

public class WebListener {
     private String pv = StringDecryptor.decrypt("");
     private Context mContext;
     public ExchangeResult mResult;


     public WebListener(Context context, String str, ExchangeResult exchangeResult) {
          this.mContext = context;
          this.pv = str;
          this.mResult = exchangeResult;
     }


     @JavascriptInterface
     public void toShowClose(boolean z) {
          ExchangeResult exchangeResult = this.mResult;
          if (exchangeResult != null) {
               exchangeResult.onShowClose(z);
          }
     }

     @JavascriptInterface
     public void toToast(String text, boolean z) {
          if (z) {
               ToastUtils.showShort(text);  // 说明这个是短提示标志   
          } else {
               ToastUtils.showLong(text); // 说明是长提示标志
          }
     }

     @JavascriptInterface
     public void toCall(String str) {
          if (TextUtils.isEmpty(str)) {
               ToastUtil.showMessage(this.mContext, StringDecryptor.decrypt(""));
          } else {
               Utility.callServer(this.mContext, str);
          }
     }

     @JavascriptInterface
     public void openThirdSite(String url) {
          if (!TextUtils.isEmpty(url)) {
               ExchangeResult exchangeResult = this.mResult;
               if (exchangeResult != null) {
                    exchangeResult.onOpenThirdSite(url);
               }
          }
     }

     @JavascriptInterface
     public void setTitle(String str) {
          ExchangeResult exchangeResult = this.mResult;
          if (exchangeResult != null) {
               exchangeResult.setTitle(str);
          }
     }

     @JavascriptInterface
     public void changeNavbarShow(String title, String color, String type) {
          ExchangeResult exchangeResult = this.mResult;
          if (exchangeResult != null) {
               exchangeResult.onShowStyle(title, color, type);
          }
     }

     @JavascriptInterface
     public void feedBackSuccess() {
          ExchangeResult exchangeResult = this.mResult;
          if (exchangeResult != null) {
               exchangeResult.onFinish();
          }
     }

     @JavascriptInterface
     public void webPopCaclute(String str) {
          ExchangeResult exchangeResult = this.mResult;
          if (exchangeResult != null) {
               exchangeResult.showMathTopic(str);
          }
     }

     public interface ExchangeResult {
          void onFinish();

          void onOpenThirdSite(String str);

          void onShowClose(boolean z);

          void onShowStyle(String str, String str2, String str3);

          void setTitle(String str);

          void showMathTopic(String str);
     }
}
