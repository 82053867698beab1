/*
 * Stand-in for the phone (the device) that hosts MathSmash: Robolectric runs the app, and this
 * class does what the phone's OS does for it. It starts the manifest's launcher activity,
 * follows the activities that the app or the engine starts (resolved through the manifest) and
 * returns to the one below when an activity finishes, passes the user's taps, typing and back
 * presses on, lets the app's threads and main looper run, and shows the screen as text or PNG.
 * It has no game logic of its own.
 */
package com.dorrarel.mathsmash.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jibe.sdk.service.EngineInstaller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class Device {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private int toastsSeen;
	/** The latest intent that no activity of this phone handles, e.g. a store page. */
	private Intent outside;

	/** Installs the engine (unless the settings leave it out) and starts the launcher activity. */
	public Device start() {
		// The device plays any sound it is given (the challenge ringtone, say) as a one-second clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		EngineInstaller.install(app);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		launch(launch);
		settle();
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The dialog on top of the screen, or null. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		// A dialog goes with the window of its activity: one left by an activity below is not seen.
		Context owner = dialog.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return owner instanceof Activity && owner != top() ? null : dialog;
	}

	public Intent outsideIntent() {
		return outside;
	}

	public View view(String idName) {
		Dialog dialog = dialog();
		View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), idName);
		if (found == null && top() != null) {
			found = find(top().getWindow().getDecorView(), idName);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view " + idName + " on the screen");
		}
		return found;
	}

	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	public void tap(String idName) {
		View view = view(idName);
		if (!view.isEnabled()) {
			throw new IllegalStateException(idName + " is not enabled");
		}
		view.performClick();
		settle();
	}

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		settle();
	}

	public void check(String idName) {
		((CompoundButton) view(idName)).performClick();
		settle();
	}

	public void dialogButton(boolean positive) {
		Dialog dialog = dialog();
		if (!(dialog instanceof AlertDialog)) {
			throw new IllegalStateException("no dialog with buttons on the screen");
		}
		Button button = ((AlertDialog) dialog).getButton(positive ? DialogInterface.BUTTON_POSITIVE
				: DialogInterface.BUTTON_NEGATIVE);
		if (button == null || button.getVisibility() != View.VISIBLE) {
			throw new IllegalStateException("the dialog has no " + (positive ? "positive" : "negative") + " button");
		}
		button.performClick();
		settle();
	}

	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else if (top() != null) {
			top().onBackPressed();
		}
		settle();
	}

	/** Lets the app's threads and the main looper run for the given time. */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			try {
				Thread.sleep(Math.min(10, ms));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			settle();
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper, then follows started activities and finished ones until both rest. */
	public void settle() {
		boolean changed;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				launch(next);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> controller = stack.get(i);
				if (controller.get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					if (wasTop) {
						controller.pause().stop();
					}
					controller.destroy();
					stack.remove(i);
					if (wasTop && !stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().resume();
					}
					changed = true;
				}
			}
		} while (changed);
	}

	private void launch(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				outside = intent;
				return;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		Class<? extends Activity> activityClass;
		try {
			activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			outside = intent;
			return;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			below.pause();
		}
		stack.add(Robolectric.buildActivity(activityClass, intent).setup());
		if (below != null) {
			below.stop();
		}
	}

	/** The screen as text: the activity, its shown text views, the dialog, the latest toast. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		out.append("== ").append(top == null ? "(no activity)" : top.getClass().getSimpleName()).append('\n');
		if (top != null) {
			dump(top.getWindow().getDecorView(), "  ", out);
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("-- dialog\n");
			dump(dialog.getWindow().getDecorView(), "  ", out);
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		if (outside != null) {
			out.append("-- asked the phone to open: ").append(outside.getAction()).append(' ')
					.append(outside.getData() == null ? "" : outside.getData()).append('\n');
			outside = null;
		}
		return out.toString();
	}

	private void dump(View view, String indent, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 || view instanceof Button
				|| view instanceof EditText) {
			out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(idName(view))
					.append(" \"").append(((TextView) view).getText()).append('"');
			if (view instanceof CompoundButton) {
				out.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
			}
			if (view instanceof Button || view instanceof EditText) {
				out.append(view.isEnabled() ? " enabled" : " disabled");
			}
			out.append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent, out);
			}
		}
	}

	private static String idName(View view) {
		if (view.getId() == View.NO_ID) {
			return "-";
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "-";
		}
	}

	private static View find(View view, String idName) {
		if (view.isShown() && idName.equals(idName(view))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), idName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Writes a PNG of the screen: the activity, and the dialog over it. */
	public void shot(File file) throws IOException {
		View screen = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		try (OutputStream png = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
