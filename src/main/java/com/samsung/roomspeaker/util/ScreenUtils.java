package com.samsung.roomspeaker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker3.R;

public class ScreenUtils {

    /**
     * Gets the top of the visible display frame of the activity's window.
     * 
     * @param activity
     *            Our Activity
     * @return Top offset of the visible frame in pixels, 0 if activity is null
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        if (activity != null) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            statusBarHeight = rectangle.top;
        }
        return statusBarHeight;
    }

    /**
     * Method gets screen size in pixels
     * 
     * @param context
     *            Pass context from activity
     * @return Size in pixels of screen, position 0 = width. position 1 = height
     */
    public static int[] getScreenSize(Context context) {
        int screenSize[] = new int[2];
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenSize[0] = dm.widthPixels;
        screenSize[1] = dm.heightPixels;
        return screenSize;
    }

    /**
     * Gets width of screen in pixels
     * 
     * @param context
     *            Pass context from activity
     * @return Size of width in pixels
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Get height of the screen in pixels
     * 
     * @param context
     *            Pass in context from activity
     * @return Height of screen
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Method gets pixel size of defined dimension
     * 
     * @param context
     *            Pass in context from activity
     * @param id
     *            ID of dimension from dimens.xml
     * @return Size in pixels of requested dimension
     */
    public static int getDimenPixelSize(Context context, int id) {
        int size = context.getResources().getDimensionPixelSize(id);
        return size;
    }

    /**
     * Utility method to calculate the total height of all views in a ListView,
     * including the dividers between them.
     * 
     * @param listView
     *            View we want to set height to
     * @return -1 if error else height of view
     */
    public static int getListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return -1;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        int height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        return height;
    }

    /**
     * Set view to be invisible with alpha transition
     * 
     * @param view
     *            Set alpha on this view
     * @param alpha
     *            Amount of alpha wanted
     */
    @SuppressLint("NewApi")
    public static void setViewAlpha(View view, float alpha) {
        // If build version is less than 11, use compatible methods, else use
        // 'correct' method
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            setViewAlphaCompat(view, alpha);
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Method uses an alpha animation to set view alpha in pre HONEYCOMB builds
     * 
     * @param view
     *            Which views alpha to set
     * @param alpha
     *            Transparency level
     */
    private static void setViewAlphaCompat(View view, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0); // Make animation instant
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        animation.setFillAfter(true); // Persist the animation after completed
        view.startAnimation(animation);
    }

    /**
     * Set transparency animated
     * 
     * @param view
     *            Set alpha on this view
     * @param alpha
     *            Amount of alpha wanted
     * @param duration
     *            Time of animation in millis
     */
    public static void setViewAlphaAnimated(View view, float alpha,
            int duration) {
        AlphaAnimation alphaAnimated = new AlphaAnimation(alpha, alpha);
        alphaAnimated.setDuration(duration);
        alphaAnimated.setFillAfter(true);
        view.startAnimation(alphaAnimated);
    }

    /**
     * Method will set width of view and center it
     * 
     * @param view
     *            Which view to adjust width and center
     * @param activity
     *            Activity to make decisions about screen size
     * @param tabletVersion
     *            Maximum allowed width
     * @param dimenLeft
     *            Margin from edge of screen
     * @param dimenTop
     *            Top margin to prevent overlapping onscreen toolbar
     * @param isRelative
     *            Whether newly created params fill the parent's height
     * @return FrameLayout.LayoutParams to be set on view by caller
     */
    @SuppressLint("NewApi")
    public static FrameLayout.LayoutParams getCenteredLayoutParams(View view,
            Activity activity, int tabletVersion, int dimenLeft, int dimenTop,
            boolean isRelative) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
                .getLayoutParams();

        Display display = activity.getWindowManager().getDefaultDisplay();

        int displayWidth = 0; // Default to 0 to set at a later time

        // Check for old build as getSize was not added until API level 13
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            displayWidth = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
        }

        int left = dimenLeft;

        int width;

        if (displayWidth > tabletVersion) {
            width = tabletVersion;
            left = (displayWidth - width) / 2;
        } else {
            width = displayWidth - (dimenLeft * 2);
        }

        int top = dimenTop;

        if (layoutParams != null) {
            layoutParams.width = width;
        } else {
            if (isRelative) {
                layoutParams = new FrameLayout.LayoutParams(width,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams = new FrameLayout.LayoutParams(width,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
        }

        // Build margins
        layoutParams.setMargins(left, top, left, top);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * Determine if device is in portrait orientation
     * 
     * @param context
     *            Context to use to access resources metrics
     * @return boolean true if device is in portrait else false
     */
    public static boolean isPortrait(Context context) {
        boolean isPortraitOrientation = false;
        Configuration configuration = context.getResources()
                .getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortraitOrientation = true;
        }
        return isPortraitOrientation;
    }

    /**
     * Determine if device is in landscape orientation
     * 
     * @param context
     *            Context to use to access resources metrics
     * @return boolean true if device is in landscape mode else false
     */
    public static boolean isLandscape(Context context) {
        boolean isPortraitOrientation = false;
        Configuration configuration = context.getResources()
                .getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortraitOrientation = true;
        }
        return isPortraitOrientation;
    }

    /**
     * Retrieve dimension for 540dp value
     * 
     * @param context
     *            Context to get dimension resource from
     * @return Dimension size for 540dp
     */
    public static int getDimen540dp(Context context) {
        return getDimenPixelSize(context, R.dimen.tablet_dimen_540dp);
    }

    /**
     * Retrieve dimension for 490dp value
     * 
     * @param context
     *            Context to get dimension resource from
     * @return Dimension size for 490dp
     */
    public static int getDimen490dp(Context context) {
        return getDimenPixelSize(context, R.dimen.tablet_dimen_490dp);
    }

}
