/*
 * A RecyclerView adapter that shows videos, albums and download-queue entries in one list, picking
 * a view holder from the runtime class of each object in the inherited items list. When a header
 * view is set it always takes position 0, and in download mode one more synthetic row holds the
 * running download, so each position is mapped back to an items index by subtracting those rows.
 * Edit mode keeps three separate selection lists for videos, albums and download beans, and
 * reports every change as ChannelInfo events on the default EventBus. Taps either start playback
 * through VideoPlayerLauncher, with a mobile-data prompt when the network check asks for one, or
 * queue a download by fetching play info over Retrofit and handing a DownloadTask to
 * DownloadQueue. Progress events pushed in from outside are cached per video id and drive the
 * download icons and circular progress on the next bind.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.api.VideoAPI;
import com.zalvivia.league.base.OnDelayClickListener;
import com.zalvivia.league.model.BooleanHolder;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.model.ChannelInfo;
import com.zalvivia.league.model.DownloadDeletedEvent;
import com.zalvivia.league.model.StringHolder;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.AlbumExtra;
import com.zalvivia.league.data.LocalDatabaseHelper;
import com.zalvivia.league.data.video.PlayInfo;
import com.zalvivia.league.data.video.PreDbInfo;
import com.zalvivia.league.data.video.PreInfo;
import com.zalvivia.league.data.video.VideoDownloadInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.download.DownloadBean;
import com.zalvivia.league.download.DownloadQueue;
import com.zalvivia.league.download.DownloadTask;
import com.zalvivia.league.download.HttpDownloadTool;
import com.zalvivia.league.ui.base.BaseListAdapter;
import com.zalvivia.league.ui.phone.activity.DownloadVideoActivity;
import com.zalvivia.league.ui.phone.adapter.viewholder.AlbumViewHolder;
import com.zalvivia.league.ui.phone.adapter.viewholder.BindingViewHolder;
import com.zalvivia.league.ui.phone.adapter.viewholder.VideoDownloadingHolder;
import com.zalvivia.league.ui.phone.adapter.viewholder.VideoViewHolder;
import com.zalvivia.league.ui.phone.player.PlayerConfig;
import com.zalvivia.league.ui.phone.player.VideoPlayerLauncher;
import com.zalvivia.league.util.DeleteUtil;
import com.zalvivia.league.util.DownloadHelper;
import com.zalvivia.league.util.FileUtil;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.ToastUtils;
import com.zalvivia.league.util.Utility;
import com.zalvivia.league.util.filedownload.FileDownLoaderUtil;
import com.zalvivia.league.view.ZZOkCancelDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The rows come from the inherited items list, while videoList is a separate list that is only
 * used as the playlist for album playback. Listeners are attached during bind and depend on
 * editMode and tabType at that moment, so any change to those needs a full notifyDataSetChanged
 * before taps behave differently.
 */
public class VideoDownloadAdapter extends BaseListAdapter {
    /**
     * Videos picked in edit mode. Taps in bindVideoItem toggle them through contains and remove,
     * so equality is decided by VideoModel.equals.
     */
    private final List<VideoModel> selectedVideos = new ArrayList();
    /**
     * Albums picked in edit mode. In one tab the count reported for them is the number of
     * downloaded videos inside each album, not the number of albums.
     */
    private final List<AlbumExtra> selectedAlbums = new ArrayList();
    /**
     * Download beans picked in edit mode. In the tab that shows only the running-download row, a
     * single tap fills this list with the whole queue or empties it.
     */
    private final List<DownloadBean> selectedDownloads = new ArrayList();

    private Album album;
    private String albumKey;
    private int albumId;
    /**
     * Never read for logic here. It is passed unchanged as the third argument of every
     * video-selection ChannelInfo event.
     */
    private String sortOrder = StringDecryptor.decrypt("");
    /**
     * Chooses the launcher branch in playVideo. The default 103 takes the playAlbum path with
     * videoList as the playlist.
     */
    private int playType = 103;
    private int layoutType;
    private View headerView;
    /**
     * Filled through setEmptyHint and handed to playAlbum as the player title.
     */
    private String playerTitle;
    /**
     * Handed to playAlbum as its last argument.
     */
    private String playerSource;
    /**
     * When true, bindVideoStatus puts a 1-based running number in front of each video title.
     */
    private boolean showIndex;
    /**
     * In the matching tab this adds a synthetic row for currentDownload right after the header,
     * and it also shifts the index mapping in getItemViewType and in the album bind.
     */
    private boolean downloadMode;
    /**
     * Held apart from items. Filling or clearing it changes the album playlist but not the rows on
     * screen.
     */
    private List<VideoModel> videoList = new ArrayList();
    /**
     * The latest BusEvent per video id. bindVideoStatus reads it to draw progress, and
     * updateDownloadProgress removes an entry when an event with status -1 arrives.
     */
    private SparseArray<BusEvent> progressMap = new SparseArray();
    /**
     * The bean drawn in the synthetic download row. It is null when download mode is off or
     * nothing is queued.
     */
    private DownloadBean currentDownload;
    private String tabType;
    private String coverUrl;
    private String albumTag;

    public boolean isDownloadMode() {
        return this.downloadMode;
    }

    /**
     * Picks the running task first, then falls back to the head of the queued beans, and leaves
     * null on an empty queue. This method does not notify the view, so callers such as
     * refreshAfterDownloadChange must rebind afterwards.
     */
    public void setDownloadMode(boolean enabled) {
        this.downloadMode = enabled;
        if (this.downloadMode) {
            this.currentDownload = DownloadHelper.getCurrentDownloadTask();
            if (this.currentDownload == null) {
                List<DownloadBean> queued = DownloadHelper.getDownloadBeans();
                this.currentDownload = queued.isEmpty() ? null : queued.get(0);
                return;
            }
            return;
        }
        this.currentDownload = null;
    }

    /**
     * Touches only videoList. The visible rows in items are unchanged, so the album playlist and
     * the list on screen can hold different videos.
     */
    public void replaceVideos(List<VideoModel> videos) {
        this.videoList.clear();
        this.videoList.addAll(videos);
    }

    public void addVideos(List<VideoModel> videos) {
        this.videoList.addAll(videos);
    }

    public List<VideoModel> getVideoList() {
        return this.videoList;
    }

    public void clearVideos() {
        this.videoList.clear();
    }

    public void setTabType(String typeKey) {
        this.tabType = typeKey;
    }

