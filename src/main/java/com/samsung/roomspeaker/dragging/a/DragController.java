/*
 * Runs one shared drag-and-drop session for source views and drop targets. A source's
 * interceptTouchEvent records the down point, startDrag snapshots the view into a floating
 * DragView, and processTouchEvent moves that window and sends enter, over and exit calls to the
 * DropTarget under the finger. On release, drop runs and then endDrag. Listeners registered for
 * given drag modes hear when a drag starts and ends. Per-drag state lives in fields shared by
 * these methods and is cleared by endDrag, so setWindowToken and an ACTION_DOWN through
 * interceptTouchEvent must come before startDrag.
 */
package com.samsung.roomspeaker.dragging.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.dragging.b.DragInfo;
import com.samsung.roomspeaker.dragging.b.DragSource;
import com.samsung.roomspeaker.dragging.b.DropTarget;
import com.samsung.roomspeaker.dragging.widgets.DragView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementazione di uno Singleton per gestire il drag&drop
 */
public class DragController {

	/**
	 * startDrag takes one of these as dragAction. Only 0 hides the source view for the drag, and
	 * only then does endDrag show it again.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_TAP = 1;
	public static final int MODE_COPY = 100;
	public static final int MODE_MOVE = 101;

	/**
	 * From here on the values are drag modes: startDrag's mode, matched against each listener's
	 * mode list and tested by startDrag and processTouchEvent.
	 */
	public static final int MODE_SPEAKER = 1000;
	public static final int MODE_PLAYLIST = MODE_SPEAKER + 1;
	public static final int MODE_DEFAULT_PLAYLIST = MODE_PLAYLIST + 1;
	/**
	 * This mode anchors the drag image at the view's centre and, like the next two, turns off the
	 * highlight.
	 */
	public static final int MODE_SPEAKER_ARRANGE = MODE_DEFAULT_PLAYLIST + 1;
	/**
	 * Mode no highlight
	 */
	public static final int MODE_NO_HIGHLIGHT = MODE_SPEAKER_ARRANGE + 1;
	/** Mode to hide the sourceView while dragging */
	public static final int MODE_HIDE_SOURCE = MODE_NO_HIGHLIGHT + 1;

	/**
	 * Created on the first getInstance call and returned to every later caller.
	 */
	private volatile static DragController INSTANCE = null;

	private static final int VIBRATE_DURATION = 35;
	private Context context;
	private final Rect hitRect = new Rect();
	private final Vibrator vibrator;
	/**
	 * Scratch array shared by startDrag, which reads the source view's screen position into it,
	 * and by moveDragView and drop, which get target-relative coordinates in it from
	 * findDropTargetAt.
	 */
	private final int[] location = new int[2];

	private final ArrayList<DropTarget> dropTargets;
	/**
	 * Each listener maps to the drag modes it wants; adding the same listener again replaces its
	 * modes.
	 */
	private final Map<DragListener, List<Integer>> listeners;
	/**
	 * Target under the finger at the last move, so moveDragView can tell a new target from the
	 * same one; null when none.
	 */
	private DropTarget dropTarget;

	private final static String TAG = "DragController";
	/**
	 * Set by drop and read by notifyDragEnded; startDrag resets it so a drag with no drop ends as
	 * not accepted.
	 */
	private boolean dropAccepted;
	private View sourceView;
	private DragView dragView;
	private Object dragData;
	private DragSource dragSource;

	private IBinder windowToken;
	/**
	 * Clamped screen coordinates of the latest ACTION_DOWN, read by startDrag to place the drag
	 * image.
	 */
	private float downX;
	private float downY;
	private boolean isDragging;
	/**
	 * Touch point inside the dragged view; DragView subtracts these from the finger position so
	 * that point stays under the finger.
	 */
	private float offsetX;
	private float offsetY;

	private int sourceFlag;
	private int dragMode;

	/**
	 * Screen size used for clamping; it starts empty and is refreshed only on ACTION_DOWN in
	 * interceptTouchEvent.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();

	public interface DragListener {
		public void onDragStarted(DragSource source, Object dragData,
				int sourceFlags, int dragMode);

		public void onDragEnded(int dragMode, boolean dropAccepted, DragInfo dragInfo);
	}

	private DragController(Context context) {
		this.context = context;
		dropTargets = new ArrayList<DropTarget>();
		listeners = new HashMap<DragController.DragListener, List<Integer>>();
		vibrator = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);

	}

	/**
	 * Returns the one instance, built with the context of the first call; the context given on
	 * later calls is not used.
	 */
	public static DragController getInstance(Context context)
	{  
		if(INSTANCE==null)
		{  
			INSTANCE = new DragController(context);
		}  
		return INSTANCE;
	} 

