/*
 * Shows a confirmation dialog with a title, message, OK and cancel buttons and a close icon, made
 * either through its constructors or through the nested Build, which gathers options in a map and
 * passes them to the full constructor. The constructors only store values; show() applies the
 * layout, texts, cancel-button visibility and click handlers each time the dialog is displayed.
 * The expected order is Build setters, then build(context), then show(). The buttons and the close
 * icon dismiss the dialog before calling their own callback, while the margin-cancel callback runs
 * only when the framework cancels the dialog.
 */
package com.zalvivia.league.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.EyeModeUtil;

import java.util.HashMap;
import java.util.Map;

public class ZZOkCancelDialog extends ProgressDialog {
    /**
     * -1 means no custom layout, so show() keeps the dialog's own content and skips
     * setContentView.
     */
    private int mResId = -1;
    private String mTitle = null;
    private String mMessage = null;
    /**
     * Defaults to true, so the cancel button stays visible unless the full constructor passes
     * false.
     */
    private boolean isShowCancel = true;
    private boolean isPlayRing = false;
    private String mOkMessage;
    private String mCancelMesaage;
    private SoundPool soundPool = null;
    private int soundId;


    private View.OnClickListener mOkListener = null;
    private View.OnClickListener mCancelListener = null;

    private OnCloseClickListener mCloseClickListener;
    private OnMarginCancelListener mMarginCancelListener;
    /**
     * Mirrors the last value given to setCanceledOnTouchOutside, so show() can apply it again
     * after the content is replaced.
     */
    private boolean mCanceledOnTouchOutside = true;

