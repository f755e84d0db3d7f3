/*
 * Runs the settings screen. onCreate inflates the layout, lets ButterKnife fill mDownload, styles
 * the title and status bars, finds the remaining rows, writes the version text and attaches click
 * handlers that open other screens or web pages. Repeated title taps either open a playback-kernel
 * chooser whose choice is kept with Hawk or clear the API cache. Eight taps on the version text
 * show and copy the device id. onActivityResult forwards every result to the QQ client, then opens
 * the string returned for request code 11002 in a web page when it has an accepted prefix.
 */
package com.zalvivia.league.ui.phone.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.zalvivia.league.R;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.base.OnMultiClickListener;
import com.zalvivia.league.model.ShareSuccessEvent;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.config.AppConfig;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.ui.phone.WebActivity;
import com.zalvivia.league.ui.phone.player.PlayerChooser;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.util.share.QQClient;
import com.zalvivia.league.view.ZZListDialog;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 设置界面.
 */
public class SettingActivity extends UIBaseActivity {

    private RelativeLayout settingLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout progressLayout;
    private ProgressBar networkErrorBar;

    private String storedValue = StringDecryptor.decrypt("");

    private TextView versionText;

    /**
     * Counts taps on the version text; onVersionClick resets it to zero on the eighth tap, so the
     * device id appears on taps 8, 16, 24 and so on.
     */
    private int clickCount;

    /**
     * ButterKnife.bind fills this field in onCreate through the generated binder, which writes it
     * directly, so the field must not be private.
     */
    @Bind(R.id.setting_download)
    RelativeLayout mDownload;

