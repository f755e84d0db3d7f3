/*
 * Builds the main top bar by inflating view_main_top_bar into itself, binding its child views
 * through the generated binder, and hiding the search icon. Clicks on search or
 * right_purchased_layout reach onSearchClcik, which blocks the clicked view for a second and then
 * forwards the click to any listener given by setOnSearchClickListener. setIcon picks the logo
 * drawable from the device language. Every constructor runs init, so binding always happens before
 * render or setIcon can touch the bound fields.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.DeviceUtils;
import com.zalvivia.league.util.Utility;

public class MainTopBar extends RelativeLayout {

    /**
     * Icon type values for setIcon; both, and any other value, lead to the same locale-based logo
     * choice.
     */
    public static final int VIDEO_ENTER_ICON = 0;
    public static final int ALBUM_ENTER_ICON = 1;

    private String pageName;
    @Bind(R.id.iv_fragment_video_title)
    TextView title;
    @Bind(R.id.iv_fragment_logo)
    ImageView ivFragmentLogo;
    @Bind(R.id.top_bar_line)
    View topBarLine;
    @Bind(R.id.search)
    ImageView search;
    @Bind(R.id.top_bar_rly)
    RelativeLayout topBarRly;


    private String titleStr = StringDecryptor.decrypt("");
    /**
     * Stays null until setOnSearchClickListener is called; clicks before that are consumed without
     * effect.
     */
    private OnClickListener onSearchClickListener;

    public void setPv(String pv) {
        pageName = pv;
    }

    public void setTitleStr(String str) {
        titleStr = str;
    }

    public MainTopBar(Context context) {
        super(context);
        init();
    }

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_top_bar, this);
        // Must follow inflation, because the binder looks the ids up among the views just added to
        // this layout.
        ButterKnife.bind(this);
        // render reads the bound search field, so it has to run after ButterKnife.bind.
        render();
    }

    @OnClick({R.id.search, R.id.right_purchased_layout})
    public void onSearchClcik(View v) {
        // Adds a one-second disable of the clicked view on top of the binder's debouncing, so
        // repeated taps do not call the listener twice.
        Utility.disableFor1Second(v);
        if (onSearchClickListener != null) {
            onSearchClickListener.onClick(v);
        }
    }

    public void setOnSearchClickListener(OnClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }

    public void render() {
        // Only the search icon is hidden; right_purchased_layout keeps its click handler, so the
        // listener can still be triggered from there.
        search.setVisibility(GONE);
    }


    public void setIcon(int iconType) {
        // Every case, including unknown values, shows phone_app_logo when DeviceUtils.isChinese()
        // is true and phone_app_logo_en otherwise.
        switch (iconType) {
            case ALBUM_ENTER_ICON:
                if (!DeviceUtils.isChinese()) {
                    ivFragmentLogo.setImageResource(R.drawable.phone_app_logo_en);
                } else {
                    ivFragmentLogo.setImageResource(R.drawable.phone_app_logo);
                }
                break;
            case VIDEO_ENTER_ICON:
                if (!DeviceUtils.isChinese()) {
                    ivFragmentLogo.setImageResource(R.drawable.phone_app_logo_en);
                } else {
                    ivFragmentLogo.setImageResource(R.drawable.phone_app_logo);
                }
                break;

            default:
                if (!DeviceUtils.isChinese()) {
                    ivFragmentLogo.setImageResource(R.drawable.phone_app_logo_en);
                } else {
                    ivFragmentLogo.setImageResource(R.drawable.phone_app_logo);
                }

        }
    }
}