    /**
     * Leaves every text, listener and layout unset; mResId stays -1, so show() sets no content
     * view.
     */
    public ZZOkCancelDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);
    }

    public ZZOkCancelDialog(Context context, String title, String message, int resId
            , View.OnClickListener okListener, View.OnClickListener cancelListener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.mTitle = title;
        this.mMessage = message;
        this.mResId = resId;
        this.mOkListener = okListener;
        this.mCancelListener = cancelListener;

    }

    /**
     * The Boolean parameters are unboxed into boolean fields, so passing null for isShowCancel or
     * playRing throws a NullPointerException.
     */
    public ZZOkCancelDialog(Context context, String title, String message, String okmessage, String cancelmessage,
                            Boolean isShowCancel,int resId, View.OnClickListener okListener, View.OnClickListener cancelListener,
                            Boolean playRing, OnCloseClickListener closeClickListener, OnMarginCancelListener marginCancelListener) {
        super(context, R.style.ZZDialogDimEnabled);
        this.mTitle = title;
        this.mMessage = message;
        this.mResId = resId;
        this.mOkListener = okListener;
        this.mCancelListener = cancelListener;
        this.mOkMessage = okmessage;
        this.mCancelMesaage = cancelmessage;
        this.isShowCancel = isShowCancel;
        this.isPlayRing = playRing;
        this.mCloseClickListener = closeClickListener;
        this.mMarginCancelListener = marginCancelListener;

    }

    @Override
    public void show() {
        // Window features must be requested before content is added, which happens during
        // super.show(), so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.show();
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());

        if (mResId != -1) {
            // Set after super.show() so it replaces the content the dialog created while being
            // shown; the lookups below expect this layout to hold dialog_title, dialog_message,
            // dialog_close, button_cancel and button_ok, since findViewById returns null for a
            // missing id.
            setContentView(mResId);
        }

        setCanceledOnTouchOutside(mCanceledOnTouchOutside);

        TextView title = (TextView) findViewById(R.id.dialog_title);
        TextView message = (TextView) findViewById(R.id.dialog_message);
        ImageView iv_close = (ImageView) findViewById(R.id.dialog_close);

        // A null title or message leaves the layout's own text in place, while an empty string
        // would clear it.
        if (mTitle != null) {
            title.setText(mTitle);
        }

        if (mMessage != null) {
            message.setText(mMessage);
        }

        // GONE rather than INVISIBLE, so a hidden cancel button takes no space in the layout.
        Button button_cancel = (Button) findViewById(R.id.button_cancel);
        if(isShowCancel == true){
            button_cancel.setVisibility(View.VISIBLE);
        }else {
            button_cancel.setVisibility(View.GONE);
        }

        Button button_ok = (Button) findViewById(R.id.button_ok);
        // Null button texts keep the labels defined in the layout.
        if (mOkMessage != null) {
            button_ok.setText(mOkMessage);
        }

        if (mCancelMesaage != null) {
            button_cancel.setText(mCancelMesaage);
        }

        // dismiss() runs before the callback, so the dialog is already closed when the caller's
        // code runs; the OK button below follows the same order.
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
            }
        });

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOkListener != null) {
                    mOkListener.onClick(v);
                }
            }
        });

        // The close icon reports through OnCloseClickListener rather than a View.OnClickListener,
        // so its callback receives no view.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCloseClickListener != null){
                    mCloseClickListener.onClose();
                }
            }
        });
        // The buttons and close icon call dismiss(), which does not fire this listener; it runs
        // only when the dialog is cancelled, such as by the back key or, if enabled, a touch
        // outside.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mMarginCancelListener != null){
                    mMarginCancelListener.OnMarginrCancel();
                }
            }
        });
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    @Override
    public void dismiss() {
        // Guarded so calling dismiss() on a dialog that is not showing does not reach the
        // framework, while the sound cleanup below still runs.
        if (isShowing()) {
            super.dismiss();
        }

        // Stops the stream only for a non-negative id, releases the pool and clears the field, so
        // a later dismiss() skips this block.
        if (soundPool!=null){
            if (soundId>=0){
                soundPool.stop(soundId);
            }
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool=null;
        }
    }
    //关闭触发事件
    public interface OnCloseClickListener {
        void onClose();
    }

    /**
     * Invoked from the dialog's cancel listener, for cancels that do not come from its buttons or
     * close icon.
     */
    public interface OnMarginCancelListener {
        void OnMarginrCancel();
    }

    /**
     * Collects options by key in mParams; calling the same setter again overwrites the earlier
     * value, and build(context) reads each entry back with a cast matching that setter's type.
     */
    public static class Build {
        private static final String MESSAGE = StringDecryptor.decrypt("");
        private static final String TITLE = StringDecryptor.decrypt("");
        private static final String OK_MESSAGE = StringDecryptor.decrypt("");
        private static final String CANCEL_MESSAGE = StringDecryptor.decrypt("");
        private static final String LAYOUT_ID = StringDecryptor.decrypt("");
        private static final String OK_LISTENER = StringDecryptor.decrypt("");
        private static final String CANCEL_LISTENER = StringDecryptor.decrypt("");
        private static final String CLOSE_LISTENER = StringDecryptor.decrypt("");
        private static final String MARGIN_CANCEL_LISTENER = StringDecryptor.decrypt("");
        private static final String TOUCH_CANCEL_OUTSIDE = StringDecryptor.decrypt("");
        private static final String CANCEL_SHOW = StringDecryptor.decrypt("");
        private static final String PLAY_RING= StringDecryptor.decrypt("");

        public Map<String, Object> mParams = new HashMap<String, Object>();

        public Build() {
            mParams.clear();
        }

        public Build setMessage(String message) {
            mParams.put(Build.MESSAGE, message);
            return this;
        }

        public Build setTitle(String title) {
            mParams.put(Build.TITLE, title);
            return this;
        }

        public Build setOkMessage(String message){
            mParams.put(Build.OK_MESSAGE, message);
            return this;
        }

        public Build setCancelMessage(String message){
            mParams.put(Build.CANCEL_MESSAGE,message);
            return this;
        }

        public Build setLayoutId(int layoutId) {
            mParams.put(Build.LAYOUT_ID, layoutId);
            return this;
        }

        public Build setOkListener(View.OnClickListener onClickListener) {
            mParams.put(Build.OK_LISTENER, onClickListener);
            return this;
        }

        public Build setCancelListener(View.OnClickListener onClickListener) {
            mParams.put(Build.CANCEL_LISTENER, onClickListener);
            return this;
        }

        public Build setCloselListener(ZZOkCancelDialog.OnCloseClickListener onCloseClickListener) {
            mParams.put(Build.CLOSE_LISTENER, onCloseClickListener);
            return this;
        }

        public Build setMarginlListener(ZZOkCancelDialog.OnMarginCancelListener onMarginCancelListener) {
            mParams.put(Build.MARGIN_CANCEL_LISTENER, onMarginCancelListener);
            return this;
        }

        public Build setTouchCancelOutside(Boolean isTouchCancel) {
            mParams.put(Build.TOUCH_CANCEL_OUTSIDE, isTouchCancel);
            return this;
        }

        /**
         * Only showCancel and hideCancel write this key; with neither, build() falls back to a
         * visible cancel button.
         */
        public Build showCancel(){
            mParams.put(Build.CANCEL_SHOW, true);
            return this;
        }
        public Build hideCancel(){
            mParams.put(Build.CANCEL_SHOW, false);
            return this;
        }
        /**
         * Without this call build() passes false for the ring flag.
         */
        public Build setPlayRing(){
            mParams.put(Build.PLAY_RING,true);
            return this;
        }

        /**
         * Absent string and listener entries come back as null and are passed on as null, which
         * show() treats as keeping the layout's text or doing nothing on click.
         */
        public ZZOkCancelDialog build(Context context) {

            String message = (String) this.mParams.get(Build.MESSAGE);

            String okmessage = (String) this.mParams.get(Build.OK_MESSAGE);
            String cancelmessage = (String) this.mParams.get(Build.CANCEL_MESSAGE);
            String title = (String) this.mParams.get(Build.TITLE);
            View.OnClickListener okListener = (View.OnClickListener) this.mParams.get(Build.OK_LISTENER);
            View.OnClickListener cancelListener = (View.OnClickListener) this.mParams.get(Build.CANCEL_LISTENER);
            ZZOkCancelDialog.OnCloseClickListener closeClickListener = (ZZOkCancelDialog.OnCloseClickListener) this.mParams.get(Build.CLOSE_LISTENER);
            ZZOkCancelDialog.OnMarginCancelListener marginCancelListener = (ZZOkCancelDialog.OnMarginCancelListener) this.mParams.get(Build.MARGIN_CANCEL_LISTENER);
            // Unboxing a missing entry throws a NullPointerException, so setLayoutId must be
            // called before build().
            int layoutId = (int) this.mParams.get(Build.LAYOUT_ID);
            Boolean isTouchCancel = (Boolean) this.mParams.get(Build.TOUCH_CANCEL_OUTSIDE);
            Boolean showCancel = true;
            Boolean isPlayRing = false;
            Object showCancelObj = this.mParams.get(Build.CANCEL_SHOW);
            Object playRingObj = this.mParams.get(Build.PLAY_RING);
            if (showCancelObj != null){
                showCancel = (Boolean) showCancelObj;
            }
            if (playRingObj != null){
                isPlayRing = (Boolean)playRingObj;
            }
            ZZOkCancelDialog dialog = new ZZOkCancelDialog(context, title, message, okmessage, cancelmessage,
                    showCancel,layoutId, okListener, cancelListener,isPlayRing,closeClickListener,marginCancelListener );

            // A missing or false option turns outside-touch cancelling off; for example, a builder
            // with no setTouchCancelOutside call yields false even though the dialog's own field
            // defaults to true.
            if (isTouchCancel != null && isTouchCancel) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }

            return dialog;
        }
    }
}
