/*
 * Hosts the phone home screen: a radio-group tab bar switches among three fragments (video,
 * profile, album) that share one container, and the previous fragment is hidden rather than
 * replaced. onCreate builds the views, then the fragments, and picks the starting tab from the
 * last saved tab or from an intent extra. On Wi-Fi it may show a banner for the last played video
 * that hides itself after five seconds. The chosen tab is stored as an index (0, 2 or 4) in
 * AppPreferences on every switch and again in onStop. Back goes through an exit dialog that may
 * end the process, and the permission callbacks start the analytics SDK.
 */
package com.zalvivia.league.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zalvivia.league.R;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.BuildInfo;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.base.NetworkReceiver;
import com.zalvivia.league.model.ChannelInfo;
import com.zalvivia.league.model.ExtraTagEvent;
import com.zalvivia.league.model.StringHolder;
import com.zalvivia.league.download.DownloadQueue;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.ui.base.UIBaseFragment;
import com.zalvivia.league.ui.phone.WebActivity;
import com.zalvivia.league.ui.phone.fragment.AlbumFragment;
import com.zalvivia.league.ui.phone.fragment.ProfileFragment;
import com.zalvivia.league.ui.phone.fragment.VideoFragmentV3;
import com.zalvivia.league.ui.phone.player.VideoPlayerLauncher;
import com.zalvivia.league.util.ChannelUtil;
import com.zalvivia.league.util.DownloadManagerUtils;
import com.zalvivia.league.util.ProxyCacheUtils;
import com.zalvivia.league.util.ScreenUtils;
import com.zalvivia.league.util.SoundTool;
import com.zalvivia.league.util.StorageUtils;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.UpgradeUtility;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.util.permission.IPermissionListener;
import com.zalvivia.league.util.permission.PermissionManager2;
import com.zalvivia.league.view.ExitDialog;
import com.zalvivia.league.view.PrivacyDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import de.greenrobot.event.EventBus;

public class MainActivity extends UIBaseActivity implements IPermissionListener {
    private static final String logTag = StringDecryptor.decrypt("");
    /**
     * Static, so it is shared by every instance of this activity. onResume reads it: when true,
     * the tab selection is rerun once and the flag is cleared.
     */
    private static boolean needsTabRestore = false;

    private ViewStub playHistoryStub;
    private ImageView playHistoryClose;
    private TextView playHistoryText;
    private RadioGroup tabGroup;
    private RadioButton starTab;
    private View divider;

    private UIBaseFragment videoFragment;
    private UIBaseFragment albumFragment;
    private UIBaseFragment profileFragment;

    /**
     * Tab index: 0 for video, 2 for profile, 4 for album. These same numbers are written through
     * setLastTab and read back by selectInitialTab, so changing one mapping means changing all of
     * them.
     */
    private int currentTab = 0;

    private RelativeLayout.LayoutParams playHistoryLayoutParams;

    /**
     * Null when no countdown is pending; cancelHideTimer resets it to null after cancelling.
     */
    private CountDownTimer hideTimer;

    private String tabTag = StringDecryptor.decrypt("");

    public String extraTag = "";

    /**
     * Set by switchFragment before the tag is used to add the fragment and to look it up with
     * findFragmentByTag.
     */
    String currentFragmentTag = null;
    /**
     * The fragment currently shown; the next switchFragment call hides it before it adds or shows
     * the new one.
     */
    private Fragment currentFragment = null;


    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and finishes the
     * activities above it, instead of stacking a second home screen.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Any StringHolder event checks the profile button. The checked-change listener then runs
     * switchFragment(profileFragment), so this handler depends on setupTabListener having run.
     */
    public void onEventMainThread(StringHolder event) {
        RadioButton profileButton = tabGroup.findViewById(R.id.btn_phone_main_profile);
        profileButton.setChecked(true);
    }