	/**
	 * Set the current windowToken from parent View. It use to attach the
	 * DragView on the parent window.
	 *
	 * @param windowToken
	 *            - A parent window from parent views.
	 */
	public void setWindowToken(IBinder windowToken) {
		this.windowToken = windowToken;
	}

	public boolean isDragging() {
		return isDragging;
	}

	public void addListener(DragController.DragListener listener, Integer[] mode) {
		listeners.put(listener, Arrays.asList(mode));
	}

	public void removeListener(DragController.DragListener listener) {
		listeners.remove(listener);
	}

	public void addDropTarget(DropTarget target) {
		dropTargets.add(target);
	}

	public void removeDropTarget(DropTarget target) {
		dropTargets.remove(target);
	}

	/**
	 * Starts a drag.
	 *
	 * @param v
	 *            The view that is being dragged
	 * @param source
	 *            An object representing where the drag originated
	 * @param dragInfo
	 *            The data associated with the object that is being dragged
	 * */
	public void startDrag(Context context, View v, DragSource source, Object dragInfo, int dragAction, int mode) {
		log("startDrag(isDragging=" + isDragging + ")");
		// If not drag set
		if(!source.isAllowDrag()){
			// Returns before touching any field, so no listener is told and a running drag's state
			// stays as it was.
			return;
		}
		sourceView = v;
		dropAccepted = false;
		sourceFlag = dragAction;
		dragMode = mode;
		isDragging = true;
		dragSource = source;
		dragData = dragInfo;
		// Listeners hear of the start before the bitmap exists; if it fails, cancelDrag sends them
		// a matching end with dropAccepted false and no DragInfo.
		notifyDragStarted();
		Bitmap bitmap = createDragBitmap(v);
		if (bitmap == null) {
			cancelDrag();
			return;
		}
		if (mode == MODE_SPEAKER_ARRANGE) {
			// Integer halves: a 200 by 81 view gives offsets 100 and 40, putting the image's
			// centre under the finger.
			offsetX = v.getWidth() / 2;
			offsetY = v.getHeight() / 2;
		} else {
			int[] loc = this.location;
			v.getLocationOnScreen(loc);
			int screenX = loc[0];
			int screenY = loc[1];
			// A down point of (250, 600) on a view whose screen origin is (200, 560) gives offsets
			// (50, 40), the touched point within the view.
			offsetX = downX - screenX;
			offsetY = downY - screenY;
		}

		vibrator.vibrate(VIBRATE_DURATION);

		dragView = new DragView(context, bitmap, (int) offsetX, (int) offsetY, 0, 0,
				bitmap.getWidth(), bitmap.getHeight());
		boolean highlightEnabled = mode != MODE_SPEAKER_ARRANGE	&& mode != MODE_NO_HIGHLIGHT && mode != MODE_HIDE_SOURCE;
		dragView.setDrawHighlight(highlightEnabled);

		try {
			// If adding the window throws, cancelDrag clears isDragging, which makes the hiding
			// step below skip.
			dragView.addToWindow(windowToken, (int) downX, (int) downY);
		} catch (Exception e) {
			Logger.debug(TAG, "Cannot show dragView", e);
			cancelDrag();
		}

		// we don't need bitmap anymore here
		bitmap.recycle();

		// MODE_HIDE_SOURCE keeps the view's layout space with INVISIBLE; any other mode collapses
		// it with GONE.
		if (dragAction == 0 && isDragging) {
			// hide the source view while dragging
			if (mode == MODE_HIDE_SOURCE) {
				v.setVisibility(View.INVISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Renders the view through its drawing cache, with focus and pressed state cleared so the
	 * image shows the resting look, and puts back both saved cache settings at the end. A nonzero
	 * saved background colour means an existing cache may hold that colour, so it is destroyed to
	 * force a transparent rebuild. Returns null when the view yields no cache.
	 */
	private Bitmap createDragBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);
		boolean savedWillNotCacheDrawing = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		int savedDrawingCacheBackgroundColor = v
				.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		if (savedDrawingCacheBackgroundColor != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap bitmap = v.getDrawingCache();
		Bitmap ret = null;
		if (bitmap != null) {
			ret = Bitmap.createBitmap(bitmap);
			v.destroyDrawingCache();
		}
		v.setWillNotCacheDrawing(savedWillNotCacheDrawing);
		v.setDrawingCacheBackgroundColor(savedDrawingCacheBackgroundColor);
		return ret;
	}

	/**
	 * Stop dragging without dropping.
	 */
	public void cancelDrag() {
		endDrag(null);
	}

	/**
	 * Acts only while isDragging is true, so a second call for the same drag does nothing. It
	 * shows the source again for dragAction 0, notifies listeners, removes the floating window and
	 * clears per-drag references; a failure removing the window is logged and cleanup goes on.
	 */
	private void endDrag(DropTarget dropTarget) {
		log("endDrag(isDragging=" + isDragging + ")");
		if (isDragging) {
			isDragging = false;
			if (sourceFlag == 0) {
				if (sourceView != null) {
					sourceView.setVisibility(View.VISIBLE);
				}
			}

			// Runs before the fields are cleared; dropAccepted still holds this drag's result, and
			// the parameter, not the field, supplies the target.
			notifyDragEnded(dropTarget);

			if (dragView != null) {
				try {
					dragView.removeFromWindow();
				} catch (Exception e) {
					Logger.debug(TAG, "Cannot remove dragView", e);
				}
				dragView = null;
			}

			this.dropTarget = null;
			sourceView = null;
			dragData = null;
			dragSource = null;
		}
	}

	/**
	 * Called for every event a source view intercepts. ACTION_DOWN refreshes the display metrics
	 * and records the down point that startDrag uses. Returning true once a drag is running makes
	 * the view take over the gesture. Here ACTION_CANCEL drops at the last point, like ACTION_UP.
	 */
	public boolean interceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		log("processInterceptTouchEvent(isDragging=" + isDragging + "): " + ev.toString());

		if(action == MotionEvent.ACTION_DOWN) {
			updateDisplayMetrics();
		}

		// Raw coordinates are screen coordinates clamped to [0, size - 1]: with a width of 1080, a
		// raw x of 1200 becomes 1079 and -5 becomes 0.
		int x = clamp((int) ev.getRawX(), 0, displayMetrics.widthPixels);
		int y = clamp((int) ev.getRawY(), 0, displayMetrics.heightPixels);

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			downX = x;
			downY = y;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (isDragging) {
				DropTarget dropTarget = drop((float) x, (float) y);
				endDrag(dropTarget);
			}
			break;
		}
		}

		return isDragging;
	}


