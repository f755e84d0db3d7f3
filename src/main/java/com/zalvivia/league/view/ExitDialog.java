/*
 * Shows an exit prompt whose views Butter Knife binds in onCreate; the title and a locale-specific
 * image are set right after binding. Tapping close, continue or the install area dismisses the
 * dialog and reports the choice through the optional onClickListener. The install callback also
 * carries the category, URL and target fields. show reapplies the eye-mode check to the window
 * each time the dialog appears.
 */
package com.zalvivia.league.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.EyeModeUtil;

public class ExitDialog extends Dialog {

    /**
     * Starts true and becomes false when the back key closes the dialog.
     */
    private boolean isOutsde = true;
    @Bind(R.id.exit_iv)
    ImageView exitIv;
    @Bind(R.id.exit_coles)
    TextView exitColes;
    @Bind(R.id.exit_continue)
    TextView exitContinue;
    @Bind(R.id.exit_content_layout)
    RelativeLayout exitContentLayout;
    @Bind(R.id.exit_opera_desc1)
    TextView exitOperaDesc1;
    @Bind(R.id.exit_opera_desc2)
    TextView exitOperaDesc2;
    @Bind(R.id.exit_install_content)
    LinearLayout exitInstallContent;
    @Bind(R.id.exit_title)
    TextView exitTitle;
    private onClickListener onClickListener;
    private Context mContext;
    /**
     * These start as empty, 0 and 0, and nothing in this class assigns them again, so
     * onInstallClick receives those values.
     */
    private String clickUrl = "";
    private int category = 0;
    private int target = 0;
    private String pv = StringDecryptor.decrypt("");

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;

    }

    protected ExitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView because Android rejects window
        // feature requests once content is added. Binding must follow setContentView, and initView
        // needs the bound fields.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.view_exit_dialog);
        ButterKnife.bind(this);
        initView();
        initData();
    }


    private void initView() {
        exitTitle.setText(R.string.exit_title_zalvivia);
        // Chinese-locale devices get exit_bg, and all others get exit_bg_en.
        if (DeviceUtils.isChinese()) {
            exitIv.setBackgroundResource(R.drawable.exit_bg);
        } else {
            exitIv.setBackgroundResource(R.drawable.exit_bg_en);
        }
    }

    private void initData() {
    }

    public void setOnClickListener(onClickListener onConfirmListener) {
        this.onClickListener = onConfirmListener;
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog first, so the flag is updated after the close has begun.
        super.onBackPressed();
        isOutsde = false;
    }

    @OnClick({R.id.exit_coles, R.id.exit_content_layout, R.id.exit_continue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exit_coles:
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onCloseClick();
                }
                break;
            case R.id.exit_continue:
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onContinueClick();
                }
                break;
            case R.id.exit_content_layout:
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onInstallClick(category, clickUrl, target);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the three tappable areas, invoked by onViewClicked after the dialog has been
     * dismissed.
     */
    public interface onClickListener {

        void onContinueClick();

        void onCloseClick();

        void onInstallClick(int category, String clickUrl, int target);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show, so the decor view is already attached when checked.
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }
}
