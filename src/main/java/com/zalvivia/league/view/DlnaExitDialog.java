/*
 * Shows a borderless, title-less dialog with OK and cancel buttons. Both buttons close it, and OK
 * then notifies an optional listener supplied by the caller.
 */
package com.zalvivia.league.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalvivia.league.R;
import com.zalvivia.league.util.EyeModeUtil;

/**
 * 投屏提示框
 */
public class DlnaExitDialog extends Dialog implements View.OnClickListener {

    private Button mOkBtn;
    private Button mCancelBtn;

    private View.OnClickListener mOkClickListener;

    public DlnaExitDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_dlna);
        setCanceledOnTouchOutside(true);
        // An empty bitmap drawable replaces the default window background, so only the layout's
        // own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        mOkBtn = (Button) findViewById(R.id.button_ok);
        mCancelBtn = (Button) findViewById(R.id.button_cancel);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        this.mOkClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // The dialog is dismissed before the listener is notified, and the listener
                // receives the OK button as its view.
                dismiss();
                if (null != mOkClickListener) {
                    mOkClickListener.onClick(v);
                }
                break;
            case R.id.button_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show, so the decor view exists when the eye-mode check is applied
        // to it.
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }
}
