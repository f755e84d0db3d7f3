/*
 * Shows a non-cancelable privacy consent dialog. It has a formatted message whose two highlighted
 * ranges open the service agreement and the privacy policy in WebActivity, plus an agree button
 * and a close control. Agreeing dismisses the dialog and stores both consent and
 * SDK-initialisation flags. It then notifies the optional OnButtonClickListener and either the
 * ICallbackListener passed to the constructor or, when there is none, records tab 2 as the last
 * tab. The close control leaves the dialog open, records tab 0 and reports OnDisAgree; building
 * the dialog already records tab 0.
 */
package com.zalvivia.league.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.phone.WebActivity;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.EyeModeUtil;
import com.zalvivia.league.util.Utility;

public class PrivacyDialog extends Dialog {

    private String pageView = StringDecryptor.decrypt("");
    private OnButtonClickListener mOnButtonClickListener;
    @Bind(R.id.dialog_content)
    TextView mDialogContent;
    /**
     * Set only by the two-argument constructor. Whether it is set decides if gotoRequest calls
     * back or writes tab 2.
     */
    private ICallbackListener listener;


    public PrivacyDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy_confirm);
        initView();
    }
    public PrivacyDialog(Context context, ICallbackListener listener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy_confirm);
        initView();
    }
    public void initView() {
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        int agreement_service_url_start;
        int agreement_service_url_end;
        int agreement_privacy_url_start;
        int agreement_privacy_url_end;
        String appname = DeviceUtils.getAppName(getContext());
        String str = String.format(getContext().getResources().getString(R.string.privacy_content), appname, appname);
        SpannableString spannableString = new SpannableString(str);
        // Two separate span objects are needed because setting an already attached span on the
        // same text moves it instead of adding a second range.
        ForegroundColorSpan serviceColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.pink_theme));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.pink_theme));
        // The link ranges are fixed character offsets into the text built from privacy_content and
        // the app name: one set for Chinese, one for other locales. They line up only with that
        // exact text, and an end beyond the text length makes setSpan throw. Because ends are
        // exclusive, the Chinese case styles indices 50 to 59 and 61 to 70, leaving index 60
        // plain.
        if (DeviceUtils.isChinese()) {
            agreement_service_url_start = 50;
            agreement_service_url_end = 60;
            agreement_privacy_url_start = 61;
            agreement_privacy_url_end = 71;
        } else {
            agreement_service_url_start = 177;
            agreement_service_url_end = 205;
            agreement_privacy_url_start = 210;
            agreement_privacy_url_end = 235;
        }
        //添加前景色
        spannableString.setSpan(serviceColorSpan, agreement_service_url_start,
                agreement_service_url_end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //添加前景色
        spannableString.setSpan(privacyColorSpan, agreement_privacy_url_start,
                agreement_privacy_url_end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //添加点击事件
        ClickableSpan serviceClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转至服务协议
                WebActivity.launch(getContext(), Utility.getServiceUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去除下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转至隐私协议
                WebActivity.launch(getContext(), Utility.getPrivacyUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去除下划线
                ds.setUnderlineText(false);
            }
        };
        //添加点击事件
        spannableString.setSpan(serviceClickSpan, agreement_service_url_start, agreement_service_url_end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //添加点击事件
        spannableString.setSpan(privacyClickSpan, agreement_privacy_url_start, agreement_privacy_url_end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what delivers taps on the text to the ClickableSpans; without it
        // the ranges would only be coloured.
        mDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
        mDialogContent.setText(spannableString);
        mDialogContent.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 0);
        AppPreferences.getInstance(getContext()).setLastTab(0);
    }

    /**
     * 已阅读用户协议和隐私政策
     */
    @OnClick(R.id.btn_confirm)
    public void gotoRequest(View view) {
        dismiss();
        // Both flags are written before any listener runs, so callbacks already find consent
        // stored.
        AppPreferences.getInstance(ApplicationHolder.getApplication()).setPrivacyAgreed(true);
        AppPreferences.getInstance(ApplicationHolder.getApplication()).setSdkInitAllowed(true);
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onAgree();
        }
        if (null != listener) {
            listener.callBack();
        }else{
            AppPreferences.getInstance(getContext()).setLastTab(2);
        }
    }

    @OnClick(R.id.close_btn)
    public void enterApp(View v) {
        AppPreferences.getInstance(getContext()).setLastTab(0);
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.OnDisAgree();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onAgree();
        void OnDisAgree();
    }


    @Override
    public void show() {
        super.show();
        // Same eye-mode check as the permission dialog, applied on every show.
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }

    public interface ICallbackListener {
        void callBack();
    }
}
