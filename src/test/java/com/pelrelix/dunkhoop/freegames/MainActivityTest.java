/*
 * Drives MainActivity under Robolectric through launch and window focus changes, then checks what
 * the notch handling leaves behind: either the window's layoutInDisplayCutoutMode or the view tree
 * under android.R.id.content. Each maker's path is chosen by setting Build.MANUFACTURER together
 * with that maker's own signal, which is a system property, a package-manager feature, or the
 * static flags of HwNotchSizeUtil and FtFeature. clearStandIns resets those flags after every
 * test. launchOnO pins SDK_INT to O before setup, while the cutout tests run at the configured
 * SDK. The bar checks expect content to hold one LinearLayout whose first child is a black strip
 * as thick as the status bar and whose second child is the unchanged game view.
 */
package com.pelrelix.dunkhoop.freegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.FtFeature;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.android.util.HwNotchSizeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{

	/**
	 * These static fields outlive a single test, so resetting them here makes each test start with
	 * no HUAWEI notch and no vivo feature bits.
	 */
	@After
	public void clearStandIns(){
		HwNotchSizeUtil.notch = false;
		FtFeature.features = 0;
	}

	/** The README's start command: MainActivity launched as the host does. */
	@Test
	public void start(){
		// setup() runs create, start and resume and makes the window visible, so the decor is
		// attached before the focus gain reaches onWindowFocusChanged.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		assertEquals("com.pelrelix.dunkhoop.freegames", activity.getPackageName());
		assertNull(activity.getActionBar());
		System.out.println("MainActivity started, content: " + content(activity).getChildAt(0));
	}

	@Test
	public void cutoutSetsDefaultModeOnP(){
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		setShortEdges(controller.get());
		controller.windowFocusChanged(true);
		// No cutout is in the insets yet, so the first focus gain must leave SHORT_EDGES as it was
		// set.
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, cutoutMode(controller.get()));

		// Focus is dropped first because the activity acts only on a gain, so the later gain is
		// the one that reads the new insets.
		controller.windowFocusChanged(false);
		ViewRootImpl root = controller.get().getWindow().getDecorView().getViewRootImpl();
		InsetsController insets = root.getInsetsController();
		// This copies the controller's current state (true copies its sources), so the cutout is
		// the only thing that differs.
		InsetsState state = new InsetsState(insets.getState(), true);
		// The cutout has a safe inset of 80 px at the top and a single top bounding rect 280 px
		// wide and 80 px tall (x from 400 to 680). The other sides have none.
		state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
		insets.onStateChanged(state);
		// Passing true makes the root build its window insets again from the changed state, so the
		// next focus gain sees the cutout.
		ReflectionHelpers.callInstanceMethod(root, "getWindowInsets", ClassParameter.from(boolean.class, true));
		controller.windowFocusChanged(true);
		// Once a cutout is reported, the mode is expected to be back at DEFAULT.
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, cutoutMode(controller.get()));
	}

	@Test
	public void focusBeforeAttachChangesNothing(){
		// Only create() runs here, so the decor is not attached yet, and the direct focus call
		// below must leave the mode untouched.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		setShortEdges(activity);
		activity.onWindowFocusChanged(true);
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, cutoutMode(activity));
	}

	@Test
	public void xiaomiNotchGetsBarOnTopOnO(){
		ShadowBuild.setManufacturer("Xiaomi");
		// The maker name and this property together select the Xiaomi path, and the bar is
		// expected across the top.
		ShadowSystemProperties.override("ro.miui.notch", "1");
		assertBarAfterFocusOnO(LinearLayout.VERTICAL);
	}

	@Test
	public void oppoNotchGetsBarOnLeftInLandscape(){
		// In landscape the expected bar is a strip on the left whose width equals the status-bar
		// height.
		RuntimeEnvironment.setQualifiers("land");
		ShadowBuild.setManufacturer("OPPO");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		assertBarAfterFocusOnO(LinearLayout.HORIZONTAL);
	}

	@Test
	public void huaweiAndVivoNotchesGetBar(){
		HwNotchSizeUtil.notch = true;
		ShadowBuild.setManufacturer("HUAWEI");
		assertBarAfterFocusOnO(LinearLayout.VERTICAL);

		// isFeatureSupport now returns true for any mask that shares a bit with 0x20. With 0, it
		// returned false for every mask.
		FtFeature.features = 0x20;
		ShadowBuild.setManufacturer("vivo");
		assertBarAfterFocusOnO(LinearLayout.VERTICAL);
	}

	@Test
	public void otherMakerKeepsContent(){
		ShadowBuild.setManufacturer("Google");
		ActivityController<MainActivity> controller = launchOnO();
		// The view is captured before focus, so assertSame proves it was neither replaced nor
		// wrapped.
		View game = content(controller.get()).getChildAt(0);
		controller.windowFocusChanged(true);
		assertEquals(1, content(controller.get()).getChildCount());
		assertSame(game, content(controller.get()).getChildAt(0));
	}

	private static ActivityController<MainActivity> launchOnO(){
		// This overwrites the static SDK_INT by reflection, so setup and every later focus change
		// run as if on O.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static void setShortEdges(MainActivity activity){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		// The value is written back through setAttributes so that the window's own attributes
		// carry the mode.
		activity.getWindow().setAttributes(lp);
	}

	private static int cutoutMode(MainActivity activity){
		return activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
	}

	private static ViewGroup content(MainActivity activity){
		// This is the frame that setContentView fills. Its first child is the FrameLayout from
		// onCreate until a bar wraps it.
		return activity.findViewById(android.R.id.content);
	}

	/** Focus gained, lost and gained again: one bar each time, before the same game view. */
	private static void assertBarAfterFocusOnO(int orientation){
		ActivityController<MainActivity> controller = launchOnO();
		View game = content(controller.get()).getChildAt(0);
		controller.windowFocusChanged(true);
		assertBar(controller.get(), orientation, game);
		// A second focus cycle must not add another bar or wrap the wrapper. assertBar again
		// requires one child with exactly two children inside.
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertBar(controller.get(), orientation, game);
	}

	private static void assertBar(MainActivity activity, int orientation, View game){
		ViewGroup content = content(activity);
		assertEquals(1, content.getChildCount());
		LinearLayout root = (LinearLayout) content.getChildAt(0);
		assertEquals(orientation, root.getOrientation());
		assertEquals(2, root.getChildCount());
		View bar = root.getChildAt(0);
		assertEquals(Color.BLACK, ((ColorDrawable) bar.getBackground()).getColor());
		// The expected thickness of the bar is the platform's status_bar_height dimen.
		int statusHeight = activity.getResources().getDimensionPixelSize(
				activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		ViewGroup.LayoutParams lp = bar.getLayoutParams();
		// For VERTICAL the bar is full width and statusHeight tall, a strip across the top. For
		// HORIZONTAL it is statusHeight wide and full height, a strip on the left.
		assertEquals(orientation == LinearLayout.VERTICAL ? ViewGroup.LayoutParams.MATCH_PARENT : statusHeight, lp.width);
		assertEquals(orientation == LinearLayout.VERTICAL ? statusHeight : ViewGroup.LayoutParams.MATCH_PARENT, lp.height);
		assertSame(game, root.getChildAt(1));
	}
}
