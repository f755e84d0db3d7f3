/*
 * Hosts a VideoAlbumFragment for one category. onCreate sets up the top bar with a red close icon
 * that finishes the activity, then reads a title, a type id and a subtitle from the intent. It
 * passes those values to the fragment as arguments, commits the fragment into the container and
 * applies the white status bar. The fragment is created only in onCreate and kept in a field after
 * the transaction.
 */
package com.zalvivia.league.ui.phone.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.ui.phone.fragment.VideoAlbumFragment;

public class VideoCategoryActivity extends UIBaseActivity {
    private static final String extraTitle = StringDecryptor.decrypt("");
    private static final String extraTypeId = StringDecryptor.decrypt("");
    private static final String extraSubtitle = StringDecryptor.decrypt("");

    private String title;
    private int typeId;
    private String subtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_category);
        ButterKnife.bind(this);
        setBackVisible(true);
        setTopBarBackground(R.color.white);
        setLeftAction(R.drawable.icon_close_red, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = getIntent().getStringExtra(extraTitle);
        // A missing type id becomes -1, and the fragment receives that value unchanged.
        typeId = getIntent().getIntExtra(extraTypeId, -1);
        subtitle = getIntent().getStringExtra(extraSubtitle);

        // A missing title shows as an empty string in the bar, while the raw value, which may be
        // null, still goes into the fragment arguments.
        setTitleText(TextUtils.isEmpty(title) ? "" : title);
        setTitleColor(getResources().getColor(R.color.new_action_bar_text));
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt(StringDecryptor.decrypt(""), typeId);
        args.putString(StringDecryptor.decrypt(""), title);
        args.putString("", subtitle);
        albumFragment = new VideoAlbumFragment();
        albumFragment.setArguments(args);
        fragmentTransaction.add(R.id.container, albumFragment);
        fragmentTransaction.commit();
        // Applied after the fragment is committed: a white status bar with dark icons at 0.2 alpha
        // and a black navigation bar, the same as the album page.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(android.R.color.white).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.black).init();
    }

    private VideoAlbumFragment albumFragment;
}
