/*
 * Runs the app's startup setup from the Application. It reads the OAID and opens the local
 * database. In the main process it then sets up leak detection, analytics with the build's
 * channel, image loading, Hawk storage and background downloads. It binds the device with the
 * server when the stored bind time is missing, older than a day or from another calendar day,
 * retrying failures with doubling delays and waiting for a network broadcast when offline.
 * Lifecycle callbacks count visible activities, and the moment the last one stops is treated as
 * going to the background.
 */
package com.zalvivia.league.util;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.bumptech.glide.request.target.ViewTarget;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.BuildInfo;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.DeviceAPI;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.data.Device;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.model.AppBackgroundEvent;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;

/**
 * One shared instance holds the bind flag, the network receiver and the activity counters; calling
 * startInit twice would register the lifecycle callbacks twice and double every count.
 */
public class SdkInitManagerUtil {

    private String TAG = StringDecryptor.decrypt("");

    private static final String PV = StringDecryptor.decrypt("");
    private static SdkInitManagerUtil instance = null;

    /**
     * Creates the instance lazily; the second null check inside the class lock stops two threads
     * that both passed the first check from each constructing one.
     */
    public static SdkInitManagerUtil getInstance() {
        if (instance == null) {
            synchronized (SdkInitManagerUtil.class) {
                if (instance == null) {
                    instance = new SdkInitManagerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The context must be the Application itself, because several steps cast it to Application and
     * would throw ClassCastException otherwise; a null context skips all setup.
     */
    public void startInit(Context context) {
        if (context == null) {
            return;
        }
        // The OAID request and database setup run before the process check below, so they also
        // happen in the leak-analysis process.
        initOaid(context);
        LocalDatabaseHelper.init(context);
        // In the leak-analysis process everything after this point is skipped: analytics, device
        // binding, lifecycle tracking, Hawk and the downloader.
        if (LeakCanary.isInAnalyzerProcess(context.getApplicationContext())) {
            //指定的服务正在被在另一个进程中运行，这不应该是初始化LeakCanary的地方
            return;
        }
        LeakCanary.install((Application) context);
        String channel = ChannelUtil.getChannel();
        initReport(context, channel);
        LoadedApkHuaWei.hookHuaWeiVerifier((Application) context);
        ImageDisplayer.init();
        // May return before any request is sent, after posting a delayed task or registering a
        // network receiver.
        bindDeviceIfNeeded(context);
        ViewTarget.setTagId(R.id.glide_tag);
        bindActivityLifecycle(context);
        try {
            // Storage is set up without encryption; a failure is only printed so the downloader
            // setup below still runs.
            Hawk.init(context)
                    .setEncryption(new NoEncryption())
                    .setLogInterceptor(message -> Log.d(StringDecryptor.decrypt(""), message))
                    .build();
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {//后台下载任务要初始化
            FileDownloader.setupOnApplicationOnCreate((Application) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOaid(Context context) {
        // Any exception from the identifier library is printed and swallowed so startup continues
        // without an OAID.
        try {
            JLibrary.InitEntry(context);
            MdidSdkHelper.InitSdk(context.getApplicationContext(), true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier iIdSupplier) {
                    // The OAID is stored only when both the supplier and the identifier are
                    // non-null; otherwise nothing is stored.
                    if (iIdSupplier != null) {
                        String oaid = iIdSupplier.getOAID();
                        if (oaid != null) {
                            DeviceUtils.setOaid(oaid);
                        }
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initReport(Context context, String channel) {
        if (BuildInfo.trialFlag) {
            UMConfigure.setLogEnabled(true);//设置调试模式
        }
        // Pre-initialises analytics with the app key and the channel passed from startInit, then
        // enables event processing and automatic page collection.
        UMConfigure.preInit(context.getApplicationContext(), ChannelUtil.getUmengAppKey(),
                channel);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//开启自动页面收集
    }

    /**
     * Binds with no delay, but only when isNeedUpdateDevice allows it.
     */
    public void bindDeviceIfNeeded(Context context) {
        if (isNeedUpdateDevice(context)) {
            bindDevice(context, 0);
        }
    }

    /**
     * Set when a request is sent and cleared in both the success and failure callbacks; a delayed
     * task that finds it set is dropped.
     */
    boolean isBindDeviceRunning = false;

    /**
     * Binds the device with the server after the given delay; without a network,
     * waits for connectivity first. Failures are retried with a growing delay.
     */
    final void bindDevice(Context context, long delayMills) {
        // When offline, the network receiver is registered once and nothing is scheduled; a later
        // broadcast that finds Wi-Fi or cellular working restarts binding with zero delay.
        if (!Utility.isWifiOk(context) && !Utility.isCellOk(context)) {
            if (networkChangeReceiver == null) {
                networkChangeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (Utility.isWifiOk(context) || Utility.isCellOk(context)) {
                            if (isNeedUpdateDevice(context)) {
                                bindDevice(context, 0);
                            }
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(StringDecryptor.decrypt(""));
                context.registerReceiver(networkChangeReceiver, filter);
            }
            return;
        }
        // The Handler uses the calling thread's Looper, so bindDevice must run on a thread that
        // has one; the request is sent after delayMills.
        new Handler().postDelayed(() -> {
            Device.getDefault();
            if (!isBindDeviceRunning) {
                isBindDeviceRunning = true;
                DeviceAPI deviceAPI = RetrofitNewAdapter.getInstance().create(DeviceAPI.class);
                deviceAPI.bindDevice().enqueue(new BaseApiListener<Device>() {
                    @Override
                    protected void onApiSuccess(Device response) {
                        isBindDeviceRunning = false;
                        if (response != null) {
                            Device.setCurrent(response);
                        }
                        // After a successful bind the receiver is unregistered; an exception, such
                        // as when it was never registered with this context, is printed and
                        // ignored.
                        if (networkChangeReceiver != null) {
                            try {
                                context.unregisterReceiver(networkChangeReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage apiErrorMessage) {
                        isBindDeviceRunning = false;
                        // Retry schedule: a failure at delay 0 retries after 60 s, then the delay
                        // doubles to 120 s and 240 s; a failure at 240 s exceeds the 120 s limit
                        // and stops, giving four attempts in all.
                        if (delayMills > 2*60*1000) {
                            return;
                        }
                        if (delayMills == 0) {
                            bindDevice(context, 60*1000);
                        } else {
                            bindDevice(context, delayMills * 2);
                        }
                    }
                });

            }
        }, delayMills);
    }

    /**
     * Created on the first offline bind attempt and reused afterwards; it is registered with the
     * context of that attempt.
     */
    BroadcastReceiver networkChangeReceiver;


    /**
     * 判断今天是否需要更新设备
     */
    public boolean isNeedUpdateDevice(Context context) {
        // Debug builds bind on every call.
        if (BuildInfo.debugEnabled) {
            return true;
        }
        long lastTime = AppPreferences.getInstance(context).getDeviceSavedTime();
        if (lastTime <= 0) {//证明没存过
            return true;
        }
        // Within 24 hours the day of year decides. Saved at 23:00 and checked at 01:00 the next
        // day is only 2 hours later but a different day, so the result is true. Saved at 08:00 and
        // checked at 20:00 the same day gives false.
        if (System.currentTimeMillis() - lastTime > DateUtils.DAY_IN_MILLIS) {//大于24小时
            return true;
        }
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastTime);
        return day != calendar.get(Calendar.DAY_OF_YEAR);//跨天
    }

    /**
     * Activities started but not yet stopped; it drops to 0 when the last visible activity stops.
     */
    private int showingActivityCount = 0;

    /**
     * Start times keyed by the activity's simple class name, so instances of one class share an
     * entry and the latest start overwrites it.
     */
    private HashMap<String, Long> timeMap = new HashMap<>();

    private void bindActivityLifecycle(final Context context) {
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // AppManager is kept in step with the creation, pause and destruction of each
                // activity.
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                showingActivityCount ++;
                timeMap.put(activity.getClass().getSimpleName(), System.currentTimeMillis());
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppManager.getInstance().pauseActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                showingActivityCount --;
                if (showingActivityCount == 0) {
                    StringDecryptor.decrypt("");
                    if (activity instanceof UIBaseActivity) {
                        ((UIBaseActivity) activity).getPageName();
                    }
                    // Start time of the activity whose stop brought the count to zero; if none was
                    // recorded, the background event and the stored time are both skipped.
                    Long startedAt = timeMap.get(activity.getClass().getSimpleName());
                    if (startedAt == null) {
                        return;
                    }
                    long start = startedAt.longValue();
                    long end = System.currentTimeMillis();
                    long duration = (end - start)/1000;//毫秒转换成秒
                    // Posts the background event and saves the stop time as the last-used time.
                    EventBus.getDefault().post(new AppBackgroundEvent());
                    AppPreferences.getInstance(context).setLastTime(end);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().removeActivity(activity);
            }
        });
    }

}
