/*
 * A player container that turns horizontal drags into seeks. onFinishInflate adds a
 * half-transparent overlay with a TouchTimeView and a MediaPreView below it, hidden until a seek
 * starts. Once a drag passes THRESHOLD pixels, onTouch records the start position, maps the drag
 * distance to a target time and shows it. On release it hides the overlay and passes the target to
 * touchSeek. External seek bars reuse the overlay through showSeekBarPreAction and
 * hideSeekBarPreAction without seeking. compleAction blocks the gesture until the next press, and
 * setPrePhototInfo supplies the preview images.
 */
package com.zalvivia.league.view.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvivia.league.R;
import com.zalvivia.league.data.cache.CacheHelper;
import com.zalvivia.league.data.video.PreInfo;
import com.zalvivia.league.data.video.VideoModel;
import com.zalvivia.league.util.FileUtil;
import com.zalvivia.league.util.UiUtils;
import com.zalvivia.league.util.filedownload.FileDownLoaderUtil;

public class VideoPlayerContainerView extends RelativeLayout implements View.OnTouchListener {

    private RelativeLayout seekTouchLayout;
    private MediaPreView mMediaPreView;
    private TouchTimeView mTouchTimeView;

    /**
     * Coordinates of the latest event and of the press that started the gesture.
     */
    private float x, y, mDownX, mDownY;
    /**
     * Horizontal pixels a drag must pass before it counts as a seek.
     */
    public static final int THRESHOLD = 80;
    /**
     * Playback position when the seek started, which the drag offset is added to.
     */
    private long mGestureDownPosition;
    /**
     * True once the current gesture has become a seek.
     */
    private boolean mChangePosition;
    /**
     * Read once; a drag across the full screen width equals the whole duration.
     */
    private int mScreenWidth;
    /**
     * Last computed seek target, which is sent on release.
     */
    private int mSeekTimePosition;
    private SeekTouchCallback mSeekTouchCallback;

    /**
     * True only inside hideSeekBarPreAction, so that hiding there skips touchSeek.
     */
    private boolean onSeekBarTouch = false;

    /**
     * Set by compleAction. Moves and releases are consumed and ignored until the next press clears
     * it.
     */
    private boolean compleState = false;

    public VideoPlayerContainerView(Context context) {
        this(context, null);
    }

    public VideoPlayerContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Built after inflation, so the overlay is added after the XML children and drawn above them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        seekTouchLayout = new RelativeLayout(getContext());
        seekTouchLayout.setBackgroundColor(Color.argb(0x7F, 0, 0, 0));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        seekTouchLayout.setLayoutParams(layoutParams);
        addView(seekTouchLayout);

        mTouchTimeView = new TouchTimeView(getContext());
        // The preview's BELOW rule needs this id.
        mTouchTimeView.setId(R.id.media_seek_touch_time_view);
        seekTouchLayout.addView(mTouchTimeView);