    /**
     * Only this constructor assigns albumId and playType; the others chain into it.
     */
    public VideoDownloadAdapter(Activity activity, int albumId, int playType) {
        super(activity);
        this.albumId = albumId;
        this.playType = playType;
    }

    public VideoDownloadAdapter(Activity activity, String albumKey, int albumId, int playType) {
        this(activity, albumId, playType);
        this.albumKey = albumKey;
    }

    /**
     * typeKey is stored as albumTag and does not set tabType, which only setTabType assigns.
     */
    public VideoDownloadAdapter(Activity activity, String albumKey, int albumId, Album album, int playType, String typeKey, String coverUrl) {
        this(activity, albumKey, albumId, playType);
        this.album = album;
        this.coverUrl = coverUrl;
        this.albumTag = typeKey;
    }

    public void setSortOrder(String order) {
        this.sortOrder = order;
    }

    public String getSortOrder() {
        return this.sortOrder;
    }

    public int getSelectedVideoCount() {
        return this.selectedVideos.size();
    }

    public int getSelectedDownloadCount() {
        return this.selectedDownloads.size();
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setHeaderView(View view) {
        this.headerView = view;
    }

    /**
     * Overrides the base hint without calling super. The text becomes the title later passed to
     * playAlbum.
     */
    @Override
    public void setEmptyHint(String hint) {
        this.playerTitle = hint;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    // Appends: VideoCollectionFragment empties the list (releaseVideos) before a refresh and hands every further page here too.
    public void setVideos(List<VideoModel> videos) {
        appendItems(videos);
    }

    public void setAlbumKey(String albumKey) {
        this.albumKey = albumKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return new BindingViewHolder(this.headerView);
        }
        if (viewType == 4) {
            return new VideoViewHolder(this.activity, parent);
        }
        if (viewType == 8) {
            return new AlbumViewHolder(this.activity, parent);
        }
        if (viewType == 9) {
            return new VideoDownloadingHolder(this.activity, parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 3) {
            return;
        }
        if (getItemViewType(position) == 4) {
            int index = position;
            if (hasHeader()) {
                index = position - 1;
            }
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            // Set on every bind so a recycled holder always ends up with the same corner radius.
            videoHolder.image.setCornerRadius(5);
            Object item = this.items.get(index);
            // A non-VideoModel object reaching this branch is passed on as null, and bindVideoItem
            // then returns without binding anything.
            bindVideoItem(videoHolder, index, item instanceof VideoModel ? (VideoModel) item : null);
            // Runs after bindVideoItem has set the height to WRAP_CONTENT, so the final row height
            // is the fixed 105 dp set here.
            applyItemLayout(holder);
        }
        if (getItemViewType(position) == 8) {
            int albumIndex = position;
            if (hasHeader()) {
                albumIndex = position - 1;
            }
            // The download row sits before the albums. For example, with a header and download
            // mode on, position 2 maps to album index 0.
            if (this.downloadMode) {
                albumIndex--;
            }
            AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
            AlbumExtra extra = (AlbumExtra) this.items.get(albumIndex);
            albumHolder.bind(this.activity, albumIndex, extra, this.albumKey, this.tabType);
            bindAlbumItem(this.activity, albumHolder, albumIndex, extra);
        }
        if (getItemViewType(position) == 9) {
            VideoDownloadingHolder downloadHolder = (VideoDownloadingHolder) holder;
            DownloadBean downloadBean = null;
            // In this tab the row is the synthetic one and always shows currentDownload. In the
            // other tab the bean is the list item itself.
            if (StringDecryptor.decrypt("").equals(this.tabType)) {
                downloadBean = this.currentDownload;
            } else if (StringDecryptor.decrypt("").equals(this.tabType)) {
                int beanIndex = position;
                if (hasHeader()) {
                    beanIndex = position - 1;
                }
                downloadBean = (DownloadBean) this.items.get(beanIndex);
            }
            // When there is no current download the holder is left unbound and keeps whatever it
            // showed before.
            if (downloadBean != null) {
                downloadHolder.bind(this.activity, downloadBean, this.tabType);
                bindDownloadingItem(this.activity, downloadHolder, downloadBean);
            }
        }
    }

    /**
     * Returns early for a bean without extra data, so such rows get no listeners and no chooser
     * state. A long press switches on edit mode, posts a ChannelInfo with count -1, and rebinds
     * every row so that each one picks up the edit-mode click handler.
     */
    private void bindDownloadingItem(final Context context, final VideoDownloadingHolder holder, final DownloadBean bean) {
        if (bean == null || bean.getExtra() == null) {
            return;
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (VideoDownloadAdapter.this.isEditMode()) {
                    return false;
                }
                VideoDownloadAdapter.this.setEditMode(true);
                EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                VideoDownloadAdapter.this.notifyDataSetChanged();
                return true;
            }
        });
        if (isEditMode()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The single running-download row stands for the whole queue, so a tap
                    // switches between nothing selected and every queued bean selected.
                    if (StringDecryptor.decrypt("").equals(VideoDownloadAdapter.this.tabType)) {
                        if (VideoDownloadAdapter.this.selectedDownloads.size() > 0) {
                            VideoDownloadAdapter.this.selectedDownloads.clear();
                        } else {
                            VideoDownloadAdapter.this.selectedDownloads.addAll(DownloadHelper.getDownloadBeans());
                        }
                        holder.mChooseImage.setImageResource(VideoDownloadAdapter.this.selectedDownloads.size() > 0 ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                    } else {
                        // In the other tab each bean is toggled on its own.
                        if (VideoDownloadAdapter.this.selectedDownloads.contains(bean)) {
                            VideoDownloadAdapter.this.selectedDownloads.remove(bean);
                        } else {
                            VideoDownloadAdapter.this.selectedDownloads.add(bean);
                        }
                        holder.mChooseImage.setImageResource(VideoDownloadAdapter.this.selectedDownloads.contains(bean) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                    }
                    // Posts one event when all beans or none are selected and two events for a
                    // partial selection. Each event carries getSelectedCount and tabType.
                    if (VideoDownloadAdapter.this.isAllDownloadsSelected()) {
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.getSelectedCount(), StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                    } else if (VideoDownloadAdapter.this.isDownloadSelectionEmpty()) {
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.getSelectedCount(), StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                    } else {
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.getSelectedCount(), StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.getSelectedCount(), StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoDownloadAdapter.this.onDownloadItemClick(bean, holder, context, v);
                }
            });
        }
        // The selection marker is shown only in edit mode. The lines below set its checked image
        // from the current selection.
        holder.mChooseImage.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        boolean selected = false;
        // In this tab the one row appears checked as soon as any bean is selected.
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            if (this.selectedDownloads.size() > 0) {
                selected = true;
            }
            holder.mChooseImage.setImageResource(selected ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
            return;
        }
        if (this.selectedDownloads.contains(bean)) {
            selected = true;
        }
        holder.mChooseImage.setImageResource(selected ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
    }

    /**
     * In one tab the click opens DownloadVideoActivity from the application context. In the other
     * tab only a PAUSED bean reacts: it is set to WAITING, then either recorded and enqueued
     * through its mapped task, or restarted by URL when a record already exists. Beans in any
     * other state are ignored.
     */
    private void onDownloadItemClick(DownloadBean bean, VideoDownloadingHolder holder, Context context, View v) {
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            DownloadVideoActivity.open(ApplicationHolder.getApplication());
        } else if (StringDecryptor.decrypt("").equals(this.tabType) && bean.getState() == HttpDownloadTool.Download_State.PAUSED) {
            bean.setState(HttpDownloadTool.Download_State.WAITING);
            if (!DownloadHelper.containsVideoRecord(bean.getId())) {
                DownloadHelper.addVideoRecord(bean.getId());
                DownloadTask task = DownloadHelper.getDownloadTaskMap().get(bean.getId());
                if (task != null) {
                    DownloadQueue.getInstance().add(task);
                }
            } else {
                DownloadQueue.getInstance().startDownload(bean.getUrl());
            }
            // The waiting label is shown straight away, before the queue reports any progress.
            holder.mListDesc.setText(context.getResources().getString(R.string.download_wait));
        }
    }

