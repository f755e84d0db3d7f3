/*
 * Shows the profile screen, with a header (logo, settings and QR icons) and an edit bar
 * (select-all, delete, complete) above a child ProfileDownloadFragment placed in R.id.container.
 * The bar and the child list talk only through EventBus: each button posts a ChannelInfo command
 * tagged with getPageType(). onEventMainThread(ChannelInfo) handles ChannelInfo events whose extra
 * matches a fixed tag, switching edit mode and updating the select-all label and the delete count.
 * Registration happens in onCreateView and is undone in onDestroy. The edit icon appears only when
 * CacheHelper reports local album history. Settings, QR and delete first go through
 * UnlockUtil.setMineUnlock callbacks.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.AlbumExtra;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.model.ChannelInfo;
import com.zalvivia.league.model.DataRefreshEvent;
import com.zalvivia.league.model.StringHolder;
import com.zalvivia.league.model.SwitchConfig;
import com.zalvivia.league.ui.base.UIBaseFragment;
import com.zalvivia.league.ui.phone.activity.SettingActivity;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.UnlockUtil;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.ZZOkCancelDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProfileFragment extends UIBaseFragment {

    public final static String TAG = ProfileFragment.class.getSimpleName();

    private ImageView titleLogo;
    private ImageView mEditIcon;
    private TextView mCompleteBtn;
    private TextView mDeleteText;
    private ImageView vipQrcode;
    private RelativeLayout mEditLayout;
    private TextView mSelectAllText;
    private ImageView settingIcon;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private Drawable leftDrawable;

    private String pageKey = StringDecryptor.decrypt("");

    /**
     * True between showEditFrame and hideEditFrame; setCleanCacheShow reads it to decide whether
     * the edit icon or the complete button may follow the cache state.
     */
    private boolean isEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because EventBus rejects registering the same subscriber twice, which could
        // happen if the view is recreated while the fragment lives.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Inflated without a parent, so the fragment framework attaches the returned view to the
        // container itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_profile, null);
        mEditIcon = (ImageView) view.findViewById(R.id.tv_profile_edit);
        mCompleteBtn = (TextView) view.findViewById(R.id.tv_profile_edit_complete);
        mDeleteText = (TextView) view.findViewById(R.id.tv_profile_delete);
        mSelectAllText = (TextView) view.findViewById(R.id.tv_profile_select_all);
        mEditLayout = (RelativeLayout) view.findViewById(R.id.rlayout_profile_edit_frame);
        settingIcon = (ImageView) view.findViewById(R.id.setting);
        titleLogo = view.findViewById(R.id.iv_fragment_video_logo);
        // Any locale for which DeviceUtils.isChinese is false gets the English logo.
        if (!DeviceUtils.isChinese()) {
            titleLogo.setImageResource(R.drawable.phone_app_logo_en);
        } else {
            titleLogo.setImageResource(R.drawable.phone_app_logo);
        }
        vipQrcode = view.findViewById(R.id.mine_vip_qrcode);
        progressLayout = view.findViewById(R.id.progress_layout);
        progressBar = view.findViewById(R.id.pbar_network_error_loading);
        // Delete starts disabled because nothing is selected yet; the count event enables it once
        // selectedCount is above zero.
        mDeleteText.setEnabled(false);
        generateFragmentAdapter();
        bindEvent();

        ButterKnife.bind(this, view);


        return view;
    }

    @Override
    public void flushData() {

    }

    /**
     * Replaces whatever is in R.id.container with a new ProfileDownloadFragment carrying two
     * string arguments. The transaction is committed asynchronously, and the edit icon is then
     * synced with the cache state.
     */
    private void generateFragmentAdapter() {
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        mFragment = new ProfileDownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        bundle.putString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        mFragment.setArguments(bundle);
        // The tag lets the child be looked up later with findFragmentByTag.
        fragmentTransaction.replace(R.id.container, mFragment, StringDecryptor.decrypt(""));
        fragmentTransaction.commit();
        setCleanCacheShow();
    }

    private void bindEvent() {
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableFor1Second(v);
                showAnimalDialog();
            }
        });
        vipQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQrcode();
            }
        });
        mEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no local album history there is nothing to edit, so the tap is ignored; the
                // cache is read again on every tap.
                if (!getCleanCacheStatus()) {
                    return;
                }

                // Posts a command instead of changing the UI here; this fragment's own views
                // change only in onEventMainThread(ChannelInfo).
                EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, getPageType(), StringDecryptor.decrypt("")));
            }
        });
        // Same pattern as the edit icon, but without the cache check.
        mCompleteBtn.setOnClickListener(view -> EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, getPageType(), StringDecryptor.decrypt(""))));
        mDeleteText.setOnClickListener(new View.OnClickListener() {
            // Timestamp of the last finished unlock, kept per listener. Starting at 0 means the
            // first tap always goes through UnlockUtil, because any current time minus 0 exceeds
            // 120000 ms.
            private long lastClickTime = 0;

            @Override
            public void onClick(final View v) {
                // Within two minutes of the last unlock only a confirmation is asked
                if (System.currentTimeMillis() - lastClickTime < 120000) {
                    // Example: an unlock at time t and a tap at t+90000 ms gives 90000 < 120000,
                    // so only this yes/no dialog appears; a tap at t+130000 asks for the unlock
                    // again.
                    new ZZOkCancelDialog.Build().setMessage(getString(R.string.cofirm_delete_warn))
                            .setTitle(getString(R.string.warn_text))
                            .setLayoutId(R.layout.dialog_content)
                            .setOkMessage(getString(R.string.yes_text))
                            .setCancelMessage(getString(R.string.no_text))
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, getPageType(), StringDecryptor.decrypt("")));
                                }
                            })
                            .setCancelListener(null)
                            .build(mActivity).show();
                } else {
                    // The warning text is passed as the unlock message, and either callback
                    // restarts the two-minute window.
                    UnlockUtil.getInstance().setMineUnlock(mActivity, getString(R.string.cofirm_delete_warn), new UnlockUtil.OnShowListener() {
                        @Override
                        public void onShow() {
                            // This path posts the delete command directly, with no second
                            // confirmation dialog.
                            lastClickTime = System.currentTimeMillis();
                            EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, getPageType(), StringDecryptor.decrypt("")));

                        }
                    }, new UnlockUtil.OnConcealListener() {
                        @Override
                        public void onConceal() {
                            // This path also restarts the window, but still asks for confirmation
                            // before posting.
                            lastClickTime = System.currentTimeMillis();
                            new ZZOkCancelDialog.Build().setMessage(getString(R.string.cofirm_delete_warn))
                                    .setTitle(getString(R.string.warn_text))
                                    .setLayoutId(R.layout.dialog_content)
                                    .setOkMessage(getString(R.string.yes_text))
                                    .setCancelMessage(getString(R.string.no_text))
                                    .setOkListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, getPageType(), StringDecryptor.decrypt("")));
                                        }
                                    })
                                    .setCancelListener(null)
                                    .build(mActivity).show();
                        }
                    });
                }
            }
        });
        mSelectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command sent depends on the current label: one name if it reads the
                // all_selected text, another otherwise. The label itself is changed by the handler
                // below, not here.
                EventBus.getDefault().post(new ChannelInfo(getResources().getString(R.string.all_selected).equals(mSelectAllText.getText()) ? StringDecryptor.decrypt("") : StringDecryptor.decrypt(""), -1,
                        getPageType(), StringDecryptor.decrypt("")));
            }
        });
    }

    /**
     * The onEventMainThread name makes greenrobot EventBus deliver on the main thread, so views
     * can be touched. Events whose extra differs from the fixed tag are dropped, which keeps
     * ChannelInfo posts for other pages out of this one.
     */
    @SuppressWarnings("deprecation")
    public void onEventMainThread(ChannelInfo channelInfo) {
        if (!StringDecryptor.decrypt("").equals(channelInfo.getExtra())) {
            return;
        }

        // The name selects the action; branches are tested in order and the first match wins.
        String infoName = channelInfo.name;
        if (infoName.equals(StringDecryptor.decrypt(""))) {
            showEditFrame();
        } else if (infoName.equals(StringDecryptor.decrypt(""))) {
            hideEditFrame();
        } else if (infoName.equals(StringDecryptor.decrypt(""))) {
            mSelectAllText.setText(R.string.cancel_all_selected);
            mSelectAllText.setTextColor(getResources().getColor(R.color.mine_clear));
            leftDrawable = mActivity.getResources().getDrawable(R.drawable.phone_song_select_true);
            // setCompoundDrawables draws nothing for a drawable with empty bounds, so its minimum
            // size is set first.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mSelectAllText.setCompoundDrawables(leftDrawable, null, null, null);
        } else if (infoName.equals(StringDecryptor.decrypt(""))
                || infoName.equals(StringDecryptor.decrypt(""))) {
            mSelectAllText.setText(R.string.all_selected);
            mSelectAllText.setTextColor(getResources().getColor(R.color.color_text_66));
            leftDrawable = mActivity.getResources().getDrawable(R.drawable.phone_song_select_false);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mSelectAllText.setCompoundDrawables(leftDrawable, null, null, null);
        } else if (infoName.equals(StringDecryptor.decrypt(""))) {
            // Example: selectedCount 3 builds prefix + 3 + suffix with the active color and an
            // enabled button; 0 shows the fixed empty label, the pale color, the unselected icon
            // and disables the button.
            mDeleteText.setText(channelInfo.selectedCount == 0 ? StringDecryptor.decrypt("") : (StringDecryptor.decrypt("") + channelInfo.selectedCount + StringDecryptor.decrypt("")));
            mDeleteText.setTextColor(channelInfo.selectedCount == 0 ? getResources().getColor(R.color.color_FFBFBF)
                    : getResources().getColor(R.color.mine_clear));
            mDeleteText.setEnabled(channelInfo.selectedCount == 0 ? false : true);
            leftDrawable = channelInfo.selectedCount == 0 ? mActivity.getResources().getDrawable(R.drawable.icon_delete_unselect)
                    : mActivity.getResources().getDrawable(R.drawable.icon_setting_delete);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mDeleteText.setCompoundDrawables(leftDrawable, null, null, null);
        } else if (infoName.equals(StringDecryptor.decrypt(""))) {
            // A further name also leaves edit mode, sharing the reset in hideEditFrame.
            hideEditFrame();
        }
    }

    public void onEventMainThread(StringHolder holder) {

    }

    @SuppressWarnings("deprecation")
    public void onEventMainThread(SwitchConfig deliveryData) {
    }


    @Override
    public void initImmersionBar() {

    }

    /**
     * The same constant tag is sent with every ChannelInfo this fragment posts.
     */
    private String getPageType() {
        return StringDecryptor.decrypt("");
    }

    public void onEventMainThread(DataRefreshEvent event) {
        flushData();
    }

    /**
     * Enters edit mode: hides the edit icon, shows the bar and the complete button, and resets
     * both labels and colors. Drawables and the delete button's enabled state are left to the
     * count and select events.
     */
    private void showEditFrame() {
        isEdit = true;
        mEditIcon.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mCompleteBtn.setVisibility(View.VISIBLE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.color_FFBFBF));
        mSelectAllText.setTextColor(getResources().getColor(R.color.color_text_66));
    }

    /**
     * Reverses showEditFrame and also restores the unselected icons and disables delete, so the
     * next edit session starts from a blank selection. isEdit is cleared before setCleanCacheShow
     * so the edit icon can come back when history exists.
     */
    private void hideEditFrame() {
        isEdit = false;
        mEditLayout.setVisibility(View.GONE);
        mCompleteBtn.setVisibility(View.GONE);
        setCleanCacheShow();
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.color_FFBFBF));
        mSelectAllText.setTextColor(getResources().getColor(R.color.color_text_66));
        mDeleteText.setEnabled(false);
        leftDrawable = mActivity.getResources().getDrawable(R.drawable.phone_song_select_false);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        mSelectAllText.setCompoundDrawables(leftDrawable, null, null, null);
        leftDrawable = mActivity.getResources().getDrawable(R.drawable.icon_delete_unselect);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        mDeleteText.setCompoundDrawables(leftDrawable, null, null, null);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Opens SettingActivity from either unlock callback, with no message passed to UnlockUtil.
     */
    private void showAnimalDialog() {
        UnlockUtil.getInstance().setMineUnlock(mActivity, null,
                new UnlockUtil.OnShowListener() {
                    @Override
                    public void onShow() {
                        SettingActivity.start(mActivity);
                    }
                }, new UnlockUtil.OnConcealListener() {
                    @Override
                    public void onConceal() {
                        SettingActivity.start(mActivity);
                    }
                });
    }

    /**
     * Opens the QR screen from either unlock callback, like the settings flow.
     */
    private void startQrcode() {
        UnlockUtil.getInstance().setMineUnlock(mActivity, null,
                new UnlockUtil.OnShowListener() {
                    @Override
                    public void onShow() {
                        Utility.startQrCode(mActivity);
                    }
                }, new UnlockUtil.OnConcealListener() {
                    @Override
                    public void onConceal() {
                        Utility.startQrCode(mActivity);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Treats null and an empty list alike as no history. CacheHelper is queried on every call, so
     * callers see the current data.
     */
    private boolean getAlbumCacheStatus() {
        List<AlbumExtra> albumExtras = CacheHelper.getLocalAlbumHistoryDataAndExtra();
        if (albumExtras == null || albumExtras.isEmpty()) {
            return false; //no history
        }
        return true;
    }
    
    /**
     * In edit mode the complete button follows the cache and the edit icon stays hidden; outside
     * edit mode the edit icon follows the cache and complete is hidden. Example: isEdit false with
     * empty history hides both.
     */
    private void setCleanCacheShow() {
        boolean haveCache = getAlbumCacheStatus();
        if (isEdit) {
            mEditIcon.setVisibility(View.GONE);
            mCompleteBtn.setVisibility(!haveCache ? View.GONE : View.VISIBLE);
        } else {
            mEditIcon.setVisibility(!haveCache ? View.GONE : View.VISIBLE);
            mCompleteBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * Returns quietly if the views were not found. The bar's parent is shown too, because
     * hideProgress hides it and the bar would otherwise stay invisible.
     */
    private void showProgress() {
        if (progressLayout == null || progressBar == null)
            return;
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        ((View) progressBar.getParent()).setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressLayout == null || progressBar == null)
            return;
        progressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    /**
     * Used by the edit icon's tap guard and gives the same answer as getAlbumCacheStatus.
     */
    private boolean getCleanCacheStatus() {
        return getAlbumCacheStatus();
    }
}
