/*
 * Sizes and places the home screen's views and its two sliding panels from the connected speaker's
 * state and the screen orientation. updateMainLayout and updateReorderListHeight are the entry
 * points: each picks a layout routine that writes heights, top margins and panel heights into
 * LayoutParams, and updateMainLayout also sets the home panel's drag view and panel state. Every
 * height is a subtraction chain that starts from MultiRoomUtil.displayMode and takes away the
 * status bar, toolbar, music source area, mini player and similar parts. Each part's getter reads
 * a view's measured size and falls back to a dimension resource when the view is absent or not yet
 * laid out, so results can change once layout has run. Nothing is cached; the only shared state
 * read is MultiRoomUtil's static fields and the SpeakerList singleton.
 */
package com.samsung.roomspeaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionState;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.LayoutParams;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

/**
 * Helper class to calculate sizes for layout elements
 */
public class WidgetSizeHelper {
    /**
     * Log tag for the layout methods; hasNowPlayingContent logs under its own literal tags
     * instead.
     */
    private static final String TAG = "WidgetSizeInfo";

    /**
     * Does nothing when speaker is null. The activity must be a MainActivity, because the
     * panel-state branches cast it to one. LayoutParams are always rewritten, but the home panel
     * (home_layout) changes state only while the activity is resumed. An orientation that is
     * neither landscape nor portrait leaves everything untouched.
     */
    public static void updateMainLayout(Activity activity, SpeakerInfo speaker, boolean isNowPlaying) {
        Logger.debug(TAG, "isNowPlaying = " + isNowPlaying);
        if (speaker != null) {
            SlidingUpPanelLayout fullPlayerSlidingLayout = (SlidingUpPanelLayout) activity
                    .findViewById(R.id.home_layout);
            int orientation = activity.getResources().getConfiguration().orientation;
            // Despite the name, this flag means landscape orientation, not a device type.
            boolean isTablet = orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isTablet) {
                // Landscape uses the split widths and always the collapsed-player layout, whether
                // or not now-playing is shown; only the panel state tells the two cases apart.
                setHomeViewWidths(activity, isNowPlaying);
                applyCollapsedPlayerLayout(activity);
                if (((MainActivity)activity).isActivityResumed()) {
                    if (!isNowPlaying) {
                        fullPlayerSlidingLayout.setPanelState(PanelState.HIDDEN);
                    } else {
                        fullPlayerSlidingLayout.setPanelState(PanelState.EXPANDED);
                    }
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setHomeViewWidths(activity, isNowPlaying);
                Logger.debug(TAG, "speaker.getModeType() = " + speaker.getModeType());
                Logger.debug(TAG, "fullPlayerSlidingLayout.getPanelState() = " + fullPlayerSlidingLayout.getPanelState());
                if (!isNowPlaying) {
                    // A play-controllable source with nothing showing hides the player and gives
                    // the list the mini player's height as well.
                    if (speaker.getModeType().isPlayControlable()) {
                        applyHiddenPlayerLayout(activity);
                        if (((MainActivity)activity).isActivityResumed()) {
                            fullPlayerSlidingLayout.setPanelState(PanelState.HIDDEN);
                        }
                    } else {
                        // A source that is not play-controllable keeps the mini player area. A
                        // panel that is hidden is brought back to collapsed, with no drag view, so
                        // the user cannot pull it open. A panel that is collapsed or expanded is
                        // left as it is.
                        setPortraitNowPlayingLayout(activity);
                        if (((MainActivity)activity).isActivityResumed()) {
                            if (fullPlayerSlidingLayout.getPanelState() == PanelState.HIDDEN) {
                                fullPlayerSlidingLayout.setPanelState(PanelState.COLLAPSED);
                                fullPlayerSlidingLayout.setDragView(null);
                            }
                        }
                    }
                } else {
                    setPortraitNowPlayingLayout(activity);
                    // While now-playing is shown, the panel is forced out of HIDDEN only for USB
                    // mode; other modes keep whatever state they had.
                    if (speaker.getModeType() == ModeType.USB
                      && fullPlayerSlidingLayout.getPanelState() == PanelState.HIDDEN
                      && ((MainActivity)activity).isActivityResumed()){
                        fullPlayerSlidingLayout.setPanelState(PanelState.COLLAPSED);
                    }
                }
            }
        }
    }

