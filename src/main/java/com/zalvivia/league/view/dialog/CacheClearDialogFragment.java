/*
 * Builds, in code, a dialog pinned to the bottom of the screen that offers to clear the cache,
 * with confirm and cancel text buttons split by a thin divider. onCreateView styles the window
 * first, then builds the views and sends both buttons' clicks to onClick. Confirm dismisses and
 * then calls the CacheClearListener given through setCacheListener. The listener must be set
 * before a click, because without one the confirm click does nothing and the dialog stays open.
 * Cancel only dismisses.
 */
package com.zalvivia.league.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.EyeModeUtil;

public class CacheClearDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window styling goes through getDialog() and is done before any content view is built.
        setDialogStyle();
        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundResource(R.drawable.clear_cache_dialog_bg);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView clear_cache_dialog_clear_button = new TextView(getContext());
        clear_cache_dialog_clear_button.setId(R.id.cache_dialog_clear_button);
        clear_cache_dialog_clear_button.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        clear_cache_dialog_clear_button.setTextSize(resolution.convertSpValue(43));
        clear_cache_dialog_clear_button.setText(getString(R.string.clear_cache_dialog_affirm_title));
        clear_cache_dialog_clear_button.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams clear_cache_dialog_clear_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons get weight 1. Inside the fixed-height window they therefore share equally
        // the height left after the divider.
        clear_cache_dialog_clear_params.weight = 1;
        clear_cache_dialog_clear_button.setLayoutParams(clear_cache_dialog_clear_params);

        rootView.addView(clear_cache_dialog_clear_button);


        ImageView clear_cache_dialog_line = new ImageView(getContext());
        clear_cache_dialog_line.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt("")));
        // The divider is full width and as tall as resolution.convertValue(2).
        LinearLayout.LayoutParams clear_cache_dialog_line_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resolution.convertValue(2));
        clear_cache_dialog_line.setLayoutParams(clear_cache_dialog_line_params);
        rootView.addView(clear_cache_dialog_line);

        TextView clear_cache_dialog_cacle_button = new TextView(getContext());
        clear_cache_dialog_cacle_button.setId(R.id.cache_dialog_cacle_button);
        clear_cache_dialog_cacle_button.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        clear_cache_dialog_cacle_button.setTextSize(resolution.convertSpValue(43));
        clear_cache_dialog_cacle_button.setText(getString(R.string.clear_cache_dialog_cancle_title));
        clear_cache_dialog_cacle_button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams clear_cache_dialog_cancle_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clear_cache_dialog_cancle_params.weight = 1;
        clear_cache_dialog_cacle_button.setLayoutParams(clear_cache_dialog_cancle_params);
        rootView.addView(clear_cache_dialog_cacle_button);

        clear_cache_dialog_clear_button.setOnClickListener(this);
        clear_cache_dialog_cacle_button.setOnClickListener(this);

        // Called only after all three children are added, so the finished view tree is passed in
        // as a whole.
        EyeModeUtil.getInstance().checkEyeMode(rootView);

        return rootView;
    }


    /**
     * Stretches the window to full width at the bottom of the screen. Its height comes from
     * resolution.convertValue(260), and that fixed height is what the weighted buttons divide.
     */
    private void setDialogStyle() {
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.CacheClearDialogAnimStyle);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Zero decor padding lets the background reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = resolution.convertValue(260);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cache_dialog_clear_button:
                // With no listener set, this branch neither dismisses nor clears. Otherwise the
                // dialog is dismissed before the callback runs.
                if (listener != null) {
                    dismiss();
                    listener.claerCache();
                }
                break;
            case R.id.cache_dialog_cacle_button:
                dismiss();
                break;
        }
    }

    /**
     * Null until setCacheListener is called; it is read only by the confirm branch of onClick.
     */
    private CacheClearListener listener;

    public void setCacheListener(CacheClearListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that the confirm button fires. Its method name is used as declared.
     */
    public interface CacheClearListener {
        void claerCache();
    }
}
