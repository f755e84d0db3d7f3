/*
 * Shows one DownloadBean as a row of the downloading list inflated from
 * item_album_history_downloading. ButterKnife fills the view fields through
 * VideoDownloadingHolder$$ViewBinder when the holder is constructed. bind parses the bean's data
 * into a VideoModel and compares tabType with strings from StringDecryptor to choose what the row
 * shows. One branch shows the download count, and the other shows the video's name, size and
 * cover. Each branch also shows a progress percentage and a status line taken from the download
 * state.
 */
package com.zalvivia.league.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.download.DownloadBean;
import com.zalvivia.league.download.HttpDownloadTool;
import com.zalvivia.league.util.DownloadHelper;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.Utility;
import com.makeramen.roundedimageview.RoundedImageView;

public class VideoDownloadingHolder extends RecyclerView.ViewHolder {
    /**
     * Set only by the two-argument constructor; bind uses its own context parameter.
     */
    private Context context;
    @Bind(R.id.tv_item_category_list_counts)
    public TextView mListCounts;
    @Bind(R.id.tv_item_category_list_name)
    public TextView mListName;
    @Bind(R.id.tv_item_category_list_desc)
    public TextView mListDesc;
    @Bind(R.id.pbar_item_video_download)
    public ProgressBar mProgressBar;
    @Bind(R.id.rcniv_item_category_list_image)
    public RoundedImageView mImageView;
    @Bind(R.id.item_tablet_video_choose)
    public ImageView mChooseImage;
    @Bind(R.id.file_size)
    public TextView mTotalSize;

    public VideoDownloadingHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public VideoDownloadingHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_album_history_downloading, parent, false));
        this.context = context;
    }

    public void loadImage(String image) {
        loadImageView(mImageView, image);
    }

    /**
     * The tag holds the last requested URL so a rebind to the same URL skips the request; the
     * target size is Utility.dp2px(162) by Utility.dp2px(90).
     */
    private void loadImageView(ImageView view, String url) {
        if(view.getTag() != null && view.getTag().equals(url))
            return;
        view.setTag(url);
        ImageDisplayer.displayImage(url, Utility.dp2px(162), Utility.dp2px(90), view);
    }

    /**
     * Returns early, leaving the row as last bound, when the bean, its data or the parsed
     * VideoModel is null.
     */
    public void bind(final Context context, DownloadBean downloadBean, String tabType) {
        if (downloadBean == null || downloadBean.getData() == null)
            return;
        VideoModel videoModel = downloadBean.parseData(VideoModel.class);
        if (videoModel == null)
            return;
        String title = videoModel.getName();
        String image = "";
        // In this branch the name and cover are not set, the counts text shows the size of
        // DownloadHelper.getDownloadBeanVideoMap formatted into has_download_count, and the total
        // size is hidden.
        if (StringDecryptor.decrypt("").equals(tabType)) {
            mListDesc.setVisibility(View.VISIBLE);
            mListCounts.setText(String.format(context.getResources().getString(R.string.has_download_count), DownloadHelper.getDownloadBeanVideoMap().size()));
            mTotalSize.setVisibility(View.GONE);
            int progress = 0;
            // Progress is a percentage: 30 of 120 bytes gives 25. When downloaded is at least
            // total, or negative, the division is skipped and the value is 100 only if total is
            // positive and reached, else 0, so a zero total never divides by zero.
            if (downloadBean.getDownloadedSize() >= downloadBean.getTotalSize() || downloadBean.getDownloadedSize() <0) {
                progress = downloadBean.getTotalSize() > 0 && downloadBean.getDownloadedSize() >= downloadBean.getTotalSize() ? 100 : 0;
            }else{
                progress = (int) (downloadBean.getDownloadedSize()*100.0/downloadBean.getTotalSize());
            }
            mProgressBar.setProgress(progress);
            // FAILED and WAITING show fixed strings, PAUSED clears the line, and any other state
            // shows the speed through Utility.getPrintSize formatted into download_speed.
            if (downloadBean.getState() == HttpDownloadTool.Download_State.FAILED) {
                mListDesc.setText(context.getResources().getString(R.string.download_failure));
            } else if (downloadBean.getState() == HttpDownloadTool.Download_State.WAITING) {
                mListDesc.setText(context.getResources().getString(R.string.download_wait));
            } else if (downloadBean.getState() == HttpDownloadTool.Download_State.PAUSED) {
                mListDesc.setText("");
            } else {
                mListDesc.setText(String.format(context.getResources().getString(R.string.download_speed), Utility.getPrintSize(downloadBean.getSpeed())));
            }
        } else if (StringDecryptor.decrypt("").equals(tabType)) {
            image = videoModel.getImage();
            mListDesc.setVisibility(View.VISIBLE);
            mTotalSize.setText(Utility.getPrintSize(downloadBean.getTotalSize()));
            // The size text is set either way, but it is shown only once some bytes have been
            // downloaded.
            mTotalSize.setVisibility(downloadBean.getDownloadedSize() > 0 ? View.VISIBLE : View.GONE);
            mListCounts.setVisibility(View.GONE);
            mListName.setText(title);
            int progress = 0;
            if (downloadBean.getDownloadedSize() >= downloadBean.getTotalSize() || downloadBean.getDownloadedSize() <0) {
                progress = downloadBean.getTotalSize() > 0 && downloadBean.getDownloadedSize() >= downloadBean.getTotalSize() ? 100 : 0;
            }else{
                progress = (int) (downloadBean.getDownloadedSize()*100.0/downloadBean.getTotalSize());
            }
            mProgressBar.setProgress(progress);
            if (downloadBean.getState() == HttpDownloadTool.Download_State.FAILED) {
                mListDesc.setText(context.getResources().getString(R.string.download_failure));
            } else if (downloadBean.getState() == HttpDownloadTool.Download_State.WAITING) {
                mListDesc.setText(context.getResources().getString(R.string.download_wait));
            } else if (downloadBean.getState() == HttpDownloadTool.Download_State.PAUSED) {
                mListDesc.setText("");
            } else {
                mListDesc.setText(String.format(context.getResources().getString(R.string.download_speed), Utility.getPrintSize(downloadBean.getSpeed())));
            }
            // Only this branch loads a cover; in the other branch image stays empty and no load is
            // made.
            loadImage(image);
        }
    }
}
