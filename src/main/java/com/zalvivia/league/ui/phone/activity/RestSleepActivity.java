/*
 * A full-screen rest or sleep notice that the user can leave only through the unlock dialog. start
 * passes a mode, which onCreate reads and updateImages uses to pick the background: 1 for rest and
 * 2 for sleep, each with a Chinese or other-language image. Confirming or skipping the dialog
 * posts an UnlockEvent. onEventMainThread answers that event by updating preferences, resetting
 * the state for the mode, and finishing with RESULT_OK.
 */
package com.zalvivia.league.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.model.UnlockEvent;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.RestUtil;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.UnlockDialog;

import de.greenrobot.event.EventBus;

public class RestSleepActivity extends UIBaseActivity {

    /**
     * A null context does nothing. The mode goes into the intent extra that onCreate reads back.
     */
    public static void start(Context context, int mode) {
        if (context != null) {
            Intent intent = new Intent(context, RestSleepActivity.class);
            intent.putExtra(StringDecryptor.decrypt(""), mode);
            context.startActivity(intent);
        }
    }

    @Bind(R.id.button)
    public ImageView button;
    @Bind(R.id.bg)
    public ImageView bg;

    private int mode;
    private String tag = StringDecryptor.decrypt("");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_rest);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // A missing extra gives 0, which matches no case in updateImages, so bg keeps the image
        // set by the layout.
        mode = getIntent().getIntExtra(StringDecryptor.decrypt(""), 0);
        updateImages();
    }

    private void updateImages() {
        if (DeviceUtils.isChinese()) {
            button.setImageResource(R.drawable.bg_rest_button);
        } else {
            button.setImageResource(R.drawable.bg_rest_button_en);
        }
        switch (mode) {
            case 1:
                if (DeviceUtils.isChinese()) {
                    bg.setImageResource(R.drawable.bg_rest);
                } else {
                    bg.setImageResource(R.drawable.bg_rest_en);
                }
                break;
            case 2:
                if (DeviceUtils.isChinese()) {
                    bg.setImageResource(R.drawable.bg_sleep);
                } else {
                    bg.setImageResource(R.drawable.bg_sleep_en);
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.button)
    public void clickUnlickBtn() {
        // The dialog's listener and its skip callback both post the same UnlockEvent, so either
        // path ends the screen through onEventMainThread.
        new UnlockDialog(activity, null, v -> {
            EventBus.getDefault().post(new UnlockEvent());
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                EventBus.getDefault().post(new UnlockEvent());
            }

            @Override
            public void onDialogShow() {

            }
        });
    }

    @OnClick(R.id.bg)
    public void clickBg() {
        switch (mode) {
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // back navigation is blocked on this screen
    }

    /**
     * Mode 2 resets the last sleep check time and mode 1 resets RestUtil. Any other mode only
     * saves the count, records the current time through setDuration, and sets the result.
     */
    private void finishWithResult() {
        AppPreferences.getInstance(activity).setMaxCount(23);
        AppPreferences.getInstance(activity).setDuration(System.currentTimeMillis());
        if (mode == 2) {
            Utility.resetLastSleepCheckTime(activity);
        }
        if (mode == 1) {
            RestUtil.getInstance().reset();
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * EventBus calls this on the main thread for each UnlockEvent posted while the activity is a
     * registered subscriber.
     */
    public void onEventMainThread(UnlockEvent event) {
        finishWithResult();
    }
}
