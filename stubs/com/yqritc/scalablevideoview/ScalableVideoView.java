// Stand-in for the app's fork of ScalableVideoView (com.yqritc:android-scalablevideoview, not
// served): a TextureView that fits the video picture to the view by scaleType. The player and the
// surface belong to the subclass (VideoViewProxy), which says whether it is playing and how large
// the video is.
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public abstract class ScalableVideoView extends TextureView {
    protected ScalableType scaleType = ScalableType.FIT_CENTER;
    /**
     * The surface the player draws on; the subclass makes it from the SurfaceTexture.
     */
    protected Surface videoSurface;

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract boolean isPlaying();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public void setScalableType(ScalableType scalableType) {
        this.scaleType = scalableType;
        scaleVideoSize(getVideoWidth(), getVideoHeight());
    }

    /**
     * A TextureView stretches the picture over the whole view; this transform gives it back its
     * proportions: FIT_CENTER scales it to fit the view, centred; NONE shows it at its own size
     * from the top left corner.
     */
    protected void scaleVideoSize(int videoWidth, int videoHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scaleX = (float) videoWidth / viewWidth;
        float scaleY = (float) videoHeight / viewHeight;
        Matrix matrix = new Matrix();
        if (scaleType == ScalableType.FIT_CENTER) {
            float fit = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
            matrix.setScale(scaleX * fit, scaleY * fit, viewWidth / 2f, viewHeight / 2f);
        } else {
            matrix.setScale(scaleX, scaleY, 0, 0);
        }
        setTransform(matrix);
    }
}
