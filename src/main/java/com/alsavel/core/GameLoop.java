/*
 * Runs a game loop on an Android Handler: start posts LoopTask, which calls tick with a 30 ms
 * delay between frames until paused is set. Each tick measures the elapsed time, updates a
 * frames-per-second figure over a two-second window, passes the elapsed time to the current scene,
 * and then runs the queued Action objects. Scenes are registered by name and switched with
 * setScene, which calls onLeave and onEnter around the change. The class also keeps device data
 * read in start, such as display size and app version, along with a language taken from the locale
 * and helpers for shared preferences and toasts. pause and resume are forwarded to SoundManager.
 */
package com.alsavel.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.alsavel.a.touch.Scene;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GameLoop implements ActionHost {

	/**
	 * Frames per second, taken from the last window of just over two seconds.
	 */
	int fps;
	Toast toast;

	// Application context
	private Context context = null;
	private String appVersion = "";

	// Device screen parameters
	private DisplayMetrics displayMetrics = new DisplayMetrics();

	private Language language = Language.Default;
	private boolean actionsPaused = false;
	/**
	 * LoopTask reads this after each tick; while it is true, no further frame is scheduled.
	 */
	boolean paused = false;
	private Scene scene;
	private HashMap scenes = new HashMap();
	/**
	 * addAction only appends to pendingActions, which joins activeActions at the end of a tick, so
	 * adding an action from inside another action's update does not change the list being
	 * iterated.
	 */
	private ArrayList activeActions = new ArrayList(), pendingActions = new ArrayList();

	Handler handler = new Handler();
	private Runnable loopTask = new LoopTask(this);
	int frameCount = 0;
	/**
	 * Both start at construction time, so the first dt counts from construction rather than from
	 * start.
	 */
	long fpsWindowStart = SystemClock.uptimeMillis(), lastFrameTime = SystemClock.uptimeMillis();

	/**
	 * Name of the SharedPreferences file used by the save and get helpers.
	 */
	protected final String prefsName;

	public GameLoop(String prefsName) {
		this.prefsName = prefsName;
		// Only the language part of the default locale is checked; any code not listed maps to
		// Default.
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("en")) {
			language = Language.English;
		} else if (lang.equals("ru")) {
			language = Language.Russian;
		} else if (lang.equals("de")) {
			language = Language.German;
		} else if (lang.equals("fr")) {
			language = Language.French;
		} else if (lang.equals("it")) {
			language = Language.Italian;
		} else if (lang.equals("zh")) {
			language = Language.Chinese;
		} else if (lang.equals("ja")) {
			language = Language.Japanese;
		} else {
			language = Language.Default;
		}
	}

	public Scene setScene(String sceneName) {
		// If current scene is defined - call 'onLeave' for it
		if (scene != null) {
			scene.onLeave();
		}
		// Change scene to new one
		scene = (Scene) scenes.get(sceneName);
		// If new scene is set - call 'onEnter' for it
		if (scene != null) {
			scene.onEnter();
		}
		// An unregistered name leaves no current scene and returns null, after the old scene has
		// already received onLeave.
		return scene;
	}

	public final void stopLoop() {
		// Drops any queued frame, so the loop stays stopped until start or resume posts it again.
		handler.removeCallbacks(loopTask);
	}

	public void start(Context context) {
		this.context = context;
		// initialize toast with dummy text
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		// SoundManager.init replaces its sound pool, so pool sounds are loaded again on demand
		// after each start.
		SoundManager.init(context);

		// Get new screen dimensions
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		// Retrieve application version from manifest
		try {
			// If the lookup fails, the stack trace is printed and appVersion keeps its initial
			// value.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The handler is bound to the thread that constructed this object, so frames run on that
		// thread's looper.
		handler.postDelayed(loopTask, 30);
	}

	@Override
	public final void addAction(Action action) {
		if (action == null) {
			// Null is rejected right away instead of failing later inside tick.
			throw new InvalidParameterException("Action cannot be null");
		}
		pendingActions.add(action);
	}

	public final void saveInt(String key, int value) {
		// These savers use context with no null check, so start must have run first; getInt and
		// getLong instead return the default while context is null. Mode 0 is private.
		SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public final void saveLong(String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	protected final void registerScene(String sceneName, Scene scene) {
		scenes.put(sceneName, scene);
	}

	public final int getInt(String key, int defValue) {
		return context != null ? context.getSharedPreferences(prefsName, 0).getInt(key, defValue) : defValue;
	}

	public final long getLong(String key, long defValue) {
		return context != null ? context.getSharedPreferences(prefsName, 0).getLong(key, defValue) : defValue;
	}

	public final Scene getScene(String key) {
		return (Scene) scenes.get(key);
	}

	public final void pauseActions() {
		actionsPaused = true;
	}

	public final void resumeActions() {
		actionsPaused = false;
	}

	public final void showToast(String message) {
		// Cancelling first lets a new message replace one still on screen instead of queuing
		// behind it.
		toast.cancel();
		toast.setText(message);
		toast.show();
	}

	protected final void clearActions() {
		// Only running actions are dropped; actions queued with addAction still join at the end of
		// the next unpaused tick.
		activeActions.clear();
	}

	protected final void tick() {

		// Calculate time since last frame
		final long dt = SystemClock.uptimeMillis() - lastFrameTime;
		lastFrameTime = SystemClock.uptimeMillis();
		// Calculate fps
		if (SystemClock.uptimeMillis() - fpsWindowStart > 2000) {
			// Counts frames over a window just over 2000 ms and halves the count, e.g. 61 frames
			// gives 30 fps; integer division drops the fraction.
			fps = (int) (frameCount / 2);
			frameCount = 0;
			fpsWindowStart = SystemClock.uptimeMillis();
		}
		frameCount++;

		// ======== Update the game scene (move objects, verify content)
		if (scene != null) {
			// The scene updates before the actions do, so actions see this frame's scene state.
			scene.updateHold(dt);
		}

		// While actions are paused, they are neither updated nor removed, and newly added ones
		// stay pending.
		if (!actionsPaused) {
			// Update running actions
			for (Object a : activeActions) {
				((Action) a).update(dt);
			}
			// Remove finished actions
			for (int i = activeActions.size() - 1; i >= 0; i--) {
				// Walking backwards keeps the indexes still to be visited valid as finished
				// actions are removed.
				Action a = (Action) activeActions.get(i);
				if (a.isFinished()) {
					activeActions.remove(i);
				}
			}
			// Move newly added actions into the running list
			if (!pendingActions.isEmpty()) {
				for (Object a : pendingActions) {
					// New actions get their first update on the following tick.
					activeActions.add((Action) a);
				}
				pendingActions.clear();
			}
		}
	}

	public final Scene currentScene() {
		return scene;
	}

	public final Context getContext() {
		return context;
	}

	public final int getWidth() {
		return displayMetrics.widthPixels;
	}

	public final int getHeight() {
		return displayMetrics.heightPixels;
	}

	public void onStart() {
	}

	public void onStop() {	
	}

	public final void pause() {
		// The queued frame is not cancelled; LoopTask runs one more tick and then stops
		// rescheduling.
		paused = true;
		SoundManager.pauseAll();
	}

	public final void resume() {
		// keep a temporary window of time for reference
		lastFrameTime = fpsWindowStart = SystemClock.uptimeMillis() + 500;
		// Restarts the loop that stopped scheduling itself while paused was set; a frame still
		// queued is dropped first, so only one loop runs.
		handler.removeCallbacks(loopTask);
		// With lastFrameTime set 500 ms ahead and the frame delayed 530 ms, the first dt after
		// resuming is about 30 ms rather than the whole length of the pause.
		handler.postDelayed(loopTask, 530);
		paused = false;
		SoundManager.resumeAll();
	}

	public final Language getLanguage() {
		return language;
	}

	public final String getAppVersion() {
		return appVersion;
	}
}
