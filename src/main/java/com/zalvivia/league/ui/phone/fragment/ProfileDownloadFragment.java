/*
 * Shows a list of cached videos, either watch history or downloads depending on the fragment
 * arguments, through a VideoDownloadAdapter, and falls back to a sample of recommended videos when
 * a non-download list is empty. onCreateView registers with EventBus, then builds the views,
 * configures the adapter from the arguments and starts the load, in that order, because each step
 * uses what the previous one set. The list is read from CacheHelper on an RxJava io thread and
 * applied on the main thread. Later, EventBus events drive selection, edit mode, deletion,
 * download-state updates and reloads until onDestroyView unregisters the fragment.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.api.VideoAPI;
import com.zalvivia.league.model.BusEvent;
import com.zalvivia.league.model.ChannelInfo;
import com.zalvivia.league.model.IntBooleanHolder;
import com.zalvivia.league.model.IntHolder;
import com.zalvivia.league.model.StringHolder;
import com.zalvivia.league.model.SwitchConfig;
import com.zalvivia.league.data.AlbumExtra;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.data.video.VideoModelV1;
import com.zalvivia.league.ui.base.BaseListAdapter;
import com.zalvivia.league.ui.base.UIBaseFragment;
import com.zalvivia.league.ui.phone.adapter.VideoDownloadAdapter;
import com.zalvivia.league.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.zalvivia.league.util.DownloadHelper;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缓存 界面的fragmentUI，显示历史或下载列表
 */
public class ProfileDownloadFragment extends UIBaseFragment {

	/**
	 * Cap on recommended videos shown; responses with more entries are randomly sampled down to
	 * this count in handleRecommendResult.
	 */
	private static final int RECOMMEND_ITEM_COUNT = 6;
	
	/**
	 * Argument keys read in initData; the values come from StringDecryptor when the class is
	 * loaded.
	 */
	public static final String PARAMS_AUDIO_OR_VIDEO = StringDecryptor.decrypt("");
	public static final String PARAMS_HISTORY_OR_DOWNLOAD = StringDecryptor.decrypt("");

	/**
	 * Tags compared with the arguments to select video content and the download or history tab.
	 */
	public static final String TAG_VIDEO = StringDecryptor.decrypt("");
	public static final String TAG_DOWNLOAD = StringDecryptor.decrypt("");
	public static final String TAG_HISTORY = StringDecryptor.decrypt("");

	public static final String TAG_DOWNLOAD_CACHE_VIDEOS = StringDecryptor.decrypt("");
	public static final String TAG = ProfileDownloadFragment.class.getSimpleName();
	
	private RecyclerView mRvDownloadList;

