/*
 * Runs the care-mode settings screen. onCreate styles the bars, initViews finds the rows,
 * showSettings copies stored values from AppPreferences and EyeModeUtil into the widgets, and
 * bindListeners wires the toggles and the three time pickers. Each toggle click flips the widget
 * and acts on the new state at once. Each picker shows a ZZListDialog of labels paired with
 * numeric values, parses the picked value with Long.valueOf, updates the row text and stores the
 * number. The sleep toggle also shows or hides the container that holds the bed-time and wake-up
 * rows.
 */
package com.zalvivia.league.ui.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.zalvivia.league.R;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.util.EyeModeUtil;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.ZZListDialog;
import com.zalvivia.league.view.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面.
 */
public class SettingWatchActivity extends UIBaseActivity {


    private String storedValue = StringDecryptor.decrypt("");
    private ToggleButton eyeModeSwitch;

    private TextView sleepTimeValue;
    private TextView getUpTimeValue;
    private ToggleButton sleepToggle;
    private View timeContainer;
    private View getUpSetting;
    private View sleepSetting;
    private View restSetting;
    private TextView restText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_watch);
        setTitleBarColor(getResources().getColor(R.color.pink_theme));
        setLeftAction(R.drawable.icon_close_red, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        setTopBarTitle(R.string.watch_rule);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.black)
                .init();

        // initViews must run first, since showSettings and bindListeners use the views it assigns.
        initViews(); // 变量初始化
        showSettings(); // 设置相关显示
        bindListeners(); // 绑定事件

    }


    private void initViews() {
        sleepToggle = (ToggleButton) findViewById(R.id.sleep_toggle);
        timeContainer = findViewById(R.id.time_container);
        getUpSetting = findViewById(R.id.get_up_setting);
        getUpTimeValue = (TextView) findViewById(R.id.get_up_time_value);
        sleepSetting = findViewById(R.id.sleep_setting);
        sleepTimeValue = (TextView) findViewById(R.id.sleep_time_value);
        restSetting = findViewById(R.id.setting_rest);
        restText = (TextView) findViewById(R.id.rest_text);
        eyeModeSwitch = (ToggleButton) findViewById(R.id.eye_model_switch);
    }

    private void showSettings() {
        // The eye-mode state is applied in a Runnable posted to the switch, so it runs on the UI
        // thread after onCreate returns rather than during it.
        eyeModeSwitch.post(new Runnable() {
            @Override
            public void run() {
                boolean isOpen = EyeModeUtil.getInstance().isOpenState();
                eyeModeSwitch.setToggle(isOpen, false);
            }
        });
        boolean sleepMode = AppPreferences.getInstance(activity).isSleepModeOn();
        sleepToggle.setToggle(sleepMode, false);
        // Visibility follows the toggle as it was just set, so the bed and wake rows are hidden
        // whenever sleep mode is stored off.
        if (sleepToggle.getToggleOn()) {
            timeContainer.setVisibility(View.VISIBLE);
        } else {
            timeContainer.setVisibility(View.GONE);
        }
        long restTime = AppPreferences.getInstance(ApplicationHolder.getApplication()).getRestInterval();
        // A stored rest interval of zero keeps the layout's own text. Otherwise milliseconds
        // become whole minutes by integer division, for example 2,700,000 / 60,000 = 45, followed
        // by the minute suffix.
        if (restTime != 0) {
            restText.setText((restTime / (1000 * 60)) + getString(R.string.minute_text));
        }
    }

    private void bindListeners() {
        sleepToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The widget state is read before it is flipped, and the stored flag and the
                // container visibility are set to match the new state in the same branch.
                if (sleepToggle.getToggleOn()) {
                    sleepToggle.toggleOff();
                    AppPreferences.getInstance(activity).setSleepModeOn(false);
                    timeContainer.setVisibility(View.GONE);
                } else {
                    sleepToggle.toggleOn();
                    AppPreferences.getInstance(activity).setSleepModeOn(true);
                    timeContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        eyeModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flip-then-act pattern as the sleep toggle; the eye-mode change itself is
                // done by enableEyeMode or disableEyeMode after the widget is flipped.
                if (eyeModeSwitch.getToggleOn()) {
                    eyeModeSwitch.toggleOff();
                    disableEyeMode();
                } else {
                    eyeModeSwitch.toggleOn();
                    enableEyeMode();
                }
            }
        });
        getUpSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seven labels in l pair by index with the seven numbers in values, so both
                // lists must keep the same length and order.
                List<String> l = new ArrayList<String>();
                final List<String> values = new ArrayList<String>();
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));

                // The numbers rise in steps of 1,800,000, which is 6 * 300,000. The first, 6 *
                // 3,600,000 = 21,600,000, equals 72 * 300,000, and the list continues with 78, 84
                // and so on up to 108 * 300,000 = 32,400,000.
                values.add(String.valueOf(6 * 3600000));
                values.add(String.valueOf(78 * 300000));
                values.add(String.valueOf(84 * 300000));
                values.add(String.valueOf(90 * 300000));
                values.add(String.valueOf(96 * 300000));
                values.add(String.valueOf(102 * 300000));
                values.add(String.valueOf(108 * 300000));
                ZZListDialog.DialogOnItemClickLister dialogOnItemClickLister = new ZZListDialog.DialogOnItemClickLister() {
                    @Override
                    public void onClick(int position, String text) {
                        // The text passed back is parsed with Long.valueOf, which throws
                        // NumberFormatException on non-numeric input, so it has to be one of the
                        // values entries rather than a label.
                        long time = Long.valueOf(text);
                        // The formatted string is used for both the toast and the row text, while
                        // the raw number is what AppPreferences keeps.
                        String s = Utility.ConvertLongTimeToString(time);
                        ToastUtils.show(activity, getString(R.string.setting_watch_wakeup_time_update) + s, Toast.LENGTH_SHORT);
                        getUpTimeValue.setText(s);
                        AppPreferences.getInstance(activity).setWakeUpTime(time);
                    }
                };
                new ZZListDialog(activity, getString(R.string.setting_watch_choose_wakeup_time), l, values, dialogOnItemClickLister).show();
            }
        });

        sleepSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nine labels pair by index with nine values, the same label-to-value contract as
                // the wake-up picker.
                List<String> l = new ArrayList<String>();
                final List<String> values = new ArrayList<String>();
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));
                l.add(StringDecryptor.decrypt(""));

                // These run from 240 * 300,000 = 72,000,000 to 282 * 300,000 = 84,600,000 in steps
                // of 1,800,000.
                values.add(String.valueOf(240 * 300000));
                values.add(String.valueOf(246 * 300000));
                values.add(String.valueOf(252 * 300000));
                values.add(String.valueOf(258 * 300000));
                values.add(String.valueOf(264 * 300000));
                values.add(String.valueOf(270 * 300000));
                values.add(String.valueOf(276 * 300000));
                values.add(String.valueOf(282 * 300000));
                // 288 * 300,000 is 86,400,000, the number of milliseconds in a day; subtracting
                // one keeps the last choice at 86,399,999, just under that total.
                values.add(String.valueOf(288 * 300000 - 1));

                ZZListDialog.DialogOnItemClickLister dialogOnItemClickLister = new ZZListDialog.DialogOnItemClickLister() {
                    @Override
                    public void onClick(int position, String text) {
                        // Same parse, format, toast, row update and save sequence as the wake-up
                        // callback, but stored through setBedTime.
                        long time = Long.valueOf(text);
                        String s = Utility.ConvertLongTimeToString(time);
                        ToastUtils.show(activity, getString(R.string.setting_watch_bed_time_update) + s, Toast.LENGTH_SHORT);
                        sleepTimeValue.setText(s);
                        AppPreferences.getInstance(activity).setBedTime(time);
                    }
                };
                new ZZListDialog(activity, getString(R.string.setting_watch_choose_bed_time), l, values, dialogOnItemClickLister).show();
            }
        });

        // Row texts are filled from the stored times during setup, so they show the saved values
        // before any picker is opened.
        long sleepTime = AppPreferences.getInstance(activity).getBedTime();
        sleepTimeValue.setText(Utility.ConvertLongTimeToString(sleepTime));
        long wakeUpTime = AppPreferences.getInstance(activity).getWakeUpTime();
        getUpTimeValue.setText(Utility.ConvertLongTimeToString(wakeUpTime));

        restSetting.setOnClickListener(this::showRestDialog);
    }

    /**
     * Five values: 0 for the no-rest label, then 900,000, 1,800,000, 2,700,000 and 3,600,000,
     * which are 15, 30, 45 and 60 times 60,000.
     */
    private void showRestDialog(View v) {
        List<String> l = new ArrayList<String>();
        final List<String> values = new ArrayList<String>();
        l.add(getString(R.string.setting_watch_no_rest));
        l.add(StringDecryptor.decrypt("") + getString(R.string.minute_text) );
        l.add(StringDecryptor.decrypt("") + getString(R.string.minute_text) );
        l.add(StringDecryptor.decrypt("") + getString(R.string.minute_text) );
        l.add(StringDecryptor.decrypt("") + getString(R.string.minute_text) );
        values.add(String.valueOf(0));
        values.add(String.valueOf(15 * 60000L));
        values.add(String.valueOf(30 * 60000L));
        values.add(String.valueOf(45 * 60000L));
        values.add(String.valueOf(60000 * 60));
        ZZListDialog.DialogOnItemClickLister dialogOnItemClickLister = new ZZListDialog.DialogOnItemClickLister() {
            @Override
            public void onClick(int position, String text) {
                long restTime = Long.valueOf(text);
                Utility.ConvertLongTimeToString(restTime);
                // Zero clears the row text; a positive value is shown in minutes, for example
                // 900,000 / 60,000 = 15.
                if (restTime > 0) {
                    restText.setText((restTime / (1000 * 60)) + getString(R.string.minute_text));
                } else {
                    restText.setText("");
                }

                // Zero is stored too, and showSettings treats a stored zero as no interval by
                // leaving the text unchanged.
                AppPreferences.getInstance(activity).setRestInterval(restTime);
            }
        };
        new ZZListDialog(activity, getString(R.string.setting_watch_break_frequency), l, values, dialogOnItemClickLister).show();
    }



}
