package com.samsung.roomspeaker.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.hub.StandInHub;
import standin.notice.NoticeServer;
import standin.speaker.StandInSpeaker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The start, the phone's part of it: under Robolectric it puts the phone's Wi-Fi in the connected
 * state (address 127.0.0.1) and grants the app's permissions, launches the manifest's launcher
 * activity, follows the activities and services the app starts, performs the steps of a plain
 * text file and after each step writes a PNG of the top window and a text dump to a folder.
 * Steps, one a line ('#' starts a comment): tap ID-OR-TEXT, long ID-OR-TEXT, swipe right|left|up|down
 * [ID-OR-TEXT], drag FROM TO, type ID TEXT, search ID, back, key up|down, wait [MS], shoot [NAME]. A tap, long press or
 * swipe is a finger's: touch events through the top window (a row out of sight is scrolled to first);
 * TEXT@ROWTEXT names the match in the smallest group that also shows ROWTEXT (one row's control).
 */
public final class StartRunner {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File out;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<String, Service> services = new HashMap<>();
	private final List<String> errors = new ArrayList<>();
	private int shots;
	private Bitmap frame;
	private Intent wifiState;
	/** Another app's activity the app started, in front of the app's until back (null: the app's own is in front). */
	private Intent outside;
	/** How many toasts the app has shown, and when the latest came (by the app's clock). */
	private int toasts;
	private long toastShown;

	public StartRunner(File out) {
		this.out = out;
		out.mkdirs();
	}

	/**
	 * Starts the stand-in speakers named by start.speakers (comma separated names, on 127.0.0.2,
	 * 127.0.0.3, ...) and the B-hub when the setting standin.hub names its address, runs the steps
	 * file named by start.steps and writes to start.out, ending with each stand-in's state in speakers.txt.
	 */
	public static void run(boolean wifi) throws Exception {
		StartRunner runner = new StartRunner(new File(System.getProperty("start.out", "target/start")));
		List<StandInSpeaker> speakers = speakers(System.getProperty("start.speakers", ""));
		// the B-hub stand-in, when the setting standin.hub names its address
		StandInHub hub = System.getProperty(StandInHub.SETTING) == null ? null : new StandInHub();
		NoticeServer notices = NoticeServer.fromSetting(System.getProperty("start.notices"));
		try {
			runner.phone(wifi);
			runner.launch();
			if (hub != null) {
				hub.start(); // announces itself to the discovery the launch started
			}
			String steps = System.getProperty("start.steps");
			if (steps != null) {
				for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
					line = line.trim().startsWith("type ") ? line.replaceAll("^\\s+", "") : line.trim(); // a typed text keeps its spaces
					if (!line.isEmpty() && !line.startsWith("#")) {
						runner.step(line);
					}
				}
			}
			StringBuilder states = new StringBuilder();
			for (StandInSpeaker speaker : speakers) {
				states.append(speaker.getIp()).append(' ').append(new TreeMap<>(speaker.getState())).append('\n');
			}
			if (hub != null) {
				states.append("hub ").append(hub.getMac()).append(" band=").append(hub.getBand()).append('\n');
			}
			Files.write(new File(runner.out, "speakers.txt").toPath(), states.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			if (hub != null) {
				hub.stop();
			}
			if (notices != null) {
				notices.stop();
			}
			for (StandInSpeaker speaker : speakers) {
				speaker.stop();
			}
		}
		if (!runner.errors.isEmpty()) {
			throw new AssertionError("steps failed: " + runner.errors);
		}
	}

	/**
	 * Starts one stand-in speaker per name, on 127.0.0.2, 127.0.0.3, ... with free ports (the standin.speakers
	 * setting), each with the state values of the setting start.state (key=value,...).
	 */
	public static List<StandInSpeaker> speakers(String names) throws Exception {
		StringBuilder setting = new StringBuilder();
		int n = 2;
		for (String name : names.split(",")) {
			if (!name.trim().isEmpty()) {
				// a free port, as other runs on this machine may hold one
				try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0." + n))) {
					setting.append(setting.length() > 0 ? "," : "").append("127.0.0.").append(n++).append(':').append(free.getLocalPort()).append('=').append(name.trim());
				}
			}
		}
		if (setting.length() > 0) {
			System.setProperty(StandInSpeaker.SETTING, setting.toString());
		}
		List<StandInSpeaker> speakers = StandInSpeaker.startAll();
		for (String pair : System.getProperty("start.state", "").split(",")) {
			String[] keyAndValue = pair.split("=", 2);
			for (int i = 0; keyAndValue.length == 2 && i < speakers.size(); i++) {
				speakers.get(i).set(keyAndValue[0].trim(), keyAndValue[1].trim());
			}
		}
		return speakers;
	}

	/** A phone's screen, Wi-Fi connected to a home network with address 127.0.0.1 (or no network), permissions granted. */
	public void phone(boolean wifi) throws Exception {
		// a phone's screen (the host's default is smaller than any phone the app runs on)
		RuntimeEnvironment.setQualifiers("+w360dp-h640dp");
		String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (requested != null) {
			shadowOf(app).grantPermissions(requested);
		}
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		// the phone's id (8 hex digits: the host's cipher takes no longer salt)
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c21");
		WifiManager wifiManager = app.getSystemService(WifiManager.class);
		wifiManager.setWifiEnabled(wifi);
		if (wifi) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
			shadowOf(info).setSSID("HomeNetwork");
			shadowOf(info).setBSSID("02:00:00:00:00:01");
			shadowOf(wifiManager).setConnectionInfo(info);
			// the phone's sticky broadcast of the connection, sent by launch (see there)
			wifiState = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_NETWORK_INFO, connectivity.getActiveNetworkInfo()).putExtra(WifiManager.EXTRA_WIFI_INFO, info);
		}
	}

	/** Launches the activity the manifest names as launcher. */
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app.getPackageName(), found.isEmpty() ? "com.samsung.roomspeaker.activity.LogoActivity" : found.get(0).activityInfo.name);
		try {
			startActivity(main);
			pump();
			// The phone hands its sticky Wi-Fi state to a new receiver later on the main thread (Robolectric
			// would hand it inside registerReceiver, before the app has set up its listeners).
			if (wifiState != null) {
				app.sendStickyBroadcast(wifiState);
				pump();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			errors.add("launch: " + e);
		}
		shoot("launch");
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Performs one step, then writes its picture and dump. */
	public void step(String line) {
		String[] words = line.split("\\s+", 2);
		String arg = words.length > 1 ? words[1] : "";
		try {
			// what the app has just shown is laid out before the finger comes
			pump();
			switch (words[0]) {
				case "tap": touch(find(arg), false); break;
				case "long": touch(find(arg), true); break;
				case "swipe": swipe(arg); break;
				case "drag": drag(arg); break;
				case "search": {
					// the keyboard's action key: the field's own action, else Done or Next as the field tells the keyboard
					TextView field = (TextView) field(arg);
					EditorInfo keyboard = new EditorInfo();
					field.onCreateInputConnection(keyboard);
					field.onEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
					break;
				}
				case "type": {
					String[] parts = arg.split(" ", 2);
					((TextView) field(parts[0])).setText(parts.length > 1 ? parts[1] : "");
					break;
				}
				case "back": {
					Dialog dialog = dialog();
					if (outside != null) {
						// back in the other app brings the app back: its top activity restarts and resumes
						outside = null;
						stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
					} else if (dialog != null) {
						dialog.onBackPressed();
					} else if (top() != null) {
						top().onBackPressed();
					}
					break;
				}
				case "key": {
					int code = "up".equals(arg) ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
					for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
						KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, code, 0);
						if (dialog() != null) {
							dialog().dispatchKeyEvent(event);
						} else {
							top().dispatchKeyEvent(event);
						}
					}
					// the app takes one key press each 200 ms of the wall clock
					Thread.sleep(250);
					break;
				}
				case "wait": waitFor(arg.isEmpty() ? 1000 : Long.parseLong(arg)); break;
				case "shoot": break;
				default: throw new IllegalArgumentException("unknown step: " + line);
			}
			pump();
		} catch (Throwable e) {
			e.printStackTrace();
			errors.add(line + ": " + e);
		}
		shoot(words[0].equals("shoot") && !arg.isEmpty() ? arg : line);
	}

	/**
	 * Lets the app run for ms of its clock, in small slices so that its threads keep pace, drawing the
	 * window each slice as the phone's screen does (a closing drawer or a settling list moves as it draws).
	 */
	public void waitFor(long ms) throws InterruptedException {
		for (long done = 0; done < ms; done += 100) {
			Thread.sleep(10);
			frames(100);
			pump();
		}
	}

	/** Runs the app's clock for ms in frames of 16 ms, drawing the window each frame (a panel or a list settles as it draws). */
	private void frames(long ms) {
		for (long done = 0; done < ms; done += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Math.min(16, ms - done), TimeUnit.MILLISECONDS);
			View root = window();
			if (root != null && root.getWidth() > 0) {
				if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
					frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				}
				root.draw(new Canvas(frame));
			}
		}
	}

	/** Runs what is due on the main looper, then starts what the app asked to start. */
	public void pump() {
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() != toasts) {
				toasts = ShadowToast.shownToastCount();
				toastShown = SystemClock.uptimeMillis();
			}
			boolean changed = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
				changed = true;
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				startActivity(intent);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> controller = stack.get(i);
				if (controller.get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					// one below the top, or the top behind another app, paused and stopped already
					(wasTop && outside == null ? controller.pause().stop() : controller).destroy();
					if (wasTop && !stack.isEmpty() && outside == null) {
						stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
					}
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	private void startService(Intent intent) {
		if (intent.getComponent() == null) {
			return;
		}
		String name = intent.getComponent().getClassName();
		try {
			Service service = services.get(name);
			if (service == null) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
				service = Robolectric.buildService(type, intent).create().get();
				services.put(name, service);
			}
			service.onStartCommand(intent, 0, services.size());
		} catch (ClassNotFoundException e) {
			errors.add("service not found: " + name);
		}
	}

	private void startActivity(Intent intent) {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			note("started outside the app: " + intent);
			// another app's activity comes in front: the app's top activity pauses and stops until back
			if (outside == null && !stack.isEmpty()) {
				stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
			}
			outside = intent;
			return;
		}
		String name = intent.getComponent().getClassName();
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass().getName().equals(name) && !stack.get(i).get().isFinishing()) {
					while (stack.size() > i + 1) {
						stack.remove(stack.size() - 1).pause().stop().destroy();
					}
					stack.get(i).newIntent(intent);
					return;
				}
			}
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
			// the top pauses before the new one resumes, a finishing one too (the pump then destroys it)
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
			}
			// the top window has the focus, as on the phone
			stack.add(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
		} catch (ClassNotFoundException e) {
			errors.add("activity not found: " + name);
		}
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// a notice closed over a dialog leaves that dialog on top again
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0 && dialog != null && !dialog.isShowing(); i--) {
			dialog = ShadowDialog.getShownDialogs().get(i);
		}
		// a dialog left showing by a destroyed activity goes with its window, as on the phone
		Context owner = dialog == null ? null : dialog.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return dialog != null && dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed()) ? dialog : null;
	}

	private View window() {
		if (outside != null) {
			return null; // the other app's window is in front
		}
		Dialog dialog = dialog();
		View base = dialog != null ? dialog.getWindow().getDecorView() : top() == null ? null : top().getWindow().getDecorView();
		// a popup (a sub-window) shown above it
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0 && windows.get(i) != base; i--) {
			View view = windows.get(i);
			if (view.isShown() && view.getLayoutParams() instanceof WindowManager.LayoutParams) {
				int type = ((WindowManager.LayoutParams) view.getLayoutParams()).type;
				if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
					return view;
				}
			}
		}
		return base;
	}

	/** A finger on the shown part of the view: down and up at its centre, held past the long-press time for long. */
	private void touch(View view, boolean hold) {
		float[] at = point(view);
		int held = hold ? ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100 : 50;
		stroke(view.getRootView(), at[0], at[1], at[0], at[1], held);
	}

	/** Where a finger touches the view: its shown part's centre, else a part no view above covers. */
	private float[] point(View view) {
		// a row cut by a list's edge is brought in whole first, as a user scrolls before tapping
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		pump();
		Rect shown = new Rect();
		view.getGlobalVisibleRect(shown);
		float aimed = aim(view, shown);
		return new float[] {Float.isNaN(aimed) ? shown.exactCenterX() : aimed, shown.exactCenterY()};
	}

	/** drag FROM TO: a finger down on one shown view, moved in steps and up over another (split at the space that names two). */
	private void drag(String arg) {
		for (int at = arg.indexOf(' '); at > 0; at = arg.indexOf(' ', at + 1)) {
			View from = onScreen(arg.substring(0, at)), to = onScreen(arg.substring(at + 1));
			if (from != null && to != null) {
				float[] a = point(from), b = point(to);
				stroke(from.getRootView(), a[0], a[1], b[0], b[1], 50);
				return;
			}
		}
		throw new IllegalStateException("no two shown views to drag between: " + arg);
	}

	/** Where the finger aims: the middle of the shown part, else a part that no view above it covers (NaN: all covered). */
	private static float aim(View view, Rect shown) {
		for (float part : new float[] {0.5f, 0.25f, 0.75f, 0.1f, 0.9f}) {
			if (covers(view, topmost(view.getRootView(), shown.left + shown.width() * part, shown.exactCenterY()))) {
				return shown.left + shown.width() * part;
			}
		}
		return Float.NaN;
	}

	/** The topmost shown view at this point of the window. */
	private static View topmost(View view, float x, float y) {
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View child = ((ViewGroup) view).getChildAt(i);
			Rect rect = new Rect();
			if (child.isShown() && child.getGlobalVisibleRect(rect) && rect.contains((int) x, (int) y)) {
				return topmost(child, x, y);
			}
		}
		return view;
	}

	private static boolean covers(View view, View hit) {
		for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == view) {
				return true;
			}
		}
		return false;
	}

	/** A swipe across the top window, from its edge (right: from the left edge) or from the view named. */
	private void swipe(String arg) {
		String[] words = arg.split("\\s+", 2);
		View root = window();
		float w = root.getWidth(), h = root.getHeight();
		float[] line;
		switch (words[0]) {
			case "right": line = new float[] {1, h / 2, w * 0.9f, h / 2}; break;
			case "left": line = new float[] {w * 0.75f, h / 2, w * 0.05f, h / 2}; break;
			// a thumb's width above the bottom edge, where a phone's swipe up lands on the mini player
			case "up": line = new float[] {w / 2, h - 40 * root.getResources().getDisplayMetrics().density, w / 2, h * 0.1f}; break;
			case "down": line = new float[] {w / 2, h * 0.05f, w / 2, h * 0.9f}; break;
			default: throw new IllegalArgumentException("swipe right|left|up|down");
		}
		if (words.length > 1) {
			Rect shown = new Rect();
			find(words[1]).getGlobalVisibleRect(shown);
			line[2] += shown.exactCenterX() - line[0];
			line[3] += shown.exactCenterY() - line[1];
			line[0] = shown.exactCenterX();
			line[1] = shown.exactCenterY();
		}
		stroke(root, line[0], line[1], line[2], line[3], 0);
	}

	/** Touch down at (x0, y0), held for ms, moved to (x1, y1) in small steps and up, through the window's root. */
	private void stroke(View root, float x0, float y0, float x1, float y1, int ms) {
		long down = SystemClock.uptimeMillis();
		touchEvent(root, down, MotionEvent.ACTION_DOWN, x0, y0);
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
		int steps = x0 == x1 && y0 == y1 ? 0 : 12;
		for (int i = 1; i <= steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			touchEvent(root, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		touchEvent(root, down, MotionEvent.ACTION_UP, x1, y1);
		// the click runs once the pressed state has shown (a finger taps again soon); a swiped panel settles
		frames(ViewConfiguration.getPressedStateDuration() + (steps == 0 ? 50 : 600));
	}

	private static void touchEvent(View root, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		root.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The shown view with this id name, else the shown view with this text; one on the screen first, else
	 * the lists and scroll views of the window are scrolled until it is on the screen.
	 */
	private View find(String idOrText) {
		View found = onScreen(idOrText);
		List<View> views = new ArrayList<>();
		collect(window(), views);
		for (int i = 0; found == null && i < views.size(); i++) {
			View list = views.get(i);
			boolean scrolls = list instanceof AbsListView || list instanceof RecyclerView || list instanceof ScrollView || list instanceof HorizontalScrollView;
			for (int across = 0; scrolls && found == null && across < 2; across++) {
				int page = Math.max(1, (across == 0 ? list.getHeight() : list.getWidth()) / 2);
				for (int n = 0; n < 500 && canScroll(list, across, -1); n++) {
					scroll(list, across, -page);
				}
				for (int n = 0; (found = onScreen(idOrText)) == null && n < 500 && canScroll(list, across, 1); n++) {
					scroll(list, across, page);
				}
			}
		}
		if (found == null) {
			throw new IllegalStateException("no shown view with id or text: " + idOrText);
		}
		return found;
	}

	private static boolean canScroll(View list, int across, int direction) {
		return across == 0 ? list.canScrollVertically(direction) : list.canScrollHorizontally(direction);
	}

	private void scroll(View list, int across, int by) {
		if (list instanceof AbsListView && across == 0) {
			((AbsListView) list).scrollListBy(by);
		} else {
			list.scrollBy(across == 1 ? by : 0, across == 0 ? by : 0);
		}
		pump();
	}

	/** The shown field with this id name (the keyboard types into it wherever it stands). */
	private View field(String id) {
		List<View> matches = matches(id);
		if (matches.isEmpty()) {
			throw new IllegalStateException("no shown view with id or text: " + id);
		}
		return matches.get(0);
	}

	/** A match on the screen, one that no view above covers first (the drawer over the player). */
	private View onScreen(String idOrText) {
		View covered = null;
		for (View view : matches(idOrText)) {
			Rect shown = new Rect();
			if (view.getGlobalVisibleRect(shown)) {
				if (!Float.isNaN(aim(view, shown))) {
					return view;
				}
				covered = covered == null ? view : covered;
			}
		}
		return covered;
	}

	private List<View> matches(String idOrText) {
		int at = idOrText.indexOf('@');
		List<View> matches = at > 0 ? new ArrayList<>() : matches(window(), idOrText);
		// ID-OR-TEXT@ROWTEXT: the match in the smallest group that also shows ROWTEXT (one row's control); each view
		// showing ROWTEXT climbs a parent a round, so the nearest group wins (not the first text's, a page below say)
		List<View> groups = at > 0 ? matches(idOrText.substring(at + 1)) : new ArrayList<>();
		for (int round = 0; matches.isEmpty() && round < 100; round++) {
			for (int i = 0; i < groups.size() && matches.isEmpty(); i++) {
				if (groups.get(i).getParent() instanceof View) {
					groups.set(i, (View) groups.get(i).getParent());
					matches = matches(groups.get(i), idOrText.substring(0, at));
				}
			}
		}
		return matches;
	}

	private List<View> matches(View root, String idOrText) {
		int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
		List<View> views = new ArrayList<>();
		collect(root, views);
		List<View> matches = new ArrayList<>();
		for (View view : views) {
			if (id != 0 && view.getId() == id) {
				matches.add(view);
			}
		}
		for (View view : views) {
			if (view instanceof TextView && idOrText.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
				matches.add(view);
			}
		}
		return matches;
	}

	private static void collect(View view, List<View> views) {
		if (view == null || !view.isShown()) {
			return;
		}
		views.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), views);
			}
		}
	}

	/** Writes NN-name.png of the top window and NN-name.txt with its dump (see {@link #dump()}). */
	public void shoot(String name) {
		String base = String.format("%02d-%s", ++shots, name.replaceAll("[^A-Za-z0-9]+", "_"));
		View root = window();
		try {
			if (root != null && root.getWidth() == 0) {
				int w = app.getResources().getDisplayMetrics().widthPixels;
				int h = app.getResources().getDisplayMetrics().heightPixels;
				root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, w, h);
			}
			StringBuilder dump = new StringBuilder(dump());
			for (String error : errors) {
				dump.append("error: ").append(error).append('\n');
			}
			Files.write(new File(out, base + ".txt").toPath(), dump.toString().getBytes(StandardCharsets.UTF_8));
			if (root != null) {
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				try (OutputStream png = new FileOutputStream(new File(out, base + ".png"))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
				}
			}
		} catch (Exception e) {
			errors.add("shoot " + name + ": " + e);
		}
	}

	/**
	 * What a user sees now: the activity, any dialog, the toast's texts while it shows, then each text (an empty
	 * field's hint) of the top window whose letters are on the screen where nothing drawn later covers them, as
	 * "id: text", marked " (cut)" where it shows only in part (narrower than the text, fewer lines than it needs,
	 * partly off the screen or covered).
	 */
	public String dump() {
		StringBuilder dump = new StringBuilder();
		dump.append("activity: ").append(outside != null ? "outside the app: " + outside : top() == null ? "none" : top().getClass().getName()).append('\n');
		Dialog dialog = dialog();
		dump.append("dialog: ").append(dialog == null ? "none" : dialog.getClass().getName()).append('\n');
		// the latest toast while it shows (2 s, a long one 3.5 s)
		Toast toast = ShadowToast.getLatestToast();
		boolean shows = toast != null && SystemClock.uptimeMillis() - toastShown < (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
		dump.append("toast: ").append(!shows ? null : toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()).append('\n');
		View root = window();
		List<View> views = new ArrayList<>();
		collect(root, views);
		for (View view : views) {
			Rect shown = new Rect();
			int covered = view instanceof TextView && view.getGlobalVisibleRect(shown) && shown.intersect(screen(root)) && shown.intersect(ink((TextView) view)) ? covered(view, shown) : 5;
			if (covered < 5) {
				TextView text = (TextView) view;
				String id = view.getId() > 0 && view.getResources() != null ? entryName(view) : "-";
				dump.append(id).append(": ").append(text.length() > 0 ? text.getText() : text.getHint()).append(covered > 0 || cut(text, shown) ? " (cut)" : "").append('\n');
			}
		}
		return dump.toString();
	}

	/** The part of the window on the phone's screen, in the window's coordinates. */
	private Rect screen(View root) {
		int[] at = new int[2];
		root.getLocationOnScreen(at);
		return new Rect(0, 0, Math.min(root.getWidth(), app.getResources().getDisplayMetrics().widthPixels - at[0]),
				Math.min(root.getHeight(), app.getResources().getDisplayMetrics().heightPixels - at[1]));
	}

	/** Whether the view shows its text only in part: partly out of sight or covered, narrower than a line or a word, or fewer lines than it needs. */
	private static boolean cut(TextView view, Rect shown) {
		android.text.Layout layout = layout(view);
		CharSequence text = layout.getText();
		if (!shown.equals(ink(view)) || layout.getLineEnd(layout.getLineCount() - 1) < text.length()) {
			return true;
		}
		int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
		for (int line = 0; line < layout.getLineCount(); line++) {
			int end = layout.getLineEnd(line);
			boolean brokenWord = line < layout.getLineCount() - 1 && end > 0 && end < text.length()
					&& Character.isLetterOrDigit(text.charAt(end - 1)) && Character.isLetterOrDigit(text.charAt(end));
			if (layout.getEllipsisCount(line) > 0 || layout.getLineMax(line) > width + 1 || brokenWord) {
				return true;
			}
		}
		return layout.getLineTop(layout.getLineCount()) > view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom() + 1;
	}

	/** At how many of five points across the middle of the shown part views drawn later (a newer screen, the drawer, the full player) paint over it. */
	private static int covered(View view, Rect shown) {
		int covered = 0;
		for (float part : new float[] {0.5f, 0.25f, 0.75f, 0.1f, 0.9f}) {
			covered += paintedOver(view, (int) (shown.left + shown.width() * part), shown.centerY()) ? 1 : 0;
		}
		return covered;
	}

	private static boolean paintedOver(View view, int x, int y) {
		for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
			ViewGroup parent = (ViewGroup) v.getParent();
			for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++) {
				if (paints(parent.getChildAt(i), x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean paints(View view, int x, int y) {
		Rect rect = new Rect();
		// a view faded out (alpha near 0) paints nothing that shows
		if (!view.isShown() || view.getAlpha() < 0.1f || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
			return false;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (paints(((ViewGroup) view).getChildAt(i), x, y)) {
				return true;
			}
		}
		return view.getBackground() != null || view instanceof TextView && ink((TextView) view).contains(x, y);
	}

	/** The layout the view draws: its text's, else its hint's. */
	private static android.text.Layout layout(TextView view) {
		return view.length() > 0 ? view.getLayout() : ReflectionHelpers.callInstanceMethod(view, "getHintLayout");
	}

	/** Where the view's text lies in the window, line by line (empty where no letter shows). */
	private static Rect ink(TextView view) {
		android.text.Layout layout = layout(view);
		Rect ink = new Rect();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		for (int line = 0; layout != null && line < layout.getLineCount(); line++) {
			int x = at[0] + view.getCompoundPaddingLeft() - view.getScrollX(), y = at[1] + view.getBaseline() - layout.getLineBaseline(0) - view.getScrollY();
			ink.union(x + (int) layout.getLineLeft(line), y + layout.getLineTop(line), x + (int) Math.ceil(layout.getLineRight(line)), y + layout.getLineBottom(line));
		}
		return ink;
	}

	/** The texts of a view of its own (a toast's), one after another. */
	private static String texts(View view) {
		StringBuilder texts = new StringBuilder(view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts.length() > 0 ? " " : "").append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString().trim();
	}

	private static String entryName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return "-";
		}
	}

	private void note(String text) {
		System.out.println("start: " + text);
	}
}
