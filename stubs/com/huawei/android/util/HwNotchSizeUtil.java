// Stand-in for the HUAWEI phone's own HwNotchSizeUtil, which only that maker's ROM holds; tests only.
package com.huawei.android.util;

public class HwNotchSizeUtil
{
	public static boolean notch;

	public static boolean hasNotchInScreen(){
		return notch;
	}
}
