/*
 * Base activity that ties lifecycle events to MobclickAgent analytics, EventBus network updates
 * and an eye-mode filter, and offers helpers for a shared top bar. The analytics and eye-mode
 * calls in onResume and onPause run only once privacy consent is recorded in AppPreferences.
 * onCreate registers with EventBus and onDestroy unregisters. On API 26, a translucent window has
 * its fixed orientation cleared before the platform's create step, and later orientation requests
 * are ignored. Most top bar helpers look their view up by id on first use and cache it.
 */
package com.zalvivia.league.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.base.NetworkChangedEvent;
import com.zalvivia.league.util.AppManager;
import com.zalvivia.league.util.AppUtils;
import com.zalvivia.league.util.EyeModeUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIBaseActivity extends FragmentActivity {
    protected Activity activity;
    private TextView titleView;
    private View topBar;
    private ImageView leftActionView;
    /**
     * Set to false in onStop when the app has left the foreground and keepAlive is off, and back
     * to true in onResume; the reset is skipped without privacy consent, because onResume returns
     * early.
     */
    private boolean resumed = true;
    private String pageName = StringDecryptor.decrypt("");
    /**
     * When true, onStop leaves resumed untouched even with the app in the background.
     */
    protected boolean keepAlive = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!AppPreferences.getInstance(ApplicationHolder.getApplication()).isPrivacyAgreed()) return;
        MobclickAgent.onPageStart(activity.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        EyeModeUtil.getInstance().checkEyeMode(this.getWindow().getDecorView());
        if (!resumed) {
            resumed = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!AppPreferences.getInstance(ApplicationHolder.getApplication()).isPrivacyAgreed()) return;
        MobclickAgent.onPageEnd(activity.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!AppPreferences.getInstance(ApplicationHolder.getApplication()).isPrivacyAgreed()) return;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!keepAlive && !AppUtils.isAppOnForeground(getApplicationContext())) {
            resumed = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation is already unspecified when the
        // platform's create step reads it; only API 26 with a translucent window is affected.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
        this.activity = this;
        // Registration comes before the finish check below, so an activity that finishes at once
        // is still unregistered in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // An intent that only brought an existing task to the front ends this new instance at
        // once.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    // Reads the window's translucency attribute through reflection.
    private boolean isTranslucent() {
        // Any reflection failure is printed and yields false, which leaves the API 26 handling
        // off.
        boolean result = false;
        try {
            // Loads a styleable int array from a class and field whose names come from
            // StringDecryptor, then passes the styled attributes to a static ActivityInfo method
            // whose boolean result is returned.
            TypedArray a = obtainStyledAttributes(
                    (int[]) Class.forName(StringDecryptor.decrypt("")).getField(StringDecryptor.decrypt("")).get(null));
            Method m = ActivityInfo.class.getMethod(StringDecryptor.decrypt(""), TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, a);
            a.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Resets the activity's orientation to unspecified through reflection.
    private boolean clearFixedOrientation() {
        try {
            Field field = Activity.class.getDeclaredField(StringDecryptor.decrypt(""));
            field.setAccessible(true);
            ActivityInfo creActivityInfo = (ActivityInfo) field.get(this);
            // Overwrites the orientation in the ActivityInfo held in a field declared on Activity.
            // It does not go through setRequestedOrientation, which this class blocks in the same
            // case.
            creActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent window every orientation request is dropped, which keeps
        // the orientation cleared in onCreate.
        if (!(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent())) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * EventBus delivers NetworkChangedEvent here on the main thread by the onEventMainThread
     * naming convention. The event is forwarded to onNetworkChanged, which does nothing unless a
     * subclass overrides it.
     */
    public void onEventMainThread(NetworkChangedEvent event) {
        onNetworkChanged(event.isConnected(), event.getNetType());
    }

    public void onNetworkChanged(boolean isConnected, int netType){}

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Shows the back arrow wired to onBackPressed when visible is true and hides it otherwise;
     * without the top bar view this does nothing.
     */
    protected void setBackVisible(boolean visible) {
        if (leftActionView == null) {
            leftActionView = (ImageView) findViewById(R.id.topbar_left_action_image);
        }
        if (leftActionView != null) {
            leftActionView.setVisibility(View.VISIBLE);
            if (visible) {
                leftActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else {
                leftActionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An image id of zero or less hides the left action, but the listener is set in both cases.
     */
    protected void setLeftAction(int image, View.OnClickListener listener) {
        if (leftActionView == null) {
            leftActionView = (ImageView) findViewById(R.id.topbar_left_action_image);
        }
        if (leftActionView != null) {
            if (image > 0) {
                leftActionView.setImageResource(image);
                leftActionView.setVisibility(View.VISIBLE);
            } else {
                leftActionView.setVisibility(View.GONE);
            }
            leftActionView.setOnClickListener(listener);
        }
    }

    protected void setTopBarTitle(int title) {
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.topbar_title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void setTopBarTitleColor(int color) {
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.topbar_title);
        }
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    protected void setTitleText(String text) {
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.topbar_title);
        }
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public View getContentView(){
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }


    protected void setTitleClickListener(View.OnClickListener titleClickListener) {
        // Looks the title up again on each call instead of reusing the cached view.
        titleView = (TextView) findViewById(R.id.topbar_title);
        if (titleView != null) {
            titleView.setOnClickListener(titleClickListener);
        }
    }

    public void setTopBarBackground(int topBarBackgroundResId) {
        if (topBar == null) {
            topBar = findViewById(R.id.top_bar);
        }
        if (topBar != null) {
            topBar.setBackgroundResource(topBarBackgroundResId);
        }
    }

    protected void setTitleBarColor(int color) {
        if (topBar == null) {
            topBar = findViewById(R.id.top_bar);
        }
        if (topBar != null) {
            topBar.setBackgroundColor(color);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Exceptions thrown while handling the key are printed, and the key is reported as not
        // handled.
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public String getPageName() {
        return StringDecryptor.decrypt("");
    }

    public boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    protected void enableEyeMode() {
        EyeModeUtil.getInstance().openEyeMode(true, this.getWindow().getDecorView());
    }

    protected void disableEyeMode() {
        EyeModeUtil.getInstance().openEyeMode(false, this.getWindow().getDecorView());
    }

    @Override
    public void finish() {
        super.finish();
        // Also removes this activity from AppManager after the platform finish call.
        AppManager.getInstance().removeActivity(this);
    }
}