    /**
     * In portrait, both side views fill the width and the drag view follows the connected
     * speaker's mode. Any other orientation splits the width: the right view gets the fixed tablet
     * width and the left view gets the rest, or the whole width when nothing is playing.
     */
    private static void setHomeViewWidths(Activity activity, boolean isNowPlaying) {
        View leftView = activity.findViewById(R.id.home_view_left_side);
        View rightView = activity.findViewById(R.id.homeView);
        SlidingUpPanelLayout.LayoutParams leftLayoutParams = (LayoutParams) leftView.getLayoutParams();
        SlidingUpPanelLayout.LayoutParams rightLayoutParams = (LayoutParams) rightView.getLayoutParams();
        SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) activity.findViewById(R.id.home_layout);
        Configuration configuration = activity.getResources().getConfiguration();
        // Unlike updateMainLayout, any orientation other than portrait takes the split branch
        // here, including an undefined one.
        boolean isTablet = configuration.orientation != Configuration.ORIENTATION_PORTRAIT;
        if (!isTablet) {
            leftLayoutParams.width = LayoutParams.MATCH_PARENT;
            leftView.setLayoutParams(leftLayoutParams);
            rightLayoutParams.width = LayoutParams.MATCH_PARENT;
            // Clears any left margin left over from the split layout, which would otherwise push
            // the full-width right view off screen.
            rightLayoutParams.leftMargin = 0;
            rightView.setLayoutParams(rightLayoutParams);

            // With no connected speaker, the drag view keeps its previous value.
            SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
            if (speaker != null) {
                if (speaker.getModeType().isPlayControlable()) {
                    // When the player title panel exists but is GONE there is nothing to grab, so
                    // dragging is turned off. If the panel is missing or visible, the center panel
                    // becomes the handle.
                    if(activity.findViewById(R.id.rl_player_title_panel) != null && activity.findViewById(R.id.rl_player_title_panel).getVisibility() == View.GONE){
                        slidingLayout.setDragView(null);
                    } else {
                    slidingLayout.setDragView(R.id.player_center_panel);
                    }
                } else {
                    slidingLayout.setDragView(null);
                }
            }

        } else {
            // Example: with a screen width of 2560 px and a tablet width of 1350 px, the left view
            // is 1210 px wide. The right view is 1350 px wide and offset by a 1210 px left margin,
            // so the two sit side by side.
            int leftViewWidth = MultiRoomUtil.screenSize.x - getTabletWidth(activity);
            if (isNowPlaying) {
                leftLayoutParams.width = leftViewWidth;
            } else {
                // With nothing playing, the left view spans the full width and the right view sits
                // over its right part at the same margin.
                leftLayoutParams.width = LayoutParams.MATCH_PARENT;
            }
            leftView.setLayoutParams(leftLayoutParams);

            rightLayoutParams.width = getTabletWidth(activity);
            rightLayoutParams.leftMargin = leftViewWidth;
            rightView.setLayoutParams(rightLayoutParams);
            slidingLayout.setDragView(null);
        }
    }

    /**
     * Portrait layout that keeps room for the mini player, since false is passed as
     * hideMiniPlayer, and shows the divider shadow above it. It writes to the
     * fancyscroll_target_view panel, not to the home_layout panel used by updateMainLayout.
     */
    private static void setPortraitNowPlayingLayout(Activity activity) {
        Logger.debug(TAG, "setPortraitNowPlayingView");
        FrameLayout mainView = (FrameLayout) activity.findViewById(R.id.main_view);
        LinearLayout detailList = (LinearLayout) activity.findViewById(R.id.detail_list_area);
        if (mainView != null && detailList != null) {
            SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) activity.findViewById(R.id.fancyscroll_target_view);

            FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams) mainView
                    .getLayoutParams();
            // Heights are worked out from the current measured sizes, so calling this before first
            // layout uses the fallback dimensions instead.
            contentViewLayoutParams.height = getMainViewHeight(activity, false);
            mainView.setLayoutParams(contentViewLayoutParams);

            SlidingUpPanelLayout.LayoutParams detailListLayoutParams = (LayoutParams) detailList
                    .getLayoutParams();
            // The top margin pushes the detail list below the music source area, using the same
            // measured-or-fallback height that the height formula subtracts.
            detailListLayoutParams.topMargin = (int) getMusicSourceAreaHeight(activity);
            detailListLayoutParams.height = getDetailListHeight(activity, false);
            detailList.setLayoutParams(detailListLayoutParams);

            slidingLayout.setPanelHeight(getPanelHeight(activity, false));
            activity.findViewById(R.id.miniplayer_divider_shadow).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Landscape always takes the hidden-mini-player branch. In portrait, the value passed as
     * hideMiniPlayer is true exactly when hasNowPlayingContent is false, so the mini player's
     * height is left out of the sums only when nothing is playing. Expanded uses the shorter list
     * height that does not add back the scaled music source area.
     */
    @SuppressWarnings("ResourceType")
    public static void updateReorderListHeight(Activity activity, boolean isExpanded) {
        if (activity == null || activity.getResources() == null) {
            return;
        }
        boolean isTablet = activity.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isTablet) {
            applyLandscapeNowPlayingLayout(activity, isExpanded);
        } else {
            FrameLayout mainView = (FrameLayout) activity.findViewById(R.id.main_view);
            LinearLayout detailList = (LinearLayout) activity.findViewById(R.id.detail_list_area);
            if (mainView != null && detailList != null) {
                // Assigned the negation of hasNowPlayingContent; it is then passed where the
                // getters expect hideMiniPlayer.
                boolean showMiniPlayerView = WidgetSizeHelper.hasNowPlayingContent() ? false : true;
                Logger.debug(TAG, "setReorderViewListHeight : " + showMiniPlayerView);
                SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) activity
                        .findViewById(R.id.fancyscroll_target_view);

                FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams) mainView
                        .getLayoutParams();
                contentViewLayoutParams.height = getMainViewHeight(activity, showMiniPlayerView);
                mainView.setLayoutParams(contentViewLayoutParams);

                SlidingUpPanelLayout.LayoutParams detailListLayoutParams = (LayoutParams) detailList
                        .getLayoutParams();
                detailListLayoutParams.topMargin = (int) getMusicSourceAreaHeight(activity);
                if (isExpanded) {
                    detailListLayoutParams.height = getDetailListExpandedHeight(activity,
                            showMiniPlayerView);
                } else {
                    detailListLayoutParams.height = getDetailListHeight(activity,
                            showMiniPlayerView);
                }
                detailList.setLayoutParams(detailListLayoutParams);
                slidingLayout.setPanelHeight(getPanelHeight(activity, showMiniPlayerView));
            }
        }
    }

    /**
     * Same steps as the portrait branch of updateReorderListHeight, but it always leaves out the
     * mini player and hides the divider shadow.
     */
    private static void applyLandscapeNowPlayingLayout(Activity activity, boolean isExpanded) {
        FrameLayout mainView = (FrameLayout) activity.findViewById(R.id.main_view);
        LinearLayout detailList = (LinearLayout) activity.findViewById(R.id.detail_list_area);
        if (mainView != null && detailList != null) {
            SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) activity.findViewById(R.id.fancyscroll_target_view);

            FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams) mainView
                    .getLayoutParams();
            contentViewLayoutParams.height = getMainViewHeight(activity, true);
            mainView.setLayoutParams(contentViewLayoutParams);

            SlidingUpPanelLayout.LayoutParams detailListLayoutParams = (LayoutParams) detailList
                    .getLayoutParams();
            detailListLayoutParams.topMargin = (int) getMusicSourceAreaHeight(activity);
            if (isExpanded) {
                detailListLayoutParams.height = getDetailListExpandedHeight(activity, true);
            } else {
                detailListLayoutParams.height = getDetailListHeight(activity, true);
            }
            detailList.setLayoutParams(detailListLayoutParams);
            slidingLayout.setPanelHeight(getPanelHeight(activity, true));
            activity.findViewById(R.id.miniplayer_divider_shadow).setVisibility(View.GONE);
        }
    }

    /**
     * Gives the list and the panel the mini player's share of the height and hides the divider
     * shadow. It writes the same values as applyCollapsedPlayerLayout; the two callers differ only
     * in the panel state they set afterwards.
     */
    private static void applyHiddenPlayerLayout(Activity activity) {
        FrameLayout mainView = (FrameLayout) activity.findViewById(R.id.main_view);
        LinearLayout detailList = (LinearLayout) activity.findViewById(R.id.detail_list_area);
        if (mainView != null && detailList != null) {
            SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) activity
                    .findViewById(R.id.fancyscroll_target_view);

            FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams) mainView
                    .getLayoutParams();
            contentViewLayoutParams.height = getMainViewHeight(activity, true);
            mainView.setLayoutParams(contentViewLayoutParams);

            SlidingUpPanelLayout.LayoutParams detailListLayoutParams = (LayoutParams) detailList
                    .getLayoutParams();
            detailListLayoutParams.topMargin = (int) getMusicSourceAreaHeight(activity);
            detailListLayoutParams.height = getDetailListHeight(activity, true);
            detailList.setLayoutParams(detailListLayoutParams);
            slidingLayout.setPanelHeight(getPanelHeight(activity, true));
            activity.findViewById(R.id.miniplayer_divider_shadow).setVisibility(View.GONE);
        }
    }

    /**
     * Used for landscape by updateMainLayout. Its sizes match applyHiddenPlayerLayout; the panel
     * state set by the caller is what makes the player collapsed or expanded.
     */
    private static void applyCollapsedPlayerLayout(Activity activity) {
        FrameLayout mainView = (FrameLayout) activity.findViewById(R.id.main_view);
        LinearLayout detailList = (LinearLayout) activity.findViewById(R.id.detail_list_area);
        if (mainView != null && detailList != null) {
            SlidingUpPanelLayout slidingLayout = (SlidingUpPanelLayout) activity
                    .findViewById(R.id.fancyscroll_target_view);

            FrameLayout.LayoutParams contentViewLayoutParams = (FrameLayout.LayoutParams) mainView
                    .getLayoutParams();
            contentViewLayoutParams.height = getMainViewHeight(activity, true);
            mainView.setLayoutParams(contentViewLayoutParams);

            SlidingUpPanelLayout.LayoutParams detailListLayoutParams = (LayoutParams) detailList
                    .getLayoutParams();
            detailListLayoutParams.topMargin = (int) getMusicSourceAreaHeight(activity);
            detailListLayoutParams.height = getDetailListHeight(activity, true);
            detailList.setLayoutParams(detailListLayoutParams);
            slidingLayout.setPanelHeight(getPanelHeight(activity, true));
            activity.findViewById(R.id.miniplayer_divider_shadow).setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * there is no such resource, and the app's dimen_24dp value is used then.
     */
    public static float getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        float result = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId)
                : context.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
        return result;
    }

    /**
     * Picks one of three fixed heights. With no albums it uses the smallest. When the albums fit
     * in one row (phone 3 columns, tablet 4) it uses the middle one, and above that the tallest.
     * Example: on a phone, 3 albums gives dimen_252dp and 4 gives dimen_402dp; on a tablet, 4
     * still gives dimen_252dp.
     */
    public static int getAlbumGridHeight(Context context) {
        int albumCount = getAlbumCount(context);
        int columnCount = FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET ? 4 : 3;
        int albumGridHeightId = albumCount == 0 ? R.dimen.dimen_90dp
                : albumCount > columnCount ? R.dimen.dimen_402dp : R.dimen.dimen_252dp;
        return context.getResources().getDimensionPixelOffset(albumGridHeightId);
    }

    /**
     * Counts albums on external storage that have at least one song, using a single count(*) row.
     * A null cursor or an SQLiteException gives 0, and the finally block closes the cursor on
     * every path.
     */
    private static int getAlbumCount(Context mContext) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {
                        "count(*)"
                    },
                    "numsongs > 0 ", null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
            return 0;
        } catch (SQLiteException e) {
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Measured-or-fallback getter. The context must be an Activity or the cast throws. A null
     * context gives 0, and a missing toolbar or one not yet laid out (height 0) gives dimen_45dp.
     * The getters below follow the same pattern with their own view ids and fallbacks.
     */
    public static float getToolbarHeight(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return 0.0f;
        } else if (activity.findViewById(R.id.toolbar) == null) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.dimen_45dp);
        } else {
            View toolbar = activity.findViewById(R.id.toolbar);
            return toolbar.getHeight() <= 0 ? activity.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_45dp) : toolbar.getHeight();
        }
    }

    public static float getDraggableControlsHeight(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return 0.0f;
        } else {
            View playerDraggableControls = activity.findViewById(R.id.player_draggable_controls);
            if (playerDraggableControls == null) {
                return activity.getResources().getDimensionPixelOffset(R.dimen.dimen_130dp);
            } else {
                return playerDraggableControls.getHeight() <= 0 ? activity.getResources()
                        .getDimensionPixelOffset(
                                R.dimen.dimen_130dp) : playerDraggableControls.getHeight();
            }
        }
    }

    public static float getTitlePanelHeight(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
          return 0.0f;
        } else {
          View playerTitlePanel = activity.findViewById(R.id.rl_player_title_panel);
          if (playerTitlePanel == null) {
              return activity.getResources().getDimensionPixelOffset(R.dimen.dimen_57dp);
          } else {
              return playerTitlePanel.getHeight() <= 0 ? activity.getResources().getDimensionPixelOffset(R.dimen.dimen_57dp) : playerTitlePanel.getHeight();
          }
      }
    }

    /**
     * Unlike the other getters, this always adds a fixed dimen_20dp on top of the progress view's
     * height, or on top of its fallback of dimen_18dp.
     */
    public static float getProgressHeight(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return 0.0f;
        } else {
            float base = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
            if (activity.findViewById(R.id.player_progress) == null) {
                base += activity.getResources().getDimensionPixelOffset(R.dimen.dimen_18dp);
            } else {
                View playerProgressHeight = activity.findViewById(R.id.player_progress);
                base += playerProgressHeight.getHeight() <= 0 ? activity.getResources()
                        .getDimensionPixelOffset(R.dimen.dimen_18dp) : playerProgressHeight
                        .getHeight();
            }

            return base;
        }
    }

    public static float getVolumeViewAreaHeight(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return 0.0f;
        } else if (activity.findViewById(R.id.volume_view_area) == null) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.dimen_62dp);
        } else {
            View volumeViewArea = activity.findViewById(R.id.volume_view_area);
            return volumeViewArea.getHeight() <= 0 ? activity.getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_62dp) : volumeViewArea.getHeight();
        }
    }

    public static float getMiniPlayerHeight(Context context) {

        Activity activity = (Activity) context;
        if (activity == null) {
            return 0.0f;
        } else if (activity.findViewById(R.id.mini_player) == null) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.dimen_62dp);
        } else {
            View miniPlayer = activity.findViewById(R.id.mini_player);
            return miniPlayer.getHeight() <= 0 ? activity.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_62dp) : miniPlayer.getHeight();
        }
    }

    /**
     * Always the fixed dimen_79dp value; no view is measured.
     */
    public static float getDefaultPanelHeight(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return 0.0f;
        }
        else {
            return activity.getResources().getDimensionPixelOffset(R.dimen.dimen_79dp);
        }
    }

    public static float getMusicSourceAreaHeight(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return 0.0f;
        } else if (activity.findViewById(R.id.music_source_area) == null) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.dimen_95dp);
        } else {
            View musicSourceArea = activity.findViewById(R.id.music_source_area);
            return musicSourceArea.getHeight() <= 0 ? activity.getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_95dp) : musicSourceArea.getHeight();
        }

    }

    /**
     * Three quarters of the music source area. Example: 285 px gives 213.75 px, which
     * getDetailListHeight adds back.
     */
    public static float getScaledMusicSourceHeight(Context context) {
        return getMusicSourceAreaHeight(context) * 0.75f;
    }

    /**
     * Like the other height chains, this starts from MultiRoomUtil.displayMode and truncates the
     * float result toward zero.
     */
    public static int getContentAreaHeight(Context context) {
        return (int) (MultiRoomUtil.displayMode - getStatusBarHeight(context) - getMiniPlayerHeight(context));
    }

    /**
     * Treats a measured height below dimen_200dp as too small and returns dimen_212dp instead, as
     * it also does for a missing or unmeasured view. Only a measured height of at least
     * dimen_200dp is returned as it is.
     */
    public static int getVolumeGroupHeight(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return 0;
        } else if (activity.findViewById(R.id.volume_group_area) == null) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.dimen_212dp);
        } else {
            View volumeGroupArea = activity.findViewById(R.id.volume_group_area);
            return volumeGroupArea.getHeight() <= 0 ? activity.getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_212dp) : volumeGroupArea.getHeight() < activity
                    .getResources().getDimensionPixelOffset(R.dimen.dimen_200dp) ? activity.getResources()
                    .getDimensionPixelOffset(
                            R.dimen.dimen_212dp) : volumeGroupArea.getHeight();
        }

    }

    public static int getVolumeSingleHeight(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return 0;
        } else if (activity.findViewById(R.id.volume_single_area) == null) {
            return activity.getResources().getDimensionPixelOffset(R.dimen.dimen_62dp);
        } else {
            View volumeSingle = activity.findViewById(R.id.volume_single_area);
            return volumeSingle.getHeight() <= 0 ? activity.getResources().getDimensionPixelOffset(
                    R.dimen.dimen_62dp) : volumeSingle.getHeight();
        }

    }

    public static int getHeightAboveVolume(Context context) {
        return (int) (MultiRoomUtil.displayMode - getStatusBarHeight(context) - getVolumeViewAreaHeight(context));
    }

    public static int getHeightAboveMiniPlayer(Context context) {
        return (int) (MultiRoomUtil.displayMode - getStatusBarHeight(context) - getMiniPlayerHeight(context) - getVolumeSingleHeight(context));
    }

    public static int getHeightBelowPlayer(Context context) {
        return (int) (MultiRoomUtil.displayMode - getStatusBarHeight(context) - getDraggableControlsHeight(context) - getProgressHeight(context) - getTitlePanelHeight(context));
    }

    public static int getPanelAvailableHeight(Context context) {
        return (int) (MultiRoomUtil.displayMode - getStatusBarHeight(context) - getDraggableControlsHeight(context));
    }

    public static int getHomeViewWidth(Context context) {
        Activity activity = (Activity) context;
        if (activity == null) {
            return 0;
        } else if (activity.findViewById(R.id.homeView) == null) {
            return getTabletWidth(context);
        } else {
            View homeView = activity.findViewById(R.id.homeView);
            return homeView.getWidth() <= 0 ? getTabletWidth(context) : homeView.getWidth();
        }
    }

    /**
     * Negative half of the height left after the status bar, draggable controls and mini player.
     * Example: 2000 − 72 − 390 − 186 = 1352, halved to 676 and returned as −676.
     */
    public static int getHalfOffset(Context context) {
        return (int) (((MultiRoomUtil.displayMode - getStatusBarHeight(context) - getDraggableControlsHeight(context) - getMiniPlayerHeight(context)) / 2f) * -1f);
    }

    /**
     * Full height minus toolbar and status bar, and minus the mini player unless hideMiniPlayer is
     * true, plus the density offset.
     */
    public static int getMainViewHeight(Context context, boolean hideMiniPlayer) {
        return (int) (MultiRoomUtil.displayMode - getToolbarHeight(context) - getStatusBarHeight(context)
                - (hideMiniPlayer ? 0.0f : getMiniPlayerHeight(context)) + getDensityOffset(context));
    }

    /**
     * Example: with displayMode 2000, status bar 72, toolbar 135, music source 285, mini player
     * 186 and offset 0: 2000 − 72 − 135 − 285 − 186 + 213.75 = 1535.75, truncated to 1535. Adding
     * back three quarters of the music source area makes this taller than the expanded height by
     * that amount.
     */
    public static int getDetailListHeight(Context context, boolean hideMiniPlayer) {
        return (int) (MultiRoomUtil.displayMode - getStatusBarHeight(context)
                - getToolbarHeight(context) - getMusicSourceAreaHeight(context)
                - (hideMiniPlayer ? 0.0f : getMiniPlayerHeight(context))
                + getScaledMusicSourceHeight(context) + getDensityOffset(context));
    }

    /**
     * Same chain as getDetailListHeight without the scaled music source term. With the example
     * numbers above it gives 1322.
     */
    public static int getDetailListExpandedHeight(Context context, boolean hideMiniPlayer) {
        return (int) (MultiRoomUtil.displayMode - getStatusBarHeight(context)
                - getToolbarHeight(context) - getMusicSourceAreaHeight(context)
                - (hideMiniPlayer ? 0.0f : getMiniPlayerHeight(context))
                + getDensityOffset(context));
    }

    /**
     * Uses exactly the same sum as getDetailListExpandedHeight, so the panel height matches the
     * expanded list height for the same hideMiniPlayer.
     */
    public static int getPanelHeight(Context context, boolean hideMiniPlayer) {
        return (int) (MultiRoomUtil.displayMode - getStatusBarHeight(context)
                - getToolbarHeight(context) - getMusicSourceAreaHeight(context)
                - (hideMiniPlayer ? 0.0f : getMiniPlayerHeight(context))
                + getDensityOffset(context));
    }

    /**
     * Adds 2 px only when the display density is exactly 3.5; any other density, or a null
     * context, gives 0.
     */
    public static int getDensityOffset(Context context) {
        Activity activity = (Activity) context;
        return activity != null
                && activity.getResources().getDisplayMetrics().density == 3.5 ? 2 : 0;
    }

    /**
     * The width comes from the default display through the window manager, not from a view, so it
     * does not wait for layout.
     */
    public static float getItemWidth(Activity activity) {
        // Three items fill the screen width. Example: 1080 px gives 360 px items.
        return activity.getWindowManager().getDefaultDisplay().getWidth() / 3f;
    }

    /**
     * Fixed width from the tablet_dimen_450dp resource. It is used as the right-hand view's width
     * in the split layout and as getHomeViewWidth's fallback.
     */
    public static int getTabletWidth(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.tablet_dimen_450dp);

    }

    /**
     * True only when there is a connected speaker and its NowPlaying is non-null, and the mode is
     * neither an AV source nor smart view display. It must also not be USB while playback is
     * DISCONNECTED, the player type must not be the constant named NULL, and the song name must be
     * non-empty. Every other case logs a reason and returns false.
     */
    public static boolean hasNowPlayingContent() {
        boolean result = false;
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker != null) {
            NowPlaying nowPlaying = speaker.getNowPlaying();
            if (nowPlaying == null || speaker.getModeType().isAvSourceMode()) {
                Logger.debug("NowPlaying", "nowPlaying == null : " + speaker.getModeType().isAvSourceMode());
            } else {
                String nowPlayingType = nowPlaying.getPlayerType().name();
                nowPlaying.getPlayStatus();
                ConnectionState connectionState = speaker.getPlaybackState();
                if (speaker.getModeType().isSmartViewDisplay()) {
                    Logger.debug("NowPlayingTest", "current Func MSF");
                } else if (speaker.getModeType() == ModeType.USB
                        && connectionState == ConnectionState.DISCONNECTED) {
                    Logger.debug("NowPlayingTest", "USB but not Connected");
                } else if (nowPlayingType != null && nowPlayingType.equals("NULL")) {
                    Logger.debug("NowPlayingTest", "nowPlayingType = null");
                } else if (nowPlaying.getSongName() == null || nowPlaying.getSongName().isEmpty()) {
                    Logger.debug("NowPlayingTest", "mediaId = null");
                } else {
                    Logger.debug("NowPlayingTest", "nowPlayingType != null");
                    result = true;
                }

            }
        }
        return result;
    }
}
