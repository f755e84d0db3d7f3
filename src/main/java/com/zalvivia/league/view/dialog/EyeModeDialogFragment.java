/*
 * Builds, in code, a centered dialog whose switch turns eye-protection mode on or off.
 * onCreateView styles the window, then builds a close button above a card that holds a title, a
 * description and a row with a label and a ToggleButton inflated from a layout, and then hands the
 * tree to EyeModeUtil. onViewCreated posts a runnable that sets the toggle to EyeModeUtil's
 * current open state, then makes the fragment the key listener. A toggle click flips the button
 * and reports the new state to EyeModeUtil along with rootView. It then posts an android Message
 * on the default EventBus whose what is TOGGLE_ON or TOGGLE_OFF.
 */
package com.zalvivia.league.view.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.zalvivia.league.view.togglebutton.ToggleButton;

import de.greenrobot.event.EventBus;

public class EyeModeDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Kept as a field because toggleOn and toggleOff pass it to EyeModeUtil.openEyeMode, so those
     * methods need onCreateView to have run first.
     */
    private RelativeLayout rootView;
    private ToggleButton mToggleButton;

    /**
     * Values placed in Message.what for EventBus subscribers to compare against: 200 means
     * switched on and 201 means switched off.
     */
    public final static int TOGGLE_ON = 200;
    public final static int TOGGLE_OFF = 201;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setDialogStyle();
        rootView = new RelativeLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);

        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(contentView);

        ImageView close_button = new ImageView(getContext());
        // The id is the one onClick checks to dismiss the dialog.
        close_button.setId(R.id.vip_free_activity_close_button);
        close_button.setBackgroundResource(R.drawable.icon_close_line);
        LinearLayout.LayoutParams close_button_params = new LinearLayout.LayoutParams(resolution.convertHorValue(127), resolution.convertHorValue(127));
        // The close button is right-aligned above the card, with its right margin taken from
        // convertHorValue(32).
        close_button_params.gravity = Gravity.RIGHT;
        close_button_params.rightMargin = resolution.convertHorValue(32);
        close_button.setLayoutParams(close_button_params);
        contentView.addView(close_button);
        close_button.setOnClickListener(this);

        LinearLayout bodyView = new LinearLayout(getContext());
        bodyView.setOrientation(LinearLayout.VERTICAL);
        bodyView.setBackgroundResource(R.drawable.video_player_report_bg);
        bodyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.addView(bodyView);

        TextView tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        tv_title.setTextSize(resolution.convertSpValue(28));
        tv_title.setMaxLines(1);
        tv_title.getPaint().setFakeBoldText(true);
        tv_title.setText(getString(R.string.setting_watch_eye_protection));
        LinearLayout.LayoutParams tv_title_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_title_params.gravity = Gravity.CENTER_HORIZONTAL;
        tv_title_params.topMargin = resolution.convertHorValue(56);
        tv_title.setLayoutParams(tv_title_params);
        bodyView.addView(tv_title);

        TextView tv_desc = new TextView(getContext());
        tv_desc.setTextColor(getActivity().getResources().getColor(R.color.color_text_66));
        tv_desc.setTextSize(resolution.convertSpValue(19));
        // The description is capped at two lines, and the title at one.
        tv_desc.setMaxLines(2);
        tv_desc.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_desc.setText(StringDecryptor.decrypt(""));
        LinearLayout.LayoutParams tv_desc_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_desc_params.gravity = Gravity.CENTER_HORIZONTAL;
        tv_desc_params.topMargin = resolution.convertHorValue(40);
        tv_desc.setLayoutParams(tv_desc_params);
        bodyView.addView(tv_desc);


        RelativeLayout switchView = new RelativeLayout(getContext());
        switchView.setBackgroundResource(R.drawable.eye_mode_dialog_switch_bg);
        // The switch row has a fixed height of convertHorValue(144), with margins on all four
        // sides inside the card.
        LinearLayout.LayoutParams switchView_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resolution.convertHorValue(144));
        switchView_params.topMargin = resolution.convertHorValue(101);
        switchView_params.leftMargin = resolution.convertHorValue(58);
        switchView_params.rightMargin = resolution.convertHorValue(58);
        switchView_params.bottomMargin = resolution.convertHorValue(114);
        switchView.setLayoutParams(switchView_params);
        bodyView.addView(switchView);

        TextView tv_switch_title = new TextView(getContext());
        tv_switch_title.setTextColor(Color.parseColor(StringDecryptor.decrypt("")));
        tv_switch_title.setTextSize(resolution.convertSpValue(24));
        tv_switch_title.setText(StringDecryptor.decrypt(""));
        tv_switch_title.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams tv_switch_title_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_switch_title_params.addRule(RelativeLayout.CENTER_VERTICAL);
        tv_switch_title_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv_switch_title_params.leftMargin = resolution.convertHorValue(58);
        tv_switch_title.setLayoutParams(tv_switch_title_params);
        switchView.addView(tv_switch_title);

        // Inflating with a null root and attachToRoot false gives no layout params from the XML,
        // so the params are set explicitly below.
        mToggleButton = (ToggleButton) LayoutInflater.from(getActivity()).inflate(R.layout.toggle_layout, null, false);
        // This id lets onClick route the toggle's clicks to toggleClick.
        mToggleButton.setId(R.id.eye_mode_switch);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resolution.convertHorValue(193),
                resolution.convertHorValue(97));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = resolution.convertHorValue(40);
        mToggleButton.setLayoutParams(layoutParams);
        switchView.addView(mToggleButton);
        mToggleButton.setOnClickListener(this);

        EyeModeUtil.getInstance().checkEyeMode(rootView);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posting on the view defers the sync to the main thread's queue, after the current work.
        // The button then starts out matching EyeModeUtil.isOpenState().
        mToggleButton.post(new Runnable() {
            @Override
            public void run() {
                boolean openState = EyeModeUtil.getInstance().isOpenState();
                mToggleButton.setToggle(openState, false);
            }
        });

        // Installs this fragment as the key listener, so the onKey override below decides what
        // back does, and backEnable is not consulted.
        getDialog().setOnKeyListener(this);
    }

    private void setDialogStyle() {
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.CacheClearLoadingDialogAnimStyle);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Each side gets convertHorValue(420) of padding. With MATCH_PARENT width, the visible
        // card is the screen width minus twice that padding, centered.
        window.getDecorView().setPadding(resolution.convertHorValue(420), 0, resolution.convertHorValue(420), 0);
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // The dialog stays cancelable, but onKey still intercepts the back key and dismisses
        // itself.
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_free_activity_close_button:
                dismiss();
                break;
            case R.id.eye_mode_switch:
                toggleClick();
                break;
        }
    }

    /**
     * The choice depends on the button's current state. For example, if the synced state is on, a
     * click calls toggleOff, which posts TOGGLE_OFF (201).
     */
    private void toggleClick() {
        if (mToggleButton.getToggleOn()) {
            toggleOff();
        } else {
            toggleOn();
        }
    }

    /**
     * The order is fixed: the button's visual state first, then EyeModeUtil with rootView, then a
     * new Message on EventBus. Being public, it can be called from outside, but only after
     * onCreateView has set mToggleButton and rootView.
     */
    public void toggleOn() {
        mToggleButton.toggleOn();
        EyeModeUtil.getInstance().openEyeMode(true, rootView);
        Message msg = new Message();
        msg.what = TOGGLE_ON;
        EventBus.getDefault().post(msg);
    }

    /**
     * The mirror of toggleOn, in the same order, posting TOGGLE_OFF.
     */
    public void toggleOff() {
        mToggleButton.toggleOff();
        EyeModeUtil.getInstance().openEyeMode(false, rootView);
        Message msg = new Message();
        msg.what = TOGGLE_OFF;
        EventBus.getDefault().post(msg);
    }

    /**
     * Only delegates to the base dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Back always dismisses and returns true, so the default handling never runs; other keys
     * return false.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }
}
