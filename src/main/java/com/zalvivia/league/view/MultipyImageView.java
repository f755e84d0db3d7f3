/*
 * Shows up to six images in a fixed grid of RoundedImageViews inflated from view_multipy_image and
 * bound by ButterKnife. render takes a list of image addresses, hides every slot, then loads and
 * reveals one slot per entry through ImageDisplayer.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.util.ImageDisplayer;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MultipyImageView extends RelativeLayout {
    @Bind(R.id.row0)
    View row0;
    @Bind(R.id.row1)
    View row1;
    @Bind({R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5})
    RoundedImageView[] imageViews;

    public MultipyImageView(Context context) {
        super(context);
        init();
    }

    public MultipyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultipyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_multipy_image, this);
        ButterKnife.bind(this);
    }

    public void render(List<String> leagueInfos) {
        // A null list returns early and leaves whatever the previous render showed.
        if (leagueInfos == null) return;
        for (View v : imageViews) {
            // INVISIBLE rather than GONE keeps each slot's space, so the grid shape stays the same
            // whatever the list size.
            v.setVisibility(INVISIBLE);
        }
        // Caps the loop at six, the number of image views; with 3 entries, slots 0 to 2 load and
        // show while 3 to 5 stay invisible, and with 8 entries the last two are ignored.
        for (int i = 0; i < ((leagueInfos.size() < 6) ? leagueInfos.size() : 6); i++) {
            ImageDisplayer.displayImage(leagueInfos.get(i), imageViews[i]);
            imageViews[i].setVisibility(VISIBLE);
        }

    }
}
