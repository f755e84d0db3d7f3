/*
 * A settings screen that reads each switch's starting state from AppPreferences and writes the
 * preference back when the user changes it. It also shows and clears the image cache and the
 * private media files. onCreate inflates the layout, binds the views, adds a loading overlay to
 * the container, then calls initToggles before initListeners, so the stored states are shown
 * before any listener exists. Cache work runs in two AsyncTasks: CacheSizeTask totals the cache
 * off the main thread and stores the result in cacheSize, which gates the clean-cache row, and
 * ClearCacheTask empties the cache and then starts a new CacheSizeTask.
 */
package com.zalvivia.league.ui.phone.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.util.GlideCacheUtil;
import com.zalvivia.league.util.StorageUtils;
import com.zalvivia.league.util.TimeUtils;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.ClearCacheLoadingView;
import com.zalvivia.league.view.ZZOkCancelDialog;
import com.zalvivia.league.view.dialog.CacheClearDialogFragment;
import com.zalvivia.league.view.togglebutton.ToggleButton;
import com.zalvivia.library.player.VideoPlayerStrategy;

public class PlayerSettingActivity extends UIBaseActivity {

    @Bind(R.id.player_select_toggle)
    public com.zalvivia.league.view.togglebutton.ToggleButton mPlayerSelectToggleButton;
    @Bind(R.id.wifi_switch)
    public com.zalvivia.league.view.togglebutton.ToggleButton mWifiControllerToggleButton;
    @Bind(R.id.cache_switch)
    public com.zalvivia.league.view.togglebutton.ToggleButton mCacheControllerToggleButton;
    @Bind(R.id.player_select_view)
    public View mPlayerSelectView;
    //sound
    @Bind(R.id.setting_sound_enable)
    ToggleButton mSoundToggleButton;
    @Bind(R.id.setting_clean_cache)
    RelativeLayout settingCleanCache;
    @Bind(R.id.player_setting_sound_layout)
    LinearLayout playerSettingSoundLayout;
    @Bind(R.id.setting_container)
    RelativeLayout settingContainer;
    /**
     * This is looked up with findViewById in initToggles rather than bound, so it is null until
     * that method runs.
     */
    private ToggleButton sdcardToggle;
    @Bind(R.id.cache_clear_size_title)
    TextView cacheSizeTitle;
    /**
     * This holds the last total reported by CacheSizeTask. It stays 0 until the first task
     * finishes, and while it is 0 the clean-cache row ignores taps.
     */
    private long cacheSize = 0;
    /**
     * Each clean-cache dialog gets this listener; when the user confirms in the dialog, a new
     * ClearCacheTask starts.
     */
    private CacheClearDialogFragment.CacheClearListener cacheClearListener = new CacheClearDialogFragment.CacheClearListener() {
        @Override
        public void claerCache() {
            new ClearCacheTask().execute();
        }
    };
    private ClearCacheLoadingView cacheLoadingView;
    @Bind(R.id.setting_unlock)
    ToggleButton mSettingUnlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_setting);
        ButterKnife.bind(this);
        setTitleBarColor(getResources().getColor(R.color.pink_theme));
        setLeftAction(R.drawable.icon_close_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).navigationBarColor(R.color.black).init();
        // The overlay is created in code and added to settingContainer; showCacheLoading and
        // hideCacheLoading change its visibility while a clear runs.
        cacheLoadingView = new ClearCacheLoadingView(this);
        cacheLoadingView.setComVisibility(View.GONE);
        settingContainer.addView(cacheLoadingView);
        initToggles();
        initListeners();
        setTopBarTitle(R.string.setting_function);
    }

    private void initToggles() {
        sdcardToggle = (ToggleButton) findViewById(R.id.setting_sdcard_enable);
        sdcardToggle.setToggle(AppPreferences.getInstance(activity).isSdcardStorage(), false);
        // The wifi switch shows the inverse of the mobile data warning, so "on" means no warning:
        // a stored warning of true shows the switch off.
        mWifiControllerToggleButton.setToggle(!AppPreferences.getInstance(activity).isMobileDataWarningOn(), true);
        mCacheControllerToggleButton.setToggle(AppPreferences.getInstance(activity).isProxyCacheEnabled(), true);
        mPlayerSelectToggleButton.setToggle(!AppPreferences.getInstance(activity).isOriginalPlayer(), false);
        mSoundToggleButton.setToggle(AppPreferences.getInstance(activity).isAutoPlay(), true);
        mSettingUnlock.setToggle(AppPreferences.getInstance(activity).isParentLockOn(), true);
        // When VideoPlayerStrategy reports that no player can be chosen, the player row is hidden;
        // the switch keeps its stored state and its listener.
        if (!VideoPlayerStrategy.canSelectPlayer()) {
            mPlayerSelectView.setVisibility(View.GONE);
        }
        View sdcardView = findViewById(R.id.sdcard_view);
        if (StorageUtils.hasSdcard()) {
            sdcardView.setVisibility(View.VISIBLE);
        } else {
            sdcardView.setVisibility(View.GONE);
        }
        // This starts the first background size count; until it completes, cacheSize is 0 and
        // clean-cache taps do nothing.
        refreshCacheSize();
    }

    private void initListeners() {
        // The click handler reads the current state and sets the new state itself. Turning the
        // switch off takes effect at once and turns the warning back on; turning it on first asks
        // for confirmation.
        mWifiControllerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toggled = mWifiControllerToggleButton.getToggleOn();
                if (toggled) {
                    mWifiControllerToggleButton.toggleOff();
                    AppPreferences.getInstance(activity).setMobileDataWarningOn(true);
                } else {
                    // Only OK turns the switch on and stops the warning. Cancel leaves the switch
                    // off and writes true again, so the stored value still matches the switch.
                    new ZZOkCancelDialog.Build().setLayoutId(R.layout.dialog_content).setTitle(getString(R.string.warn_text))
                            .setMessage(getString(R.string.setting_function_mobile_network))
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View playView) {
                                    mWifiControllerToggleButton.toggleOn();
                                    AppPreferences.getInstance(activity).setMobileDataWarningOn(false);
                                }
                            }).setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppPreferences.getInstance(activity).setMobileDataWarningOn(true);
                        }
                    }).build(activity).show();
                }
            }
        });
        mCacheControllerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped by hand and the opposite of the old state is saved, so a
                // switch that was on stores false for the proxy cache.
                boolean toggled = mCacheControllerToggleButton.getToggleOn();
                if (toggled) {
                    mCacheControllerToggleButton.toggleOff();
                } else {
                    mCacheControllerToggleButton.toggleOn();
                }
                toggled = toggled ? false : true;
                AppPreferences.getInstance(activity).setProxyCacheEnabled(toggled);
            }
        });
        // playerSelect is the switch's new state; applyPlayerSelect turns it into a stored player
        // type.
        mPlayerSelectToggleButton.setOnToggleChanged((playerSelect) -> {
            applyPlayerSelect(playerSelect);
        });

        mSoundToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                AppPreferences.getInstance(activity).setAutoPlay(on);
            }
        });
        mSettingUnlock.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // When the lock is being turned on and the stored last date equals today's date as
                // formatted by TimeUtils, the last date and flagN are cleared. On any other day,
                // or when the lock is turned off, they are kept. On every change the expire time
                // is reset to 0 and the new lock state is saved.
                String lastDate = AppPreferences.getInstance(activity).getLastDate();
                String today = TimeUtils.format(System.currentTimeMillis(), StringDecryptor.decrypt(""));
                if (on && !TextUtils.isEmpty(lastDate) && lastDate.equals(today)) {
                    AppPreferences.getInstance(activity).setLastDate("");
                    AppPreferences.getInstance(activity).setFlagN(false);
                }
                AppPreferences.getInstance(activity).setExpireTime(0l);
                AppPreferences.getInstance(activity).setParentLockOn(on);
            }
        });
        settingCleanCache.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime = 0l;

            @Override
            public void onClick(View v) {
                // With a total of 0 there is nothing to clear, so no dialog is shown.
                if (cacheSize == 0) {
                    return;
                }
                Utility.disableFor1Second(v);
                CacheClearDialogFragment cacheClearDialogFragment = new CacheClearDialogFragment();
                cacheClearDialogFragment.setCacheListener(cacheClearListener);
                cacheClearDialogFragment.show(getSupportFragmentManager(), StringDecryptor.decrypt(""));
            }
        });

        sdcardToggle.setOnToggleChanged((on) -> {
            applySdcardEnable(on);
        });
    }

    private void applyPlayerSelect(boolean selected) {
        // With the switch off this stores the ORIGINAL player's name; with it on, it stores the
        // empty literal instead of a player name.
        AppPreferences.getInstance(activity).setPlayerType(!selected ? VideoPlayerStrategy.Player.ORIGINAL.name() : "");
    }

    private void applySdcardEnable(boolean enable) {
        AppPreferences.getInstance(activity).setSdcardStorage(enable);
    }

    private void showCacheLoading() {
        cacheLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideCacheLoading() {
        cacheLoadingView.setVisibility(View.GONE);
    }

    /**
     * 刷新缓存显示
     */
    private void refreshCacheSize() {
        new CacheSizeTask().execute();
    }

    /**
     * computeCacheSize runs on a background thread, and showCacheSize then runs on the main thread
     * with its result.
     */
    private class CacheSizeTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Void... params) {
            return computeCacheSize(params);

        }

        @Override
        protected void onPostExecute(Long result) {
            showCacheSize(result);
        }

        protected Long computeCacheSize(Void... params) {
            // The total is the Glide cache size for this activity plus the size of the private
            // media files reported by StorageUtils.
            return GlideCacheUtil.getInstance().getCacheSize(PlayerSettingActivity.this) + StorageUtils.getPrivateMediaFileSize();
        }

        protected void showCacheSize(Long result) {
            super.onPostExecute(result);
            // The task can finish after the activity is gone; in that case the result is dropped
            // and cacheSize is left unchanged.
            if (isActivityDestroyed()) {
                return;
            }
            cacheSize = result;

            // The formatted text replaces the title, and the stored cacheSize decides whether the
            // next clean-cache tap opens the dialog.
            String totalCacheSize = GlideCacheUtil.getInstance().getFormatSize(result);
            cacheSizeTitle.setText(totalCacheSize);
        }
    }

    /**
     * This shows the overlay and clears the in-memory image cache on the main thread, then clears
     * the disk caches and private media files on a background thread. Afterwards it hides the
     * overlay, shows a toast and counts the size again.
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showCacheLoading();
            // The memory clear is done here, before doInBackground, so it runs on the main thread.
            GlideCacheUtil.getInstance().clearImageMemoryCache(PlayerSettingActivity.this);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // 清除Glide磁盘缓存
            return clearAllCache(params);

        }

        @Override
        protected void onPostExecute(Void result) {
            onCacheCleared(result);
        }

        protected Void clearAllCache(Void... params) {
            GlideCacheUtil.getInstance().clearImageAllCache(PlayerSettingActivity.this);
            StorageUtils.removePrivateMediaFile();
            return null;
        }

        protected void onCacheCleared(Void result) {
            super.onPostExecute(result);
            hideCacheLoading();
            ToastUtils.show(PlayerSettingActivity.this, getString(R.string.clear_cache_success_title), R.layout.clear_cache_toast_layout, Toast.LENGTH_SHORT);
            // Counting again makes cacheSize and the title reflect what is left after the clear
            // rather than the old total.
            refreshCacheSize();
        }
    }
}
