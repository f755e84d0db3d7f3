/*
 * Hosts the video section: a top bar with search, a tab strip, and a view pager whose pages are
 * built from album categories fetched from the server. onResume starts the category request, but
 * only while no page adapter exists and no request is pending. On success the categories are
 * appended to mCategoryplaylists, generateFragmentAdapter turns each into a page, and initTab
 * wires the adapter to the pager and the tabs. showVideoFragment and hideVideoFragment switch
 * between that content and the error image. flushData passes a refresh down to the created pages.
 */
package com.zalvivia.league.ui.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvivia.league.App;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.AlbumAPI;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.data.AlbumCategory;
import com.zalvivia.league.data.AlbumCategoryV1;
import com.zalvivia.league.ui.base.UIBaseFragment;
import com.zalvivia.league.ui.phone.activity.SearchVideoActivity;
import com.zalvivia.league.view.MainTopBar;
import com.zalvivia.league.view.SupportViewPagerFixed;
import com.zalvivia.league.view.nav.CommonNavView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

public class VideoFragmentV3 extends UIBaseFragment {
	private MainTopBar mTopBar;
	private ImageView mEmptyImage;
	private ProgressBar mLoadingBar;
	private CommonNavView navView;
	private static final String PV = StringDecryptor.decrypt("");

	public static final String TAG = VideoFragmentV3.class.getSimpleName();

