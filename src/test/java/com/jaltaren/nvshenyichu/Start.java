/*
 * Runs the app's first screen change under Robolectric and prints the result: start brings up the
 * shop server, builds the welcome activity and advances the main looper until that activity has
 * asked to start another. It then builds that next activity from the same intent and lets pending
 * work run before print walks its decor view tree.
 */
package com.jaltaren.nvshenyichu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import shopstub.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches WelcomeActivity as the launcher does, with the shop replacement running, lets
 * the welcome delay pass and prints the screen that shows and its visible texts. Run by the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Moves the looper clock 1500 ms ahead, so that messages the welcome screen posted with a
		// delay within that span run now.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent next = null;
		// Thread.sleep lets real time pass for work outside the main looper, and idleMainLooper
		// then runs whatever that work posted; the loop has no limit and only ends once a started
		// activity is recorded.
		while (next == null) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			next = shadowOf(welcome).getNextStartedActivity();
		}
		// The class comes from the intent's component name, and passing the intent on gives the
		// new activity its extras.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// 300 rounds of about 10 ms each give roughly three seconds of real time, with the looper
		// idled every round.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false when this view or any ancestor is not visible, so returning here skips
		// the whole hidden subtree.
		if (!view.isShown()) {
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
