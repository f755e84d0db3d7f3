/*
 * Whether an Album arrives in the intent decides the mode: a list of that album's videos, or a
 * list of the downloads still in progress. The three static entry points all go through start,
 * which writes the album and an optional video list into the intent as JSON text. onCreate parses
 * them back, builds a VideoDownloadAdapter for the chosen mode and fills it. In edit mode a bottom
 * bar offers select all and delete. Each action branches on album == null to call either the
 * download or the video variant of the adapter's selection methods. Bus events keep the selected
 * count and the in-progress list current.
 */
package com.zalvivia.league.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zalvivia.league.R;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.AlbumExtra;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.model.ChannelInfo;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.ui.phone.adapter.VideoDownloadAdapter;
import com.zalvivia.league.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.zalvivia.league.ui.phone.fragment.ProfileDownloadFragment;
import com.zalvivia.league.util.DownloadHelper;
import com.zalvivia.league.util.JSONUtil;
import com.zalvivia.league.view.UnlockDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded videos of one album (launch, openAlbum), or the downloads still in progress (open);
 * a manage mode selects and deletes them.
 */
public class DownloadVideoActivity extends UIBaseActivity {
    /**
     * Intent extra keys; both hold JSON text written by start and parsed in onCreate and
     * getAlbumVideos.
     */
    private static final String EXTRA_ALBUM = "extra_album";
    private static final String EXTRA_VIDEOS = "extra_videos";

    TextView mDeleteText;
    TextView mSelectAllText;
    View mEditLayout;
    RecyclerView mRvDownloadList;
    View emptyView;
    TextView topTitle;
    ImageView mEditText;
    TextView mCompleteBtn;
    TextView mEmptyHint;

    // null: the downloads in progress
    private Album album;
    private VideoDownloadAdapter adapter;
    /**
     * True while the selection bar is shown. refreshState hides the edit button while it is set,
     * and ChannelInfo events update the bar only while it is set.
     */
    private boolean editMode;

    public static void open(Context context) {
        // No album and no videos, so onCreate picks the in-progress downloads list.
        start(context, null, null);
    }

    public static void launch(Context context, Album album) {
        // Album without a video list, so getAlbumVideos falls back to the album's entry in the
        // local download cache.
        start(context, album, null);
    }

    public static void openAlbum(Context context, Album album, ArrayList<VideoModel> videos) {
        // Passes the exact videos to show; getAlbumVideos uses them before any cache lookup.
        start(context, album, videos);
    }

    private static void start(Context context, Album album, ArrayList<VideoModel> videos) {
        // A null context is ignored: nothing opens and the caller gets no error.
        if (context == null)
            return;
        Intent intent = new Intent(context, DownloadVideoActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The album and the video list travel as JSON strings, so this activity parses both back
        // itself.
        intent.putExtra(EXTRA_ALBUM, JSONUtil.toJSON(album));
        intent.putExtra(EXTRA_VIDEOS, JSONUtil.toJSON(videos));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        // The click listeners below dereference mEditText and mCompleteBtn, so those views must be
        // assigned by this point.
        ButterKnife.bind(this);
        // The left action closes the screen through the normal back handling.
        setLeftAction(R.drawable.icon_close_red, view -> onBackPressed());
        mEditText.setOnClickListener(view -> enterEditMode());
        mCompleteBtn.setOnClickListener(view -> exitEditMode());

        // A null result selects the in-progress mode, and any album selects the album mode; later
        // branches test the same null.
        album = JSONUtil.toObject(getIntent().getStringExtra(EXTRA_ALBUM), Album.class);
        if (album == null) {
            // Passes 0 where the album branch passes album.getId(); the 106 argument is the same
            // in both branches.
            adapter = new VideoDownloadAdapter(this, 0, 106);
            adapter.setTabType(ProfileDownloadFragment.TAG_DOWNLOAD_CACHE_VIDEOS);
            // Starts from the current snapshot of DownloadHelper's beans; each BusEvent reloads
            // it.
            adapter.setItems(DownloadHelper.getDownloadBeans());
            mEmptyHint.setText(R.string.empty_download_video_tips);
        } else {
            adapter = new VideoDownloadAdapter(this, album.getId(), 106);
            adapter.setAlbum(album);
            // Either the handed-over list or this album's cached downloads.
            adapter.setItems(getAlbumVideos());
            topTitle.setText(album.getName());
            mEmptyHint.setText(R.string.empty_video_tips);
        }
        adapter.setSelectMode(true);
        mRvDownloadList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With no item animator, the frequent notifyDataSetChanged calls during downloads redraw
        // without change animations.
        mRvDownloadList.setItemAnimator(null);
        mRvDownloadList.setAdapter(adapter);
        // First pass over the empty view and edit button. The adapter already has its items, so
        // the count is correct.
        refreshState();
    }

    // the videos handed over by openAlbum, else the album's finished downloads in the local database
    private List<VideoModel> getAlbumVideos() {
        // The TypeToken carries the generic element type, so the list comes back as VideoModel
        // objects.
        List<VideoModel> videos = JSONUtil.toObject(getIntent().getStringExtra(EXTRA_VIDEOS),
                new TypeToken<ArrayList<VideoModel>>() {}.getType());
        // Any non-null list, even an empty one, is used as it is, and the cache is not consulted.
        if (videos != null) {
            return videos;
        }
        // Linear scan: the first cached entry with a matching album id wins, and any later
        // duplicate is ignored.
        for (AlbumExtra albumExtra : CacheHelper.getLocalAlbumDownloadData()) {
            if (albumExtra.getmAlbum().getId() == album.getId()) {
                return albumExtra.getmHasDownloadVideos();
            }
        }
        // No match gives an empty list, which shows the empty view.
        return new ArrayList<>();
    }

    private void refreshState() {
        // Reads the adapter's current count, so callers must run it after changing the items.
        boolean empty = adapter.getDataCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The edit button shows only outside edit mode and only when there are rows. For example,
        // 3 rows outside edit mode show it, and 0 rows hide it.
        mEditText.setVisibility(!editMode && !empty ? View.VISIBLE : View.GONE);
    }

    private void enterEditMode() {
        editMode = true;
        // The flag is set before notifyDataSetChanged so every row rebinds in its edit state.
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        mEditText.setVisibility(View.GONE);
        mCompleteBtn.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.VISIBLE);
        // Sets the bar's labels, colours and icons for the current selected count.
        updateSelectionUi();
    }

