/*
 * Draws a bitmap snapshot in its own sub-panel window, placed so a touch point stays at a fixed
 * offset inside the image. DragController creates it, adds it at the down point, moves it on each
 * ACTION_MOVE and removes it when the drag ends. updatePosition needs addToWindow to have run
 * first, since it reuses the layout params stored there. The bitmap is recycled once the view
 * detaches.
 */
package com.samsung.roomspeaker.dragging.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class DragView extends View {

	private Paint paint;
	private final Paint highlightPaint;
	private boolean drawHighlight;
	private Bitmap bitmap;
	private final WindowManager windowManager;

	private final int offsetX;
	private final int offsetY;

	private WindowManager.LayoutParams layoutParams;


	/**
	 * registrationX, registrationY, width and height select the part of the bitmap to show;
	 * DragController passes the whole bitmap.
	 */
	public DragView(Context context, Bitmap bitmap, int _offsetX, int _offsetY, int registrationX, int registrationY,
			int width, int height) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.bitmap = Bitmap.createBitmap(bitmap, registrationX, registrationY, width, height);
		this.offsetX = _offsetX;
		this.offsetY = _offsetY;

		paint = new Paint();
		// An alpha of 230 out of 255 leaves the image slightly see-through.
		paint.setAlpha(230);

		highlightPaint = new Paint();
		drawHighlight = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sized exactly to the bitmap, so the WRAP_CONTENT window matches the image.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(drawHighlight) {
			highlightPaint.setStyle(Paint.Style.STROKE);
			highlightPaint.setColor(0x66a0a0a0);

			// The stroke rectangle stops one pixel short so its right and bottom edges fall inside
			// the view.
			canvas.drawRect(0, 0, getWidth()-1.f, getHeight()-1.f, highlightPaint);

			highlightPaint.setStyle(Paint.Style.FILL);
			highlightPaint.setColor(0x44dfdfdf);

			canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
		}

		canvas.drawBitmap(bitmap, 0.f, 0.f, paint);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		bitmap.recycle();
		bitmap = null;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		invalidate();
	}

	/**
	 * Takes effect on the next draw; DragController sets it before adding the window.
	 */
	public void setDrawHighlight(boolean draw) {
		drawHighlight = draw;
	}
	
	public void addToWindow(IBinder windowToken, int windowX, int windowY) {
		// The window's top-left is the touch point minus the offset: down at (250, 600) with
		// offset (50, 40) puts it at (200, 560), over the original view.
		WindowManager.LayoutParams params = 
				new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						windowX - offsetX,
						windowY - offsetY,
						WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL, 
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | 
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						PixelFormat.TRANSLUCENT
						);
		
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.windowAnimations = android.R.style.Animation_Dialog;
		// The token from setWindowToken ties this sub-panel to its parent window; if addView
		// throws, startDrag catches it and cancels the drag.
		params.token = windowToken;
		params.setTitle("DragView");
		layoutParams = params;
		
		windowManager.addView(this, params);
	}
	
	public void updatePosition(int windowX, int windowY) {
		// Same offset rule as addToWindow, so the touched point follows the finger.
		layoutParams.x = windowX - offsetX;
		layoutParams.y = windowY - offsetY;
		windowManager.updateViewLayout(this, layoutParams);
	}
	
	public void removeFromWindow() {
		windowManager.removeView(this);
	}
}