	/**
	 * Returns false when no drag is running so the view's own handling runs, and otherwise
	 * consumes every event. Moves place the window with the unclamped raw point but hit-test with
	 * the clamped one; any failure while moving cancels the drag. Unlike interceptTouchEvent,
	 * ACTION_CANCEL here ends the drag without dropping.
	 */
	public boolean processTouchEvent(MotionEvent ev) {
		log("processTouchEvent(isDragging="	+ isDragging + "): " + ev.toString());

		if (!isDragging) {
			return false;
		}

		int touchX = (int) ev.getRawX();
		int touchY = (int) ev.getRawY();

		int x = clamp(touchX, 0, displayMetrics.widthPixels);
		int y = clamp(touchY, 0, displayMetrics.heightPixels);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = x;
			downY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			try {
				dragView.updatePosition((int) ev.getRawX(), (int) ev.getRawY());
				moveDragView(x, y);
			} catch (Exception e) {
				Logger.debug(TAG, "Cannot move dragView", e);
				cancelDrag();
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (isDragging) {
				DropTarget dropTarget = drop((float) x, (float) y);
				if (dragMode == MODE_NO_HIGHLIGHT && dropTarget != null) {
					DragInfo info = dropTarget.getInfo();
					// The release event goes into the target's DragInfo before endDrag, so
					// listeners that receive that DragInfo on an accepted drop can read it.
					info.setData(ev);
				}
				endDrag(dropTarget);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}

		return true;
	}

	/**
	 * Keeps hover calls in step: the same target as last time gets onDragOver, a new target gets
	 * onDragExit on the old one and then onDragEnter, and leaving every target sends onDragExit to
	 * the old one.
	 */
	private void moveDragView(int x, int y) {
		log("move(isDragging=" + isDragging + "): x=" + x + "; y=" + y);
		final int[] dropCoordinates = this.location;
		DropTarget dropTarget = findDropTargetAt(x, y, dropCoordinates);

		if (dropTarget != null) {
			if (this.dropTarget == dropTarget) {
				dropTarget.onDragOver(dragSource, dropCoordinates[0],
						dropCoordinates[1], (int) offsetX, (int) offsetY,
						dragView, dragData);
			} else {
				if (this.dropTarget != null) {
					this.dropTarget.onDragExit(dragSource, dropCoordinates[0],
							dropCoordinates[1], (int) offsetX, (int) offsetY,
							dragView, dragData);
				}
				dropTarget.onDragEnter(dragSource, dropCoordinates[0],
						dropCoordinates[1], (int) offsetX, (int) offsetY,
						dragView, dragData);
			}
		} else {
			if (this.dropTarget != null) {
				this.dropTarget.onDragExit(dragSource, dropCoordinates[0],
						dropCoordinates[1], (int) offsetX, (int) offsetY,
						dragView, dragData);
			}
		}

		this.dropTarget = dropTarget;
	}

	/**
	 * A target found at the release point gets onDragExit, then acceptDrop, then onDrop only if
	 * accepted. The source hears the result through onDropped with the target cast to View, so
	 * each target hit here must be a View. With no target, nothing is called and dropAccepted
	 * stays false.
	 */
	private DropTarget drop(float fx, float fy) {
		log("drop(isDragging=" + isDragging + "): x=" + fx + "; y=" + fy);
		int x = (int) fx;
		int y = (int) fy;
		DropTarget dropTarget = null;
		final int[] dropCoordinates = this.location;

		dropTarget = findDropTargetAt(x, y, dropCoordinates);

		if (dropTarget != null) {
			dropTarget.onDragExit(dragSource, dropCoordinates[0],
					dropCoordinates[1], (int) offsetX, (int) offsetY, dragView,
					dragData);
			if (dropTarget.acceptDrop(dragSource, dropCoordinates[0],
					dropCoordinates[1], (int) offsetX, (int) offsetY, dragView,
					dragData)) {
				dropTarget.onDrop(dragSource, dropCoordinates[0],
						dropCoordinates[1], (int) offsetX, (int) offsetY,
						dragView, dragData);
				dropAccepted = true;
			} else {
				dropAccepted = false;
			}
			dragSource.onDropped((View) dropTarget, dropAccepted);
		}

		return dropTarget;
	}

	/**
	 * Forgets every listener, drop target and per-drag reference; isDragging, dragMode and
	 * windowToken are left as they are.
	 */
	public void reset() {
		log("clean(isDragging=" + isDragging + ")");
		listeners.clear();
		dropTargets.clear();
		dropTarget = null;
		sourceView = null;
		dragView = null;
		dragData = null;
		dragSource = null;
	}

	private void log(String message) {
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Tests targets from the last added back to the first, so where hit rectangles overlap the
	 * later one wins. The parent-relative hit rect is shifted by screen location minus left and
	 * top: left 10, top 20, rect (10, 20, 110, 70) and screen origin (40, 300) give (40, 300, 140,
	 * 350). A hit turns touch (90, 320) into target-relative (50, 20).
	 */
	private DropTarget findDropTargetAt(final int x, final int y,
				final int[] dropCoordinates) {
		final Rect hitRect = this.hitRect;
		final ArrayList<DropTarget> dropTargets = this.dropTargets;

		DropTarget dropTarget = null;

		final int count = dropTargets.size();
		for (int i = count - 1; i >= 0; i--) {
			final DropTarget target = dropTargets.get(i);
			target.getHitRect(hitRect);

			target.getLocationOnScreen(dropCoordinates);
			hitRect.offset(dropCoordinates[0] - target.getLeft(),
					dropCoordinates[1] - target.getTop());

			if (hitRect.contains(x, y)) {
				dropCoordinates[0] = x - dropCoordinates[0];
				dropCoordinates[1] = y - dropCoordinates[1];

				dropTarget = target;
				break;
			}
		}
		return dropTarget;
	}

	private void updateDisplayMetrics(){
		if(getContext() != null) {
			displayMetrics = getContext().getResources().getDisplayMetrics();
		} else {
			Logger.error(TAG, "context is null");
		}
	}

	/**
	 * Gives min below min, max - 1 at or above max, and otherwise the value itself.
	 */
	private int clamp(int what, int min, int max){
		if (what < min) {
			return min;
		}
		return  (what < max ? what : max - 1);
	}

	private void notifyDragStarted() {
		// copy listeners
		Map<DragController.DragListener, List<Integer>> listeners = new HashMap<DragController.DragListener, List<Integer>>(
				this.listeners);
		// Iterates a copy of the listener map, so a listener that adds or removes listeners inside
		// its callback does not disturb the loop.
		for (Map.Entry<DragListener, List<Integer>> listener : listeners.entrySet()) {
			DragController.DragListener key = listener.getKey();
			List<Integer> modes = listener.getValue();
			if (modes.contains(dragMode)) {
				key.onDragStarted(dragSource, dragData, sourceFlag, dragMode);
			}
		}
	}

	private void notifyDragEnded(DropTarget dropTarget) {
		// copy listeners
		Map<DragController.DragListener, List<Integer>> listeners = new HashMap<DragController.DragListener, List<Integer>>(
				this.listeners);
		for (Map.Entry<DragListener, List<Integer>> listener : listeners.entrySet()) {
			DragController.DragListener key = listener.getKey();
			List<Integer> modes = listener.getValue();
			if (modes.contains(dragMode)) {
				// Listeners get a null DragInfo unless the drop was accepted.
				DragInfo dragInfo = null;
				// dropAccepted is set true only by drop after it finds a target, so dropTarget is
				// non-null here.
				if (dropAccepted) {
					dragInfo = dropTarget.getInfo();
				}

				key.onDragEnded(dragMode, dropAccepted, dragInfo);
			}
		}
	}
}
