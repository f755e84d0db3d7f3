/*
 * Stacks its children vertically, each given a slot of one shared height. init reads the screen
 * height once; onMeasure measures each child, keeps the last measured child height raised to at
 * least the screen height in the height field, and sets the width through measureRealWidth.
 * onLayout then places child i from i times height to (i+1) times height, so it depends on
 * onMeasure having run first.
 */
package com.zalvivia.league.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import com.zalvivia.league.StringDecryptor;

public class MyScrollViewGroup extends ViewGroup {

    private Context mContext;
    /**
     * Read once at construction from the display metrics; it is the minimum height this group
     * reports.
     */
    private int mScreenHeight;
    private Scroller mScroller;

    /**
     * Written by onMeasure and read by onLayout as the slot height for every child.
     */
    int height = 0;
    private float lastDownY;
    private int totalHeight;
    private float mScrollStart;
    private float mScrollEnd;


    public MyScrollViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyScrollViewGroup(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mScreenHeight = getScreenSize(mContext).heightPixels;
        mScroller = new Scroller(mContext);
    }

    /**
     * 得到经过MeasureSpec处理后的实际宽度
     */
    public int measureRealWidth(int measureSpec) {
        // EXACTLY and UNSPECIFIED keep the given size; AT_MOST raises it to at least 200, so
        // AT_MOST 150 gives 200 while AT_MOST 720 stays 720.
        int mode = MeasureSpec.getMode(measureSpec);
        int width = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                width = Math.max(200, width);
                break;

            default:
                width = 200;
        }

        return width;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default result is replaced by the setMeasuredDimension call below; the call still
        // satisfies the rule that onMeasure records a size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = measureRealWidth(widthMeasureSpec);

        MeasureSpec.getSize(heightMeasureSpec);

        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            // Each child is measured with this group's own specs, and after the loop height holds
            // the last child's measured height.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = child.getMeasuredHeight();
        }
        // 高度至少为屏幕高度
        height = Math.max(mScreenHeight, height);
        // The height stored here, at least the screen height, also fixes each child's slot in
        // onLayout.
        setMeasuredDimension(width, height);

    }


    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 子视图按相同高度自上而下依次排列
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            // With height 1920, child 0 spans 0 to 1920 and child 1 spans 1920 to 3840; each child
            // spans l to r horizontally.
            childView.layout(l, i * height, r, height * (i+1));
        }

    }


    public static DisplayMetrics getScreenSize(Context context) {
        // Gets the WindowManager using the service name returned by StringDecryptor.decrypt, then
        // fills a new DisplayMetrics from its default display.
        WindowManager windowMgr = (WindowManager) context.getSystemService(StringDecryptor.decrypt(""));
        DisplayMetrics dm = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

}
