/*
 * Drives one login end to end: fills the user and password fields from system properties, clicks
 * login and lets Host pump the app until the login activity finishes or a dialog other than a
 * progress dialog shows. It then moves to the trading screen if one was started, prints the
 * visible texts through print, and renders the chosen root view into a PNG.
 */
package com.valletro.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: runs the login screen under Robolectric against the stand-in server, logs in with
 * -Duser.id and -Dpassword, prints the texts of the screen it ends on and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		Host host = new Host();
		EnterpriseLoginActivity login = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
		((TextView) login.findViewById(com.valletro.lukfook.R.id.edit_user_id)).setText(System.getProperty("user.id", "demo"));
		((TextView) login.findViewById(com.valletro.lukfook.R.id.edit_password)).setText(System.getProperty("password", "demo1234"));
		login.findViewById(com.valletro.lukfook.R.id.button_login).performClick();
		// The result is ignored, so after about 10 s the run goes on with whatever screen is
		// current. A ProgressDialog is excluded so the wait outlasts the busy indicator and stops
		// at the alert or screen that follows it.
		host.await(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		Intent next = shadowOf(login).getNextStartedActivity();
		// No started activity means the login screen is still current; a started intent is always
		// built as EnterpriseTradingActivity, whatever component it names.
		Activity screen = next == null ? login : Robolectric.buildActivity(EnterpriseTradingActivity.class, next).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
		View root = screen.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An alert raised by the login screen has its own window, so its decor view is printed and
		// drawn in place of the activity's.
		if (screen == login && dialog != null && dialog.isShowing()) {
			root = dialog.getWindow().getDecorView();
		}
		print(root);
		// An ARGB_8888 bitmap starts transparent, hence the white fill below; the exact 480 by 800
		// measure and layout give the root that size to draw at.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		bitmap.eraseColor(0xffffffff);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; without a target folder the stream fails
		// with FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	/**
	 * Depth-first, so texts print in view order; a view that is not VISIBLE hides its whole
	 * subtree, and buttons and edit fields print too because they are TextViews.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
