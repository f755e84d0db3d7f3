/*
 * Decides whether an unlock dialog is needed and sends its events to listeners held by one shared
 * instance. setMineUnlock stores the show and conceal listeners. When AppPreferences reports the
 * cache as not valid, it builds an UnlockDialog whose callbacks read the listener fields when each
 * event fires; otherwise it calls the conceal listener at once. Pressing unlock records the
 * current time as the expire time before calling onShow. The ready listener is set separately and
 * receives the dialog's shown, error and dismiss events.
 */
package com.zalvivia.league.util;

import android.content.Context;
import android.view.View;

import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.view.UnlockDialog;

/**
 * 解锁工具
 */
public class UnlockUtil {
    private static UnlockUtil instance=null;
    public OnShowListener mOnShowListener;
    public OnConcealListener mOnConcealListener;
    public OnReadyListener mOnReadyListener;
    /**
     * Double-checked locking creates the instance only once, even when several threads call at the
     * same time.
     */
    public static UnlockUtil getInstance(){
        if (instance == null) {
            synchronized (UnlockUtil.class) {
                if (instance == null) {
                    instance=new UnlockUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 显示解锁dialog 检测
     * @param context
     * @param pkg 传给解锁dialog的参数
     * @param showListener 解锁按钮的点击事件
     * @param concealListener 隐藏 黑掉 跳过 等事件
     */
    public void setMineUnlock(final Context context, String pkg, final OnShowListener showListener, final OnConcealListener concealListener) {
        // These replace listeners set by the setters or by an earlier call, and an open dialog's
        // callbacks use whatever the fields hold when the event fires.
        mOnShowListener = showListener;
        mOnConcealListener = concealListener;
        if (!AppPreferences.getInstance(context).isCacheValid()) {
            final UnlockDialog unlockDialog = new UnlockDialog(context, pkg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long cTime = System.currentTimeMillis();
                    // The expire time is written before the show listener runs.
                    AppPreferences.getInstance(context).setExpireTime(cTime);
                    if(mOnShowListener != null) {//解锁成功
                        mOnShowListener.onShow();
                    }
                }
            }, new UnlockDialog.OnSkipListener() {
                @Override
                public void onSkip() {
                    if(mOnConcealListener != null) {//隐藏事件
                        mOnConcealListener.onConceal();
                    }
                }

                @Override
                public void onDialogShow() {
                    // The ready listener is optional, and each of its three events is skipped
                    // while it is null.
                    if (mOnReadyListener != null) {//unlock dialog就绪（准备完成）
                        mOnReadyListener.onUnlockShow();
                    }
                }
            });
            unlockDialog.setOnErrorListener(new UnlockDialog.OnErrorListener() {
                @Override
                public void onError() {
                    if (mOnReadyListener != null) {//unlock dialog有错误
                        mOnReadyListener.onUnlockError();
                    }
                }
            });
            unlockDialog.setOnCancelListener(new UnlockDialog.OnCancelListener() {
                @Override
                public void OnCancel() {//dialog关闭事件
                    if (mOnReadyListener != null) {
                        mOnReadyListener.onDismiss();
                    }
                }
            });
        }else {//如果已经解锁过 直接隐藏 不显示
            // There is no null check here, so concealListener must not be null when the cache is
            // valid.
            mOnConcealListener.onConceal();
        }
    }
    /**
     * 点解解锁的点击事件
     * @param listener
     */
    public void setOnSuccessListener(OnShowListener listener){
        mOnShowListener = listener;
    }
    /**
     * 解锁后隐藏事件
     */
    public void setOnConcealListener(OnConcealListener listener){
        mOnConcealListener = listener;
    }
    /**
     * unlock dialog就绪监听
     * @param listener
     */
    public  void setOnReadyListener(OnReadyListener listener){
        mOnReadyListener = listener;
    }

    public interface OnShowListener {//成功事件回调
        void onShow();
    }
    public interface OnConcealListener {//隐藏
        void onConceal();
    }
    public interface OnReadyListener {
        void onUnlockShow();//弹出解锁dialog(用来隐藏界面数据)
        void onUnlockError();//解锁失败
        void onDismiss();//解锁dialog消失(恢复数据的显示)
    }
}