	/**
	 * Categories appended on each successful request; generateFragmentAdapter builds pages from
	 * the whole list, and initTab hands the same list to the nav view.
	 */
	private List<AlbumCategory> mCategoryplaylists = new ArrayList<AlbumCategory>();
	private SupportViewPagerFixed mContainerPager;
	private FragmentPagerItemAdapter mPageAdapter;
	private static final int[] tabIndicatorColors = new int[] {};
	/**
	 * True while a category request is pending; every callback path resets it, so a later onResume
	 * can retry while mPageAdapter is still null.
	 */
	private boolean isLoding = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_video_new, null);
		navView = (CommonNavView) convertView.findViewById(R.id.smart_top_bar_layout);
		mTopBar = (MainTopBar) convertView.findViewById(R.id.main_top_bar);
		mContainerPager = (SupportViewPagerFixed) convertView.findViewById(R.id.pager_fragment_video_container);
		mEmptyImage = (ImageView) convertView.findViewById(R.id.img_network_error_default);
		mLoadingBar = (ProgressBar) convertView.findViewById(R.id.pbar_network_error_loading);
		// Both calls use mTopBar, so they must follow the lookups above.
		setCurrentPage();
		bindEvent();
		return convertView;
	}

	@Override
	public void initImmersionBar() {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Retries on each resume until an adapter has been built, which covers earlier failures
		// and empty results.
		if (mPageAdapter == null && !isLoding) {
			isLoding = true;
			requestTotalSongsSheets();
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
	}

	@Override
	public void onLazyAfterView() {
		super.onLazyAfterView();
	}

	public void setCurrentPage() {
		if (mTopBar != null) {
			mTopBar.setIcon(MainTopBar.VIDEO_ENTER_ICON);
			mTopBar.render();
		}
	}

	private void bindEvent() {
		mTopBar.setOnSearchClickListener((View listener) -> {
			// 搜索页
			SearchVideoActivity.start(mActivity);

		});
		mTopBar.setPv(PV);

		navView.getmTabLayout().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 获取所有歌单分类
	 */
	private void requestTotalSongsSheets() {
		RetrofitNewAdapter.getInstance().create(AlbumAPI.class)
				.getAlbumCategories(StringDecryptor.decrypt(""), 1, 6,1)
				.enqueue(new BaseApiListener() {
					@Override
					protected void onApiSuccess(Object data) {
						handleAlbumCategories((AlbumCategoryV1) data);
					}

					protected void handleAlbumCategories(AlbumCategoryV1 serverCategories) {

						// A null body, an empty category list and a request failure all end the
						// same way: the error image is shown and isLoding is cleared.
						if (serverCategories == null) {
							hideVideoFragment();
							isLoding = false;
							return;
						}

						List<AlbumCategory> categories = serverCategories.getData();
						if (categories != null && categories.size() > 0) {
							mCategoryplaylists.addAll(categories);
						} else {
							hideVideoFragment();
							isLoding = false;
							return;
						}
						// Exceptions while building pages are only printed, and isLoding is still
						// cleared below.
						try {
							generateFragmentAdapter();
						} catch (Exception e) {
							e.printStackTrace();
						}

						isLoding = false;
					}

					@Override
					protected void onApiFailure(ApiErrorMessage errorMessage) {
						hideVideoFragment();
						isLoding = false;
					}
				});

	}

	/**
	 * 根据所有歌单分类动态生成fragment 根据类别加载相应数量的viewpager
	 */
	private void generateFragmentAdapter() {

		// The result can arrive after the fragment is detached; returning here leaves mPageAdapter
		// null and builds no pages.
		if (getActivity() == null) {
			return;
		}

		FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity);

		// Null entries are skipped, and every other category becomes one page in list order,
		// titled by its name. For example, ids [-1, 7] give a VideoCollectionFragment first, then
		// a VideoAlbumFragment whose Bundle holds id 7 and the name.
		for (int index = 0; index < mCategoryplaylists.size(); index++) {
			AlbumCategory playListCategory = mCategoryplaylists.get(index);
			if (playListCategory == null) {
				continue;
			}

			if (playListCategory.getId() == -1) {
				creator.add(playListCategory.getName(), VideoCollectionFragment.class);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt(StringDecryptor.decrypt(""), playListCategory.getId());
				bundle.putString(StringDecryptor.decrypt(""), playListCategory.getName());
				creator.add(FragmentPagerItem.of(playListCategory.getName(), VideoAlbumFragment.class, bundle));
			}
		}
		mPageAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());

		initTab();
		showVideoFragment();

	}

	private void initTab() {
		//初始化数据
		navView.setNabData(mCategoryplaylists);

		mContainerPager.setAdapter(mPageAdapter);

		// Once the app is initialized, every page is kept alive: the offscreen limit equals the
		// page count, for example 5 for five categories.
		if (App.getInstance().isInitialized()) {
			mContainerPager.setOffscreenPageLimit(mPageAdapter.getCount());
		}

		navView.getmTabLayout().setViewPager(mContainerPager);
		navView.getmTabLayout().setSelectedIndicatorColors(tabIndicatorColors);
		navView.getmTabLayout().setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
			@Override
			public void onTabClicked(int position) {
				onTabClick(position);
			}
		});

		if (!App.getInstance().isInitialized()) {

		}

		// setCurrentItem 方法第二个参数若为true表面有滑动动画的过去
		mContainerPager.setCurrentItem(0, false);
		// Page 0 is set without animation just above, and the tab strip's default tab is then
		// marked as selected.
		navView.getmTabLayout().defaultSelectedTab();
	}

	/**
	 * A tab click moves the pager with its default animated scroll, unlike the unanimated jump to
	 * page 0 in initTab.
	 */
	private void onTabClick(final int position) {
		mContainerPager.setCurrentItem(position);

	}

	/**
	 * Shows the tab strip, its parent and the pager, and hides the error image, the loading bar
	 * and the bar's parent.
	 */
	private void showVideoFragment() {
		navView.getmTabLayout().setVisibility(View.VISIBLE);
		((View) navView.getmTabLayout().getParent()).setVisibility(View.VISIBLE);
		mContainerPager.setVisibility(View.VISIBLE);
		mEmptyImage.setVisibility(View.GONE);
		mLoadingBar.setVisibility(View.GONE);
		((View) mLoadingBar.getParent()).setVisibility(View.GONE);
	}

	/**
	 * Mirror of showVideoFragment: hides the tabs and the pager and shows only the error image.
	 */
	private void hideVideoFragment() {
		navView.getmTabLayout().setVisibility(View.GONE);
		((View) navView.getmTabLayout().getParent()).setVisibility(View.GONE);
		mContainerPager.setVisibility(View.GONE);
		mEmptyImage.setVisibility(View.VISIBLE);
		mLoadingBar.setVisibility(View.GONE);
		((View) mLoadingBar.getParent()).setVisibility(View.GONE);
	}

	/**
	 * Does nothing before the adapter exists; pages that have not been created yet fail the
	 * instanceof check and are skipped.
	 */
	@Override
	public void flushData() {
		if (mPageAdapter != null) {
			for (int index = 0; index < mPageAdapter.getCount(); index++) {
				Fragment page = mPageAdapter.getPage(index);

				if (page instanceof UIBaseFragment) {
					((UIBaseFragment) page).flushData();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
