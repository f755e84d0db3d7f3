/*
 * Builds a vertical recommendation tile in code: a rounded cover image with a count badge aligned
 * to its bottom edge, and a one-line title underneath. setInfo fills the tile from a video and
 * setAlbumInfo fills it from an album. The model that has been kept decides what a tap opens: a
 * video player or the album screen.
 */
package com.zalvivia.league.view.search.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.ui.phone.activity.VideoAlbumActivity;
import com.zalvivia.league.ui.phone.player.VideoPlayerLauncher;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.UiUtils;
import com.zalvivia.league.util.Utility;

public class HotRecommendItemView extends LinearLayout implements View.OnClickListener {

    private RecommendAlbumView albumTopLayout;

    private TextView title;

    private TextView albumCount;
    /**
     * videoItem and albumInfo start as null and are set only by setInfo and setAlbumInfo; onClick
     * checks videoItem first.
     */
    private VideoModel videoItem = null;
    private Album albumInfo = null;
    private boolean isRecommend = false;

    public HotRecommendItemView(Context context) {
        this(context, null);
    }

    public HotRecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        // The tile fills its parent's width, and its height follows the cover and the title.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initView();
    }

    private void initView(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(layoutParams);
        albumTopLayout = new RecommendAlbumView(getContext());
        // The id lets the badge's ALIGN_BOTTOM rule refer to this image inside the RelativeLayout.
        albumTopLayout.setId(R.id.search_album_img);
        albumTopLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.addView(albumTopLayout);

        albumCount = new TextView(getContext());
        albumCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        albumCount.setTextColor(getResources().getColor(R.color.white));
        albumCount.setPadding(Utility.px2dip(getContext(),4.5f), 0, Utility.dp2px(8), 0);
        albumCount.setGravity(Gravity.CENTER);
        albumCount.setBackgroundResource(R.drawable.shape_view_audio_album_item_new);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.search_album_img);
        albumCount.setLayoutParams(layoutParams);
        // The badge starts hidden, and only setAlbumInfo changes its visibility; setInfo leaves it
        // as it is.
        albumCount.setVisibility(GONE);

        layout.addView(albumCount);
        addView(layout);

        title = new TextView(getContext());
        title.setTextSize(UiUtils.getInstance(getContext()).convertVerSpValue(37));
        title.setSingleLine();
        title.setTextColor(getResources().getColor(R.color.color_text_66));
        title.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams layoutTexParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutTexParams.topMargin = Utility.dp2px(7);
        title.setLayoutParams(layoutTexParams);
        addView(title);
        // The whole tile handles taps, not just the image or the title.
        setOnClickListener(this);
    }

    public void setInfo(VideoModel item, boolean isRecommend){

        // A null video leaves the tile as it was.
        if(item == null){
            return;
        }
        videoItem = item;
        this.isRecommend = isRecommend;
        // A missing image URL replaces any earlier cover with a transparent ColorDrawable instead
        // of loading an image.
        if (TextUtils.isEmpty(item.getImage())) {
            albumTopLayout.setImageDrawable(new ColorDrawable(0));
        } else {
            ImageDisplayer.displayImage(item.getImage(), albumTopLayout);
        }
        title.setText(item.getName());
    }

    @Override
    public void onClick(View v) {
        // A video model takes precedence over an album when both have been set on this tile.
        if(videoItem != null){
            VideoPlayerLauncher.playVideo(getContext(), videoItem, 2);
        } else {
            if(albumInfo != null){
                // Opens the album screen with the album, its name and its video count.
                VideoAlbumActivity.launch(getContext(),albumInfo,albumInfo.getName(), albumInfo.getVideo_count());
            }
        }
    }

    public void setAlbumInfo(Album item, boolean isRecommend) {
        // A null album leaves the tile, including its badge, as it was.
        if (item == null) {
            return;
        }
        albumInfo = item;
        this.isRecommend = isRecommend;
        String image = item.getImage();
        if (TextUtils.isEmpty(image)) {
            albumTopLayout.setImageDrawable(new ColorDrawable(0));
        } else {
            ImageDisplayer.displayImage(image, albumTopLayout);
        }
        title.setText(item.getName());
        // The count is turned into its string form for the checks and for the badge text.
        String itemCount = item.getVideo_count() + "";
        // The badge is shown only when that string is non-empty and differs from the decrypted
        // comparison value. Otherwise it is hidden, so a reused tile drops an old count.
        if (!TextUtils.isEmpty(itemCount) && !StringDecryptor.decrypt("").equals(itemCount)) {
            if (albumCount != null) {
                albumCount.setVisibility(VISIBLE);
                // The badge text is the count between two decrypted affixes.
                albumCount.setText(StringDecryptor.decrypt("") + itemCount + StringDecryptor.decrypt(""));
            }
        }else {
            if (albumCount != null) {
                albumCount.setVisibility(GONE);
            }
        }
    }
}
