package com.zalvivia.league.ui.phone.activity;

import android.os.Bundle;
import android.support.v4.app.m;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.gyf.immersionbar.g;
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
        typeId = getIntent().getIntExtra(extraTypeId, -1);
        subtitle = getIntent().getStringExtra(extraSubtitle);

        setTitleText(TextUtils.isEmpty(title) ? "" : title);
        setTitleColor(getResources().getColor(R.color.new_action_bar_text));
        m fragmentTransaction = d().a();
        Bundle args = new Bundle();
        args.putInt(StringDecryptor.decrypt(""), typeId);
        args.putString(StringDecryptor.decrypt(""), title);
        args.putString("", subtitle);
        albumFragment = new VideoAlbumFragment();
        albumFragment.setArguments(args);
        fragmentTransaction.a(R.id.container, albumFragment);
        fragmentTransaction.d();
        g.a(this).c(true).a(android.R.color.white).b(true, 0.2f).c(R.color.black).a();
    }

    private VideoAlbumFragment albumFragment;
}
