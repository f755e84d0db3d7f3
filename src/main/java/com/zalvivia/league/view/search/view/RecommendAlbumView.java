/*
 * Rounded image that takes its corner radius from R.dimen.dp_5 and derives its height from its
 * width.
 */
package com.zalvivia.league.view.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalvivia.league.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class RecommendAlbumView extends RoundedImageView {

    public RecommendAlbumView(Context context) {
        this(context, null);
    }

    public RecommendAlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setCornerRadiusDimen(R.dimen.dp_5);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so RoundedImageView does its own measuring before the size is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        float aspectRatio = 1.7786f;
        // Height ignores heightMeasureSpec: a width of 1000 px gives 1000 / 1.7786 = 562.24, which
        // is cut to 562.
        int height = (int)(width / aspectRatio);
        setMeasuredDimension(width, height);
    }
}