    /**
     * The non-empty check keeps an empty list from counting as fully selected when getDataCount is
     * 0. The count compared against includes every item, not only videos.
     */
    private boolean isAllVideosSelected() {
        return !this.selectedVideos.isEmpty() && this.selectedVideos.size() == getDataCount();
    }

    private boolean isVideoSelectionEmpty() {
        return this.selectedVideos.isEmpty();
    }

    /**
     * In one tab the result adds up the downloaded videos of each selected album plus the selected
     * beans. For example, albums holding 3 and 2 downloaded videos plus 1 selected bean give 6. A
     * second tab counts beans and every other tab counts albums.
     */
    public int getSelectedCount() {
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            int selected = 0;
            Iterator it = this.selectedAlbums.iterator();
            while (it.hasNext()) {
                selected += ((AlbumExtra) it.next()).getmHasDownloadVideos().size();
            }
            if (this.selectedDownloads.size() > 0) {
                selected += this.selectedDownloads.size();
            }
            return selected;
        } else if (StringDecryptor.decrypt("").equals(this.tabType)) {
            return this.selectedDownloads.size();
        } else {
            return this.selectedAlbums.size();
        }
    }

    /**
     * In one tab every item is cast to AlbumExtra, so that tab's list must hold only albums or a
     * ClassCastException follows. For example, 2 albums with 4 and 1 downloaded videos plus 3
     * queued beans give 8. Other tabs return the plain item count.
     */
    public int getTotalDownloadCount() {
        int totalCount = 0;
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                totalCount += ((AlbumExtra) it.next()).getmHasDownloadVideos().size();
            }
            if (DownloadHelper.getDownloadBeans().size() > 0) {
                totalCount += DownloadHelper.getDownloadBeans().size();
            }
        } else {
            totalCount = this.items.size();
        }
        return totalCount;
    }

    /**
     * Changes the existing LayoutParams object in place instead of assigning a new one.
     */
    private void applyItemLayout(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = Utility.dp2px(105);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the local download record by video id. A database exception is swallowed and the
     * row is then treated as not downloaded. It counts as finished only when the record exists, is
     * marked finished and its file exists.
     */
    private void bindVideoItem(final VideoViewHolder holder, final int index, final VideoModel model) {
        if (model == null) {
            return;
        }
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setVisibility(View.VISIBLE);
        String name = model.getName();
        String realImageUrl = model.getImage();
        int videoId = model.getId();
        int playCount = model.getPlayCount();
        String detail = model.getDetail();
        VideoDownloadInfo finishedRecord = null;
        try {
            finishedRecord = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean finished = finishedRecord != null && finishedRecord.is_finished() && finishedRecord.isExist();
        bindVideoStatus(index, holder, model, name, videoId, playCount, finishedRecord, finished, detail);
        bindCover(holder, realImageUrl);
        // Long press enters edit mode only in this one tab. Other tabs attach no long-press
        // listener here.
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return VideoDownloadAdapter.this.onVideoLongClick(v);
                }
            });
        }
        // In edit mode a tap toggles the video in selectedVideos and redraws its marker. It posts
        // one ChannelInfo when all videos or none are selected and two otherwise, each carrying
        // the selection size and sortOrder.
        if (this.editMode) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (VideoDownloadAdapter.this.selectedVideos.contains(model)) {
                        VideoDownloadAdapter.this.selectedVideos.remove(model);
                    } else {
                        VideoDownloadAdapter.this.selectedVideos.add(model);
                    }
                    holder.chooseImage.setImageResource(VideoDownloadAdapter.this.selectedVideos.contains(model) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                    if (VideoDownloadAdapter.this.isAllVideosSelected()) {
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.selectedVideos.size(), VideoDownloadAdapter.this.sortOrder));
                    } else if (VideoDownloadAdapter.this.isVideoSelectionEmpty()) {
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.selectedVideos.size(), VideoDownloadAdapter.this.sortOrder));
                    } else {
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.selectedVideos.size(), VideoDownloadAdapter.this.sortOrder));
                        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.selectedVideos.size(), VideoDownloadAdapter.this.sortOrder));
                    }
                }
            });
        } else {
            // The downloaded state is captured at bind time, so a download that finishes later
            // only counts after a rebind.
            final boolean isFinished = finished;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoDownloadAdapter.this.onVideoClick(v, index, model, isFinished);
                }
            });
        }
        // Videos whose download type is disabled only get a toast. For every other video the
        // network state decides whether the task below runs at once, after a prompt, or not at
        // all.
        holder.downloadImage.setOnClickListener(new OnDelayClickListener() {
            public void onDelayClick(View view) {
                int downloaded = 0;
                if (model.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
                    Toast.makeText(VideoDownloadAdapter.this.activity, R.string.download_disable_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Skips the network request when the database already has a matching record and
                // its file exists. Otherwise it requests play info and starts the download from
                // the response.
                final Runnable task = new Runnable() {
                    public void run() {
                        final int id = model.getId();
                        List<VideoDownloadInfo> infoList = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForFieldValues(new HashMap<String, Object>() {{
                            put(StringDecryptor.decrypt(""), id);
                            put(StringDecryptor.decrypt(""), true);
                        }});
                        if (infoList == null || infoList.size() <= 0 || !infoList.get(0).isExist()) {
                            // The stored definition preference picks flag 2 or 1 for the play-info
                            // request.
                            String definition = AppPreferences.getInstance(VideoDownloadAdapter.this.activity).getDefinition();
                            int boughtFlag;
                            if (StringDecryptor.decrypt("").equals(definition)) {
                                boughtFlag = 2;
                            } else {
                                boughtFlag = 1;
                            }
                            // The request is asynchronous, and the response updates the holder
                            // captured when this listener was bound.
                            RetrofitNewAdapter.getInstance().create(VideoAPI.class).getPlayInfo(model.getId(), boughtFlag).enqueue(new BaseApiListener() {
                                @Override
                                protected void onApiSuccess(Object t) {
                                    handlePlayInfo((PlayInfo) t);
                                }

                                @Override
                                protected void onApiFailure(ApiErrorMessage message) {
                                    if (message != null && !TextUtils.isEmpty(message.getMessage())) {
                                        Toast.makeText(ApplicationHolder.getApplication(), message.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                protected void handlePlayInfo(PlayInfo result) {
                                    // A null result or an empty URL built from uuid and enc leaves
                                    // everything as it was.
                                    String url = result != null ? Utility.getVideoUrl(result.getUuid(), result.getEnc()) : null;
                                    if (result != null && !TextUtils.isEmpty(url)) {
                                        model.setDownloadUrl(url);
                                        // On the first request the video id is recorded and a task
                                        // is built from the play info. The row switches to its
                                        // progress view only when the queue accepts that task. A
                                        // video that is already recorded is restarted by URL
                                        // instead.
                                        if (!DownloadHelper.containsVideoRecord(model.getId())) {
                                            DownloadHelper.addVideoRecord(model.getId());
                                            DownloadTask downloadTask = DownloadHelper.downloadWithPlayInfo(model, result);
                                            if (downloadTask != null && DownloadQueue.getInstance().add(downloadTask)) {
                                                holder.downloadImage.setVisibility(View.GONE);
                                                holder.circleProgressBar.setVisibility(View.GONE);
                                                holder.downloadProgress.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            DownloadQueue.getInstance().startDownload(model.getDownloadUrl());
                                        }
                                    }
                                }
                            });
                        }
                    }
                };
                // When the network allows downloads, the task runs and the preview is fetched. On
                // cellular a confirmation dialog is shown, and with no network a dialog offers the
                // offline view.
                if (Utility.allowDownloadOrPlaySong(VideoDownloadAdapter.this.activity)) {
                    task.run();
                    VideoDownloadAdapter.this.downloadPreview(model);
                } else if (Utility.cellOkDisallowDownloadOrPlaySong(VideoDownloadAdapter.this.activity)) {
                    // The database is checked again so the dialog only appears for a video that is
                    // not already downloaded.
                    VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(model.getId());
                    if (info != null && info.is_finished() && info.isExist()) {
                        downloaded = 1;
                    }
                    if (downloaded == 0) {
                        new ZZOkCancelDialog.Build().setTitle(VideoDownloadAdapter.this.activity.getResources().getString(R.string.dataman_dialog_title)).setMessage(VideoDownloadAdapter.this.activity.getResources().getString(R.string.dataman_dialog_tv)).setOkMessage(VideoDownloadAdapter.this.activity.getResources().getString(R.string.yes_text)).setCancelMessage(VideoDownloadAdapter.this.activity.getResources().getString(R.string.no_text)).setPlayRing().setLayoutId(R.layout.dialog_content).setOkListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Confirming turns off the stored mobile-data warning and the
                                // player flag, forces the queue to start, and runs the task. The
                                // preview is not fetched on this path.
                                AppPreferences.getInstance(VideoDownloadAdapter.this.activity).setMobileDataWarningOn(false);
                                PlayerConfig.warnOnMobileData = false;
                                DownloadQueue.getInstance().setForceStart(true);
                                task.run();
                            }
                        }).setCancelListener(new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        }).setCloselListener(new ZZOkCancelDialog.OnCloseClickListener() {
                            public void onClose() {
                            }
                        }).setMarginlListener(new ZZOkCancelDialog.OnMarginCancelListener() {
                            public void OnMarginrCancel() {
                            }
                        }).build(VideoDownloadAdapter.this.activity).show();
                    } else if (downloaded == 0) {
                        DownloadQueue.getInstance().setForceStart(true);
                        task.run();
                        VideoDownloadAdapter.this.downloadPreview(model);
                    }
                } else if (Utility.isNetWorkError(VideoDownloadAdapter.this.activity)) {
                    // Confirming posts a StringHolder event on the EventBus; cancel has no
                    // listener.
                    new ZZOkCancelDialog.Build().setMessage(VideoDownloadAdapter.this.activity.getResources().getString(R.string.video_download_no_network)).setTitle(VideoDownloadAdapter.this.activity.getResources().getString(R.string.video_download_network_warn)).setLayoutId(R.layout.dialog_content).setOkMessage(VideoDownloadAdapter.this.activity.getResources().getString(R.string.video_download_offline)).setCancelMessage(VideoDownloadAdapter.this.activity.getResources().getString(R.string.cancel)).setOkListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            EventBus.getDefault().post(new StringHolder(StringDecryptor.decrypt("")));
                        }
                    }).setCancelListener(null).build(VideoDownloadAdapter.this.activity).show();
                }
            }
        });
    }

    /**
     * Same entry into edit mode as the other rows: returns false when already in edit mode,
     * otherwise switches it on, posts a -1 count and rebinds everything.
     */
    private boolean onVideoLongClick(View v) {
        if (isEditMode()) {
            return false;
        }
        setEditMode(true);
        EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, StringDecryptor.decrypt(""), this.tabType));
        notifyDataSetChanged();
        return true;
    }

    /**
     * A downloaded video plays whatever the network state. Otherwise cellular needs a
     * confirmation, and no network at all posts a StringHolder event instead of playing.
     */
    private void onVideoClick(View v, final int index, final VideoModel model, final boolean finished) {
        final Runnable play = new Runnable() {
            public void run() {
                VideoDownloadAdapter.this.playVideo(index, model, finished);
            }
        };
        if (Utility.allowDownloadOrPlaySong(this.activity) || finished) {
            play.run();
        } else if (Utility.cellOkDisallowDownloadOrPlaySong(this.activity)) {
            new ZZOkCancelDialog.Build().setTitle(this.activity.getResources().getString(R.string.dataman_dialog_title)).setMessage(this.activity.getResources().getString(R.string.dataman_dialog_tv)).setOkMessage(this.activity.getResources().getString(R.string.yes_text)).setCancelMessage(this.activity.getResources().getString(R.string.no_text)).setPlayRing().setLayoutId(R.layout.dialog_content).setOkListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppPreferences.getInstance(VideoDownloadAdapter.this.activity).setMobileDataWarningOn(false);
                    PlayerConfig.warnOnMobileData = false;
                    VideoPlayerLauncher.allowMobileDataPlay();
                    play.run();
                }
            }).setCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            }).setCloselListener(new ZZOkCancelDialog.OnCloseClickListener() {
                public void onClose() {
                }
            }).setMarginlListener(new ZZOkCancelDialog.OnMarginCancelListener() {
                public void OnMarginrCancel() {
                }
            }).build(this.activity).show();
        } else {
            EventBus.getDefault().post(new StringHolder(StringDecryptor.decrypt("")));
        }
    }

    /**
     * playType picks the launcher: 103 plays videoList as an album, 101 and 106 play the single
     * model with flags 1 and 3, 102 and 104 play the video items with a flag, and 105 plays them
     * as a plain list. Any other value plays nothing, but the toast check below still runs.
     */
    private void playVideo(int index, VideoModel model, boolean finished) {
        if (this.playType == 103) {
            // A reallyIndex of -1 means no override, so the adapter index is used. A model
            // carrying 7 starts the album at 7 whatever row was tapped.
            int realIndex = model != null && model.getReallyIndex() != -1 ? model.getReallyIndex() : index;
            VideoPlayerLauncher.playAlbum(this.activity, (ArrayList) getVideoList(), this.album, false, realIndex, this.albumKey, getSelectedIndex(), this.playerTitle, this.playerSource);
        } else if (this.playType == 101) {
            VideoPlayerLauncher.playVideo(this.activity, model, 1);
        } else if (this.playType == 102 || this.playType == 104) {
            // getVideoItems drops non-video objects, so in a mixed list the index passed here can
            // point past or at a different entry than the tapped row.
            VideoPlayerLauncher.playVideoListWithFlag(this.activity, getVideoItems(), this.albumId, false, index, this.albumKey, getSelectedIndex());
        } else if (this.playType == 105) {
            VideoPlayerLauncher.playVideoList(this.activity, getVideoItems(), this.albumId, false, index, this.albumKey, getSelectedIndex());
        } else if (this.playType == 106) {
            try {
                VideoPlayerLauncher.playVideo(this.activity, model, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Streaming over an allowed network that is not Wi-Fi shows a hint. Downloaded videos
        // never show it.
        if (Utility.allowDownloadOrPlaySong(this.activity) && !Utility.isWifiOk(this.activity) && !finished) {
            ToastUtils.showShort(R.string.play_video_by_net_hint);
        }
    }

    /**
     * The image URL is stored as the view tag, and the image is loaded at 162 by 90 dp.
     */
    private void bindCover(VideoViewHolder holder, String realImageUrl) {
        holder.image.setTag(realImageUrl);
        ImageDisplayer.displayImage(realImageUrl, Utility.dp2px(162), Utility.dp2px(90), holder.image);
    }

    /**
     * Every download indicator is first set to GONE, so a recycled holder keeps nothing from the
     * item it showed before. The number prefix is the count of videos before this index plus one;
     * for example, items [album, video, video] at index 2 give 2.
     */
    private void bindVideoStatus(int index, VideoViewHolder holder, VideoModel model, String name, int modelId, int playCount, VideoDownloadInfo info, boolean finished, String detail) {
        StringBuilder titleBuilder;
        holder.divider.setBackgroundResource(R.drawable.all_press_selector_backgroud);
        if (this.showIndex) {
            titleBuilder = new StringBuilder();
            titleBuilder.append(countVideosBefore(index) + 1);
            titleBuilder.append(StringDecryptor.decrypt(""));
            titleBuilder.append(name);
        } else {
            titleBuilder = new StringBuilder();
            titleBuilder.append(name);
        }
        holder.name.setText(titleBuilder.toString());
        holder.playCount.setVisibility(View.GONE);
        holder.circleProgressBar.setVisibility(View.GONE);
        holder.downloadImage.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        if (model.getDownload_type() == VideoModel.DOWNLOAD_TYPE_DISABLE) {
            holder.downloadImage.setVisibility(View.GONE);
            holder.downloadFrame.setVisibility(View.GONE);
        } else {
            holder.downloadFrame.setVisibility(View.VISIBLE);
            if (finished) {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadImage.setVisibility(View.VISIBLE);
                holder.downloadImage.setImageResource(getDownloadedIcon());
            } else {
                // A cached event is used only when its videoId matches the id being bound.
                // Otherwise the recorded or idle icons are chosen below.
                BusEvent event = this.progressMap.get(model.getId());
                if (event == null || event.videoId != modelId) {
                    // The video is recorded but has no progress yet, so the progress view shows at
                    // 0.
                    if (DownloadHelper.containsVideoRecord(model.getId())) {
                        holder.downloadImage.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.circleProgressBar.setProgress(0);
                        holder.downloadImage.setImageResource(R.drawable.phone_downloading);
                    } else {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.circleProgressBar.setVisibility(View.GONE);
                        holder.downloadImage.setVisibility(View.VISIBLE);
                        holder.downloadImage.setImageResource(getDownloadIcon());
                    }
                } else {
                    // progress at or above total shows the downloaded icon, 0 up to total the wait
                    // icon, and a negative value the download icon. The percentage is
                    // progress*100/total, so 30 of 120 gives 25. The circle shows only while
                    // progress is between 0 and total.
                    holder.downloadImage.setImageResource(event.progress >= event.total ? getDownloadedIcon() : event.progress >= 0 ? getWaitIcon() : getDownloadIcon());
                    holder.circleProgressBar.setMaxProgress(100);
                    holder.circleProgressBar.setProgress(event.progress >= event.total || event.progress < 0 ? 0 : (int) ((((double) event.progress) * 100.0d) / ((double) event.total)));
                    holder.circleProgressBar.setVisibility(event.progress >= event.total || event.progress < 0 ? View.GONE : View.VISIBLE);
                    holder.downloadImage.setVisibility(event.progress >= event.total || event.progress < 0 ? View.VISIBLE : View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                }
            }
        }
        // Select mode overrides the state chosen above and hides the download frame, icon and
        // circle.
        if (this.selectMode) {
            holder.downloadFrame.setVisibility(View.GONE);
            boolean visible = true;
            holder.downloadImage.setVisibility(this.selectMode ? View.GONE : View.VISIBLE);
            if (this.selectMode) {
                visible = false;
            }
            holder.circleProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        holder.chooseImage.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        holder.chooseImage.setImageResource(this.selectedVideos.contains(model) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
    }

    private int getDownloadedIcon() {
        return R.drawable.phone_downloaded;
    }

    private int getDownloadIcon() {
        return R.drawable.icon_download;
    }

    private int getWaitIcon() {
        return R.drawable.icon_wait_yellow;
    }

    /**
     * Copies every item, including any non-video objects in the list.
     */
    public void selectAllVideos() {
        this.selectedVideos.clear();
        this.selectedVideos.addAll(this.items);
    }

    public void clearVideoSelection() {
        this.selectedVideos.clear();
    }

    /**
     * Removes the rows and passes a copy of the selection to DeleteUtil. The selection is left as
     * it is, and no notify is sent, so the caller must refresh the view.
     */
    public void deleteSelectedVideos() {
        this.items.removeAll(this.selectedVideos);
        ArrayList<VideoModel> videosToDelete = new ArrayList<>();
        videosToDelete.addAll(this.selectedVideos);
        DeleteUtil.deleteVideos(videosToDelete);
    }

    /**
     * One tab removes the selected beans from items, and the other hides the synthetic row when
     * anything is selected. Each selected task is then removed. The first tab skips the current
     * transfer if it was selected, the second clears the whole queue. Finally the selection is
     * emptied and a DownloadDeletedEvent is posted; the view is not notified here.
     */
    public void deleteSelectedDownloads() {
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            this.items.removeAll(this.selectedDownloads);
        } else if (StringDecryptor.decrypt("").equals(this.tabType) && !this.selectedDownloads.isEmpty()) {
            this.downloadMode = false;
            this.currentDownload = null;
        }
        for (DownloadBean bean : this.selectedDownloads) {
            DownloadHelper.removeTaskById(bean.getId());
        }
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            if (this.selectedDownloads.contains(DownloadHelper.getCurrentDownloadTask())) {
                DownloadQueue.getInstance().skipCurrent();
            }
        } else if (StringDecryptor.decrypt("").equals(this.tabType) && !this.selectedDownloads.isEmpty()) {
            DownloadQueue.getInstance().clear();
        }
        this.selectedDownloads.clear();
        EventBus.getDefault().post(new DownloadDeletedEvent());
    }

    /**
     * Rows go first. A matching type deletes the albums' downloaded videos and then the selected
     * queued beans through deleteSelectedDownloads, while any other type deletes their history.
     * selectedAlbums itself is not cleared.
     */
    public void deleteAlbumsOfType(String type) {
        this.items.removeAll(this.selectedAlbums);
        if (StringDecryptor.decrypt("").equals(type)) {
            DeleteUtil.deleteDownloadVideosByAlbums(this.selectedAlbums);
            deleteSelectedDownloads();
        } else {
            DeleteUtil.deleteHistoryByAlbums(this.selectedAlbums);
        }
    }

    /**
     * Copies every item, so this fits lists that hold only download beans.
     */
    public void selectAllDownloads() {
        this.selectedDownloads.clear();
        this.selectedDownloads.addAll(this.items);
    }

    public void clearDownloadSelection() {
        this.selectedDownloads.clear();
    }

    /**
     * Used by the download-row click handler to choose between the all, none and partial events.
     */
    private boolean isAllDownloadsSelected() {
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            return !this.selectedDownloads.isEmpty() && this.selectedDownloads.size() == getDataCount();
        }
        return !this.selectedDownloads.isEmpty() && this.selectedAlbums.size() == getDataCount();
    }

    /**
     * Outside the first tab, selected albums also count, so the selection is empty only when both
     * lists are empty.
     */
    private boolean isDownloadSelectionEmpty() {
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            return this.selectedDownloads.isEmpty();
        }
        return this.selectedDownloads.isEmpty() && this.selectedAlbums.isEmpty();
    }

    /**
     * In this tab, selecting all albums also selects the whole queue, which keeps getSelectedCount
     * and the single download row in step.
     */
    public void selectAllAlbums() {
        this.selectedAlbums.clear();
        this.selectedAlbums.addAll(this.items);
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            this.selectedDownloads.clear();
            this.selectedDownloads.addAll(DownloadHelper.getDownloadBeans());
        }
    }

    public void clearAlbumSelection() {
        this.selectedAlbums.clear();
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            this.selectedDownloads.clear();
        }
    }

    /**
     * In this tab every album must be selected, and the queue selection must match download mode:
     * with the running-download row shown, beans must be selected, and without it none may be.
     * Other tabs only compare the album count with the data count.
     */
    private boolean isAllAlbumsSelected() {
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            if (this.selectedAlbums.isEmpty() || this.selectedAlbums.size() != getDataCount()) {
                return false;
            }
            if (this.downloadMode) {
                if (!this.selectedDownloads.isEmpty()) {
                    return true;
                }
                return false;
            } else if (this.selectedDownloads.isEmpty()) {
                return true;
            } else {
                return false;
            }
        } else if (this.selectedAlbums.isEmpty() || this.selectedAlbums.size() != getDataCount()) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isAlbumSelectionEmpty() {
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            return this.selectedAlbums.isEmpty() && this.selectedDownloads.isEmpty();
        }
        return this.selectedAlbums.isEmpty();
    }

    /**
     * Returns 3 for the header at position 0. The download-mode decrement applies in every tab,
     * not only the one that shows the extra row. Objects of an unknown class fall back to 4 and
     * then bind nothing.
     */
    @Override
    public int getItemViewType(int position) {
        int index = position;
        if (hasHeader() && position == 0) {
            return 3;
        }
        // the running download occupies the first row after the header
        if (StringDecryptor.decrypt("").equals(this.tabType) && this.downloadMode && (hasHeader() ? position == 1 : position == 0)) {
            return 9;
        }
        if (hasHeader()) {
            index = position - 1;
        }
        if (this.downloadMode) {
            index--;
        }
        Object item = this.items.get(index);
        if (item instanceof VideoModel) {
            return 4;
        }
        if (item instanceof AlbumExtra) {
            return 8;
        }
        if (item instanceof DownloadBean) {
            return 9;
        }
        return 4;
    }

    public boolean hasHeader() {
        return this.headerView != null;
    }

    public void removeHeader() {
        this.headerView = null;
    }

    /**
     * For example, a header, download mode on in the matching tab and 5 items give 7 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (hasHeader()) {
            count = 1;
        }
        if (StringDecryptor.decrypt("").equals(this.tabType) && this.downloadMode) {
            count++;
        }
        return count + this.items.size();
    }

    /**
     * Counts items only, leaving out the header and the synthetic row. All the all-selected checks
     * compare against this value.
     */
    @Override
    public int getDataCount() {
        return this.items.size();
    }

    /**
     * Builds a new list on every call, keeping only VideoModel objects in their original order.
     */
    private ArrayList<VideoModel> getVideoItems() {
        ArrayList<VideoModel> videoModels = new ArrayList<>();
        for (Object obj : getItems()) {
            if (obj instanceof VideoModel) {
                videoModels.add((VideoModel) obj);
            }
        }
        return videoModels;
    }

    public void setShowIndex(boolean show) {
        this.showIndex = show;
    }

    /**
     * Scans from the start on each bind, so numbering a long list costs time in proportion to the
     * position.
     */
    private int countVideosBefore(int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (this.items.get(i) instanceof VideoModel) {
                count++;
            }
        }
        return count;
    }

    /**
     * Unlike isAllVideosSelected, this is also true for an empty list, because 0 equals 0.
     */
    public boolean isVideoListFullySelected() {
        return this.selectedVideos.size() == this.items.size();
    }

    /**
     * Clears the rows and the video selection only; album and download selections are kept.
     */
    @Override
    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
        if (this.selectedVideos != null) {
            this.selectedVideos.clear();
        }
    }

    public int getBaseOffset() {
        return 0;
    }

    /**
     * currentDownload is moved to the event's bean when the ids differ and the bean map holds that
     * id, and events for unknown ids are ignored. A finished bean is dropped from the map, the
     * selection and currentDownload without a redraw here. Otherwise only the synthetic row at
     * position 1 or 0 is refreshed.
     */
    public void updateDownloadState(BusEvent event) {
        DownloadBean downloadBean = this.currentDownload;
        if (downloadBean == null) {
            if (!DownloadHelper.getDownloadBeanVideoMap().containsKey(event.videoId)) {
                return;
            }
            this.currentDownload = DownloadHelper.getDownloadBeanVideoMap().get(event.videoId);
        } else if (downloadBean.getId() != event.videoId) {
            if (!DownloadHelper.getDownloadBeanVideoMap().containsKey(event.videoId)) {
                return;
            }
            this.currentDownload = DownloadHelper.getDownloadBeanVideoMap().get(event.videoId);
        }
        if (this.currentDownload.getState() == HttpDownloadTool.Download_State.FINISHED) {
            DownloadHelper.getDownloadBeanVideoMap().remove(Integer.valueOf(event.videoId));
            this.selectedDownloads.remove(this.currentDownload);
            this.currentDownload = null;
            return;
        }
        notifyItemChanged(hasHeader() ? 1 : 0);
    }

    /**
     * Runs only in one tab and only when both lists are non-empty and there are no more selected
     * albums than items. Each selected album takes the downloaded-video list of the loaded item
     * with an equal album, so getSelectedCount sees the fresh counts.
     */
    public void syncAlbumDownloads() {
        if (StringDecryptor.decrypt("").equals(this.tabType) && this.items.size() > 0 && this.selectedAlbums.size() > 0 && this.selectedAlbums.size() <= this.items.size()) {
            for (AlbumExtra selected : this.selectedAlbums) {
                Iterator it = this.items.iterator();
                while (it.hasNext()) {
                    AlbumExtra item = (AlbumExtra) it.next();
                    if (selected.getmAlbum().equals(item.getmAlbum())) {
                        selected.setmHasDownloadVideos(item.getmHasDownloadVideos());
                    }
                }
            }
        }
    }

    /**
     * Every item is cast to DownloadBean, so this applies only to lists of beans. The first bean
     * with the id is removed from the rows and from the selection. The adapter position is moved
     * past the header before notifying. A BooleanHolder event then reports whether the list is now
     * empty.
     */
    public void removeDownloadById(int downloadId) {
        int index = -1;
        DownloadBean toRemoved = null;
        Iterator it = this.items.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object obj = it.next();
            DownloadBean bean = (DownloadBean) obj;
            if (bean.getId() == downloadId) {
                index = this.items.indexOf(obj);
                toRemoved = bean;
                break;
            }
        }
        if (index != -1) {
            this.items.remove(toRemoved);
            if (this.selectedDownloads.contains(toRemoved)) {
                this.selectedDownloads.remove(toRemoved);
            }
            if (hasHeader()) {
                index++;
            }
            notifyItemRemoved(index);
            // Rebinds from the removed position onward so the rows after it refresh their
            // positions and listeners.
            notifyItemRangeChanged(index, getItemCount());
            EventBus.getDefault().post(new BooleanHolder(this.items.size() == 0));
        }
    }

    /**
     * A complete event removes the video record. Status -1 drops the cached event and removes the
     * queue entry for event.key, but only when an event was cached; any other status replaces the
     * cache. The matching row is then found among videos or bean extras, moved past the header,
     * and refreshed.
     */
    public void updateDownloadProgress(BusEvent event) {
        if (event.progress >= event.total) {
            DownloadHelper.removeVideoRecordOnDownloadFinished(event.videoId);
        }
        if (event.status == -1) {
            if (this.progressMap.get(event.videoId) != null) {
                this.progressMap.remove(event.videoId);
                DownloadQueue.getInstance().removeByKey(event.key);
            }
        } else {
            this.progressMap.put(event.videoId, event);
        }
        int index = -1;
        int len = this.items.size();
        for (int i = 0; i < len; i++) {
            Object item = this.items.get(i);
            VideoModel model = null;
            if (item instanceof VideoModel) {
                model = (VideoModel) item;
            } else if (item instanceof DownloadBean) {
                model = ((DownloadBean) item).getExtraAs(VideoModel.class);
            }
            if (model != null && model.getId() == event.videoId) {
                index = i;
                if (hasHeader()) {
                    index++;
                }
                break;
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    /**
     * Clearing the cache makes every video row fall back to the record and idle icons on its next
     * bind.
     */
    public void clearProgressMap() {
        this.progressMap.clear();
    }

    /**
     * In this tab download mode is worked out again from whether the bean map is non-empty, then
     * every row is rebound.
     */
    public void refreshAfterDownloadChange() {
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            setDownloadMode(DownloadHelper.getDownloadBeanVideoMap().size() > 0);
        }
        notifyDataSetChanged();
    }

    /**
     * Runs only when the sample has status 1 and a non-empty item list. The preview details are
     * stored as JSON under the video id with createOrUpdate, so a repeat call overwrites them, and
     * the file is fetched only when it is not already present. Any exception is printed and
     * swallowed.
     */
    private void downloadPreview(VideoModel model) {
        try {
            if (model.getVsample() == null || model.getVsample().getStatus() != 1 || model.getVsample().getItem() == null || model.getVsample().getItem().size() == 0) {
                return;
            }
            FileUtil.getPreFileDirPath(this.activity, model);
            PreInfo preInfo = model.getVsample();
            PreDbInfo dbInfo = new PreDbInfo();
            String detail = new Gson().toJson(preInfo);
            dbInfo.setId(model.getId());
            dbInfo.setPreDetail(detail);
            LocalDatabaseHelper.getHelper().getPreDbInfoDao().createOrUpdate(dbInfo);
            if (!FileUtil.getPreFileExists(this.activity, model)) {
                FileDownLoaderUtil.preDownLoadAction(this.activity.getApplicationContext(), model, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An entry with no album gets no listeners at all. The downloaded state comes from the
     * database record of the album's last video, and a lookup error counts as not downloaded.
     */
    private void bindAlbumItem(final Context context, final AlbumViewHolder holder, final int index, final AlbumExtra albumExtra) {
        VideoDownloadInfo lastInfo;
        boolean finished;
        if (albumExtra != null && albumExtra.getmAlbum() != null) {
            final Album album = albumExtra.getmAlbum();
            if (album.getLast_Video() != null) {
                VideoModel lastVideo = album.getLast_Video().getViewModel();
                try {
                    lastInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(lastVideo.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    lastInfo = null;
                }
                if (lastInfo == null || !lastInfo.is_finished() || !lastInfo.isExist()) {
                    finished = false;
                } else {
                    finished = true;
                }
            } else {
                finished = false;
            }
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (VideoDownloadAdapter.this.isEditMode()) {
                        return false;
                    }
                    VideoDownloadAdapter.this.setEditMode(true);
                    EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), -1, StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                    VideoDownloadAdapter.this.notifyDataSetChanged();
                    return true;
                }
            });
            // In edit mode a tap toggles the album and posts one event for all or none selected
            // and two for a partial selection, each carrying getSelectedCount and tabType.
            if (isEditMode()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (VideoDownloadAdapter.this.selectedAlbums.contains(albumExtra)) {
                            VideoDownloadAdapter.this.selectedAlbums.remove(albumExtra);
                        } else {
                            VideoDownloadAdapter.this.selectedAlbums.add(albumExtra);
                        }
                        holder.chooseImage.setImageResource(VideoDownloadAdapter.this.selectedAlbums.contains(albumExtra) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                        if (VideoDownloadAdapter.this.isAllAlbumsSelected()) {
                            EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.getSelectedCount(), StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                        } else if (VideoDownloadAdapter.this.isAlbumSelectionEmpty()) {
                            EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.getSelectedCount(), StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                        } else {
                            EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.getSelectedCount(), StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                            EventBus.getDefault().post(new ChannelInfo(StringDecryptor.decrypt(""), VideoDownloadAdapter.this.getSelectedCount(), StringDecryptor.decrypt(""), VideoDownloadAdapter.this.tabType));
                        }
                    }
                });
            } else {
                final boolean albumFinished = finished;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        VideoDownloadAdapter.this.onAlbumClick(album, albumExtra, context, albumFinished, v);
                    }
                });
            }
            holder.chooseImage.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
            holder.chooseImage.setImageResource(this.selectedAlbums.contains(albumExtra) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
        }
    }

    /**
     * In one tab the click opens the album's downloaded videos. Elsewhere playback follows the
     * same network rules as single videos, skipping them when the last video is already
     * downloaded.
     */
    private void onAlbumClick(Album album, AlbumExtra albumExtra, Context context, boolean finished, View v) {
        final Runnable play = new Runnable() {
            public void run() {
                VideoDownloadAdapter.this.playAlbum(album);
            }
        };
        if (StringDecryptor.decrypt("").equals(this.tabType)) {
            DownloadVideoActivity.openAlbum(ApplicationHolder.getApplication(), album, albumExtra.getmHasDownloadVideos());
        } else if (!Utility.allowDownloadOrPlaySong(context) && !finished) {
            if (Utility.cellOkDisallowDownloadOrPlaySong(context)) {
                new ZZOkCancelDialog.Build().setTitle(context.getResources().getString(R.string.dataman_dialog_title)).setMessage(context.getResources().getString(R.string.dataman_dialog_tv)).setPlayRing().setOkMessage(context.getResources().getString(R.string.yes_text)).setCancelMessage(context.getResources().getString(R.string.no_text)).setLayoutId(R.layout.dialog_content).setOkListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AppPreferences.getInstance(VideoDownloadAdapter.this.activity).setMobileDataWarningOn(false);
                        VideoPlayerLauncher.allowMobileDataPlay();
                        play.run();
                        // Here the player warning flag is cleared after playback has been started.
                        PlayerConfig.warnOnMobileData = false;
                    }
                }).setCancelListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                }).setCloselListener(new ZZOkCancelDialog.OnCloseClickListener() {
                    public void onClose() {
                    }
                }).setMarginlListener(new ZZOkCancelDialog.OnMarginCancelListener() {
                    public void OnMarginrCancel() {
                    }
                }).build(this.activity).show();
            } else {
                EventBus.getDefault().post(new StringHolder(StringDecryptor.decrypt("")));
            }
        } else {
            play.run();
        }
    }

    /**
     * Plays the album's last video with flag 3. An album without a last video raises inside the
     * try and is only printed.
     */
    private void playAlbum(Album album) {
        try {
            VideoPlayerLauncher.playVideo(this.activity, album.getLast_Video().getViewModel(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
