/*
 * Feeds a RecyclerView a single row that arranges album banners as one large image and smaller
 * ones. setBanners stores the list and refreshes. onCreateViewHolder inflates view_banner_v2 and
 * sizes the image views from the screen's shorter side. onBindViewHolder hands the list to the
 * holder, which copies it, places each banner in a slot chosen by its position key, loads the
 * image and sets a click that opens VideoAlbumActivity. The inner holder reads the adapter's
 * activity, layoutType and bannerList fields directly.
 */
package com.zalvivia.league.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.Banner;
import com.zalvivia.league.ui.phone.activity.VideoAlbumActivity;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class BannerRecyclerViewAdapterV2 extends BannerAdapter {

    private List<Banner> bannerList = new ArrayList<>();
    private Activity activity;
    private String category;
    private String source;

    private int layoutType;

    /**
     * The activity is used to inflate the row, to measure the screen and to launch the album page.
     */
    public BannerRecyclerViewAdapterV2(Activity activity, String category, String source, int layoutType) {
        this.activity = activity;
        this.category = category;
        this.source = source;
        this.layoutType = layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BannerViewHolder(activity, viewGroup);
    }

    private int getLayoutId() {
        return R.layout.view_banner_v2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
        bannerViewHolder.bindBanners(bannerList);
    }

    /**
     * All banners share one row, so the count is 1 whenever the list has any entry and 0 when it
     * is empty, which hides the row.
     */
    @Override
    public int getItemCount() {
        if (bannerList.size() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void setBanners(List<Banner> bannerList) {
        this.bannerList = bannerList;
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        @Bind({R.id.banner1, R.id.banner2, R.id.banner3, R.id.banner4})
        public ImageView[] banners;
        @Bind({R.id.banner1_count, R.id.banner2_count, R.id.banner3_count, R.id.banner4_count})
        public TextView[] bannersCount;

        private BannerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Sizes are set once, when the holder is created, so a holder keeps the dimensions of the
         * screen it was built on.
         */
        public BannerViewHolder(final Context context, ViewGroup viewGroup) {
            this(LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false));
            setupLayout();
        }

        private void setupLayout() {
            if (layoutType == 6) {
                resizeViews();
            } else {
                resizeViews();
            }
        }

        /**
         * A null list leaves the views unchanged; otherwise the list is copied into a new list
         * that becomes the adapter's bannerList.
         */
        public void bindBanners(List<Banner> bannerList) {
            if (bannerList == null) {
                return;
            }
            BannerRecyclerViewAdapterV2.this.bannerList = new ArrayList<>();
            for (Banner banner : bannerList) {
                BannerRecyclerViewAdapterV2.this.bannerList.add(banner);
            }
            int big_width;
            int big_height;
            int small_width;
            int small_height;
            if (layoutType == 6) {
                // Multiplying before dividing keeps precision in integer math. On a screen whose
                // shorter side is 1080 pixels, big_height is 452*1080/1080 = 452 and big_width is
                // 452*590/452 = 590. If dp2px(5) is 15 and dp2px(32) is 96, small_height is
                // (452-15)/2 = 218 and small_width is 1080-590-96-15 = 379.
                big_height = 452 * DeviceUtils.getScreenMinValue(activity) / 1080;
                big_width = big_height * 590 / 452;
                small_height = (big_height - Utility.dp2px(5)) / 2;
                small_width = DeviceUtils.getScreenMinValue(activity) - big_width - Utility.dp2px(32) - Utility.dp2px(5);
            } else {
                big_height = 452 * DeviceUtils.getScreenMinValue(activity) / 1080;
                big_width = big_height * 590 / 452;
                small_height = (big_height - Utility.dp2px(5)) / 2;
                small_width = DeviceUtils.getScreenMinValue(activity) - big_width - Utility.dp2px(32) - Utility.dp2px(5);
            }

            try {
                // Only slots 0 to 2 are filled here. A banner whose key matches none of them is
                // skipped, and a later banner with the same key overwrites the image of an earlier
                // one.
                for (int position = 0; position < BannerRecyclerViewAdapterV2.this.bannerList.size(); position++) {
                    Banner banner = BannerRecyclerViewAdapterV2.this.bannerList.get(position);
                    String bannerPosition = BannerRecyclerViewAdapterV2.this.bannerList.get(position).getPosition();
                    // the banner's position key selects its slot in the layout
                    if (bannerPosition.equals(StringDecryptor.decrypt(""))) {
                        bindBanner(banner, big_width, big_height, banners[0], 0);
                    } else if (bannerPosition.equals(StringDecryptor.decrypt(""))) {
                        bindBanner(banner, small_width, small_height, banners[1], 1);
                    } else if (bannerPosition.equals(StringDecryptor.decrypt(""))) {
                        bindBanner(banner, small_width, small_height, banners[2], 2);
                    }
                }
            } catch (Exception e) {
                // A failure such as a banner with a null position key hides every image view
                // instead of leaving a half-filled grid; the count labels are not touched.
                for (ImageView imageView : banners) {
                    imageView.setVisibility(View.GONE);
                }
                e.printStackTrace();
            }
        }

        private void bindBanner(final Banner banner, int width, int height, ImageView imageView, int index) {
            final String link = banner.getImage_url();
            final String title = banner.getTitle();
            int videoCount = banner.getVideo_count();
            // A nonzero count shows text such as "12 " followed by the video_count_desc string; a
            // zero count hides the label, so a rebound view does not keep an old number.
            if (videoCount != 0 && bannersCount[index] != null) {
                bannersCount[index].setVisibility(View.VISIBLE);
                bannersCount[index].setText(videoCount + " " + activity.getString(R.string.video_count_desc));
            } else if (bannersCount[index] != null) {
                bannersCount[index].setVisibility(View.GONE);
            }
            imageView.setTag(link);
            if (layoutType == 6) {
                ImageDisplayer.displayImage(imageView.getTag().toString(), width, height, imageView, ImageView.ScaleType.CENTER_CROP);
            } else {
                ImageDisplayer.displayImage(imageView.getTag().toString(), width, height, imageView, ImageView.ScaleType.CENTER_CROP);
            }
            // The banner and title are captured per bind, so each rebind replaces the listener
            // with one for the new banner.
            imageView.setOnClickListener(view -> BannerViewHolder.this.onBannerClick(banner, title, view));
        }

        private void onBannerClick(Banner banner, String title, View view) {
            // Builds an Album with only an id and a name, and VideoAlbumActivity then fetches the
            // full album by that id. The banner title is passed as the source label, with video
            // index 0.
            Utility.disableFor1Second(view);
            Album album = new Album();
            album.setId(banner.getId());
            album.setName(banner.getTitle());
            VideoAlbumActivity.launch(activity, album, title, 0);
        }

        /**
         * Applies the same sizes that bindBanners computes to the layout params of the first three
         * image views. The casts require those views to sit in a LinearLayout and throw otherwise.
         */
        private void resizeViews() {
            if (itemView != null) {

                int big_height = 452 * DeviceUtils.getScreenMinValue(activity) / 1080;
                LinearLayout.LayoutParams bigImageParams = (LinearLayout.LayoutParams) banners[0].getLayoutParams();
                bigImageParams.height = big_height;
                bigImageParams.width = big_height * 590 / 452;
                LinearLayout.LayoutParams useVideoImageParams = (LinearLayout.LayoutParams) banners[1].getLayoutParams();
                useVideoImageParams.height = (big_height - Utility.dp2px(5)) / 2;
                useVideoImageParams.width = DeviceUtils.getScreenMinValue(activity) - bigImageParams.width - Utility.dp2px(32) - Utility.dp2px(5);
                LinearLayout.LayoutParams activityImageParams = (LinearLayout.LayoutParams) banners[2].getLayoutParams();
                activityImageParams.height = (big_height - Utility.dp2px(5)) / 2;
                activityImageParams.width = useVideoImageParams.width;
            }
        }
    }
}