        mMediaPreView = new MediaPreView(getContext());
        LayoutParams mediaParams = new LayoutParams(UiUtils.getInstance(getContext()).convertValue(254), UiUtils.getInstance(getContext()).convertValue(145));
        mediaParams.addRule(RelativeLayout.BELOW, R.id.media_seek_touch_time_view);
        mediaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mediaParams.topMargin = UiUtils.getInstance(getContext()).convertValue(16);
        mMediaPreView.setLayoutParams(mediaParams);
        seekTouchLayout.addView(mMediaPreView);
        seekTouchLayout.setVisibility(INVISIBLE);
        setOnTouchListener(this);
    }

    private void initView() {
        // A clickable view consumes the press when the listener returns false, so later move and
        // up events still arrive here.
        setClickable(true); //设置可以点击
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    }

    private void showTouchView(boolean show) {
        if (show) {
            if (seekTouchLayout.getVisibility() != VISIBLE) {
                seekTouchLayout.setVisibility(VISIBLE);
            }
        } else {
            if (seekTouchLayout.getVisibility() != INVISIBLE) {
                seekTouchLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Shows the overlay unless a callback exists and disables seek-bar previews.
     */
    public void showSeekBarPreAction(long correctPosition, long correctDuration) {
        if (null != mSeekTouchCallback) {
            if (!mSeekTouchCallback.seekBarEnable()) {
                return;
            }
        }
        showSeekProgress(correctPosition, correctDuration);
    }

    public void hideSeekBarPreAction() {
        onSeekBarTouch = true;
        hideSeekProgress();
        onSeekBarTouch = false;
    }

    /**
     * Returns true only for a release that ends a seek or while compleState is set. Presses, moves
     * and plain taps fall through to the view's own click handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (null == mSeekTouchCallback) {
            return false;
        }
        if (!mSeekTouchCallback.seekEnable()) {
            return false;
        }
        x = motionEvent.getX();
        y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mChangePosition = false;
                compleState = false; //回复状态
                break;
            case MotionEvent.ACTION_MOVE: {
                if (compleState) return true;
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                // Only horizontal distance starts a seek, and the threshold is checked once per
                // gesture.
                if (!mChangePosition && absDeltaX > THRESHOLD) {
                    mChangePosition = true;
                    // Uses the player's position while playing and the callback's stored position
                    // otherwise.
                    if (mSeekTouchCallback.isPlaying()) {
                        mGestureDownPosition = mSeekTouchCallback.getPlayerCurrentPosition();
                    } else {
                        if (null != mSeekTouchCallback) {
                            mGestureDownPosition = mSeekTouchCallback.getCurrentPosition();
                        }
                    }
                }
                if (mChangePosition) {
                    long duration = mSeekTouchCallback.getPlayerDuration();
                    // Example: duration 600000, screen 1080 px, start 60000 and a drag of 540 px
                    // give 60000 + 300000 = 360000. The threshold distance is part of deltaX.
                    mSeekTimePosition = (int) (mGestureDownPosition + duration * deltaX / mScreenWidth);
                    int durationSeek = (int) duration;
                    // Clamps the target to the range 0 to duration.
                    if (mSeekTimePosition > durationSeek) {
                        mSeekTimePosition = durationSeek;
                    }
                    if (mSeekTimePosition < 0) {
                        mSeekTimePosition = 0;
                    }
                    showSeekProgress(mSeekTimePosition, durationSeek);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (compleState) {
                    return true;
                }
                if (mChangePosition) {
                    hideSeekProgress();
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Clears both labels, then sends the target unless an external seek bar called the hide.
     */
    private void hideSeekProgress() {
        showTouchView(false);
        mTouchTimeView.setTotalTimer(0);
        mTouchTimeView.setCurrentTimer(0);
        if (onSeekBarTouch)
            return;
        if (null != mSeekTouchCallback) {
            mSeekTouchCallback.touchSeek(mSeekTimePosition);
        }
    }

    private void showSeekProgress(long correctPosition, long correctDuration) {
        showTouchView(true);
        mTouchTimeView.setCurrentTimer(correctPosition);
        mTouchTimeView.setTotalTimer(correctDuration);
        // The preview frame follows the same position as the label.
        mMediaPreView.setCurrentTimer(correctPosition);
    }

    public void setSeekTouchListener(SeekTouchCallback callBack) {
        mSeekTouchCallback = callBack;
    }

    /**
     * Hides the overlay and blocks the current gesture until the next press.
     */
    public void compleAction() {
        compleState = true;
        showTouchView(false);
    }

    /**
     * Releases the preview when there is no model, or when the preview info is missing, has a
     * status other than 1 or has no items. Info loaded from the cache is stored back on the model.
     * Existing local files are used directly; otherwise they are downloaded and the returned path
     * is used.
     */
    public void setPrePhototInfo(VideoModel videoModel) {
        try {
            if (null == videoModel) {
                mMediaPreView.recyclerDecode();
                return;
            }
            PreInfo vsample = videoModel.getVsample();
            if (null == vsample) {
                vsample = CacheHelper.loadPreInfo(videoModel.getId());
                if (null != vsample) {
                    videoModel.setVsample(vsample);
                }
            }
            if (null == vsample || vsample.getStatus() != 1 || null == vsample.getItem() || vsample.getItem().size() == 0) {
                mMediaPreView.recyclerDecode();
                return;
            }
            String preFileDirPath = FileUtil.getPreFileDirPath(getContext(), videoModel);
            if (FileUtil.getPreFileExists(getContext(), videoModel)) {
                mMediaPreView.setBitmapDecodeDirectory(preFileDirPath);
            } else {
                FileDownLoaderUtil.preDownLoadAction(getContext().getApplicationContext(), videoModel, new FileDownLoaderUtil.DownLoadListener() {
                    @Override
                    public void downLoadComple(String path) {
                        mMediaPreView.setBitmapDecodeDirectory(path);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Provided by the player's owner. seekEnable is checked on every touch, seekBarEnable only for
     * seek-bar previews, and touchSeek receives a target in the same unit as getPlayerDuration.
     */
    public interface SeekTouchCallback {
        boolean seekEnable();

        boolean seekBarEnable();

        void touchSeek(long mCurrentPosition);

        long getPlayerCurrentPosition();

        long getPlayerDuration();

        int getCurrentPosition();

        boolean isPlaying();

        VideoModel getCurrentVideo();
    }
}
