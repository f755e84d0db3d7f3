/*
 * Shows a non-cancelable dialog about a runtime permission and acts on the user's answer, with
 * wording and behaviour chosen by an integer type. Both constructors inflate the layout and call
 * initView. initView binds the views, fills the title, button labels and a possibly styled
 * message, and stores type for the click handlers. gotoRequest and gotoDenined each dismiss first.
 * Then, by type, they ask PermissionManager2 for a permission, call its setPermission step, end
 * the process, or report to an optional ICameraTipsListener set through setListener. show
 * reapplies the eye-mode check to the window each time the dialog appears.
 */
package com.zalvivia.league.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.EyeModeUtil;
import com.zalvivia.league.util.permission.PermissionManager2;

public class PermissitonConfirmTipsDialog extends Dialog {

    /**
     * These four fields are filled by the ViewBinder during initView and are null before that and
     * after unbind.
     */
    @Bind(R.id.btn_confirm)
    Button mConfirmBtn;
    @Bind(R.id.btn_cancel)
    Button mCancelBtn;
    @Bind(R.id.dialog_content)
    TextView mDialogContent;
    @Bind(R.id.dialog_message)
    TextView mDialogMessage;
    /**
     * Selects the branch in initView, gotoRequest and gotoDenined. Values 0 to 4 have their own
     * handling; any other value only sets a default confirm label and dismisses on either button.
     */
    private int type;
    /**
     * Consulted only for types 3 and 4. Without setListener those types just dismiss.
     */
    private ICameraTipsListener listener;
    /**
     * per is the permission identifier given to the three-argument constructor, and perName is the
     * display name chosen for it. A per that matches none of the listed values leaves perName
     * null.
     */
    String per;
    String perName;

    /**
     * Leaves per and perName unset. initView and the click handlers read per only for types 1 to
     * 4.
     */
    public PermissitonConfirmTipsDialog(Context context, int type) {
        super(context, R.style.ZZDialogDimEnabled);
        // requestWindowFeature has to be called before setContentView. The layout has to exist
        // before initView binds views from it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_per_confirm);
        initView(type);
    }

    public PermissitonConfirmTipsDialog(Context context, int type, String per) {
        super(context, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_per_confirm);
        this.per = per;
        // Some branches accept either of two identifiers for the same display name.
        if (per.equals(StringDecryptor.decrypt(""))) {
            perName = StringDecryptor.decrypt("");
        } else if (per.equals(StringDecryptor.decrypt("")) || per.equals(StringDecryptor.decrypt(""))) {
            perName = StringDecryptor.decrypt("");
        } else if (per.equals(StringDecryptor.decrypt("")) || per.equals(StringDecryptor.decrypt(""))) {
            perName = StringDecryptor.decrypt("");
        } else if (per.equals(StringDecryptor.decrypt(""))) {
            perName = StringDecryptor.decrypt("");
        } else if (per.equals(StringDecryptor.decrypt(""))) {
            perName = StringDecryptor.decrypt("");
        }
        initView(type);
    }

