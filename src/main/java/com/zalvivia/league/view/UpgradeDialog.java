package com.zalvivia.league.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.util.EyeModeUtil;

/**
 * Update prompt: shows the update message; OK starts the update.
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    private TextView mMessageText;

    private View.OnClickListener mOkClickListener;

    public UpgradeDialog(Context context) {
        super(context, R.style.ZZDialogDimEnabled);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_content);
        setCanceledOnTouchOutside(true);

        mMessageText = (TextView) findViewById(R.id.dialog_message);
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
    }

    public void setMessage(String message) {
        mMessageText.setText(message);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        this.mOkClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.button_ok && null != mOkClickListener) {
            mOkClickListener.onClick(v);
        }
    }

    @Override
    public void show() {
        super.show();
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }
}
