/*
 * Shows one video album. launch or launchWithTitles packs the album as JSON, together with a
 * source label, a video index and optional titles, into the intent. onCreate unpacks these and
 * requests the album by id through AlbumAPI. The async callback then does one of three things: it
 * finishes the page, it shows the network error views, or it styles the status bar and adds a
 * VideoAlbumNormalFragment. The album, albumName and fragment fields are filled in that order, and
 * onResume and getPageName read them later.
 */
package com.zalvivia.league.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.api.AlbumAPI;
import com.zalvivia.league.api.ApiErrorMessage;
import com.zalvivia.league.api.BaseApiListener;
import com.zalvivia.league.api.RetrofitNewAdapter;
import com.zalvivia.league.model.StringHolder;
import com.zalvivia.league.data.Album;
import com.zalvivia.league.ui.base.UIBaseActivity;
import com.zalvivia.league.ui.base.UIBaseFragment;
import com.zalvivia.league.ui.phone.fragment.VideoAlbumNormalFragment;
import com.zalvivia.league.util.JSONUtil;
import com.zalvivia.league.util.share.QQClient;

public class VideoAlbumActivity extends UIBaseActivity implements com.sina.weibo.sdk.api.share.IWeiboHandler{
    /**
     * Intent extra keys shared by the launchers and onCreate, so extras only line up when the
     * activity is started through these static methods.
     */
    private static final String extraAlbum = StringDecryptor.decrypt("");
    private static final String extraSource = StringDecryptor.decrypt("");
    private static final String extraPosition = StringDecryptor.decrypt("");
    private static final String extraSubtitle = StringDecryptor.decrypt("");
    private static final String extraTitle = StringDecryptor.decrypt("");
    @Bind(R.id.pbar_network_error_loading)
    ProgressBar mLoadProgressBar;
    @Bind(R.id.img_network_error_default)
    ImageView netWorkError;
    @Bind(R.id.network_error_title)
    TextView netWorkErrorTitle;
    private String tag = StringDecryptor.decrypt("");

    /**
     * Passes the album as a JSON string rather than as an object, along with the source label and
     * the video index; a null context makes the call do nothing.
     */
    public static void launch(Context context, Album album, String source, int video_index){
        if(context != null){
            Intent intent = new Intent(context, VideoAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(extraAlbum, JSONUtil.toJSON(album));
            intent.putExtra(extraSource, source);
            intent.putExtra(extraPosition, video_index);
            // A Context that is not an Activity has no task of its own, and Android requires
            // NEW_TASK to start an activity from it.
            if(!(context instanceof Activity)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

        }
    }

    /**
     * Works like launch but also stores a title and subtitle, which onCreate hands to the
     * fragment; values not supplied arrive as null.
     */
    public static void launchWithTitles(Context context, Album album, String source, int video_index, String title, String subtitle){
        if(context != null){
            Intent intent = new Intent(context, VideoAlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(extraAlbum, JSONUtil.toJSON(album));
            intent.putExtra(extraSource, source);
            intent.putExtra(extraPosition, video_index);
            intent.putExtra(extraSubtitle, subtitle);
            intent.putExtra(extraTitle, title);
            if(!(context instanceof Activity)){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing JSON extra leaves album null, and loadAlbum then falls back to a
        // separate id extra.
        String albumJson = getIntent().getStringExtra(extraAlbum);
        if(!TextUtils.isEmpty(albumJson)){
            album = JSONUtil.toObject(albumJson, Album.class);
        }
        // albumName starts as the caller's source label so that getPageName has a value before the
        // request returns; onAlbumLoaded replaces it with the album's own name.
        albumName = getIntent().getStringExtra(extraSource);
        subtitle = getIntent().getStringExtra(extraSubtitle);
        title = getIntent().getStringExtra(extraTitle);
        // The content view must be set before ButterKnife.bind, because the binder looks up the
        // progress bar and error views in it.
        setContentView(R.layout.activity_album_layout);
        ButterKnife.bind(this);
        loadAlbum();
    }

    /**
     * Supplies the album id only when no album JSON came with the intent.
     */
    private String getAlbumIdFromIntent() {
        return getIntent().getStringExtra(StringDecryptor.decrypt(""));
    }

    private Album album;

    private void loadAlbum() {
        // Concatenating with an empty string gives the id in text form for the API call; for
        // example, id 42 becomes "42".
        String id = album != null ? ""+ album.getId() : getAlbumIdFromIntent();
        requestAlbum(id);
    }

    private String subtitle;
    private String title;

    private void requestAlbum(String albumId) {
        // The call is enqueued, so the listener methods run only after onCreate has returned; the
        // other arguments are fixed query values.
        RetrofitNewAdapter.getInstance().create(AlbumAPI.class).getAlbumById(albumId, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), 20, 1).enqueue(new BaseApiListener() {
            @Override
            protected void onApiSuccess(Object o) {
                onAlbumLoaded((Album) o);
            }

            // The fetched album replaces the one decoded from the intent, and the null check runs
            // on the new value. A null response or an activity that has already been destroyed
            // therefore closes the page instead of touching its views.
            protected void onAlbumLoaded(Album album) {
                VideoAlbumActivity.this.album = album;
                if(VideoAlbumActivity.this.album == null || isActivityDestroyed()){
                    finish();
                }else{
                    albumName = album.getName();
                    // Status bar styling happens only after a successful load, so the error path
                    // keeps the default bar.
                    applyStatusBar();
                    showFragment();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // Hides both the spinner and its parent container before showing the error image
                // and title, so only the error state stays visible.
                mLoadProgressBar.setVisibility(View.GONE);
                ((ViewGroup)mLoadProgressBar.getParent()).setVisibility(View.GONE);
                netWorkError.setVisibility(View.VISIBLE);
                netWorkErrorTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    private String albumName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to QQClient, so that a share flow started from this page
        // receives its result.
        QQClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private UIBaseFragment fragment;

    private void showFragment() {
        // Hides the spinner and its container before the fragment fills fl_container.
        mLoadProgressBar.setVisibility(View.GONE);
        ((ViewGroup)mLoadProgressBar.getParent()).setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is kept in a field so that onResume can forward resumes to it; title and
        // subtitle come from the intent and may be null.
        fragment = VideoAlbumNormalFragment.newInstance(album, title, subtitle);
        fragmentTransaction.add(R.id.fl_container, fragment, StringDecryptor.decrypt(""));
        fragmentTransaction.commit();
        // The title bar uses the name of the loaded album, not the source label.
        setTitleText(album.getName());
    }

    private void applyStatusBar(){
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(android.R.color.white).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.black).init();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment stays null until the album request succeeds, so any resume before that does
        // nothing.
        if(fragment != null){
            if(fragment instanceof VideoAlbumNormalFragment){
                VideoAlbumNormalFragment f = (VideoAlbumNormalFragment) fragment;
                f.onPageResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Any StringHolder event closes the page through back navigation; the event's content is never
     * read.
     */
    public void onEventMainThread(StringHolder id) {
        this.onBackPressed();
    }
    @Override
    public String getPageName() {
        return albumName;
    }

}
