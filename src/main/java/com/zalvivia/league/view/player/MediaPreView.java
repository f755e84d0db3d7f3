/*
 * Shows a seek preview thumbnail for a playback time. The preview JPG files in one directory are
 * vertical strips of frames 180 px high, one frame per 10 seconds, each file covering five
 * minutes. setBitmapDecodeDirectory sorts the files and opens the first one with a region decoder.
 * setCurrentTimer maps a time in milliseconds to a file and a row, switches files when needed, and
 * decodes only that row with rounded corners. recyclerDecode releases the decoder and forgets the
 * file list.
 */
package com.zalvivia.league.view.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zalvivia.league.util.BitmapUtil;
import com.zalvivia.league.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaPreView extends AppCompatImageView {
    private static final String TAG = MediaPreView.class.getSimpleName();

    private static final int SECOND_SPACE = 10;//图片间隔10秒

    private static final int SECONDS_PER_FILE = 5 * 60;//每个文件五分钟

    private static final int CROP_HEIGHT = 180; //每张预览图的高度

    private BitmapRegionDecoder mDecoder;
    private BitmapFactory.Options mOptions;
    /**
     * Region of the frame last decoded from the open file. A top of -1 means nothing has been
     * decoded from this file yet, so the next time request always decodes.
     */
    private volatile Rect mRect;
    /**
     * Full image width read from the file header, so a region spans the whole strip width.
     */
    private int cropWidth = 0;

    private List<String> pathArray;

    /**
     * Corner radius of 3 dp for the rounded thumbnail.
     */
    private int radius = 0;


    public MediaPreView(Context context,
                        AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
    }

    public MediaPreView(Context context) {
        this(context, null);
    }

    public MediaPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With inJustDecodeBounds only the header is read, which gives the width without allocating
     * pixels.
     */
    private void readCropWidth(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            cropWidth = options.outWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the previous decoder before opening the next file. It resets top to -1 so that the
     * same row number in the new file is still decoded.
     */
    private void initBitmapDecodeFile(String path) {
        try {
            if (null != mDecoder) {
                if (!mDecoder.isRecycled()) {
                    mDecoder.recycle();
                }
                mDecoder = null;
            }
            readCropWidth(path);
            mDecoder = BitmapRegionDecoder.newInstance(path, false);
            if (null != mRect) {
                mRect.top = -1; // 新文件，尚未绘制任何预览图
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recyclerDecode() {
        try {
            if (null != mDecoder) {
                if (!mDecoder.isRecycled()) {
                    mDecoder.recycle();
                }
                mDecoder = null;
            }
            clearStateValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index in pathArray of the file the decoder has open. It starts at 0 to match
     * setBitmapDecodeDirectory, which opens the first file.
     */
    private int currentFileIndex = 0;

    public synchronized void setCurrentTimer(long currentTimer) {
        try {

            int index = 0; //当前处于第几个文件

            // With no preview files, the view shows nothing.
            if (null == pathArray) {
                setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                return;
            }
            int curTime = (int) (currentTimer / 1000);


            if (null == mRect) {
                mRect = new Rect();
                mRect.top = -1; // 尚未绘制任何预览图
                mRect.left = 0;
                mRect.right = cropWidth;
                mRect.bottom = CROP_HEIGHT;
            }

            if (null == mOptions) {
                mOptions = new BitmapFactory.Options();
                mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }

            index = curTime / SECONDS_PER_FILE;
            curTime = curTime % SECONDS_PER_FILE;
            // Switches files only when the index changes and exists in the list. Past the last
            // file, the decoder stays on the file it has open.
            if (index != currentFileIndex && index + 1 <= pathArray.size()) {
                initBitmapDecodeFile(pathArray.get(index));
                currentFileIndex = index;
            }

            // Example: 367000 ms gives 367 s, which is file 1 at 67 s in, so frame 6 at rows 1080
            // to 1260.
            int indexPic = curTime / SECOND_SPACE;

            // Same frame as last time, so the decode is skipped.
            if (mRect.top == indexPic * CROP_HEIGHT) {
                return;
            }
            mRect.top = indexPic * CROP_HEIGHT;
            mRect.bottom = (indexPic + 1) * CROP_HEIGHT;

            // The decoder can be null when opening the file failed.
            if (null != mDecoder && !mDecoder.isRecycled()) {
                setImageBitmap(BitmapUtil.toRoundCorner(mDecoder.decodeRegion(mRect, mOptions), radius, 0, 0, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forgets the file list but leaves the decoder to the caller.
     */
    private void clearStateValue() {
        if (null != pathArray) {
            pathArray.clear();
            pathArray = null;
        }
        currentFileIndex = 0;
    }

    /**
     * Any empty path, missing path, non-directory or empty directory clears the file list.
     */
    public void setBitmapDecodeDirectory(String directoryPath) {
        try {
            if (TextUtils.isEmpty(directoryPath)) {
                clearStateValue();
                return;
            }
            File file = new File(directoryPath);
            if (!file.exists()) {
                clearStateValue();
                return;
            }

            if (!file.isDirectory()) {
                clearStateValue();
                return;
            }


            File[] fileList = file.listFiles();
            if (null == fileList || fileList.length == 0) {
                clearStateValue();
                return;
            }
            // 文件名为序号加扩展名：序号短的在前，同长的按字符排序
            Arrays.sort(fileList, (a, b) -> a.getName().length() != b.getName().length()
                    ? a.getName().length() - b.getName().length() : a.getName().compareTo(b.getName()));

            pathArray = new ArrayList<>();
            // Subdirectories and names rejected by checkJPG are left out, so list positions follow
            // the sorted JPG files only.
            for (File f : fileList) {
                if (f.isFile()) {
                    if (!FileUtil.checkJPG(f.getName())) {
                        continue;
                    }
                    pathArray.add(f.getAbsolutePath());
                }
            }
            initBitmapDecodeFile(pathArray.get(0));
            currentFileIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
