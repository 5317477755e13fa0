/*
 * RecyclerView decoration that leaves a gap after each item and paints the line_divider drawable
 * into it: below items in vertical mode, or to their right in horizontal mode. getItemOffsets
 * sizes the gap from the drawable's intrinsic height or width, and the draw methods fill that same
 * gap, so both follow the one drawable and orientation.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.samsung.roomspeaker3.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

  private static final int[] ATTRS = new int[] {
    android.R.attr.listDivider
  };

  public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;

  public static final int VERTICAL = LinearLayoutManager.VERTICAL;

  private Drawable divider;

  private int orientation;

  public DividerItemDecoration(Context context, int orientation) {
    // This drawable's intrinsic size sets both the gap and the thickness of the line.
    divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    setOrientation(orientation);
  }


  public void setOrientation(int orientation) {
    // Only the two LinearLayoutManager orientation constants are accepted.
    if (orientation != HORIZONTAL && orientation != VERTICAL) {
      throw new IllegalArgumentException("invalid orientation");
    }
    this.orientation = orientation;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent) {
    if (orientation == VERTICAL) {
      drawVertical(c, parent);
    } else {
      drawHorizontal(c, parent);
    }
  }

  public void drawVertical(Canvas c, RecyclerView parent) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
        .getLayoutParams();
      // Each attached child, the last one included, gets a line starting just past its bottom
      // margin and spanning the padded width.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }

  public void drawHorizontal(Canvas c, RecyclerView parent) {
    final int top = parent.getPaddingTop();
    final int bottom = parent.getHeight() - parent.getPaddingBottom();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
        .getLayoutParams();
      // Starts just past the child's right margin and spans the padded height.
      final int left = child.getRight() + params.rightMargin;
      final int right = left + divider.getIntrinsicWidth();
      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
    if (orientation == VERTICAL) {
      // Every item, including the last, reserves room for one divider.
      outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    } else {
      outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }
  }
}
