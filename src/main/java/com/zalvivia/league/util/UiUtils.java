/*
 * Holds the device's screen size and font scale and turns design values drawn for a 1080 by 1920
 * layout into values for the current screen. getInstance builds one shared instance from the
 * application context. Its constructor measures the default display once, and resetUtils measures
 * it again after an orientation change. Horizontal methods scale by width over 1080, while the Ver
 * and Hor converters scale by the short or long side, so they give the same result in either
 * orientation. The Sp converters also divide by the scaled font density.
 */
package com.zalvivia.league.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.zalvivia.league.StringDecryptor;

import java.lang.reflect.Field;

public class UiUtils {
	private static final float STANDRD_WIDTH = 1080; // 标准分辨率的宽度
	private static final float STANDRD_HEIGHT = 1920; // 标准分辨率的高度

	// 当前手机分辨率的宽度
	private static float dispalyMetricsWidth;
	// 当前手机分辨率的高度
	private static float dispalyMetricsHeight;
	// 字体密度
	private float fontDesity;

	private static final String DIME_CLASS = StringDecryptor.decrypt("");

	/**
	 * Created lazily by getInstance and never replaced, so all callers share the measured values.
	 */
	private static UiUtils instance = null;

	private Context context;


	private UiUtils(Context context) {
		this.context = context;
		WindowManager tWindowManager = (WindowManager) context.getSystemService(StringDecryptor.decrypt(""));
		DisplayMetrics dm = new DisplayMetrics();
		// same process, no need to calculate density again
		if (dispalyMetricsWidth == 0 || dispalyMetricsHeight == 0) {
			tWindowManager.getDefaultDisplay().getMetrics(dm);
			if (dm.widthPixels > dm.heightPixels) {
				Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
			} else {
				Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
			}
			dispalyMetricsWidth = dm.widthPixels;
			dispalyMetricsHeight = dm.heightPixels;
			fontDesity = dm.scaledDensity;
		}
	}

	public static UiUtils getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the singleton is not
			// tied to one activity.
			instance = new UiUtils(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 横竖屏切换调用
	 */
	public void resetUtils() {
		WindowManager tWindowManager = (WindowManager) context.getSystemService(StringDecryptor.decrypt(""));
		DisplayMetrics dm = new DisplayMetrics();
		// Width and height follow the current orientation, so the width-based ratios change after
		// a rotation, while the min and max forms do not.
		tWindowManager.getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels > dm.heightPixels) { // 宽大于高
			Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
		} else { // 高不小于宽
			Log.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
		}
		dispalyMetricsWidth = dm.widthPixels;
		dispalyMetricsHeight = dm.heightPixels;
		fontDesity = dm.scaledDensity;
	}

	/**
	 * 获取系统控件值(注意传入的资源必须是pixel单位)
	 * 
	 * @param context
	 *            Context
	 * @param className
	 *            系统控件所对应的类的名称
	 * @param filedName
	 *            控件名
	 * @param originValue
	 *            获取失败时返回的值
	 */
	private int getValue(Context context, String className, String filedName, int originValue) {
		int size = -1;

		// Loads the named class by reflection, reads its int field as a resource id and returns
		// that dimension in pixels; any failure returns originValue instead.
		try {
			Class<?> clazz = Class.forName(className);
			Object object = clazz.newInstance();
			Field field = clazz.getDeclaredField(filedName);
			field.setAccessible(true);
			int value = (Integer) field.get(object);
			size = context.getResources().getDimensionPixelOffset(value);
		} catch (Exception e) {
			e.printStackTrace();
			size = originValue;
		}

		return size;
	}

	public int getWidth() {
		return (int) dispalyMetricsWidth;
	}

	public int getHeight() {
		return (int) dispalyMetricsHeight;
	}

	/**
	 * 需要和横向适配值一起输入
	 */
	public int convertValue(int value) {
		// On a 540-pixel-wide screen the ratio is 0.5, so 30 becomes 15; the cast truncates toward
		// zero.
		return (int) (getHorValue() * value);
	}


	public float convertSpValue(int value) {
		// Dividing by scaledDensity turns scaled pixels into sp, so 48 at density 3 on a 1080-wide
		// screen gives 16.
		return value / fontDesity * getHorValue();
	}

	/**
	 * 获取横向转化比例
	 */
	public float getHorValue() {
		return dispalyMetricsWidth / STANDRD_WIDTH;
	}

	/**
	 * 获取纵向转化比例
	 */
	public float getVerVallue() {
		return dispalyMetricsHeight / STANDRD_HEIGHT;
	}

	/**
	 * 转换字体值
	 */
	public float convertVerSpValue(int value) {
		return value / fontDesity * getMinBorderLength();
	}

	/**
	 * 转换值(输入与设计稿相同的px表示的值) 适用于百分比值,线条等没有方向性
	 */
	public int convertVerValue(int value) {
		return (int) (getMinBorderLength() * value);
	}

	/**
	 * 转换字体值
	 */
	public float convertHorSpValue(int value) {
		return value / fontDesity * getMaxBorderLength();
	}

	/**
	 * 转换值(输入与设计稿相同的px表示的值) 适用于百分比值,线条等没有方向性
	 */
	public int convertHorValue(int value) {
		return (int) (getMaxBorderLength() * value);
	}

	private float getMinBorderLength() {
		// The short side is divided by 1080 and the long side by 1920, so a 1920 by 1080 landscape
		// screen gives 1.0 for both, the same as portrait.
		return Math.min(dispalyMetricsWidth, dispalyMetricsHeight) / Math.min(STANDRD_WIDTH, STANDRD_HEIGHT);
	}

	private float getMaxBorderLength() {
		return Math.max(dispalyMetricsWidth, dispalyMetricsHeight) / Math.max(STANDRD_WIDTH, STANDRD_HEIGHT);
	}

	/**
	 * 返回较小的一边边长 不区分横竖屏
	 */
	public int getMinLength() {
		return (int) Math.min(dispalyMetricsWidth, dispalyMetricsHeight);
	}

	/**
	 * 返回长边边长 不区分横竖屏
	 */
	public int getMaxLength() {
		return (int) Math.max(dispalyMetricsWidth, dispalyMetricsHeight);
	}
}
