/*
 * Acts as the single process-wide entry point for casting: it registers listeners for search,
 * connection, playback and binding, binds the SDK, and forwards control calls to a ControlManger.
 * SDK callbacks are moved through UIHandler onto the thread that created the helper, either as
 * messages or as posted runnables. There they update the manager's state and notify the single
 * ControlListener. A successful connection stores the device, protocol label and connected flag in
 * the manager, and start and retryStart rely on that device. After exit the manager is gone, every
 * forwarding method does nothing, and getInstance builds and binds a fresh helper.
 */
package com.zalvivia.league.lebo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class LeboHelper {

    private String TAG = LeboHelper.class.getSimpleName();

    private final String APP_ID = StringDecryptor.decrypt("");
    private final String APP_SECRET = StringDecryptor.decrypt("");

    private Context mContext;

    private ControlListener controlListener;

    /**
     * Message codes handled by UIHandler; only search results, connect results and progress travel
     * as messages, while the other callbacks post runnables.
     */
    private static final int MSG_SEARCH_RESULT  = 100;
    private static final int MSG_CONNECT_FAILURE   = 101;
    private static final int MSG_CONNECT_SUCCESS   = 102;
    private static final int MSG_UPDATE_PROGRESS   = 103;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * first calls getInstance, and that thread must have a looper.
     */
    private UIHandler mUiHandler;

    public LeboHelper(Context context){
        mContext = context;
        mUiHandler = new UIHandler(context);
        controlManger = new ControlManger(context);

        // The listener fields are initialized before this constructor body runs, so they are
        // non-null when registered; the result of bindSdk comes back through mBindSdkListener.
        LelinkSourceSDK.getInstance()
                .setBrowseResultListener(mBrowseListener)
                .setPlayListener(mLelinkPlayerListener)
                .setConnectListener(mConnectListener)
                .setBindSdkListener(mBindSdkListener)
                .setSdkInitInfo(mContext, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""))
                .bindSdk();
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }


    /**
     * True only when a manager exists and the protocol label stored on connect equals one fixed
     * label; false before any connection and after exit.
     */
    public boolean isExitQuickly(){
        if(controlManger != null){
            if(StringDecryptor.decrypt("").equals(controlManger.getProtocol())) {
                return true;
            }
        }
        return false;
    }

    private static LeboHelper leboHelper;

    private ControlManger controlManger ;

    /**
     * Lazily creates the single instance. The context is used only on the call that creates it;
     * later contexts are ignored until exit clears the instance.
     */
    public static LeboHelper getInstance(Context context){
        if(leboHelper == null){
            synchronized (LeboHelper.class){
                if(leboHelper==null){
                    leboHelper = new LeboHelper(context);
                }
            }
        }
        return leboHelper;
    }

    public void setCurrentState(int state){
        if(controlManger != null){
            controlManger.setCurrentState(state);
        }
    }

    /**
     * Returns 0 once exit has cleared the manager, a value that no callback writes.
     */
    public int getCurrentState(){
        if(controlManger != null){
            return controlManger.getCurrentState();
        }
        return 0;
    }

    public void startBrower(){
        if(controlManger != null){
            controlManger.startBrower();
        }

    }

    public void stopBrower(){
        if(controlManger != null){
            controlManger.stopBrower();
        }
    }


    public void start(String path, int position, String mediaName, boolean isUrl){
        if(controlManger != null){
            controlManger.start(path, position, mediaName, isUrl);
        }
    }


    public void resume(){
        if(controlManger != null){
            controlManger.resume();
        }
    }


    public void pause(){
        if(controlManger != null){
            controlManger.pause();
        }
    }


    public void stop(){
        if(controlManger != null){
            controlManger.stop();
        }
    }


    /**
     * The SDK is unbound through the manager first, then the static instance and the manager are
     * dropped. Callbacks still queued then see a null manager, and later calls on this object do
     * nothing.
     */
    public void exit(){
        if(controlManger != null){
            controlManger.exit();
        }
        leboHelper = null;
        controlManger = null;
    }

    public void setVolume(int volume){
        if(controlManger != null){
            controlManger.setVolume(volume);
        }
    }

    public void seekTo(int position){
        if(controlManger != null){
            controlManger.seekTo(position);
        }
    }

    public void setSelectInfo(LelinkServiceInfo serviceInfo) {
        if(controlManger != null){
            controlManger.setmSelectInfo(serviceInfo);
        }
    }

    /**
     * Needs a selected device here and a request already built in the manager; otherwise nothing
     * is sent.
     */
    public void retryStart() {
        if(controlManger != null){
            if(controlManger.getmSelectInfo() != null){
                controlManger.retryStart();
            }
        }
    }

    public LelinkServiceInfo getSelectInfo() {
        if(controlManger != null){
            return controlManger.getmSelectInfo();
        }
        return null;
    }

    /**
     * False when no device is selected or when the selected device reports itself offline.
     */
    public boolean isOnline(){
        LelinkServiceInfo lelinkServiceInfo = getSelectInfo();
        if(lelinkServiceInfo != null && lelinkServiceInfo.isOnLine()){
            return true;
        }
        return false;
    }

    public boolean isConnect(){
        if(controlManger != null){
            return controlManger.isConnect();
        }
        return false;
    }




    /**
     * 搜索结果监听
     */
    IBrowseListener mBrowseListener = new IBrowseListener() {

        @Override
        public void onBrowse(int errorCode, List<LelinkServiceInfo> list) {
            // Codes -1 and -2 show an authorization toast and return without delivering any list.
            // Every other code forwards the list as a search result message.
            if (errorCode == -1) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(mContext.getString(R.string.dlna_authorization_failed));
                    }
                });
                return;
            }
            if (errorCode == -2) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(mContext.getString(R.string.dlna_authorization_failed_count_limit));
                    }
                });
                return;
            }

            if (mUiHandler != null) {
                // The handler ignores this message if the list is null.
                mUiHandler.sendMessage(Message.obtain(null, MSG_SEARCH_RESULT, list));
            }
        }
    };


    /**
     * 设备连接和断开连接监听
     */
    IConnectListener mConnectListener = new IConnectListener() {

        @Override
        public void onConnect(LelinkServiceInfo lelinkServiceInfo, int connect) {
            if (mUiHandler != null) {
                // The SDK's connect type travels in arg1 and the device in obj; the handler turns
                // the type into a protocol label.
                mUiHandler.sendMessage(Message.obtain(null, MSG_CONNECT_SUCCESS, connect, 0, lelinkServiceInfo));
            }
        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int what, int extra) { //disConnect
            // Toast text is built from the device name and the codes: 212012 alone; 212000 with
            // extra 212013, 212014, 212015 or any other; and 212010 with extra 212018 or any other
            // each pick a resource string. For any other what the text stays null, and the handler
            // then ignores the message, so there is no toast, no change to the connect flag and no
            // onLeboConnectFail.
            String text = null;
            if (what == 212012) {
                text = lelinkServiceInfo.getName() + mContext.getString(R.string.dlna_wait_confirm);
            } else if (what == 212000) {
                switch (extra) {
                    case 212013:
                        text = lelinkServiceInfo.getName() + mContext.getString(R.string.dlna_connect_refused);
                        break;
                    case 212014:
                        text = lelinkServiceInfo.getName() + mContext.getString(R.string.dlna_reponse_timeout);
                        break;
                    case 212015:
                        text = lelinkServiceInfo.getName() + mContext.getString(R.string.dlna_blaklist);
                        break;
                    default:
                        // With an empty device name, a string without the name is used instead of
                        // concatenating it.
                        text = TextUtils.isEmpty(lelinkServiceInfo.getName()) ? mContext.getString(R.string.dlna_pin_disconnected) : lelinkServiceInfo.getName() + mContext.getString(R.string.dlna_disconnected);
                        break;
                }
            } else if (what == 212010) {
                if (extra == 212018) {// 设备不在线了
                    text = lelinkServiceInfo.getName() + mContext.getString(R.string.dlna_offline);
                } else {
                    text = lelinkServiceInfo.getName() + mContext.getString(R.string.dlna_connect_fail);
                }
            }

            if (mUiHandler != null) {
                mUiHandler.sendMessage(Message.obtain(null, MSG_CONNECT_FAILURE, text));
            }

        }
    };

    /**
     * 设备播放信息监听
     * 播放开始，暂停，停止，完成， 播放进度
     * 以及音量更新、 快进回调等操作回调
     */
    ILelinkPlayerListener mLelinkPlayerListener = new ILelinkPlayerListener() {

        // Shared across onError calls. It keeps the last error text so that the 210000/210002 case
        // can repeat it, and it is null before the first error. The posted runnable reads it when
        // it runs, not when it was posted.
        String text = null;

        @Override
        public void onVolumeChanged(float percent) {

        }

        @Override
        public void onLoading() {
            // Each playback callback records its state code in the manager before posting the
            // listener call, so getCurrentState already reflects the change when the listener
            // runs.
            setCurrentState(4);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controlListener!=null)
                        controlListener.onLeboLoading();
                }
            });
        }

        @Override
        public void onStart() {
            setCurrentState(1);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controlListener!=null)
                    controlListener.onLeboStart();
                }
            });
        }

        @Override
        public void onPause() {
            setCurrentState(2);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controlListener!=null)
                    controlListener.onLeboPause();
                }
            });
        }

        @Override
        public void onCompletion() {
            setCurrentState(8);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controlListener!=null)
                        controlListener.onLeboComplete();
                }
            });
        }

        @Override
        public void onStop() {
            // Stop resets the state to 3, the same value the manager starts with.
            setCurrentState(3);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The manager is checked again because exit may have cleared it before this
                    // runnable runs; in that case the listener is not told of the stop.
                    if (controlListener!=null && controlManger != null)
                    controlListener.onLeboStop(controlManger.getProtocol());
                }
            });
        }

        @Override
        public void onSeekComplete(int position) {

        }

        @Override
        public void onInfo(int type, int extra) {
        }

        @Override
        public void onInfo(int type, String extra) {

        }

        @Override
        public void onError(int what, int extra) {
            // Every error sets state 5 and starts from the unknown-error text. A known what with
            // an unmatched extra, such as 211000 with 211003, therefore keeps the unknown text.
            setCurrentState(5);
            String last = text;
            text = mContext.getString(R.string.unkonwn_text);
            if (what == 210000) {
                if (extra == 210001) {
                    text = mContext.getString(R.string.dlna_file_no_exist);
                } else if (extra == 210004) {
                    text = mContext.getString(R.string.dlna_imtv_offline);
                } else if (extra == 210002) {
                    text = last; // the previous text is kept for this code
                } else if (extra == 210003) {
                    text = mContext.getString(R.string.dlna_not_support);
                } else {
                    text = mContext.getString(R.string.unkonwn_text);
                }
            } else if (what == 211000) {
                if (extra == 211001) {
                    text = mContext.getString(R.string.dlna_not_support_mirroring);
                } else if (extra == 211002) {
                    text = mContext.getString(R.string.dlna_mirror_permission_refused);
                } else if (extra == 211004) {
                    text = mContext.getString(R.string.dlna_mirror_not_support_for_device);
                } else if (extra == 211026) {
                    text = mContext.getString(R.string.dlna_screen_code);
                }
            } else if (what == 211010) {
                if (extra == 211012) {
                    text = mContext.getString(R.string.dlna_mirror_information_error);
                } else if (extra == 211011) {
                    text = mContext.getString(R.string.dlna_mirror_error);
                } else if(extra == 211026){
                    text = mContext.getString(R.string.dlna_screen_code);
                } else if (extra ==  211027) {
                    text = mContext.getString(R.string.dlna_no_support_preemption);
                }
            } else if (what == 210010) {
                if (extra == 210012) {
                    text = mContext.getString(R.string.dlna_play_no_response);
                } else {
                    if(extra == 211026){
                        text = mContext.getString(R.string.dlna_screen_code);
                    }else if(extra == 22100){
                        text = mContext.getString(R.string.dlan_old_warn);
                    }else if(extra == 211027){
                        text = mContext.getString(R.string.dlna_no_support_preemption);
                    }
                }
            }else if (what == 210030) {
                if (extra == 210012) {
                    text = mContext.getString(R.string.dlna_exit_no_response);
                }
            } else if (what == 210020) {
                if (extra == 210012) {
                    text = mContext.getString(R.string.dlna_pause_response);
                }
            }else if (what == 210040) {
                if (extra == 210012) {
                    text = mContext.getString(R.string.dlna_response_recovery);
                }
            } else if (what == 211005) {
                if (extra == 211031) {
                    text = mContext.getString(R.string.dlna_recive_dissconnected);
                } else if (extra == 211030) {
                    text = mContext.getString(R.string.dlna_mirror_preempted);
                }
            } else if (what == 211020) {
                if (extra == 211036) {
                    text = mContext.getString(R.string.dlna_mirror_disconnected);
                }
            } else if (what == -1) {
                text = mContext.getString(R.string.dlna_authorization_failed);
                if (extra == -2) {
                    text = mContext.getString(R.string.dlna_authorization_failed_count_limit);
                }
            }

            // The toast is shown before onLeboError, both on the handler's thread.
            if (mUiHandler != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(text);
                        if (controlListener!=null)
                        controlListener.onLeboError();
                    }
                });

            }
        }

        @Override
        public void onPositionUpdate(final long duration, final long position) {
            if (mUiHandler != null) {
                // Duration goes in arg1 and position in arg2, each cast from long to int, which
                // keeps only the low 32 bits; the handler passes arg1 and arg2 to
                // onLeboProgressUpdate in that order.
                Message msg = new Message();
                msg.what = MSG_UPDATE_PROGRESS;
                msg.arg1 = (int) duration;
                msg.arg2 = (int) position;
                mUiHandler.sendMessage(msg);
            }


        }
    };

    /**
     *
     * SDK绑定状态监听
     */
    IBindSdkListener mBindSdkListener = new IBindSdkListener() {

        @Override
        public void onBindCallback(boolean success) {

            // The option is set after every bind callback, whether or not binding succeeded.
            LelinkSourceSDK.getInstance().setOption(1048649, true);
        }
    };

    /**
     * Applies SDK results to the manager and listener on the helper's thread. It holds the context
     * weakly and drops every message once that context has been collected.
     */
    class UIHandler extends Handler {

        private WeakReference<Context> mReference;

        UIHandler(Context context) {
            mReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            Context context = mReference.get();
            if (context == null) {
                return;
            }


            switch (msg.what) {
                case MSG_SEARCH_RESULT:
                    // The unchecked cast and the listener call are wrapped so that a failure is
                    // logged instead of thrown on the handler's thread.
                    try {
                    	 if(msg.obj != null) {
                             if(controlListener != null){
                                 controlListener.onLeboSearch((List<LelinkServiceInfo>)msg.obj);
                             }
                         }
					} catch (Exception e) {
						Log.w(TAG, e);
					}
                    break;
                case MSG_CONNECT_FAILURE:
                    // A null text means the disconnect codes matched no case, and such messages
                    // are ignored.
                    if (msg.obj != null) {
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        if(controlManger != null){
                            controlManger.setConnect(false);
                        }
                        if(controlListener != null){
                            controlListener.onLeboConnectFail();
                        }
                    }
                    break;
                case MSG_CONNECT_SUCCESS:
                	 try {
                         if(msg.obj != null) {
                             LelinkServiceInfo info = (LelinkServiceInfo)msg.obj;
                             // Connect type 1, 3, 5 or any other value selects one of four
                             // protocol labels; isExitQuickly and onLeboStop later read the stored
                             // label.
                             String protocol = StringDecryptor.decrypt(msg.arg1 == 1 ? "" : msg.arg1 == 3 ? "" :  msg.arg1 == 5 ? "" : "");
                             ToastUtils.showShort( info.getName()+mContext.getString(R.string.dlna_connected_succes));

                             // Storing the device here makes it the target of later start calls
                             // and replaces any device set through setSelectInfo.
                             if(controlManger != null){
                                 controlManger.setProtocol(protocol);
                                 controlManger.setConnect(true);
                                 controlManger.setmSelectInfo(info);
                             }
                             if(controlListener != null){
                                 controlListener.onLeboConnect();
                             }
                         }
					} catch (Exception e) {
						Log.w(TAG, e);
					}
                    break;
                case MSG_UPDATE_PROGRESS:
                    // arg1 and arg2 are passed through unchanged as the listener's two progress
                    // arguments.
                    if(controlListener != null){
                        controlListener.onLeboProgressUpdate(msg.arg1, msg.arg2);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
