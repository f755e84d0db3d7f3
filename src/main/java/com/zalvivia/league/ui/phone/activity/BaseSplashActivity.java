/*
 * Runs the phone splash screen, starting only once the privacy agreement is stored or given. It
 * then starts a two-second countdown, initializes analytics, repairs the local database and tidies
 * storage. Unless a sleep-mode rest screen comes first, it also records first-launch state, warns
 * about low storage and may call the IjkHelper library loader. The countdown, the skip button and
 * onResume all lead to goNext, which is empty here. The permission callbacks and the rest screen's
 * result re-enter the same flow.
 */
package com.zalvivia.league.ui.phone.activity;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.config.AppConfig;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.model.ConnectionFlag;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.ui.phone.player.PlayerChooser;
import com.zalvivia.league.util.ChannelUtil;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.IjkHelper;
import com.zalvivia.league.util.SdkInitManagerUtil;
import com.zalvivia.league.util.StorageUtils;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.util.permission.IPermissionListener;
import com.zalvivia.league.util.permission.PermissionManager2;
import com.zalvivia.league.view.PrivacyDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseSplashActivity extends UIBaseActivity implements IPermissionListener {

    private RelativeLayout adContainer;
    private ImageView splashBgView;
    private ImageView adImageView;
    @Bind(R.id.rlayout_jump_splash_text)
    TextView rlayoutJumpSplashText;
    @Bind(R.id.rlayout_jump_splash)
    LinearLayout rlayoutJumpSplash;
    /**
     * Total countdown length in milliseconds before goNext runs automatically.
     */
    private final long splashDelayMs = 2000;
    private CountDownTimer countDownTimer;
    /**
     * True once onResume has run and no onPause has followed it. onResume calls goNext only when
     * it finds this flag already true.
     */
    public boolean canJump = false;

    /**
     * Lets startCountdown report completion without knowing what happens next.
     */
    public interface CountdownCallback {
        void onCountdownFinished();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initViews();
        // Everything after view setup waits on the privacy check, which may finish at once or only
        // after the dialog.
        checkPrivacyAgreement();
    }

    private void checkPrivacyAgreement() {
        // Skip the privacy dialog when the stored flag is set
        if (AppPreferences.getInstance(ApplicationHolder.getApplication()).isPrivacyAgreed()) {
            proceedAfterPrivacy();
            return;
        }

        // The dialog callback continues the startup flow. The button listener separately
        // initializes SDKs on agree, or exits the process on disagree.
        PrivacyDialog privacyDialog = new PrivacyDialog(this, new PrivacyDialog.ICallbackListener() {
            @Override
            public void callBack() {
                proceedAfterPrivacy();
            }
        });

        privacyDialog.setOnButtonClickListener(new PrivacyDialog.OnButtonClickListener() {
            @Override
            public void onAgree() {
                // Initialize third-party SDKs after user agrees
                SdkInitManagerUtil.getInstance().startInit(BaseSplashActivity.this.getApplicationContext());
            }

            @Override
            public void OnDisAgree() {
                finish();
                MobclickAgent.onKillProcess(ApplicationHolder.getApplication());
                // Disagreeing ends the app: the activity finishes, the analytics SDK is told that
                // the process is ending, and the process exits with status 0.
                System.exit(0);
            }
        });

        privacyDialog.show();
    }

    private void proceedAfterPrivacy() {
        startAppFlow();
    }

    /**
     * This is the shared entry point from the privacy check and both permission callbacks. The
     * countdown starts first, so goNext can fire while the later steps or the rest screen are
     * still pending.
     */
    private void startAppFlow() {
        startSplashTimer();
        initUmengSdk();

        // The database helper may be absent, so the repair runs only when one exists.
        if (LocalDatabaseHelper.getHelper() != null) {
            LocalDatabaseHelper.getHelper().fixDataBase();
        }

        StorageUtils.checkSDDownloadFile(getApplication());

        StorageUtils.clearMediaCache(true);

        // In sleep mode, show the rest screen before startup continues.
        if (Utility.isSleepMode(activity) && Utility.isSleepModeCheckNeeded(activity)) {
            // canShowSleepPrompt lets the rest screen launch at most once per activity instance.
            // On a repeat call in sleep mode, the method still returns without running the startup
            // checks.
            if (canShowSleepPrompt) {
                Intent intent = new Intent(activity, RestSleepActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), 2);
                // An OK answer that carries data comes back through onActivityResult, which then
                // runs the startup checks skipped here.
                startActivityForResult(intent, RC_REST_SLEEP);
                canShowSleepPrompt = false;
            }
            return;
        }

        runStartupChecks();
    }

    /**
     * Runs after the sleep-mode gate, either directly from startAppFlow or from onActivityResult
     * once the rest screen returns OK.
     */
    private void runStartupChecks() {
        initFirstLaunchState();
        checkStorageSpace();
        loadPlayerLibrary();
        if (Utility.isReplublish(activity)) {
            System.exit(-1);
        }
    }

    private SoundPool soundPool = null;
    private int currentStreamId;
    /**
     * This request code ties the rest screen's result to onActivityResult.
     */
    private static final int RC_REST_SLEEP = 1;
    private boolean canShowSleepPrompt = true;

    private void initViews() {
        splashBgView = (ImageView) findViewById(R.id.img_phone_splash_bg);
        // The background depends on the device language: one drawable for Chinese and another for
        // every other language.
        if (DeviceUtils.isChinese()) {
            splashBgView.setImageResource(R.drawable.splash_phone);
        } else {
            splashBgView.setImageResource(R.drawable.splash_phone_en);
        }

        adImageView = (ImageView) findViewById(R.id.img_phone_splash_advertisement);
        adContainer = (RelativeLayout) findViewById(R.id.rlayout_phone_splash_container);
    }

    private void startSplashTimer() {
        scheduleAutoJump();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //无网络
        if (Utility.isNetWorkError(activity)) {
            ToastUtils.showLong(activity.getString(R.string.splash_no_network));
        }

        // Only a resume that finds canJump already true moves on. The first resume just sets the
        // flag, and onPause clears it again.
        if (canJump) {
            goNext();
        }
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    /**
     * Ticks once a second over totalMs and shows the whole seconds left. For example, a tick with
     * 1500 ms left shows 1.
     */
    private void startCountdown(final long totalMs, final CountdownCallback callback) {
        countDownTimer = new CountDownTimer(totalMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000;
                // Integer division turns any tick with under 1000 ms left into 0. That tick is
                // skipped, so the label never shows 0.
                if (secondsLeft <= 0) {
                    return;
                }
                String text = String.valueOf(secondsLeft);
                if (rlayoutJumpSplashText != null) {
                    rlayoutJumpSplashText.setText(text);
                }
            }

            @Override
            public void onFinish() {
                // The timer is cancelled and its field cleared before the callback, so a later
                // cancelCountdown finds nothing to stop.
                cancelCountdown();
                if (callback != null) {
                    callback.onCountdownFinished();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Does nothing when no countdown is held, so onDestroy can call it after the timer has already
     * finished.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds the list of player names and drops the matching one on blacklisted devices. It calls
     * the IjkHelper loader only if the first remaining entry matches the name checked there and
     * the library is not yet loaded.
     */
    private void loadPlayerLibrary() {
        String[] playerArray = {
                StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("")
        };

        List<String> playerList = new ArrayList<String>();
        // The entries are copied into an ArrayList because the fixed-size Arrays.asList view does
        // not allow removal.
        playerList.addAll(Arrays.asList(playerArray));

        if (PlayerChooser.isBlacklistedDevice()) {
            for (String player : playerArray) {
                if (TextUtils.equals(player, StringDecryptor.decrypt(""))) {
                    playerList.remove(player);
                }
            }
        }

        // The isEmpty check guards get(0) in case every entry was removed.
        if (!playerList.isEmpty() && TextUtils.equals(StringDecryptor.decrypt(""), playerList.get(0)) && !IjkHelper.isSoLoaded) {
            IjkHelper.loadIjkSoLibrary();
        }
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            if (currentStreamId >= 0) {
                soundPool.stop(currentStreamId);
            }
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
        // Stops any running countdown so that its onFinish cannot call goNext after the activity
        // is destroyed.
        cancelCountdown();
        super.onDestroy();
    }

    private void initFirstLaunchState() {
        // A stored first-launch time of -1 marks the first run. On that run, mode becomes 2, the
        // current time is saved and the SD-card storage flag is chosen; any later run sets mode 3.
        if (AppPreferences.getInstance(ApplicationHolder.getApplication()).getFirstLaunchTime() == -1) {
            AppConfig.mode = 2;
            AppPreferences.getInstance(ApplicationHolder.getApplication()).setFirstLaunchTime(System.currentTimeMillis());
            boolean hasSdcard = StorageUtils.hasSdcard();
            if (hasSdcard) {
                long totalSize = StorageUtils.getSDAvailableSize(this, StringDecryptor.decrypt(""), true);
                long useableSize = StorageUtils.getSDAvailableSize(this, StringDecryptor.decrypt(""), false);
                // 500 * 1024 * 1024 is 524,288,000 bytes and fits in an int. The flag is set only
                // when usable space is below that and total space is above it. For example, 300 MB
                // usable of 16 GB total gives true, while 1 GB usable gives false.
                if (useableSize < 500 * 1024 * 1024 && totalSize > 500 * 1024 * 1024) {
                    AppPreferences.getInstance(ApplicationHolder.getApplication()).setSdcardStorage(true);
                } else {
                    AppPreferences.getInstance(ApplicationHolder.getApplication()).setSdcardStorage(false);
                }
            } else {
                AppPreferences.getInstance(ApplicationHolder.getApplication()).setSdcardStorage(false);
            }
        } else {
            AppConfig.mode = 3;
        }

    }

    private void checkStorageSpace() {
        //存储空间不足
        long storageSize = StorageUtils.getSDAvailableSize(activity, StringDecryptor.decrypt(""));
        // 150 * 1024 * 1024 is 157,286,400 bytes. At or below that, a long toast warns of low
        // storage, and startup still goes on.
        if (storageSize <= 150 * 1024 * 1024) {
            ToastUtils.showLong(activity.getString(R.string.splash_storage));
        }
    }

    /**
     * Does nothing in this class. The countdown finish, the skip button and onResume all call it,
     * so overriding it decides what follows the splash.
     */
    protected void goNext() {
    }

    private void scheduleAutoJump() {
        startCountdown(splashDelayMs, new CountdownCallback() {
            @Override
            public void onCountdownFinished() {
                goNext();
            }
        });
    }

    @OnClick(R.id.rlayout_jump_splash)
    public void onViewClicked() {
        goNext();
    }

    @Override
    public void requestOtherPerSuccess() {
        if (PermissionManager2.getInstance().isDynamicRequest()) {
            PermissionManager2.getInstance().setDynamicRequest(false);
        }
        AppPreferences.getInstance(getApplicationContext()).setPermissionPending(false);
        startAppFlow();
    }

    @Override
    public void requestOtherPerFailure() {

    }

    @Override
    public void discardPermissions() {
        AppPreferences.getInstance(getApplicationContext()).setPermissionPending(false);
        startAppFlow();
    }

    /**
     * 初始化 Umeng 核心服务。
     */
    private void initUmengSdk() {
        UMConfigure.init(getApplicationContext(), ChannelUtil.getUmengAppKey(), ChannelUtil.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key presses are consumed so the splash cannot be left with them; other
        // keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_REST_SLEEP:
                // Only an OK result with a non-null intent resumes the skipped startup checks. A
                // cancelled result or missing data leaves them unrun.
                if (RESULT_OK == resultCode) {
                    if (data == null) {
                        return;
                    }
                    runStartupChecks();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ConnectionFlag ne) {
        // Finishes the splash when a received ConnectionFlag reports enabled; a disabled flag is
        // ignored.
        if (ne.isEnabled()) {
            finish();
        }
    }
}