    /**
     * Created only on API 24 and above. It stays null on older devices, and onDestroy checks for
     * that before unregistering.
     */
    private NetworkReceiver networkReceiver;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_main);
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.white).statusBarDarkFont(true)
                .navigationBarColor(R.color.black).init();
        // On recreation from saved state, detachFragments runs before initFragments creates the
        // new fragment instances.
        if (savedInstanceState != null) {
            detachFragments();
        }
        // The order matters. selectInitialTab reads starTab and tabGroup, and switchFragment uses
        // divider, so initViews must run first. The listener is attached last, so the initial
        // tabGroup.check does not fire it; switchFragment is called directly and only once.
        initViews();
        initFragments();
        setupTabListener();
        // The upgrade check runs only when Wi-Fi is available.
        if (Utility.isWifiOk(activity)) {
            UpgradeUtility.requestIsUpdateAPP(activity, false, StringDecryptor.decrypt(""));
        }
        SoundTool.initResource();

        ProxyCacheUtils.cleanCache();
        registerNetworkReceiver();
        queryStorageSizes();
    }

    /**
     * Calls the three StorageUtils size queries; their return values are not kept here.
     */
    private void queryStorageSizes() {
        StorageUtils.getPhoneMemoryOrSdSize();
        StorageUtils.getPhoneFreeMemoryOrSdSize();
        StorageUtils.getAppCacheSize();
    }

    public void registerNetworkReceiver() {
        // Any registration failure is printed and swallowed, so onCreate continues without the
        // receiver.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentFilter = new IntentFilter();
                intentFilter.addAction(StringDecryptor.decrypt(""));
                intentFilter.addAction(StringDecryptor.decrypt(""));
                intentFilter.addAction(StringDecryptor.decrypt(""));
                networkReceiver = new NetworkReceiver();
                registerReceiver(networkReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        RelativeLayout containerLayout = findViewById(R.id.rlayout_main_phone_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        // The status bar is not fitted by ImmersionBar (fitsSystemWindows(false)), so content
        // would draw under it; the container is pushed down by its height instead.
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this);

        tabGroup = findViewById(R.id.rgroup_main_phone_tab);
        playHistoryStub = findViewById(R.id.play_history);
        divider = findViewById(R.id.diviver);
        starTab = findViewById(R.id.btn_phone_main_animated_star);
        // The star tab is forced visible here, so the fallback to index 0 in selectInitialTab
        // applies only if its visibility changes later.
        starTab.setVisibility(View.VISIBLE);
    }

    private void initFragments() {
        videoFragment = new VideoFragmentV3();
        profileFragment = new ProfileFragment();
        albumFragment = new AlbumFragment();

        selectInitialTab();
        // The play-history banner is offered only on Wi-Fi and only when the starting tab is
        // video.
        if (Utility.isWifiOk(activity) && currentTab == 0) {
            loadPlayHistory();
        }
    }

    @Override
    public void onNetworkChanged(boolean networkOk, int networkType) {
        super.onNetworkChanged(networkOk, networkType);
    }

    /**
     * Starts from the saved index, and an intent extra matching one of three values overrides it
     * with 0, 2 or 4; an unmatched extra keeps the saved index. For example, saved 2 with an
     * unmatched extra opens profile. Index 4 falls back to 0 if the star tab is not visible. Any
     * other index, such as 1 or 3, selects no tab and no fragment.
     */
    private void selectInitialTab() {
        int tabIndex = AppPreferences.getInstance(activity).getLastTab();
        String tab = getIntent().getStringExtra(StringDecryptor.decrypt(""));
        if (!TextUtils.isEmpty(tab)) {
            tabIndex = StringDecryptor.decrypt("").equals(tab) ? 0 : (StringDecryptor.decrypt("").equals(tab) ? 2 : (StringDecryptor.decrypt("").equals(tab) ? 4 : tabIndex));
        }
        if (tabIndex == 4) {
            if (starTab.getVisibility() != View.VISIBLE) {
                tabIndex = 0;
            }
        }
        if (tabIndex == 0) {
            tabGroup.check(R.id.btn_phone_main_video);
            switchFragment(videoFragment);
        }
        if (tabIndex == 4) {
            tabGroup.check(R.id.btn_phone_main_animated_star);
            switchFragment(albumFragment);
        }

        if (tabIndex == 2) {
            tabGroup.check(R.id.btn_phone_main_profile);
            switchFragment(profileFragment);
        }
    }

    private void setupTabListener() {
        // The video and album fragments get onResume called directly when they are already added,
        // before the switch; the profile fragment does not. Every branch recomputes the
        // play-history banner margin.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_phone_main_video:
                        if (videoFragment.isAdded())
                            videoFragment.onResume();
                        switchFragment(videoFragment);
                        updatePlayHistoryMargin();
                        break;
                    case R.id.btn_phone_main_profile:
                        switchFragment(profileFragment);
                        updatePlayHistoryMargin();
                        break;
                    case R.id.btn_phone_main_animated_star:
                        if (albumFragment.isAdded())
                            albumFragment.onResume();
                        switchFragment(albumFragment);
                        updatePlayHistoryMargin();
                        break;
                }
            }
        });
    }

    /**
     * The tag is set first because both the add and the findFragmentByTag check below use it. A
     * fragment is added only when it is neither added nor found under its tag; otherwise it is
     * shown and the previous fragment is hidden, which keeps each fragment's views alive across
     * switches.
     */
    private void switchFragment(UIBaseFragment fragment) {
        try {
            if (fragment == videoFragment) {
                currentFragmentTag = StringDecryptor.decrypt("");
                // The expire time is reset to 0 for the video and album tabs but not for profile.
                AppPreferences.getInstance(activity).setExpireTime(0L);
            } else if (fragment == profileFragment) {
                currentFragmentTag = StringDecryptor.decrypt("");
            } else if (fragment == albumFragment) {
                currentFragmentTag = StringDecryptor.decrypt("");
                AppPreferences.getInstance(activity).setExpireTime(0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded() && getSupportFragmentManager().findFragmentByTag(currentFragmentTag) == null) {
            if (currentFragment != null) {
                transaction.hide(currentFragment).add(R.id.rlayout_main_phone_container, fragment, currentFragmentTag);
            } else {
                transaction.add(R.id.rlayout_main_phone_container, fragment, currentFragmentTag);
            }
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment).show(fragment);
            } else {
                transaction.show(fragment);
            }
        }

        // Recorded before the commit, so the field tracks the selection even when the commit is
        // skipped because the activity is finishing.
        currentFragment = fragment;

        if (!isFinishing()) {
            transaction.commit();
            // Runs the transaction synchronously, so the fragment is attached before flushData and
            // the event below.
            getSupportFragmentManager().executePendingTransactions();
        }

        fragment.flushData();
        // Posted on every switch, with -1 as the numeric field.
        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, StringDecryptor.decrypt(""), StringDecryptor.decrypt("")));

        // Each branch stores the tab index at once. The divider is hidden only for album, and the
        // banner is hidden on the album and profile tabs.
        if (fragment == videoFragment) {
            currentTab = 0;
            divider.setVisibility(View.VISIBLE);
            AppPreferences.getInstance(activity).setLastTab(currentTab);
        }

        if (fragment == albumFragment) {
            currentTab = 4;
            divider.setVisibility(View.GONE);
            AppPreferences.getInstance(activity).setLastTab(currentTab);
            hidePlayHistory();
        }

        if (fragment == profileFragment) {
            currentTab = 2;
            divider.setVisibility(View.VISIBLE);
            AppPreferences.getInstance(activity).setLastTab(currentTab);
            // The privacy dialog appears each time the profile tab is chosen while agreement has
            // not been recorded.
            if (!AppPreferences.getInstance(ApplicationHolder.getApplication()).isPrivacyAgreed()) {
                PrivacyDialog dialog = new PrivacyDialog(this);
                dialog.setOnButtonClickListener(new PrivacyDialog.OnButtonClickListener() {
                    @Override
                    public void onAgree() {

                    }

                    @Override
                    public void OnDisAgree() {

                    }
                });
                dialog.show();
            }
            hidePlayHistory();
        }

    }

    private void loadPlayHistory() {
        final VideoModel videoModel = AppPreferences.getInstance(this).getLastPlayedVideo();
        if (videoModel != null) {
            showPlayHistory(videoModel);
        }
    }

    /**
     * A ViewStub can be inflated only once. This method is reached only from loadPlayHistory,
     * which is called only from initFragments during onCreate.
     */
    private void showPlayHistory(final VideoModel model) {
        playHistoryStub.inflate();

        updatePlayHistoryMargin();

        playHistoryText = findViewById(R.id.tv_play_history);
        playHistoryClose = findViewById(R.id.iv_play_history_close);

        if (!TextUtils.isEmpty(model.getName())) {
            // append adds to whatever text the layout already gives the view, so the name follows
            // any preset label.
            playHistoryText.append(model.getName());
        } else {
            playHistoryText.append("");
        }

        // Tapping the text hides the banner and opens the player with this model, passing 7 as the
        // third argument.
        playHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlayHistory();
                VideoPlayerLauncher.playVideo(activity, model, 7);
            }
        });

        playHistoryClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlayHistory();
            }
        });

        // Any earlier countdown is cancelled before a new one starts, so only one hide timer is
        // ever pending.
        cancelHideTimer();
        startHideTimer();
    }

    private void updatePlayHistoryMargin() {
        playHistoryLayoutParams = (RelativeLayout.LayoutParams) playHistoryStub.getLayoutParams();
        // Places the banner 95dp plus the status bar height from the top. For example, at density
        // 2 with a 48px status bar: 190 + 48 = 238px.
        playHistoryLayoutParams.topMargin = ScreenUtils.dp2px(this, 95) + ImmersionBar.getStatusBarHeight(this);
    }

    /**
     * Detaches only fragments that are non-null and added. commitAllowingStateLoss is used because
     * this also runs from onDestroy, after state may already have been saved.
     */
    private void detachFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (videoFragment != null && videoFragment.isAdded()) {
            transaction.detach(videoFragment);
        }
        if (profileFragment != null && profileFragment.isAdded()) {
            transaction.detach(profileFragment);
        }
        if (albumFragment != null && albumFragment.isAdded()) {
            transaction.detach(albumFragment);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Every view is null-checked, so this works before the banner is inflated, as it is called
     * from the profile and album switches and from the timer.
     */
    private void hidePlayHistory() {
        if (playHistoryText != null) {
            playHistoryText.setClickable(false);
            playHistoryText.setLongClickable(false);
            playHistoryText.setVisibility(View.GONE);
        }
        if (playHistoryClose != null) {
            playHistoryClose.setClickable(false);
            playHistoryClose.setLongClickable(false);
            playHistoryClose.setVisibility(View.GONE);
        }
        if (playHistoryStub != null) {
            playHistoryStub.setVisibility(View.GONE);
        }
    }

    private void startHideTimer() {
        // A five-second countdown that ticks every second; the ticks do nothing, and onFinish logs
        // and hides the banner.
        hideTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                hidePlayHistory();
            }
        };
        hideTimer.start();
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so any tab change is applied before the base class resume
        // logic.
        if (needsTabRestore) {
            selectInitialTab();
            needsTabRestore = false;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Saves the tab when the activity leaves the screen, and not only on switches.
        saveTabState();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; only the dialog's close button calls exitApp.
        showExitDialog();
    }

    private void showExitDialog() {
        ExitDialog dialog = new ExitDialog(activity, R.style.ExitDialog);
        dialog.setOnClickListener(new ExitDialog.onClickListener() {
            @Override
            public void onInstallClick(int downloadID, String movieName, int progress) {

            }

            @Override
            public void onCloseClick() {
                exitApp();
            }

            @Override
            public void onContinueClick() {

            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Tear-down runs the fragment detach before the timer cancel, so a pending hide cannot
        // fire after destruction. The receiver is unregistered only under the same API condition
        // used to create it.
        DownloadManagerUtils.getInstance().onDestroy(this);
        detachFragments();
        cancelHideTimer();
        SoundTool.releaseResource();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void exitApp() {
        // Sets the inherited keepAlive flag and stores cycle mode 12 before finishing.
        keepAlive = true;
        AppPreferences.getInstance(activity).setCycleMode(12);
        finish();
        killProcessIfNeeded();
    }

    /**
     * Saves the profile tab as 0 when privacy has not been agreed, so the next launch opens video
     * instead of the profile tab and its dialog.
     */
    private void saveTabState() {
        if (currentTab == 2 && !AppPreferences.getInstance(activity).isPrivacyAgreed()) {
            AppPreferences.getInstance(activity).setLastTab(0);
        } else {
            AppPreferences.getInstance(activity).setLastTab(currentTab);
        }
    }

    private void killProcessIfNeeded() {
        // The process is killed when Wi-Fi is unavailable or the download queue is empty, and
        // never in debug builds. For example, on Wi-Fi with a non-empty queue, the activity
        // finishes and the process stays.
        boolean shouldKill = !Utility.isWifiOk(ApplicationHolder.getApplication()) || DownloadQueue.getInstance().isEmpty();
        if (BuildInfo.debugEnabled) shouldKill = false;
        if (shouldKill) {
            // Analytics is told about the kill before System.exit ends the process.
            MobclickAgent.onKillProcess(ApplicationHolder.getApplication());
            System.exit(0);
        }
    }

    @Override
    public String getPageName() {
        // Maps the checked tab button to a page name; with none of the three checked, the base
        // class name is used.
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.btn_phone_main_video:
                return StringDecryptor.decrypt("");
            case R.id.btn_phone_main_profile:
                return StringDecryptor.decrypt("");
            case R.id.btn_phone_main_animated_star:
                return StringDecryptor.decrypt("");

        }
        return super.getPageName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request 11002. A non-empty result string starting with either of two prefixes
        // opens WebActivity, and anything else shows the QR-code failure toast.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            String contents = data.getExtras().getString(StringDecryptor.decrypt(""));
            if (!TextUtils.isEmpty(contents) && (contents.startsWith(StringDecryptor.decrypt("")) || contents.startsWith(StringDecryptor.decrypt("")))) {
                WebActivity.launch(activity, contents);
            } else {
                ToastUtils.showLong(getString(R.string.setting_qrcode_failed));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removes one key from the saved bundle after the base class has written it, so that entry
        // is not restored on recreation.
        if (outState != null) {
            outState.remove(StringDecryptor.decrypt(""));
        }
    }

    @Override
    public void requestOtherPerSuccess() {
        // Clears the dynamic-request flag if it was set, clears the pending-permission flag, then
        // starts analytics.
        if (PermissionManager2.getInstance().isDynamicRequest()) {
            PermissionManager2.getInstance().setDynamicRequest(false);
        }
        AppPreferences.getInstance(getApplicationContext()).setPermissionPending(false);
        initUmeng();
    }

    @Override
    public void requestOtherPerFailure() {

    }

    @Override
    public void discardPermissions() {
        // Same as the success path except the dynamic-request flag is left unchanged; analytics
        // still starts.
        AppPreferences.getInstance(getApplicationContext()).setPermissionPending(false);
        initUmeng();
    }

    private void initUmeng() {
        // Initialises analytics with the app key and channel from ChannelUtil as a phone device,
        // passing null as the last argument.
        UMConfigure.init(getApplicationContext(), ChannelUtil.getUmengAppKey(), ChannelUtil.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public void onEventMainThread(ExtraTagEvent event) {
        if (TextUtils.isEmpty(extraTag)) {
            return;
        }
    }
}
