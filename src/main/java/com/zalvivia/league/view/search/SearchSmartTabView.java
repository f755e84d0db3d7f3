/*
 * Builds one tab cell in code: a centered vertical column with an image over a single-line title.
 * A small icon sits at the column's top right, and an empty image view of the same size sits at
 * its top left, keeping the column centered. The icon starts hidden. showRadioViewer shows or
 * hides it, and setShowType picks the title text for the two type constants.
 */
package com.zalvivia.league.view.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.util.UiUtils;

public class SearchSmartTabView extends RelativeLayout{

    /**
     * Type codes also used by SearchSelectedInfo, whose compare prefers the lower value.
     */
    public static final int VIDEO_TYPE = 1;
    public static final int ALBUM_TYPE = 2;
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context here and resolution is ready before initView runs.
     */
    private UiUtils resolution = UiUtils.getInstance(getContext());
    private ImageView img, radioIcon;
    private TextView title;
    public SearchSmartTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SearchSmartTabView(Context context) {
        this(context, null);
    }

    public SearchSmartTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(){
        LinearLayout contentLayout = new LinearLayout(getContext());
        // The id lets the icon and the spacer place themselves against this column with RIGHT_OF,
        // LEFT_OF and ALIGN_TOP.
        contentLayout.setId(R.id.search_tab_layout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(lp);
        addView(contentLayout);


        radioIcon = new ImageView(getContext());
        radioIcon.setBackgroundResource(R.drawable.search_tab_smart_has_result_viewer);
        RelativeLayout.LayoutParams radioIconParams = new RelativeLayout.LayoutParams(resolution.convertVerValue(25), resolution.convertVerValue(25));
        radioIconParams.addRule(RelativeLayout.RIGHT_OF, R.id.search_tab_layout);
        radioIconParams.addRule(ALIGN_TOP,R.id.search_tab_layout);
        radioIcon.setLayoutParams(radioIconParams);
        addView(radioIcon);


        // Same size as the icon and given no image, so the column has equal space on both sides.
        ImageView spacer = new ImageView(getContext());
        RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(resolution.convertVerValue(25), resolution.convertVerValue(25));
        spacerParams.addRule(RelativeLayout.LEFT_OF, R.id.search_tab_layout);
        spacerParams.addRule(ALIGN_TOP,R.id.search_tab_layout);
        spacer.setLayoutParams(spacerParams);
        addView(spacer);


        img = new ImageView(getContext());
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(resolution.convertValue(81), resolution.convertValue(81));
        ilp.gravity = Gravity.CENTER_HORIZONTAL;
        img.setLayoutParams(ilp);
        contentLayout.addView(img);


        title = new TextView(getContext());
        // The color comes from a state list, so it follows the view's drawable state.
        title.setTextColor(getResources().getColorStateList(R.color.audio_smart_tab_text_color_selector_new));
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(resolution.convertVerSpValue(29));
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.topMargin = resolution.convertValue(10);
        tlp.bottomMargin = resolution.convertValue(8);
        tlp.gravity = Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(tlp);
        contentLayout.addView(title);

        // The icon starts hidden.
        showRadioViewer(false);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the icon keeps its space and the column does not
     * shift; the visibility checks skip calls that would change nothing.
     */
    public void showRadioViewer(boolean show){
        if(show){
            if(radioIcon.getVisibility() != VISIBLE)
                radioIcon.setVisibility(VISIBLE);
        }
        else {
            if(radioIcon.getVisibility() != INVISIBLE)
            radioIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Any other type value leaves the current title unchanged.
     */
    public void setShowType(int type){
        switch (type){
            case VIDEO_TYPE:
                title.setText(StringDecryptor.decrypt(""));
                break;
            case ALBUM_TYPE:
                title.setText(StringDecryptor.decrypt(""));
                break;
        }
    }

}
