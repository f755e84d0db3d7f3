/*
 * Plays a frame-by-frame animation on an ImageView. A string-array resource of names is turned
 * into resource ids, and a Handler steps through those ids at a fixed delay. createAnim gets the
 * ids from getData and hands them to a new FramesSequenceAnimation. start posts a Runnable that
 * reschedules itself and decodes each frame into one reused Bitmap. stop only clears a flag, and
 * the next tick reads that flag, ends the loop and calls the optional stop listener.
 */
package com.zalvivia.league.util.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.StringDecryptor;

import java.lang.ref.SoftReference;

public class AnimationsContainer {
    /**
     * Double-checked locking: the volatile mInstance means a thread that skips the lock still sees
     * a fully built instance.
     */
    public static AnimationsContainer getInstance() {
        if (mInstance == null) {
            synchronized (AnimationsContainer.class) {
                if (mInstance == null) {
                    mInstance = new AnimationsContainer();
                }
            }
        }
        return mInstance;
    }
    private volatile static AnimationsContainer mInstance;
    private AnimationsContainer() {}

    /**
     * The id list is resolved again on every call and is not cached.
     */
    public FramesSequenceAnimation createAnim(int animId, int delayMillis, ImageView imageView) {
        return new FramesSequenceAnimation(imageView, getData(animId), delayMillis);
    }

    /**
     * Each array entry is looked up by name with getIdentifier, which returns 0 for an unknown
     * name, and that 0 is stored as is.
     */
    private int[] getData(int animId) {
        Context context = ApplicationHolder.getApplication().getApplicationContext();
        String[] array = context.getResources().getStringArray(animId);
        int[] data = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            data[i] = context.getResources().getIdentifier(array[i], StringDecryptor.decrypt(""), context.getPackageName());
        }
        return data;
    }

    public class FramesSequenceAnimation {
        private int[] mFrames; // 图片的id
        private int mIndex; // 当前帧
        private boolean mShouldRun; // 开始或者停止动画
        private boolean mIsRunning; // 动画是否正在运行
        private SoftReference<ImageView> mSoftReferenceImageView; // 软引用ImageView
        private Handler mHandler; // 更新UI线程
        private int mDelayMillis; // 间隔多长时间换下一帧
        private OnAnimationStoppedListener mOnAnimationStoppedListener; // 动画停止播放监听

        private Bitmap mBitmap = null;
        private BitmapFactory.Options mBitmapOptions;

        //创建动画
        public FramesSequenceAnimation(ImageView imageView, int[] frames, int delayMillis) {
            // The no-argument Handler binds to the calling thread's Looper, so every tick and
            // setImage call runs on the thread that built the animation.
            mHandler = new Handler();
            mFrames = frames;
            // Starts at -1 so the first getNext returns frame 0. With 3 frames the ticks show 0,
            // 1, 2, 0 and so on, even though frame 0 is already on screen.
            mIndex = -1;
            mSoftReferenceImageView = new SoftReference<>(imageView);
            mShouldRun = false;
            mIsRunning = false;
            mDelayMillis = delayMillis;

            // Throws on an empty frame array.
            imageView.setImageResource(mFrames[0]);

            // 复用同尺寸的Bitmap解码后续帧
            Bitmap bmp = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
            // The first frame's size and config define the reusable bitmap, so every later frame
            // must decode to the same size. The cast fails if the first frame is not a
            // BitmapDrawable.
            mBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            mBitmapOptions = new BitmapFactory.Options();
            // inBitmap makes decodeResource write into mBitmap instead of allocating a new bitmap
            // for each frame.
            mBitmapOptions.inBitmap = mBitmap;
            mBitmapOptions.inMutable = true;
            mBitmapOptions.inSampleSize = 1;
        }

        //获得下一帧
        private int getNext() {
            mIndex++;
            if (mIndex >= mFrames.length) {
                mIndex = 0;
            }
            return mFrames[mIndex];
        }

        /**
         * mShouldRun is set before the mIsRunning check. A start that comes after stop, but before
         * the pending tick runs, therefore keeps the existing loop alive instead of posting a
         * second one.
         */
        public synchronized void start() {
            mShouldRun = true;
            if (mIsRunning) {
                return;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = mSoftReferenceImageView.get();

                    // 已停止或ImageView已被回收
                    if (!mShouldRun || imageView == null) {
                        // This is the only exit from the loop, and the only place the stop
                        // listener is called.
                        mIsRunning = false;
                        if (mOnAnimationStoppedListener != null) {
                            mOnAnimationStoppedListener.animationStopped();
                        }
                        return;
                    }

                    mIsRunning = true;
                    // Reschedules before decoding, so the interval is counted from the start of
                    // this tick.
                    mHandler.postDelayed(this, mDelayMillis);

                    // While the view is hidden the loop keeps ticking, but the frame index does
                    // not advance.
                    if (imageView.isShown()) {
                        int imageRes = getNext();
                        if (mBitmap != null) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = BitmapFactory.decodeResource(imageView.getResources(), imageRes, mBitmapOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                // If decoding into the reused bitmap gives nothing, the frame
                                // falls back to setImageResource and mBitmap is dropped. Every
                                // later tick then takes the plain setImageResource branch.
                                imageView.setImageResource(imageRes);
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                        } else {
                            imageView.setImageResource(imageRes);
                        }
                    }
                }
            };

            // Set right away, so a second start before the first tick runs returns early and does
            // not post a duplicate Runnable.
            mIsRunning = true;
            mHandler.post(runnable);
        }

        public synchronized void stop() {
            // The loop ends at the next tick, up to mDelayMillis later.
            mShouldRun = false;
        }

        public void setOnAnimStopListener(OnAnimationStoppedListener listener) {
            mOnAnimationStoppedListener = listener;
        }
    }

    public interface OnAnimationStoppedListener {
        void animationStopped();
    }
}
