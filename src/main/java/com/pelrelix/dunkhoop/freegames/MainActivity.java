/*
 * Shows the game in a bare FrameLayout and, on each window focus gain, hands the activity to
 * NotchInScreenUtil.noPlayNotchInScreen, whose notch handling MainActivityTest checks.
 */
package com.pelrelix.dunkhoop.freegames;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MainActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//游戏画面所在的位置
		setContentView(new FrameLayout(this));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// The decor view is attached once the window has focus, so the root insets can be read.
		if (hasFocus){
			NotchInScreenUtil.noPlayNotchInScreen(this);
		}
	}
}
