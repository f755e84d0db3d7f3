/*
 * Shows the albums stored in the local download cache as a non-scrolling list, with an empty-state
 * image and text when there are none, plus a bottom edit bar for selecting and deleting. Clicks on
 * the bar post ChannelInfo events to the default EventBus. This fragment receives those events
 * itself in onEventMainThread: first it updates the adapter's selection and edit state, then it
 * updates the bar's labels, colour and enabled state. onCreateView must bind the views before
 * initData touches them, and the list is reloaded on creation, on every onResume and on flushData.
 * The fragment stays registered on the bus until onDestroy.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.model.ChannelInfo;
import com.zalvivia.league.ui.base.UIBaseFragment;
import com.zalvivia.league.ui.phone.activity.SettingActivity;
import com.zalvivia.league.ui.phone.adapter.AlbumSelectAdapter;
import com.zalvivia.league.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.view.UnlockDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 用户中心我的已下载专辑
 */
public class ProfileDownloadAlbumFragment extends UIBaseFragment {

    /**
     * Filled in by the generated binder during ButterKnife.bind in initView; null before that and
     * after unbind.
     */
    @Bind(R.id.rv_profile_download_list)
    RecyclerView mRvDownloadList;
    @Bind(R.id.img_profile_list_empty)
    ImageView mEmptyImage;
    @Bind(R.id.tv_list_empty_reminder)
    TextView mEmptyReminderText;
    @Bind(R.id.tv_profile_delete)
    TextView mDeleteText;
    @Bind(R.id.tv_profile_select_all)
    TextView mSelectAllText;
    @Bind(R.id.cache_clean)
    TextView cleanCacheText;
    @Bind(R.id.rlayout_profile_edit_frame)
    View mEditFrame;
    @Bind(R.id.top_bar)
    View topBar;

    private AlbumSelectAdapter mDownloadListAdapter; // 历史下载列表 adapter

    /**
     * Order matters here: initData reads bound fields, so it must follow initView, and
     * loadDownloadList needs the adapter that initData creates. The isRegistered check keeps a
     * second onCreateView on the same instance from registering it twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = initView();
        initData();
        loadDownloadList();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    private View initView() {
        // The layout is inflated with no parent, so its root's layout_ attributes are not applied
        // against the container passed in.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_download_album, null);
        ButterKnife.bind(this, view);
        topBar.setVisibility(View.GONE);
        return view;
    }

    private void initData() {
        mDownloadListAdapter = new AlbumSelectAdapter(getActivity());
        mDownloadListAdapter.setTag(StringDecryptor.decrypt(""));
        mEmptyReminderText.setText(getString(R.string.empty_video_tips));

        // Returning false stops the list from scrolling vertically by itself; nested scrolling is
        // also turned off below.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvDownloadList.setLayoutManager(layoutManager);
        mRvDownloadList.setAdapter(mDownloadListAdapter);
        mRvDownloadList.setNestedScrollingEnabled(false);
        // setHasFixedSize tells RecyclerView that item changes never resize the list view itself,
        // so it can skip a relayout of the whole view.
        mRvDownloadList.setHasFixedSize(true);
    }

    /**
     * 加载本地已下载专辑列表
     */
    private void loadDownloadList() {
        // Select mode is switched on at every load. The adapter-changing part of onEventMainThread
        // runs only while isSelectMode is true.
        mDownloadListAdapter.setSelectMode(true);
        List<Album> downloadData = CacheHelper.getLocalAlbumHistoryData();
        // A null result and an empty list both lead to the empty state.
        if (downloadData == null || downloadData.isEmpty()) {
            hideDownloadList();
        } else {
            showDownloadList(downloadData);

        }
    }

    /**
     * 显示下载列表，隐藏空状态
     *
     */
    private void showDownloadList(List downloadDataList) {
        // Replaces the adapter's items, then shows the list and hides both empty-state views.
        mDownloadListAdapter.setItems(downloadDataList);
        mRvDownloadList.setVisibility(View.VISIBLE);

        mEmptyImage.setVisibility(View.GONE);
        mEmptyReminderText.setVisibility(View.GONE);
    }