    private void exitEditMode() {
        editMode = false;
        // Clears the selection of the active mode, so the next entry into edit mode starts with
        // nothing selected.
        if (album == null) {
            adapter.clearDownloadSelection();
        } else {
            adapter.clearVideoSelection();
        }
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        mCompleteBtn.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.GONE);
        // Recomputes visibility, which brings the edit button back if rows remain.
        refreshState();
    }

    private int getSelectedCount() {
        // Each mode keeps its own selection in the adapter, so the count must come from the
        // matching one.
        return album == null ? adapter.getSelectedDownloadCount() : adapter.getSelectedVideoCount();
    }

    private void updateSelectionUi() {
        int count = getSelectedCount();
        // All-selected needs at least one selection, so an empty list never counts as all: 0 of 0
        // gives false, and 4 of 4 gives true.
        boolean all = count > 0 && count == adapter.getDataCount();
        // With 2 selected the label becomes the delete text, a space and 2; with 0 it is the
        // delete text alone.
        mDeleteText.setText(count == 0 ? getString(R.string.delete_text) : getString(R.string.delete_text) + " " + count);
        mDeleteText.setTextColor(getResources().getColor(count == 0 ? R.color.color_FFBFBF : R.color.mine_clear));
        // Disabled at zero, so delete cannot start with nothing selected.
        mDeleteText.setEnabled(count != 0);
        setLeftIcon(mDeleteText, count == 0 ? R.drawable.icon_delete_unselect : R.drawable.icon_setting_delete);
        mSelectAllText.setText(all ? R.string.cancel_all_selected : R.string.all_selected);
        mSelectAllText.setTextColor(getResources().getColor(all ? R.color.mine_clear : R.color.color_text_66));
        setLeftIcon(mSelectAllText, all ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
    }

    private void setLeftIcon(TextView view, int drawableId) {
        Drawable icon = getResources().getDrawable(drawableId);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set from its
        // minimum size first or the icon would not show.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        view.setCompoundDrawables(icon, null, null, null);
    }

    public void selectAllClick() {
        // Same all-selected test as updateSelectionUi. When everything is selected the button
        // clears the selection instead, which makes it a toggle.
        boolean all = getSelectedCount() > 0 && getSelectedCount() == adapter.getDataCount();
        if (album == null) {
            if (all) {
                adapter.clearDownloadSelection();
            } else {
                adapter.selectAllDownloads();
            }
        } else {
            if (all) {
                adapter.clearVideoSelection();
            } else {
                adapter.selectAllVideos();
            }
        }
        // Rebinds the rows so their checkmarks match, then refreshes the bar for the new count.
        adapter.notifyDataSetChanged();
        updateSelectionUi();
    }

    // deleting is behind the parental gate, as on the profile's download list
    public void onDeleteAllClick() {
        // Confirming in the dialog and skipping it both lead to deleteSelected; onDialogShow does
        // nothing.
        new UnlockDialog(this, getString(R.string.cofirm_delete_warn), v -> deleteSelected(), new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                deleteSelected();
            }

            @Override
            public void onDialogShow() {
            }
        });
    }

    private void deleteSelected() {
        if (album == null) {
            // Deletes through the adapter variant that matches the mode, as the selection was made
            // in that variant.
            adapter.deleteSelectedDownloads();
        } else {
            adapter.deleteSelectedVideos();
        }
        // Leaving edit mode clears the selection and hides the bar, and refreshState then
        // recomputes the empty view from the adapter's count.
        exitEditMode();
    }

    // a row was selected or unselected
    public void onEventMainThread(ChannelInfo info) {
        // Outside edit mode the bar is hidden, so selection changes do not touch its labels.
        if (editMode) {
            updateSelectionUi();
        }
    }

    // download progress
    public void onEventMainThread(BusEvent event) {
        // Only the in-progress list reloads. Each event replaces all of its items with a fresh
        // snapshot, while an album list keeps its items.
        if (album == null) {
            adapter.setItems(DownloadHelper.getDownloadBeans());
            refreshState();
        }
    }
}