	private BaseListAdapter mDownloadListAdapter;
	private TextView mHint;
	/**
	 * mHeaderEmptyView is handed to the adapter as its header, and mRecommendHintTV and mHint live
	 * inside it. mEmptyView belongs to the fragment's own layout.
	 */
	private View mHeaderEmptyView,//头部view布局
				mRecommendHintTV,//由RelativeLayout搭成
				mEmptyView;
	private TextView mEmptyHint;
	private String mVideoOrAudio,//内容Tag（视频audio类型还是视频video类型）
					mHistoryOrDownload;//历史或下载的TAG

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister in onDestroyView, so the onEventMainThread handlers receive
		// events only while the view exists.
		EventBus.getDefault().register(this);
		// initData sets text and visibility on the views found here, and loadDownloadList uses the
		// adapter that initData creates, so these three calls must stay in this order.
		View view = initView();
		initData();
		loadDownloadList();
		return view;
	}

	private View initView() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_profile_download, null);

		// Inflated with the root for its layout params but not attached, since the adapter places
		// it as a header row.
		mHeaderEmptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_cache_empty_header, (ViewGroup) view, false);

		mRecommendHintTV = (RelativeLayout)mHeaderEmptyView.findViewById(R.id.tv_recommend_hint);
		mHint = (TextView)mHeaderEmptyView.findViewById(R.id.hint);
		
		mRvDownloadList = (RecyclerView) view.findViewById(R.id.rv_profile_download_list);
		mEmptyView = view.findViewById(R.id.empty_view);
		mEmptyHint = (TextView) view.findViewById(R.id.tv_list_empty_reminder);
		return view;
	}

	private void initData() {
		Bundle bundle = getArguments();
		// The fragment must be created with an arguments Bundle. A missing tab key falls back to a
		// default string instead of null.
		mVideoOrAudio = bundle.getString(PARAMS_AUDIO_OR_VIDEO);
		mHistoryOrDownload = bundle.getString(PARAMS_HISTORY_OR_DOWNLOAD, "");

		// The download tab starts with the empty placeholder visible; showDownloadList or
		// hideDownloadList replaces that state once the cache read finishes.
		if(TAG_DOWNLOAD.equals(mHistoryOrDownload)){
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyHint.setVisibility(View.VISIBLE);
		}else{
			mEmptyView.setVisibility(View.GONE);
		}

		// Only video content builds an adapter here. The constructor receives 106, the same play
		// type that showDownloadList applies to cached lists.
		if (TAG_VIDEO.equals(mVideoOrAudio)) {
			VideoDownloadAdapter videoAdapter = new VideoDownloadAdapter(mActivity, StringDecryptor.decrypt(""), 0, 106);
			videoAdapter.setTag(StringDecryptor.decrypt(""));
			videoAdapter.setEmptyHint(StringDecryptor.decrypt(""));
			videoAdapter.setTabType(mHistoryOrDownload);
			videoAdapter.setSelectedIndex(3);
			mDownloadListAdapter = videoAdapter;
			// Download mode is true when DownloadHelper's video download map has at least one
			// entry. It is recomputed after each load and on every IntHolder event.
			if(TAG_DOWNLOAD.equals(mHistoryOrDownload)){//只有在我的下载时
				((VideoDownloadAdapter) mDownloadListAdapter).setDownloadMode(DownloadHelper.getDownloadBeanVideoMap().size() > 0);//下载列表中是否有item
			}
			mHint.setText(getResources().getString(R.string.empty_video_tips));
			mEmptyHint.setText(getResources().getString(R.string.empty_download_video_tips));
			videoAdapter.setHeaderView(mHeaderEmptyView);
		}
		mRvDownloadList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, LinearLayout.VERTICAL, false));
		// A null animator turns off change animations for the frequent whole-list
		// notifyDataSetChanged refreshes.
		mRvDownloadList.setItemAnimator(null);
		mRvDownloadList.setAdapter(mDownloadListAdapter);
		mRvDownloadList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void loadDownloadList() {
		// Runs on the first load and on every reload triggered through flushData.
		mDownloadListAdapter.setSelectMode(true);
		if (TAG_VIDEO.equals(mVideoOrAudio)) {
			getVideoHistoryAsyn();//获取缓存的视频列表并显示
		}
	}

	private void getVideoHistoryAsyn() {
		try {
			// The emitter sends exactly one list and then completes. A decrypted constant compared
			// with the tab chooses between album download data and history data with extras.
			Observable.create(new ObservableOnSubscribe<List<AlbumExtra>>() {
				@Override
				public void subscribe(ObservableEmitter<List<AlbumExtra>> emitter) {
					emitter.onNext(StringDecryptor
							.decrypt("").equals(mHistoryOrDownload) ? CacheHelper.getLocalAlbumDownloadData() : CacheHelper.getLocalAlbumHistoryDataAndExtra());
					emitter.onComplete();
				}
			}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(
					AndroidSchedulers.mainThread()).subscribe(  // 更新缓存视频列表
					list -> {
						// Download mode is read again because the download map may have changed
						// while the cache was being read off the main thread.
						if(TAG_DOWNLOAD.equals(mHistoryOrDownload)){//只有在我的下载时
							((VideoDownloadAdapter) mDownloadListAdapter).setDownloadMode(DownloadHelper.getDownloadBeanVideoMap().size() > 0);//下载列表中是否有item
						}
						if (list != null && !list.isEmpty()) {//显示缓存的视频列表
							if (mDownloadListAdapter instanceof VideoDownloadAdapter) {
								((VideoDownloadAdapter) mDownloadListAdapter).setShowIndex(false);
							}
							showDownloadList(list);//显示缓存的视频列表
							// After syncing album downloads, posts the selected count and whether
							// every download is selected. For example, 3 selected of 3 posts (3,
							// true), and 2 of 3 posts (2, false).
							if (mDownloadListAdapter instanceof VideoDownloadAdapter && TAG_DOWNLOAD.equals(mHistoryOrDownload)) {
								((VideoDownloadAdapter) mDownloadListAdapter).syncAlbumDownloads();
								int selectedCount = ((VideoDownloadAdapter) mDownloadListAdapter).getSelectedCount();
								EventBus.getDefault().post(new IntBooleanHolder(selectedCount,
										selectedCount == ((VideoDownloadAdapter) mDownloadListAdapter).getTotalDownloadCount()));
							}
						} else {//缓存中没有视频时，清空列表并显示为空
							// With nothing cached, the adapter is cleared and the placeholders are
							// set by item count. On non-download tabs, recommendations are then
							// fetched and fill the list asynchronously.
							if (mDownloadListAdapter != null) {
								mDownloadListAdapter.clearItems();
							}
							mDownloadListAdapter.notifyDataSetChanged();//通知列表已经改变
							hideDownloadList();
							if (!TAG_DOWNLOAD.equals(mHistoryOrDownload)) {//非下载页才请求推荐视频
								reqRecommendData();

							}
						}

					}, new Consumer<Throwable>() {
						// Failures in the cache read are only printed, and the list keeps whatever
						// it showed before.
						@Override
						public void accept(Throwable throwable) throws Exception {
							handleError(throwable);
						}

						public void handleError(Throwable throwable) {
							throwable.printStackTrace();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The base class implementation is not invoked, so visibility hints have no effect on this
	 * fragment.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
	}

	/**
	 * 事件EventBus
	 * @param event
	 */
	public void onEventMainThread(BusEvent event) {
		// Per-item download progress is forwarded to the adapter only on the download tab.
		if (mDownloadListAdapter != null && mDownloadListAdapter instanceof VideoDownloadAdapter && TAG_DOWNLOAD.equals(mHistoryOrDownload)) {
			((VideoDownloadAdapter) mDownloadListAdapter).updateDownloadState(event);
		}
	}

	/**
	 * @param event
	 */
	public void onEventMainThread(StringHolder event) {
	}

	/**
	 * 更新下载状态并刷新列表
	 * @param event
	 */
	public void onEventMainThread(IntHolder event) {
		// Any IntHolder refreshes download mode on the download tab and then reloads the list
		// through flushData.
		if (mDownloadListAdapter != null){
			if(mDownloadListAdapter instanceof  VideoDownloadAdapter && TAG_DOWNLOAD.equals(mHistoryOrDownload)){
				((VideoDownloadAdapter) mDownloadListAdapter).setDownloadMode(DownloadHelper.getDownloadBeanVideoMap().size() > 0);//下载列表中是否有item
			}
			flushData();//刷新列表
		}
	}

	/**
	 * 处理列表的选择和删除事件
	 */
	public void onEventMainThread(ChannelInfo event){
		// ChannelInfo carries the target tab in its extra field, so history and download fragments
		// can share this event type and each ignores commands meant for the other.
		if(!mHistoryOrDownload.equals(event.getExtra())){
			return ;
		}
		if(mDownloadListAdapter == null){
			return ;
		}
		if (mVideoOrAudio.equals(TAG_VIDEO)) {
			VideoDownloadAdapter videoDownloadAdapter = (VideoDownloadAdapter)mDownloadListAdapter;
			String name = event.name;
			// The event name picks one of five decrypted commands: select all, clear selection,
			// enter edit mode, leave edit mode or delete. The first two answer with a new
			// ChannelInfo carrying the current selected count and sort order for this tab.
			if (name.equals(StringDecryptor.decrypt(""))) {
				//select all albums
				videoDownloadAdapter.selectAllAlbums();
				videoDownloadAdapter.notifyDataSetChanged();
				EventBus.getDefault().post(new ChannelInfo(
						StringDecryptor.decrypt(""), videoDownloadAdapter.getSelectedCount(), videoDownloadAdapter.getSortOrder(),mHistoryOrDownload));
				Log.e(TAG,   StringDecryptor.decrypt("") + videoDownloadAdapter.getSelectedCount() + StringDecryptor.decrypt("") + videoDownloadAdapter.getSortOrder());
			} else if (name.equals(StringDecryptor.decrypt(""))) {
				//clear all selections
				videoDownloadAdapter.clearAlbumSelection();
				videoDownloadAdapter.notifyDataSetChanged();
				EventBus.getDefault().post(new ChannelInfo(
						 StringDecryptor.decrypt(""), videoDownloadAdapter.getSelectedCount(), videoDownloadAdapter.getSortOrder(),mHistoryOrDownload));
				Log.e(TAG,   StringDecryptor.decrypt("") + videoDownloadAdapter.getSelectedCount() + StringDecryptor.decrypt("") + videoDownloadAdapter.getSortOrder());
			} else if (name.equals(StringDecryptor.decrypt(""))) {
				// Entering or leaving edit mode always starts from an empty selection.
				videoDownloadAdapter.clearAlbumSelection();
				videoDownloadAdapter.setEditMode(true);
				videoDownloadAdapter.notifyDataSetChanged();
			} else if (name.equals(StringDecryptor.decrypt(""))) {
				videoDownloadAdapter.clearAlbumSelection();
				videoDownloadAdapter.setEditMode(false);
				videoDownloadAdapter.notifyDataSetChanged();
			} else if (name.equals(StringDecryptor.decrypt(""))) {
				// Deletion leaves edit mode first, removes the selected albums of this tab, and
				// then clears the selection. If the list is now empty, the history tab shows the
				// recommend hint and fetches recommendations, and the download tab shows the empty
				// view unless downloads are still active.
				videoDownloadAdapter.setEditMode(false);
				videoDownloadAdapter.deleteAlbumsOfType(mHistoryOrDownload);
				videoDownloadAdapter.clearAlbumSelection();
				videoDownloadAdapter.notifyDataSetChanged();
				if(mDownloadListAdapter.getDataCount() == 0){ 
					if(!TAG_DOWNLOAD.equals(mHistoryOrDownload)) {//非下载页：显示推荐
						mRecommendHintTV.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
						reqRecommendData();
					}else{//下载页：显示为空
						if(mDownloadListAdapter instanceof VideoDownloadAdapter && ((VideoDownloadAdapter) mDownloadListAdapter).isDownloadMode()){
							mEmptyView.setVisibility(View.GONE);
						}else{
							mEmptyView.setVisibility(View.VISIBLE);
						}
						mRecommendHintTV.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * 显示下载的视频列表
	 * @param items
	 */
	private void showDownloadList(List items) {
		// Cached items get play type 106; showRecommendList switches the same adapter to 105.
		if (mDownloadListAdapter instanceof VideoDownloadAdapter) {
			((VideoDownloadAdapter) mDownloadListAdapter).setPlayType(106);
			if(TAG_DOWNLOAD.equals(mHistoryOrDownload)){
				// On the download tab, an empty list keeps the RecyclerView visible while download
				// mode is on; otherwise the empty view replaces it.
				if(items.isEmpty() && ! ((VideoDownloadAdapter) mDownloadListAdapter).isDownloadMode()){
					mRvDownloadList.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
				}else{
					mRvDownloadList.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				}
				mRecommendHintTV.setVisibility(View.GONE);
			}else{
				mRvDownloadList.setVisibility(View.VISIBLE);
				mRecommendHintTV.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
			}
		}
		mDownloadListAdapter.setItems(items);
		mDownloadListAdapter.notifyDataSetChanged();
	}

	/**
	 * Recommendations reuse the same adapter and RecyclerView, with the recommend hint shown above
	 * them.
	 */
	private void showRecommendList(List items) {
		if (mDownloadListAdapter instanceof VideoDownloadAdapter) {
			((VideoDownloadAdapter) mDownloadListAdapter).setPlayType(105);
		}
		mDownloadListAdapter.setItems(items);
		mRvDownloadList.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
		mRecommendHintTV.setVisibility(View.VISIBLE);
	}
	
	private void hideDownloadList() {
		// The placeholders depend only on the adapter's current data count: a non-zero count hides
		// both.
		if (mDownloadListAdapter.getDataCount() == 0) {
			if (!TAG_DOWNLOAD.equals(mHistoryOrDownload)) {//非下载页：显示推荐提示
				mRecommendHintTV.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			} else {//下载页：显示为空
				if (mDownloadListAdapter instanceof VideoDownloadAdapter && ((VideoDownloadAdapter) mDownloadListAdapter).isDownloadMode()) {
					mEmptyView.setVisibility(View.GONE);
				} else {
					mEmptyView.setVisibility(View.VISIBLE);
				}
				mRecommendHintTV.setVisibility(View.GONE);
			}
		} else {
			mRecommendHintTV.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void flushData() {
		// On the history tab, a reload also drops the video selection and leaves edit mode; the
		// download tab keeps its selection across reloads.
		if(!TAG_DOWNLOAD.equals(mHistoryOrDownload)) {
			if (mDownloadListAdapter instanceof VideoDownloadAdapter) {//取消选择
				((VideoDownloadAdapter) mDownloadListAdapter).clearVideoSelection();
				((VideoDownloadAdapter) mDownloadListAdapter).setEditMode(false);
			}
		} 

		// The list is reloaded before the base class's own flushData runs.
		loadDownloadList();//重新加载列表数据
		super.flushData();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	private void reqRecommendData() {

		// Requests home items with three decrypted string arguments and the numbers 999 and 1.
		// Success goes to handleRecommendResult, and failure restores the empty-state
		// placeholders.
		RetrofitNewAdapter.getInstance().create(VideoAPI.class).homeItems(StringDecryptor.decrypt(""), 
										StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), 999, 1).enqueue(new BaseApiListener() {
											@Override
											protected void onApiSuccess(Object response) {
												handleRecommendResult((VideoModelV1) response);
											}
											@Override
											protected void onApiFailure(ApiErrorMessage message) {
												hideDownloadList();
												// When the stored ad count is zero,
												// SwitchConfig(false) is posted. Every outcome of
												// the recommendation request (failure, null, empty
												// or shown) repeats this check.
												if (AppPreferences.getInstance(mActivity).getAdCount() == 0) {
													EventBus.getDefault().post(new SwitchConfig(false));
												}
											}
										});
	}

	private void handleRecommendResult(VideoModelV1 response) {
		if (response == null) {
			hideDownloadList();
			if (AppPreferences.getInstance(mActivity).getAdCount() == 0) {
				EventBus.getDefault().post(new SwitchConfig(false));
			}
			return;
		}
		List items = new ArrayList<>();
		List<VideoModel> videos = response.getData();
		if (videos == null || videos.size() <= 0) {
			hideDownloadList();
			if (AppPreferences.getInstance(mActivity).getAdCount() == 0) {
				EventBus.getDefault().post(new SwitchConfig(false));
			}
			return;
		}
		// Sampling is with replacement and null entries are skipped without counting. For example,
		// with 20 videos each pick uses index (int)(random*20), from 0 to 19, until 6 items are
		// collected, and duplicates are possible. With 6 or fewer videos, all of them are shown in
		// their original order.
		if (videos.size() > RECOMMEND_ITEM_COUNT) {
			// 随机挑选 RECOMMEND_ITEM_COUNT 个推荐视频（可能重复）
			do {
				VideoModel tmp = videos.get((int) (Math.random() * videos.size()));//随机获取其中的值
				if (tmp != null) {
					items.add(tmp);
				}
			} while (items.size() != RECOMMEND_ITEM_COUNT);
		} else {
			items.addAll(videos);
		}
		if (mDownloadListAdapter instanceof VideoDownloadAdapter) {
			((VideoDownloadAdapter) mDownloadListAdapter).setShowIndex(false);
		}
		showRecommendList(items);
		mRecommendHintTV.setVisibility(View.VISIBLE);
		if (AppPreferences.getInstance(mActivity).getAdCount() == 0) {
			EventBus.getDefault().post(new SwitchConfig(false));
		}
	}
}