    /**
     * Does nothing when from is null; otherwise it starts the screen with a plain explicit intent
     * and no extras.
     */
    public static void start(Context from) {
        if (from != null) {
            Intent starter = new Intent(from, SettingActivity.class);
            from.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // This must run before bindListeners, which sets a click listener on mDownload and would
        // otherwise find the field still null.
        ButterKnife.bind(this);

        setTopBarTitle(R.string.setting);
        setTitleBarColor(getResources().getColor(R.color.pink_theme));
        setLeftAction(R.drawable.icon_close_red, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.black)
                .init();

        // initViews has to come first because showVersion and bindListeners use the fields it
        // assigns.
        initViews(); // 变量初始化
        showVersion(); // 设置相关显示
        bindListeners(); // 绑定事件

        // 选择内核
        setTitleClickListener(new OnMultiClickListener(10, 2000) {
            @Override
            public void onMultiClick(View view) {
                // A fixed list of three kernel names. The same list is later passed as both the
                // labels and the values, so the chosen item string is what gets stored.
                final String[] kernels = new String[]{
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("")};
                final ArrayList<String> availables = new ArrayList<>();
                availables.addAll(Arrays.asList(kernels));

                // On a device that PlayerChooser flags as blacklisted, entries equal to the one
                // excluded name are taken out of the choices; remove drops the first equal element
                // on each call.
                if (PlayerChooser.isBlacklistedDevice()) {
                    for (String kernel : kernels) {
                        if (TextUtils.equals(kernel, StringDecryptor.decrypt("")))
                            availables.remove(kernel);
                    }
                }
                // The default label is appended last, and the dialog opens only when at least one
                // kernel survived the filter.
                if (!availables.isEmpty()) {
                    final String defaultLabel = getString(R.string.setting_default_video_kernal);
                    availables.add(defaultLabel);
                    new ZZListDialog(activity,
                            getString(R.string.setting_specify_video_kernal),
                            availables,
                            availables,
                            new ZZListDialog.DialogOnItemClickLister() {
                                @Override
                                public void onClick(int position, String item) {
                                    // Picking the default label deletes the stored choice instead
                                    // of saving the label, so a missing key stands for the
                                    // default. Any other pick is stored as it is.
                                    if (TextUtils.equals(item, defaultLabel))
                                        Hawk.delete(StringDecryptor.decrypt(""));
                                    else
                                        Hawk.put(StringDecryptor.decrypt(""), item);
                                }
                            })
                            .show();
                }

            }
        });

        // 接口缓存清除
        setTitleClickListener(new OnMultiClickListener(8, 2000) {
            @Override
            public void onMultiClick(View view) {
                // Clears the cache through Utility and confirms with a short toast; nothing on
                // this screen is reloaded afterwards.
                Utility.cleanCache();
                Toast.makeText(activity, getString(R.string.setting_api_cache_clear), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Looks up the views that ButterKnife does not bind. The casts assume the layout declares
     * these ids with these widget types.
     */
    private void initViews() {
        settingLayout = (RelativeLayout) findViewById(R.id.setting);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        networkErrorBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        versionText = (TextView) findViewById(R.id.tv_setting_version);
        aboutLayout = (RelativeLayout) findViewById(R.id.phone_setting_about);
    }

    private void showVersion() {
        versionText.setText(StringDecryptor.decrypt("")
                + StringDecryptor.decrypt("").replace(StringDecryptor.decrypt(""), "").replace(StringDecryptor.decrypt(""), ""));
    }

    private void bindListeners() {

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, PlayerSettingActivity.class));
            }
        });

        mDownload.setOnClickListener(this::onDownloadClick);

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.launch(activity, Utility.getAboutUrl());
            }
        });

        // The watch row is looked up here and skipped when the layout lacks it, so a layout
        // without that id still works.
        versionText.setOnClickListener(this::onVersionClick);
        View whactLayout = findViewById(R.id.whact_setting);
        if (whactLayout != null) {
            whactLayout.setOnClickListener(this::onWatchClick);
        }
        // 去评论
        findViewById(R.id.phone_setting_score)
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // The start is wrapped in try, so a failing parse or a missing
                                // target activity only prints the trace. The preference writes
                                // below still run either way.
                                try {
                                    Uri uri = Uri.parse(StringDecryptor.decrypt(""));
                                    Intent it = new Intent(StringDecryptor.decrypt(""), uri);
                                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(it);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AppPreferences.getInstance(SettingActivity.this).setPlayCount(10102);
                                AppPreferences.getInstance(activity).setFirstLaunchTime(AppConfig.defaultLong);
                            }
                        });

    }

    /**
     * 下载界面
     */
    private void onDownloadClick(View view) {
        DownloadHistoryActivity.start(this);
    }


    private void onVersionClick(View view) {
        clickCount += 1;
        // On the eighth tap the counter goes back to zero, the dialog shows the device id, and
        // then the same id is copied to the clipboard.
        if (clickCount == 8) {
            clickCount = 0;
            new AlertDialog.Builder(this)
                    .setMessage(DeviceUtils.getDeviceId(ApplicationHolder.getApplication()))
                    .show();
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(StringDecryptor.decrypt(""));
            if (cmb != null) {
                cmb.setText(DeviceUtils.getDeviceId(ApplicationHolder.getApplication()));
                ToastUtils.showShort(getString(R.string.setting_clipboard_warn));
            }
        }
    }

    /**
     * 看护模式界面
     */
    private void onWatchClick(View view) {
        startActivity(new Intent(SettingActivity.this, SettingWatchActivity.class));
    }



    /**
     * 处理第三方请求返回.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first handed to the QQ client, for both its authorization callback and
        // its general result handling, before this screen checks its own request code.
        QQClient.getInstance().authorizeCallBack(requestCode, resultCode, data);
        QQClient.getInstance().onActivityResult(requestCode, resultCode, data);

        // Only request code 11002 with RESULT_OK is handled here; any other code, or a cancelled
        // result, is ignored after the QQ forwarding.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString(StringDecryptor.decrypt(""));
            // An empty or missing result, or one without either accepted prefix, shows the failure
            // toast instead of opening WebActivity.
            if (!TextUtils.isEmpty(result)
                    && (result.startsWith(StringDecryptor.decrypt(""))
                    || result.startsWith(StringDecryptor.decrypt("")))) {
                WebActivity.launch(activity, result);
            } else {
                ToastUtils.showLong(getString(R.string.setting_qrcode_failed));
            }
        }
    }

    /**
     * Receives ShareSuccessEvent, the event SinaEntryActivity posts after a successful share; the
     * body does nothing.
     */
    public void onEventMainThread(ShareSuccessEvent event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The generated binder also attaches this method through a debouncing listener, which calls it
     * by name.
     */
    @OnClick(R.id.phone_setting_pravicy)
    public void clickPravocy(View view){
        WebActivity.launch(activity, Utility.getPrivacyUrl());
    }

    @OnClick(R.id.phone_setting_service)
    public void clickService(View view){
        WebActivity.launch(activity, Utility.getServiceUrl());
    }
}
