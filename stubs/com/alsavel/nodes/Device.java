package com.alsavel.nodes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alsavel.a.render.ViewportRenderer;
import com.alsavel.core.Vector2;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the phone under Robolectric: it builds NodesActivity, does what the GL thread does
 * with the renderer that onCreate gave its view (with a GL10 that draws nothing), runs 30 ms
 * frames, and touches the view, presses back, pauses and resumes the app as a user would.
 */
public final class Device {
	public static final String[] SCENES = { "start", "logo", "menu", "levels", "tutorial", "game", "pause",
			"success", "fail", "final", "credits", "episodes" };

	public final ActivityController<NodesActivity> controller;
	public final NodesActivity activity;
	public final GLSurfaceView view;
	private final GLSurfaceView.Renderer renderer;
	private final GL10 gl = NullGl.create();
	private int toastsSeen;

	public Device(int width, int height) throws Exception {
		RuntimeEnvironment.setQualifiers("+w" + width + "dp-h" + height + "dp-mdpi");
		// The host knows how long each sound is (an hour, so that no loop restarts within a run);
		// Robolectric's media player knows no media by itself.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		controller = Robolectric.buildActivity(NodesActivity.class).setup();
		activity = controller.get();
		view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		renderer = (GLSurfaceView.Renderer) field.get(view);
		// A GLSurfaceView calls its renderer on its own GL thread. Here the test thread calls it,
		// so frames and touches never overlap.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
	}

	/** Before a Device is built: the phone's storage holds the tutorial and levels 1 to last won. */
	public static void saveProgress(int last) {
		SharedPreferences.Editor saved = RuntimeEnvironment.getApplication()
				.getSharedPreferences("ALSAVEL_NODES_SETTINGS", 0).edit();
		for (int level = 0; level <= last; level++) {
			saved.putInt("s.level" + level + ".jsn", 1).putLong("t.level" + level + ".jsn", 60000);
		}
		saved.commit();
	}

	public NodesGame game() {
		return NodesBaseActivity.game;
	}

	/** One frame: the main thread's 30 ms, then a GL frame. */
	public void frame() {
		// The clock moves exactly 30 ms a frame here, so run(n) is ceil(n / 30) frames: run(1000)
		// is 34.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		renderer.onDrawFrame(gl);
	}

	public void run(long millis) {
		for (long t = 0; t < millis; t += 30) {
			frame();
		}
	}

	private void touch(int action, float x, float y, long downTime) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		// Down and up share one uptime, because the clock moves only in frame(). The result is a
		// tap of zero length, which a finger never makes.
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		touch(MotionEvent.ACTION_UP, x, y, down);
		frame();
	}

	public void doubleTap(float x, float y) {
		tap(x, y);
		frame();
		tap(x, y);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x1, y1, down);
		for (int i = 1; i <= 5; i++) {
			frame();
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, down);
		}
		touch(MotionEvent.ACTION_UP, x2, y2, down);
		frame();
	}

	public void back() {
		activity.onBackPressed();
		frame();
	}

	/** Presses the exit dialog's Exit (yes) or Cancel (no) button. */
	public void dialog(boolean yes) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		frame();
	}

	/** Runs one line of the launcher's actions, e.g. "tap 240 400" or "wait 4000". */
	public void act(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
			case "tap": tap(f(w[1]), f(w[2])); break;
			case "doubletap": doubleTap(f(w[1]), f(w[2])); break;
			case "drag": drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
			case "back": back(); break;
			case "wait": run(Long.parseLong(w[1])); break;
			case "pause": controller.pause(); break;
			case "resume": controller.resume(); frame(); break;
			case "dialog": dialog(w[1].equals("yes")); break;
			default: throw new IllegalArgumentException("Unknown action: " + line);
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	public String scene() {
		for (String name : SCENES) {
			if (game().getScene(name) == game().currentScene()) {
				return name;
			}
		}
		return "none";
	}

	/** Where the node is on the screen, as the renderer draws it. */
	public float[] screenOf(Node node) {
		Vector2 p = ((ViewportRenderer) renderer).worldToScreen(node.getPosition().x, node.getPosition().y);
		return new float[] { p.x, p.y };
	}

	/** The scene, the board, and any new toast or open dialog. */
	public String describe() throws Exception {
		StringBuilder out = new StringBuilder("scene: ").append(scene()).append(game().isSoundOn() ? ", sound on" : ", sound off");
		Field overlay = game().getScene("tutorial").getClass().getDeclaredField("overlay");
		overlay.setAccessible(true);
		if (scene().equals("tutorial") && overlay.get(game().currentScene()) != null) {
			out.append(", success shown over it");
		}
		GameSession board = game().getBoard();
		out.append("\nboard: ").append(board.getMap().getName()).append(board.isActive() ? ", playing" : ", stopped")
				.append(", ").append(board.getMap().getPackets().size()).append(" packets in flight");
		if (game().getActiveController() != null) {
			out.append(", sending ").append(game().getActiveController().getSizePercent()).append("%");
		}
		for (Object o : board.getMap().getNodes()) {
			Node node = (Node) o;
			float[] at = screenOf(node);
			out.append(String.format("\n  %-6s %4d  at %.0f %.0f", node.getTeam(), node.getStrength(), at[0], at[1]));
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("\ndialog: ").append(shadowOf(dialog).getMessage());
		}
		if (activity.isFinishing()) {
			out.append("\nactivity finished");
		}
		return out.toString();
	}
}
