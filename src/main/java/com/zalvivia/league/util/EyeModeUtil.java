package com.zalvivia.league.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.zalvivia.league.App;
import com.zalvivia.league.AppPreferences;

/**
 * Singleton that applies an eye-comfort colour filter to views through a hardware layer. The
 * on/off state is read from AppPreferences when the class loads and saved again on each
 * openEyeMode call. checkEyeMode reapplies the current state to a view, for example after a screen
 * is rebuilt.
 */
public class EyeModeUtil {
    private Paint mPaint;

    private EyeModeUtil() {
        if (mPaint == null) {
            mPaint = new Paint();
        }

        ColorMatrix colorMatrix = new ColorMatrix();
        // Red, green and alpha pass through and blue is scaled by 0.8; for example, a pixel of
        // 200,100,250 becomes 200,100,200.
        colorMatrix.set(new float[] { 1, 0, 0, 0, 0, //r
                0, 1, 0, 0, 0, //g
                0, 0, 0.8f, 0, 0, //b
                0, 0, 0, 1, 0 });

        mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // Field initializers, including isOpen = false, run before this constructor body, so the
        // stored preference is what remains.
        isOpen = AppPreferences.getInstance(App.getInstance())
                .isEyeMode();
    }

    private boolean isOpen = false;
    /**
     * Built when the class first loads, so App.getInstance must already return the application by
     * then.
     */
    private static EyeModeUtil instance = new EyeModeUtil();

    public static EyeModeUtil getInstance(){
        return instance;
    }

    /**
     *
     * @param isOpen 是否打开护眼模式
     * @param v 需设置护眼模式的view
     */
    public void openEyeMode(boolean isOpen,View v){
        // The new state is saved before the view is changed, so checkEyeMode on later views
        // follows it.
        this.isOpen = isOpen;
        AppPreferences.getInstance(App.getInstance())
                .setEyeMode(isOpen);

        if(isOpen){
            setHardwareEye(v);
        }else{
            setHardware(v);
        }
    }

    /**
     * 如果打开了护眼模式，则刷新的时候保持护眼状态
     * @param v 当前界面的view
     */
    public void checkEyeMode(View v){
        if(v==null)return;
        if (isOpen) {
            setHardwareEye(v);
        } else {
            setHardware(v);
        }
    }

    public boolean isOpenState(){
        return isOpen;
    }

    // 硬件加速模式，使用护眼滤色
    private void setHardwareEye(View view) {
        // The paint's colour filter is applied to the whole view when its layer is drawn.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
    }

    // 硬件加速模式，不使用滤色
    private void setHardware(View view) {
        // Passing null keeps the hardware layer but removes the filter.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }



}