    /**
     * 隐藏下载列表，显示空状态
     */
    private void hideDownloadList() {
        // The items are cleared and the adapter notified before the list is hidden, so no stale
        // rows remain when it is shown again.
        mDownloadListAdapter.clearItems();
        mDownloadListAdapter.notifyDataSetChanged();
        mEmptyImage.setVisibility(View.VISIBLE);
        mEmptyReminderText.setVisibility(View.VISIBLE);
        mRvDownloadList.setVisibility(View.GONE);
    }

    @Override
    public void flushData() {
        // flushData can be called before initData has built the adapter; the check skips the
        // reload in that case but still runs the base logic.
        if (mDownloadListAdapter != null) {
            loadDownloadList();
        }
        super.flushData();
    }

    @OnClick(R.id.cache_clean)
    public void onCleanCacheClick(View view) {
        Utility.disableFor1Second(view);
        // The label's current text picks the direction. If it reads cancel, the bar is in edit
        // mode and gets closed; otherwise it opens. For example, from "edit", showEditFrame
        // changes the label to cancel, so the next tap takes the first branch. An event is posted
        // either way.
        if (cleanCacheText.getText().toString().equals(getString(R.string.cancel))) {
            hideEditFrame();
            EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, StringDecryptor.decrypt("")));
        } else {
            showEditFrame();
            EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, StringDecryptor.decrypt("")));
        }
    }

    /**
     * 恢复默认状态
     */
    private void hideEditFrame() {
        // Returns the bar to its idle state: default labels, a grey and disabled delete button,
        // and adapter edit mode off, with a redraw so the rows change.
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        cleanCacheText.setText(R.string.edit);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mDeleteText.setEnabled(false);
        mDownloadListAdapter.setEditMode(false);
        mDownloadListAdapter.notifyDataSetChanged();
    }

    /**
     * 显示在编辑模式
     */
    private void showEditFrame() {
        // Unlike hideEditFrame, this leaves the delete button's enabled state alone; hideEditFrame
        // and the selected-count branch below set it.
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        cleanCacheText.setText(R.string.cancel);
        mDownloadListAdapter.setEditMode(true);
        mDownloadListAdapter.notifyDataSetChanged();
    }

    /**
     * EventBus calls this on the main thread for every posted ChannelInfo, including the ones this
     * fragment posts. It runs in two stages: adapter changes, guarded by the select-mode and label
     * check, then bar updates keyed only on item.name.
     */
    public void onEventMainThread(ChannelInfo item) {
        // 只有在选择模式下且事件属于本列表时才改动 adapter
        if (mDownloadListAdapter != null && mDownloadListAdapter.isSelectMode() && StringDecryptor.decrypt("").equals(item.label)) {
            String name = item.name;
            if (name.equals(StringDecryptor.decrypt(""))) {
                mDownloadListAdapter.clearSelection();
                mDownloadListAdapter.setEditMode(true);
                mDownloadListAdapter.notifyDataSetChanged();
            } else if (name.equals(StringDecryptor.decrypt(""))) {
                mDownloadListAdapter.clearSelection();
                mDownloadListAdapter.setEditMode(false);
                mDownloadListAdapter.notifyDataSetChanged();
            } else if (name.equals(StringDecryptor.decrypt(""))) {
                // After selecting all, the new selected count is posted so that the bar stage of
                // the next delivery can rewrite the delete label.
                mDownloadListAdapter.selectAll();
                mDownloadListAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), mDownloadListAdapter.getSelectedCount(), StringDecryptor.decrypt("")));
            } else if (name.equals(StringDecryptor.decrypt(""))) {
                mDownloadListAdapter.clearSelection();
                mDownloadListAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), mDownloadListAdapter.getSelectedCount(), StringDecryptor.decrypt("")));
            } else if (name.equals(StringDecryptor.decrypt(""))) {
                mDownloadListAdapter.setEditMode(false);

                // Edit mode is turned off before the delete and the selection cleared after it, so
                // the redraw shows plain rows with nothing checked.
                mDownloadListAdapter.deleteSelected();
                mDownloadListAdapter.clearSelection();
                mDownloadListAdapter.notifyDataSetChanged();
                // When the delete empties the list, the empty-state views are shown; the list's
                // own visibility is not changed here.
                if (mDownloadListAdapter.getItemCount() == 0) {
                    mEmptyImage.setVisibility(View.VISIBLE);
                    mEmptyReminderText.setVisibility(View.VISIBLE);
                }
            }
        }

        // 底部编辑栏随事件更新
        String name = item.name;
        if (name.equals(StringDecryptor.decrypt(""))) {
            showEditFrame();
        } else if (name.equals(StringDecryptor.decrypt(""))) {
            hideEditFrame();
        } else if (name.equals(StringDecryptor.decrypt(""))) {
            mSelectAllText.setText(R.string.cancel_all_selected);
            // A count of 0 shows the plain delete text. Otherwise the count is placed between two
            // fixed pieces, so selectedCount 3 yields delete_text, the first piece, "3", then the
            // second piece.
            mDeleteText.setText(item.selectedCount == 0 ? getString(R.string.delete_text) : getString(R.string.delete_text) + StringDecryptor.decrypt("") + item.selectedCount + StringDecryptor.decrypt(""));
        } else if (name.equals(StringDecryptor.decrypt("")) || name.equals(StringDecryptor.decrypt(""))) {
            mSelectAllText.setText(R.string.all_selected);
            mDeleteText.setText(item.selectedCount == 0 ? getString(R.string.delete_text) : getString(R.string.delete_text) + StringDecryptor.decrypt("") + item.selectedCount + StringDecryptor.decrypt(""));
        } else if (name.equals(StringDecryptor.decrypt(""))) {
            mDeleteText.setText(item.selectedCount == 0 ? getString(R.string.delete_text) : getString(R.string.delete_text) + StringDecryptor.decrypt("") + item.selectedCount + StringDecryptor.decrypt(""));
            // The colour and enabled state follow the count: 0 gives gray_d5 and a disabled
            // button, and any other count gives main_color and an enabled one.
            mDeleteText.setTextColor(getResources().getColor(item.selectedCount == 0 ? R.color.gray_d5 : R.color.main_color));
            mDeleteText.setEnabled(item.selectedCount != 0);
        } else if (name.equals(StringDecryptor.decrypt(""))) {
            hideEditFrame();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistration happens in onDestroy, not when the view is destroyed, so the registration
        // can outlive one view. That is why onCreateView checks isRegistered first.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.tv_profile_select_all)
    public void selectAllClick() {
        // The select-all label is compared with the all_selected string to choose which event name
        // to post; -1 is passed as the count.
        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(getResources().getString(R.string.all_selected).equals(mSelectAllText.getText()) ? "" : ""), -1, StringDecryptor.decrypt("")));
    }

    @OnClick(R.id.tv_profile_delete)
    public void onDeleteAllClick() {
        // Both the dialog's confirm callback and its skip listener post a ChannelInfo; deletion
        // itself happens only when that event reaches onEventMainThread.
        new UnlockDialog(mActivity, getString(R.string.cofirm_delete_warn), (v) -> {
            EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, StringDecryptor.decrypt("")));
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, StringDecryptor.decrypt("")));
            }

            @Override
            public void onDialogShow() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded each time the fragment resumes, so on first show it loads twice:
        // once in onCreateView and again here.
        loadDownloadList();
    }

    @OnClick(R.id.setting)
    public void settingClick(View view) {
        Utility.disableFor1Second(view);
        // Both the dialog's confirm callback and its skip callback open SettingActivity, so either
        // path leads to settings.
        showAnimalDialog();
    }


    private void showAnimalDialog() {
        new UnlockDialog(mActivity, null, v -> {
            SettingActivity.start(mActivity);
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                SettingActivity.start(mActivity);
            }

            @Override
            public void onDialogShow() {
            }
        });
    }
}
