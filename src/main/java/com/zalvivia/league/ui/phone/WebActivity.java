/*
 * Hosts an in-app browser screen: launch or launchWithTitle pass a URL and title in intent extras,
 * and onCreate sets orientation and chrome, configures a WebView, installs a JavaScript bridge, a
 * page client, a download handler and a chrome client, then loads the URL or, failing that, inline
 * HTML. Pages drive the native UI through the bridge callbacks (close button, right-hand text
 * button, title, navigation, unlock dialog). Native code answers by running scripts through
 * loadUrl on API 18 and below or evaluateJavascript above. Leaving through back with no history,
 * the close button or the bridge's finish goes through finishWithResult. Layout changes and pauses
 * are reported back to the page.
 */
package com.zalvivia.league.ui.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.zalvivia.league.BuildInfo;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.ui.phone.protocol.WebListener;
import com.zalvivia.league.util.ChannelUtil;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.UnlockDialog;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

/**
 * 内置浏览器
 **/
public class WebActivity extends UIBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Keys for intent extras read in onCreate and showUnlockDialog; EXTRA_URL is private, so
     * outside callers can set the URL only through launch or launchWithTitle.
     */
    private static final String EXTRA_URL = StringDecryptor.decrypt("");

    public static final String EXTRA_TITLE = StringDecryptor.decrypt("");

    public static final String EXTRA_ORIENTATION = StringDecryptor.decrypt("");

    public static final String EXTRA_HTML_DATA = StringDecryptor.decrypt("");

    public static final String EXTRA_SHOW_CLOSE = StringDecryptor.decrypt("");
    public static final String EXTRA_OPTION = StringDecryptor.decrypt("");
    public static final String EXTRA_NEED_UNLOCK = StringDecryptor.decrypt("");

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView networkErrorImage;
    private TextView pageTitleView;
    private Context context;
    /**
     * Extra request headers filled in onCreate and sent only when isInternalUrl accepts the target
     * host; other hosts get an empty map instead.
     */
    private HashMap<String, String> headers = new HashMap<>();
    /**
     * Titles reported by the chrome client, keyed by page URL, so onPageFinished can put back the
     * right title when navigation returns to an earlier page; cleared in onDestroy.
     */
    private HashMap<String, String> pageTitles = new HashMap<>();
    private ImageView backButton;
    private String htmlData;
    private String url;
    private AudioManager audioManager;
    private ImageView closeButton;
    /**
     * Name handed to the WebListener object itself; the name the bridge is exposed under in the
     * page is the separate string passed to addJavascriptInterface.
     */
    private String jsBridgeName = StringDecryptor.decrypt("");

    /**
     * Set from EXTRA_SHOW_CLOSE only when the network check in onCreate passes, so it stays false
     * on the error screen.
     */
    public boolean closeEnabled = false;

    public static void launch(Context context, String url) {
        launchWithTitle(context, url, "");
    }

    /**
     * Returns silently on a null context. A context that is not an Activity has no task to start
     * into, so Android needs FLAG_ACTIVITY_NEW_TASK or startActivity throws. An empty title is
     * stored but ignored by onCreate.
     */
    public static void launchWithTitle(Context context, String url, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the file chooser started in onShowFileChooser. A cancel, a non-OK
        // result or a missing intent delivers null; each pending callback is answered once and
        // then cleared so a later chooser starts fresh.
        if (requestCode == 1) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
            }
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(result == null ? null : new Uri[]{result});
            }
            uploadMessage = null;
            uploadMessageArray = null;
        } else if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            String result = bundle.getString(StringDecryptor.decrypt(""));
            if (!TextUtils.isEmpty(result)
                    && (result.startsWith(StringDecryptor.decrypt("")) || result.startsWith(StringDecryptor.decrypt("")))) {
                launch(activity, result);
            } else {
                ToastUtils.showLong(getString(R.string.setting_qrcode_failed));
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Headers are filled before any load so the very first internal request already carries
        // them.
        headers.put(StringDecryptor.decrypt(""), ChannelUtil.getAPIKEY());
        headers.put(StringDecryptor.decrypt(""), DeviceUtils.getDeviceId(this));
        htmlData = getIntent().getStringExtra(EXTRA_HTML_DATA);
        url = getIntent().getStringExtra(EXTRA_URL);
        try {
            Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_web);
        // Must follow setContentView, since the binder looks the QR-code view up in the inflated
        // layout.
        ButterKnife.bind(this);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.topPanel);
        final ImageView backLand = (ImageView) findViewById(R.id.landscape_back);
        backLand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        // Values 1 and 2 both go fullscreen and swap the top panel for the floating back button,
        // differing only in sensor landscape versus sensor portrait; any other value, including
        // the default 0, keeps the top panel, applies ImmersionBar styling and locks portrait.
        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, 0);
        if (1 == orientation) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            topLayout.setVisibility(View.GONE);
            backLand.setVisibility(View.VISIBLE);
        } else if (2 == orientation) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            topLayout.setVisibility(View.GONE);
            backLand.setVisibility(View.VISIBLE);
        } else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.black)
                    .init();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            topLayout.setVisibility(View.VISIBLE);
            backLand.setVisibility(View.GONE);
        }
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);

        progressBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        networkErrorImage = (ImageView) findViewById(R.id.img_network_error_default);

        closeButton = (ImageView) findViewById(R.id.web_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        pageTitleView = (TextView) findViewById(R.id.title);
        rightTextView = (TextView) findViewById(R.id.right_tv);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 向网页里面执行一段callback脚本
                runRightTextCallback();
            }
        });
        // An intent title shows first; titles later reported by the page, the bridge or the title
        // cache replace it.
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            pageTitleView.setText(title);
        }

        // With no network the method returns here, so the WebView is never configured or loaded,
        // audioManager stays null and no layout listener is added; onDestroy's null checks cover
        // this path.
        if (Utility.isNetWorkError(context)) {
            pageTitleView.setText(getString(R.string.load_failed));
            showNetworkError();
            return;
        } else {
            closeEnabled = getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE, false);
        }

        audioManager = (AudioManager) getSystemService(StringDecryptor.decrypt(""));

        // Lets onGlobalLayout report size changes, such as the soft keyboard shrinking the window,
        // to the page.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setAppCacheEnabled(true);
        // File access, universal access from file URLs (API 16 and up) and mixed content (API 22
        // and up, as the check is strictly greater than Lollipop) are turned off; remote debugging
        // is on only when BuildInfo.trialFlag is set.
        webView.getSettings().setAllowFileAccess(false);
        if (BuildInfo.trialFlag) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.requestFocus();

        // The show-close and show-style callbacks switch with runOnUiThread, and the third-site
        // and unlock callbacks with webView.post, before touching views or the WebView.
        webView.addJavascriptInterface(new WebListener(this, jsBridgeName, new WebListener.ExchangeResult() {
            @Override
            public void onFinish() {
                finishWithResult();
            }

            @Override
            public void onShowClose(final boolean show) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (show) {
                            closeButton.setVisibility(View.VISIBLE);
                        } else {
                            closeButton.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onOpenThirdSite(final String url) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }

            @Override
            public void setTitle(String t) {
                if (!TextUtils.isEmpty(t)) {
                    pageTitleView.setText(t);
                }
            }

            @Override
            public void onShowStyle(final String text, final String color, final String callback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(text)) {
                            rightTextView.setVisibility(View.GONE);
                        } else {
                            rightTextView.setVisibility(View.VISIBLE);
                            rightTextView.setText(text);
                            // The callback name is stored only when text is non-empty; hiding the
                            // button keeps the previous name in rightTextCallback.
                            rightTextCallback = callback;
                            // One specific colour value selects the muted pink; any other value,
                            // including null, selects the theme pink.
                            if (StringDecryptor.decrypt("").equals(color)) {
                                rightTextView.setTextColor(WebActivity.this.activity.getResources().getColor(R.color.pink_66_80));
                            } else {
                                rightTextView.setTextColor(WebActivity.this.activity.getResources().getColor(R.color.pink_theme));
                            }
                        }
                    }
                });
            }

            @Override
            public void showMathTopic(final String js) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        showUnlockDialog(js);
                    }
                });
            }
        }), StringDecryptor.decrypt(""));


        webView.setWebViewClient(new WebViewClient() {
            // URL of the page most recently started, compared against navigation requests below.
            private String currentUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                closeButton.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Special URLs are consumed and never loaded; if handling one throws, the method
                // still returns true so the WebView does not load it.
                try {
                    if (handleSpecialUrl(url)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                // A request for the page already started is reloaded by hand so internal hosts
                // receive the headers; every other URL falls to the default behaviour.
                if (currentUrl != null && currentUrl.equals(url)) {
                    view.loadUrl(url, isInternalUrl(url) ? headers : new HashMap<String, String>());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reapplies the title cached for this URL, so returning to an earlier page shows
                // its title rather than the one set last.
                if (pageTitles != null) {
                    String title = pageTitles.get(url);
                    if (!TextUtils.isEmpty(title)) {
                        pageTitleView.setText(title);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load; there is no path that proceeds.
                if (handler != null) {
                    handler.cancel();
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                // A URL with the expected ending on an internal host installs from a path stored
                // in Hawk under that URL if the file still exists, else starts a
                // download-and-install with a toast; any other download is handed off as an intent
                // with the URL as data.
                if (url.endsWith(StringDecryptor.decrypt("")) && isInternalUrl(url)) {
                    String installPath = Hawk.get(url);
                    if (!TextUtils.isEmpty(installPath) && new File(installPath).exists()) {
                        Utility.installAPK(WebActivity.this, installPath);
                    } else {
                        Utility.downloadAndInstallApk(WebActivity.this, url, null);
                        ToastUtils.showShort(getString(R.string.app_download_warn));
                    }
                } else {
                    Intent intent = new Intent(StringDecryptor.decrypt(""));
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Stores the callback for onActivityResult and returns true, telling the WebView
                // the app will answer it; request code 1 routes the result back.
                uploadMessageArray = filePathCallback;
                Intent i = new Intent(StringDecryptor.decrypt(""));
                i.addCategory(StringDecryptor.decrypt(""));
                i.setType(StringDecryptor.decrypt(""));
                startActivityForResult(Intent.createChooser(i, StringDecryptor.decrypt("")), 1);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                // Caches the title under the WebView's current URL for onPageFinished to reuse.
                if (!TextUtils.isEmpty(t)) {
                    pageTitleView.setText(t);
                    pageTitles.put(view.getUrl(), t);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once loading reaches 100 and nothing in this class shows it
                // again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // A URL takes precedence over inline HTML; when both are empty nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url, isInternalUrl(url) ? headers : new HashMap<String, String>());
        } else if (!TextUtils.isEmpty(htmlData)) {
            webView.loadData(htmlData, StringDecryptor.decrypt(""), null);
        }
    }

    /**
     * Script name set by the bridge's onShowStyle and run by runRightTextCallback; starts empty.
     */
    private String rightTextCallback = "";
    private TextView rightTextView;

    /**
     * 执行网页为右侧按钮设置的回调脚本
     */
    private void runRightTextCallback() {
        // evaluateJavascript exists only from API 19, so API 18 and below go through loadUrl with
        // the same prefix, name and suffix; results are discarded either way and exceptions are
        // only logged.
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl(StringDecryptor.decrypt("") + rightTextCallback + StringDecryptor.decrypt(""));
            } else {
                webView.evaluateJavascript(StringDecryptor.decrypt("") + rightTextCallback + StringDecryptor.decrypt(""), new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        onScriptResult((String) value);
                    }

                    private void onScriptResult(String value) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending file-chooser callbacks that onActivityResult answers once and then clears.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Steps back through WebView history first, so back closes the screen only when there is no
     * earlier page.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithResult();
        }
    }

    private void showNetworkError() {
        webView.setVisibility(View.GONE);
        networkErrorImage.setVisibility(View.VISIBLE);
    }

    /**
     * Parses with java.net.URL and tests how the host ends; malformed input such as a bare path
     * throws and counts as external, so no headers are sent.
     */
    private boolean isInternalUrl(String url) {
        try {
            URL uri = new URL(url);
            return uri.getHost().endsWith(StringDecryptor.decrypt(""));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, before onBackPressed would run; goBackOrFinish chooses between
        // history and closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports RESULT_OK with an empty intent whichever of its callers closed the screen.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }


    @OnClick({R.id.my_vip_qrcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_vip_qrcode:
                // Disables the button briefly before starting the scanner, on top of the binder's
                // debounced click listener.
                Utility.disableFor1Second(view);
                Utility.startQrCode(this);
                break;
        }
    }

    @Bind(R.id.my_vip_qrcode)
    ImageView myVipQrcode;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy; audio focus is released only if onCreate
        // got far enough to fetch the AudioManager.
        if (pageTitles != null) {
            pageTitles.clear();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Heights from the last report, so onGlobalLayout sends the page a script only when one of
     * them changes.
     */
    private int lastVisibleHeight = 0;
    private int lastFrameHeight = 0;

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        Rect hitRect = new Rect();
        webView.getWindowVisibleDisplayFrame(rect);
        webView.getHitRect(hitRect);
        // visibleHeight is the WebView's own height and activeFrameHeight the window's visible
        // frame; with the view spanning 0 to 1600 and the keyboard cutting the frame to 0 to 1000,
        // the page is told 1600 and 1000, and a later layout with the same pair is skipped.
        int visibleHeight = hitRect.bottom - hitRect.top;
        int activeFrameHeight = rect.bottom - rect.top;
        if (visibleHeight == lastVisibleHeight && lastFrameHeight == activeFrameHeight) {
            return;
        }
        lastVisibleHeight = visibleHeight;
        lastFrameHeight = activeFrameHeight;
        String js = String.format(StringDecryptor.decrypt(""), visibleHeight, activeFrameHeight);

        webView.loadUrl(js);
    }

    /**
     * 特殊 uri 跳转
     *
     * @param uri
     * @return 当前 uri 是否已经被处理
     */
    private boolean handleSpecialUrl(String uri) {
        // Checks three groups of URL prefixes in order: the first goes to Utility.callPhone, the
        // second to Utility.sendEmail, the third starts an intent with the URL as data. Anything
        // else returns false so normal loading continues.
        boolean handled = false;
        if (uri.startsWith(StringDecryptor.decrypt(""))) {
            handled = true;
            Utility.callPhone(activity, uri);
        } else if (uri.startsWith(StringDecryptor.decrypt(""))) {
            handled = true;
            Utility.sendEmail(activity, uri);
        } else if (uri.startsWith(StringDecryptor.decrypt("")) || uri.startsWith(StringDecryptor.decrypt(""))) {
            handled = true;
            Intent intent = new Intent(StringDecryptor.decrypt(""), Uri.parse(uri));
            startActivity(intent);
        }
        return handled;
    }

    /**
     * True between onPause and onResume; the focus listener acts only while it is set.
     */
    private boolean paused = false;


    /**
     * While paused, a permanent focus loss triggers a new transient request for music-stream
     * focus; transient losses and any change while resumed are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (paused) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    requestAudioFocus();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Runs a fixed script in the page on every pause, including on the network-error screen
        // where nothing was loaded.
        runOnPauseScript();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Registers the same listener, so later focus changes come back to it; relies on audioManager,
     * which is set only on the normal onCreate path.
     */
    private void requestAudioFocus() {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void runOnPauseScript() {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl(StringDecryptor.decrypt(""));
            } else {
                webView.evaluateJavascript(StringDecryptor.decrypt(""), new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        onScriptResult((String) value);
                    }

                    private void onScriptResult(String value) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without EXTRA_NEED_UNLOCK the script runs at once. Otherwise the dialog's confirm click and
     * its skip both run the same script, while its error, correct and cancel listeners do nothing.
     */
    private void showUnlockDialog(final String js) {
        if (!getIntent().getBooleanExtra(EXTRA_NEED_UNLOCK, false)) {
            runScript(js);
            return;
        }
        UnlockDialog dialog = new UnlockDialog(this, getString(R.string.tips), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runScript(js);
            }
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                runScript(js);
            }

            @Override
            public void onDialogShow() {

            }
        });
        dialog.setOnErrorListener(new UnlockDialog.OnErrorListener() {
            @Override
            public void onError() {

            }
        });
        dialog.setOnCorrectListener(new UnlockDialog.OnCorrectListener() {
            @Override
            public void OnCorrect() {

            }
        });
        dialog.setOnCancelListener(new UnlockDialog.OnCancelListener() {
            @Override
            public void OnCancel() {

            }
        });
    }

    /**
     * Wraps the bridge-supplied script between a fixed prefix and suffix and runs it, through
     * loadUrl on API 18 and below and evaluateJavascript above; the result is ignored and
     * exceptions are only logged.
     */
    private void runScript(String js) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl(StringDecryptor.decrypt("") + js + StringDecryptor.decrypt(""));
            } else {
                webView.evaluateJavascript(StringDecryptor.decrypt("") + js + StringDecryptor.decrypt(""), new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        onScriptResult((String) value);
                    }

                    private void onScriptResult(String value) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