    /**
     * Binding comes first because every later step touches the bound fields. Disabling both
     * outside touches and the back key means the dialog closes only through its buttons, each of
     * which calls dismiss.
     */
    public void initView(int type) {
        ButterKnife.bind(this);
        this.type = type;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The title resource is a format string whose argument is perName.
        mDialogMessage.setText(String.format(getContext().getResources().getString(R.string.permission_dialog_title), perName));
        // emsg starts empty, so the default case, and any type whose per branch does not match,
        // show an empty message.
        String content, emsg = "";
        switch (type) {
            case 0://手机权限
                content = StringDecryptor.decrypt("");
                emsg = getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("");
                break;
            case 1:
                content = StringDecryptor.decrypt("");
                // Types 1 and 2 relabel the cancel button; for these types, gotoDenined ends the
                // process.
                mCancelBtn.setText(StringDecryptor.decrypt(""));
                if (per.equals(StringDecryptor.decrypt(""))) {
                    emsg = StringDecryptor.decrypt("") + getContext().getResources().getString(R.string.app_name);
                } else if (per.equals(StringDecryptor.decrypt("")) || per.equals(StringDecryptor.decrypt(""))) {
                    emsg = StringDecryptor.decrypt("") + getContext().getResources().getString(R.string.app_name);
                } else if (per.equals(StringDecryptor.decrypt("")) || per.equals(StringDecryptor.decrypt(""))) {
                    emsg = StringDecryptor.decrypt("") + getContext().getResources().getString(R.string.app_name);
                }
                break;
            case 2:
                content = StringDecryptor.decrypt("");
                mCancelBtn.setText(StringDecryptor.decrypt(""));
                if (per.equals(StringDecryptor.decrypt(""))) {
                    emsg = StringDecryptor.decrypt("") + getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("") +
                            getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("") + getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("");
                } else if (per.equals(StringDecryptor.decrypt("")) || per.equals(StringDecryptor.decrypt(""))) {
                    emsg = StringDecryptor.decrypt("") + getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("") +
                            getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("") + getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("");
                } else if (per.equals(StringDecryptor.decrypt("")) || per.equals(StringDecryptor.decrypt(""))) {
                    emsg = StringDecryptor.decrypt("") + getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("") +
                            getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("") + getContext().getResources().getString(R.string.app_name) + StringDecryptor.decrypt("");
                }
                break;
            case 3:
                content = StringDecryptor.decrypt("");
                mCancelBtn.setText(StringDecryptor.decrypt(""));
                // Types 3 and 4 also make the cancel button visible and recolour the confirm
                // button. Their buttons report to the listener instead of requesting permissions.
                mCancelBtn.setVisibility(View.VISIBLE);
                if (per.equals(StringDecryptor.decrypt(""))) {
                    emsg = StringDecryptor.decrypt("");
                }
                mConfirmBtn.setTextColor(getContext().getResources().getColor(R.color.camera_tip_color));
                break;
            case 4:
                content = StringDecryptor.decrypt("");
                mCancelBtn.setText(StringDecryptor.decrypt(""));
                mCancelBtn.setVisibility(View.VISIBLE);
                if (per.equals(StringDecryptor.decrypt(""))) {
                    emsg = StringDecryptor.decrypt("");
                }
                mConfirmBtn.setTextColor(getContext().getResources().getColor(R.color.camera_tip_color));
                break;
            default:
                content = StringDecryptor.decrypt("");
                break;
        }
        mConfirmBtn.setText(content);
        // Both markers must occur in emsg, or setSpan throws. The span covers the end marker's
        // first character. For example, a start at index 4 and an end at 9 colour indices 4
        // through 9, because the span end is exclusive.
        if (type == 0) {
            int start = emsg.indexOf(StringDecryptor.decrypt(""));
            int end = emsg.indexOf(StringDecryptor.decrypt(""));
            SpannableStringBuilder ssb = new SpannableStringBuilder(emsg);
            ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_green)), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDialogContent.setText(ssb);
        } else if (type == 2) {
            int start = emsg.indexOf(StringDecryptor.decrypt(""));
            SpannableStringBuilder ssb = new SpannableStringBuilder(emsg);
            int color = getContext().getResources().getColor(R.color.color_text_99);
            ssb.setSpan(new ForegroundColorSpan(color), start, emsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(12, true), start, emsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDialogContent.setText(ssb);
        } else {
            mDialogContent.setText(emsg);
        }
    }

    @OnClick(R.id.btn_confirm)
    public void gotoRequest(View view) {
        // Dismissing first means the dialog is already gone when a permission prompt or listener
        // callback runs.
        dismiss();
        switch (type) {
            case 0:
                PermissionManager2.getInstance().requestPhonePermission(getContext());
                break;
            case 1:
                // Uses the same identifier groups as the constructor; a per outside them only
                // dismisses.
                if (per.equals(StringDecryptor.decrypt(""))) {
                    PermissionManager2.getInstance().requestPhonePermission(getContext());
                } else if (per.equals(StringDecryptor.decrypt("")) || per.equals(StringDecryptor.decrypt(""))) {
                    PermissionManager2.getInstance().requestStoragePermission(getContext());
                } else if (per.equals(StringDecryptor.decrypt("")) || per.equals(StringDecryptor.decrypt(""))) {
                    PermissionManager2.getInstance().requestLocationPermission(getContext());
                }
                break;
            case 2:
                PermissionManager2.getInstance().setPermission(getContext());
                break;
            case 3:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case 4:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    @OnClick(R.id.btn_cancel)
    public void gotoDenined(View view) {
        // For types 1 and 2, declining ends the whole process with System.exit(0). Types 3 and 4
        // tell the listener, and type 0 and other values only close the dialog.
        dismiss();
        switch (type) {
            case 1:
                System.exit(0);
                break;
            case 2:
                System.exit(0);
                break;
            case 3:
                dismiss();
                if (listener != null) {
                    listener.onReject();
                }
                break;
            case 4:
                dismiss();
                if (listener != null) {
                    listener.onReject();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns this so it can be chained, as in new PermissitonConfirmTipsDialog(ctx, 3,
     * per).setListener(l).show().
     */
    public PermissitonConfirmTipsDialog setListener(ICameraTipsListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, after the dialog has been displayed.
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());
    }

    /**
     * Callback for types 3 and 4. onConfirm comes from the confirm button and onReject from the
     * cancel button, both after the dialog is dismissed.
     */
    public interface ICameraTipsListener {
        void onConfirm();

        void onReject();
    }
}
