/*
 * Decides whether the device screen has a notch and, if so, keeps the activity's content out of
 * that area. hasNotchInScreen uses the platform cutout API on Android P and later, and before that
 * runs one reflective or package-manager check chosen by the device manufacturer. If a notch is
 * found, P and later set the window's cutout mode. O and later instead re-parent the content under
 * a new LinearLayout whose first child is a black bar sized to the status bar height. It reads the
 * decor view, so it should run after the window's views exist.
 */
package com.pelrelix.dunkhoop.freegames;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

public class NotchInScreenUtil
{

	// 添加不可使用刘海折叠屏的代码，分为自定义添加黑条和系统属性的方式来设置界面显示默认规定界面显示的区域，如果遮到刘海区域，会将页面内容下移，避免被刘海挡住
	public static void noPlayNotchInScreen(Activity activity){
		if (hasNotchInScreen(activity)){
			Window window = activity.getWindow();
			//android p 已经提供相关方法，直接调用即可，无需添加黑条
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				WindowManager.LayoutParams lp = window.getAttributes();
				// The default cutout mode lets the system keep content out of the cutout, so no
				// black bar view is needed on these versions.
				lp.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
				window.setAttributes(lp);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				//android O 及以上 动态添加黑条
				View decorView = window.getDecorView();
				FrameLayout content = decorView.findViewById(android.R.id.content);
				ViewGroup first = (ViewGroup) content.getChildAt(0);
				FrameLayout contentFl;
				// When the first child is not a FrameLayout, its second child is taken as the
				// content frame. That frame is detached from its parent first, because a view that
				// still has a parent cannot be added to another one.
				if(!(first instanceof FrameLayout)){
					contentFl = (FrameLayout)first.getChildAt(1);
					first.removeAllViews();
				}else {
					contentFl = (FrameLayout) first;
				}
				// Clearing content detaches the old tree, so contentFl can be re-added below
				// rootView, after the black bar.
				content.removeAllViews();
				LinearLayout rootView = creatLinearLayout(activity);
				//添加ViewRoot
				content.addView(rootView, 0);
				//添加View
				rootView.addView(contentFl);
			}
		}
	}

	private static LinearLayout creatLinearLayout(Activity activity){
		LinearLayout rootView = new LinearLayout(activity);
		ViewGroup.LayoutParams rootViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(rootViewParams);
		View notchView = new View(activity);
		//设置黑条尺寸
		int statusHeight = getStatusBarHeight(activity);
		//判断是否横屏,横屏为左右黑条，竖屏为上部黑条
		int screenOrientation = activity.getResources().getConfiguration().orientation;
		// With a status bar height of 72 px in landscape, the bar is 72 px wide and full height,
		// and content sits to its right. In portrait the bar is full width and 72 px tall, and
		// content sits below it.
		if (Configuration.ORIENTATION_LANDSCAPE == screenOrientation){
			rootView.setOrientation(LinearLayout.HORIZONTAL);
			ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(statusHeight, ViewGroup.LayoutParams.MATCH_PARENT);
			notchView.setLayoutParams(viewParams);
		}else if (Configuration.ORIENTATION_PORTRAIT == screenOrientation){
			rootView.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
			notchView.setLayoutParams(viewParams);
		}
		//设置黑条颜色
		notchView.setBackgroundColor(Color.BLACK);
		// The bar is added before the content, so it is always the first child along the layout's
		// orientation.
		rootView.addView(notchView);
		return rootView;
	}

	private static int getStatusBarHeight(Context activity)
	{
		final Resources resources = activity.getResources();
		// The height is read in pixels from the platform's own status bar dimension resource.
		final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resources.getDimensionPixelSize(resourceId);
	}

	//判断是否有刘海屏
	private static boolean hasNotchInScreen(Activity activity)
	{
		boolean ret = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// getRootWindowInsets is null while the decor view is not attached, and that case
			// reports no notch.
			WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
			if (windowInsets == null){
				return false;
			}
			DisplayCutout displayCutout = windowInsets.getDisplayCutout();
			if (displayCutout != null) {
				ret = true;
			}
			return ret;
		}
		// Before P there is no cutout API, so the manufacturer string picks one vendor check. An
		// unknown manufacturer leaves ret false.
		String manufacturerName = Build.MANUFACTURER;
		if (manufacturerName.isEmpty()) {
			return false;
		}
		if (manufacturerName.equalsIgnoreCase("HUAWEI")) {
			ret = hasNotchHw(activity);
		}
		if (manufacturerName.equalsIgnoreCase("xiaomi")) {
			ret = hasNotchXiaoMi(activity);
		}
		if (manufacturerName.equalsIgnoreCase("oppo")) {
			ret = hasNotchOPPO(activity);
		}
		if (manufacturerName.equalsIgnoreCase("vivo")) {
			ret = hasNotchVIVO(activity);
		}
		return ret;
	}

	private static boolean hasNotchVIVO(Activity activity)
	{
		boolean flag = false;
		try {
			// This reflects a vendor class. If the class is missing or any other failure occurs,
			// the stack trace is printed and the method returns false.
			Class<?> cls = Class.forName("android.util.FtFeature");
			Method method = cls.getMethod("isFeatureSupport", int.class);
			flag = (boolean) method.invoke(cls, 0x00000020);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	private static boolean hasNotchOPPO(Activity activity)
	{
		// This is a plain system-feature query, so no reflection or exception handling is needed.
		return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	@SuppressWarnings("unchecked")
    private static boolean hasNotchXiaoMi(Activity activity)
	{

		boolean ret = false;
		try {
			@SuppressWarnings("rawtypes")
            Class SystemProperties = Class.forName("android.os.SystemProperties");
			//参数类型
			@SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			typeArgs[1] = int.class;
			// This calls the hidden SystemProperties.getInt(key, default) by reflection with
			// default 0. A missing property reads as 0, and only the value 1 counts as a notch.
			Method get = SystemProperties.getMethod("getInt", typeArgs);
			//参数
			Object[] valueArgs = new Object[2];
			valueArgs[0] = "ro.miui.notch";
			valueArgs[1] = 0;
			ret = ((int) get.invoke(SystemProperties, valueArgs) == 1);
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	private static boolean hasNotchHw(Activity activity)
	{
		boolean ret = false;
		try {
			// The vendor utility is loaded through the activity's class loader and its static
			// no-argument method is invoked. Any exception quietly yields false.
			ClassLoader classLoader = activity.getClassLoader();
			@SuppressWarnings("unchecked")
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			ret = false;
		} catch (NoSuchMethodException e) {
			ret = false;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	}
