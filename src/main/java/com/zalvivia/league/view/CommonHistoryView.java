/*
 * A header row that shows one video record. Construction inflates the layout into this
 * LinearLayout, binds the children through Butter Knife, and styles the tips text and close icon.
 * renderView fills the name and thumbnail from a VideoModel and makes the whole row a click target
 * that plays that video. When Utility.cellOkDisallowDownloadOrPlaySong returns true, a
 * confirmation dialog is shown first. Its OK button turns off the mobile-data warning preference
 * and then plays, while cancel, close and tapping outside do nothing. The close button hides the
 * row.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivia.league.AppPreferences;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.ui.phone.player.VideoPlayerLauncher;
import com.zalvivia.league.util.ImageDisplayer;
import com.zalvivia.league.util.Utility;

public class CommonHistoryView extends LinearLayout {
    @Bind(R.id.img_item_video_image)
    RoundCornerNetworkImageView mImage;

    @Bind(R.id.tv_item_video_name)
    TextView mVideoName;

    @Bind(R.id.history_tips)
    TextView mHistoryTips;

    @Bind(R.id.history_close)
    ImageView mClose;

    /**
     * Held so it can be given bounds and set as the tips text's left drawable. The field is
     * cleared on detach.
     */
    private Drawable drawable;

    public CommonHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonHistoryView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context,
                      AttributeSet attrs) {
        // The two-argument inflate attaches the layout's children to this view. ButterKnife.bind
        // must come after it, so the ids exist. Fields such as mImage are null until bind runs.
        LayoutInflater.from(getContext()).inflate(R.layout.history_video_layout_header, this);
        ButterKnife.bind(this);
        mImage.setCornerRadius(5);

        initPageColor();
    }

    public void initPageColor() {
        drawable = getResources().getDrawable(R.drawable.icon_history_play_green);
        // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon would
        // have zero size and not show.
        drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mHistoryTips.setCompoundDrawables(drawable, null, null, null);
        mHistoryTips.setTextColor(getResources().getColor(R.color.pink_theme));
        mClose.setImageResource(R.drawable.icon_history_play_close_green);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only this field is cleared. The TextView still holds the drawable as its compound
        // drawable.
        if (drawable != null) {
            drawable = null;
        }
    }

    @OnClick(R.id.history_close)
    public void onClose(View view) {
        // The row is only hidden. Nothing in renderView makes it visible again.
        this.setVisibility(GONE);
    }

    public void renderView(final VideoModel model) {
        // A null model returns early and leaves the earlier name, image and click listener in
        // place.
        if (model == null)
            return;

        // An empty name or image URL keeps whatever was shown before, instead of clearing it.
        if (!TextUtils.isEmpty(model.getName()))
            mVideoName.setText(model.getName());
        if (!TextUtils.isEmpty(model.getImage()))
            ImageDisplayer.displayImage(model.getImage(), Utility.dp2px(162), Utility.dp2px(90), mImage);

        // Each call replaces the row's click listener, so a click always plays the model from the
        // most recent renderView.
        setOnClickListener(view -> {
            if (Utility.cellOkDisallowDownloadOrPlaySong(getContext())) {
                new ZZOkCancelDialog.Build()
                        .setTitle(getContext().getResources()
                                .getString(R.string.dataman_dialog_title))
                        .setMessage(getContext().getResources()
                                .getString(R.string.dataman_dialog_tv))
                        .setOkMessage(StringDecryptor.decrypt("j/zK"))
                        .setCancelMessage(StringDecryptor.decrypt("jPTD")).setPlayRing()
                        .setLayoutId(R.layout.dialog_content)

                        .setOkListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The preference is turned off before the launch, so it stays off
                                // even if playVideo throws.
                                AppPreferences.getInstance(getContext())
                                        .setMobileDataWarningOn(false);
                                try {
                                    // Any exception from the launch is caught and printed, so a
                                    // failed start does not propagate out of the click handler.
                                    VideoPlayerLauncher.playVideo(getContext(),
                                            model,
                                            4);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setCancelListener(new OnClickListener() {
                            // Cancel, close and tapping outside only dismiss, with no further
                            // action.
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setCloselListener(new ZZOkCancelDialog.OnCloseClickListener() {
                            @Override
                            public void onClose() {
                            }
                        })
                        .setMarginlListener(new ZZOkCancelDialog.OnMarginCancelListener() {
                            @Override
                            public void OnMarginrCancel() {
                            }
                        }).build(getContext()).show();
            } else {
                try {
                    VideoPlayerLauncher.playVideo(getContext(), model,
                            4);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
