/*
 * Shows and dismisses a sequence of seven overlay guide pages on the main screen, each a view
 * found once in the constructor and revealed by one of the showPage methods. Every show method
 * checks the shared currentPage so only one guide is up at a time. Each also checks a per-page
 * boolean in the DMS settings so a dismissed guide stays dismissed. A guide's cancel button
 * records that flag and calls hidePage, which resets currentPage to NONE. Some cancel buttons then
 * chain straight into the next guide, depending on orientation, panel state and speaker grouping.
 */
package com.samsung.roomspeaker.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class CoachMarkManager {
  /**
   * Single shared instance, built by getInstance with the first activity passed and dropped again
   * by clearInstance.
   */
  private static volatile CoachMarkManager instance;
  private final Activity activity;
  private final String logTag = "CoachMarkManager";
  /**
   * The coach views stay null unless the constructor ran with a MainActivity, and every show
   * method returns false while its page view is null.
   */
  private View page1View;
  private View page2View;
  private View page3View;
  private View page4View;
  private View page5View;
  private View page6View;
  private View page7View;
  /**
   * Home panel; the show methods require it to be non-null, but only the cancel handler of guide 1
   * reads its state.
   */
  private SlidingUpPanelLayout slidingPanel;
  /**
   * Page on screen now, one of CoachPageId; -1 is the same value as NONE. The show methods refuse
   * to open a different page while it is set, which keeps guides from stacking.
   */
  private int currentPage = -1; // none

  /**
   * Looks up all seven coach containers and the home panel once, so they must already be in the
   * activity's content view when the first getInstance call runs.
   */
  private CoachMarkManager(Activity activity) {
    this.activity = activity;
    if ((activity != null) && (activity instanceof MainActivity)) {
      page1View = activity.findViewById(R.id.coach1);
      page2View = activity.findViewById(R.id.coach2);
      page3View = activity.findViewById(R.id.coach3);
      page4View = activity.findViewById(R.id.coach4);
      page5View = activity.findViewById(R.id.coach5);
      page6View = activity.findViewById(R.id.coach6);
      page7View = activity.findViewById(R.id.coach7);
      slidingPanel = (SlidingUpPanelLayout)activity.findViewById(R.id.home_layout);
    }
  }

  /**
   * Double-checked lazy creation. Once an instance exists the activity argument is ignored, so
   * later callers get views bound to the first activity until clearInstance runs.
   */
  public static CoachMarkManager getInstance(Activity activity) {
    if (instance == null) {
      synchronized (CoachMarkManager.class) {
        if (instance == null) {
          instance = new CoachMarkManager(activity);
        }
      }
    }
    return instance;
  }

  /**
   * Clears the shared static reference, so the next getInstance call builds a new manager from the
   * activity it is given.
   */
  public void clearInstance() {
    instance = null;
  }

  /**
   * Maps a page id to its container and hides it; PAGE_10, PAGE_11 and PAGE_12 share the views of
   * pages 3, 4 and 5. An unknown id hides nothing, but currentPage is still reset to NONE, which
   * unlocks every show method.
   */
  public void hidePage(int coachPage) {
    Logger.debug(logTag, "hideCurrentPage = " + coachPage);
    switch (coachPage) {
      case CoachPageId.PAGE_1: {
        if (page1View != null) {
          page1View.setVisibility(View.GONE);
        }
        break;
      }
      case CoachPageId.PAGE_2: {
        if (page2View != null) {
          page2View.setVisibility(View.GONE);
        }
        break;
      }
      case CoachPageId.PAGE_3:
      case CoachPageId.PAGE_10: {
        if (page3View != null) {
          page3View.setVisibility(View.GONE);
        }
        break;
      }
      case CoachPageId.PAGE_4:
      case CoachPageId.PAGE_11: {
        if (page4View != null) {
          page4View.setVisibility(View.GONE);
        }
        break;
      }
      case CoachPageId.PAGE_5:
      case CoachPageId.PAGE_12: {
        if (page5View != null) {
          page5View.setVisibility(View.GONE);
        }
        break;
      }
      case CoachPageId.PAGE_6: {
        if (page6View != null) {
          page6View.setVisibility(View.GONE);
        }
        break;
      }
      case CoachPageId.PAGE_7: {
        if (page7View != null) {
          page7View.setVisibility(View.GONE);
        }
        break;
      }
    }
    currentPage = CoachPageId.NONE;
  }

  /**
   * Dark mode is whatever MainActivity.isDarkTheme() returns.
   */
  private boolean isDarkMode() {
    // The cast is reached only from showPage2, showPage3 and showPage4 after their page view is
    // known non-null, which holds only when the constructor saw a MainActivity.
    return ((MainActivity) activity).isDarkTheme();
  }

  public int getCurrentPage() {
    return currentPage;
  }

  /**
   * Sets the lock directly; after a page id is set here, show methods for other pages return false
   * until hidePage or another set call runs.
   */
  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  /**
   * Page ids stored in currentPage. The landscape chains pass PAGE_10, PAGE_11 and PAGE_12 to
   * showPage3, showPage4 and showPage5, and hidePage hides them through the same views as pages 3,
   * 4 and 5.
   */
  public interface CoachPageId {
    int NONE = -1;
    int PAGE_1 = 1;
    int PAGE_2 = 2;
    int PAGE_3 = 3;
    int PAGE_4 = 4;
    int PAGE_5 = 5;
    int PAGE_6 = 6;
    int PAGE_7 = 7;
    int PAGE_8 = 8;
    int PAGE_9 = 9;
    int PAGE_10 = 10;
    int PAGE_11 = 11;
    int PAGE_12 = 12;
    int PAGE_13 = 13;
    int PAGE_14 = 14;
  }

  /**
   * Shows guide 1 when no guide, or guide 1 itself, is up and COACH_MARK_1_SHOW is still false;
   * returns true when it showed and false otherwise.
   */
  public boolean showPage1(final boolean isPortrait) {

    if (((currentPage == -1) || (currentPage == CoachPageId.PAGE_1)) && (MultiRoomUtil.getDmsSettings().getBoolean("COACH_MARK_1_SHOW", false) == false)
      && (page1View != null) && (slidingPanel != null)) {

      Logger.debug(logTag, "showCoachMark1() is called.");
      page1View.setVisibility(View.VISIBLE);
      RelativeLayout coach1layout = (RelativeLayout) activity.findViewById(R.id.coach1);
      // Clearing before inflating keeps a repeated call, such as one after a rotation, from adding
      // a second copy of the layout.
      coach1layout.removeAllViews();
      int or = activity.getResources().getConfiguration().orientation;
      // Layout choice: a portrait configuration gets coach_mark1; landscape gets coach_mark1_now
      // only when isPortrait is true, and coach_mark1 otherwise.
      if (or == Configuration.ORIENTATION_PORTRAIT)
        activity.getLayoutInflater().inflate(R.layout.coach_mark1, coach1layout);
      else if (isPortrait){
        activity.getLayoutInflater().inflate(R.layout.coach_mark1_now, coach1layout);
      } else activity.getLayoutInflater().inflate(R.layout.coach_mark1, coach1layout);

      // A do-nothing click listener makes the overlay clickable, so taps on it are consumed
      // instead of reaching the screen underneath.
      activity.findViewById(R.id.coach1).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Logger.debug(logTag, "Do Nothing!!");
        }
      });

      // cancel_btn1 comes from the layout just inflated, so this lookup must stay after the
      // inflate above.
      page1View.findViewById(R.id.cancel_btn1).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The flag is stored first so this guide does not return. hidePage then resets
          // currentPage to NONE, which lets the chained showPage2 or showPage3 pass its own gate.
          MultiRoomUtil.getDmsSettings().setBoolean("COACH_MARK_1_SHOW", true);
          hidePage(CoachPageId.PAGE_1);
          int or = activity.getResources().getConfiguration().orientation;
          if (slidingPanel != null) {
            // Portrait continues to guide 2 only if the home panel is collapsed, and landscape
            // continues to guide 3 as PAGE_10 only if it is expanded; any other state ends the
            // chain.
            if (or == Configuration.ORIENTATION_PORTRAIT) { // Show CoachMark2
              if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                showPage2();
              }
            } else if (or == Configuration.ORIENTATION_LANDSCAPE) { // Show CoachMark3
              if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                showPage3(CoachPageId.PAGE_10, isPortrait);
              }
            }
          }
        }
      });
      currentPage = CoachPageId.PAGE_1;
      return true;
    }
    return false;
  }

  /**
   * Guide 2, like guide 6, inflates nothing and works on the children already inside its
   * container.
   */
  public boolean showPage2() {
    if ((currentPage == CoachPageId.NONE) || (currentPage == CoachPageId.PAGE_2)) {
      if (!MultiRoomUtil.getDmsSettings().getBoolean("COACH_MARK_2_SHOW", false) && (page2View != null) && (slidingPanel != null)) {
        Logger.debug(logTag, "showCoachMark2() is called.");
        page2View.setVisibility(View.VISIBLE);

        if (isDarkMode()) {
          ((ImageView)page2View.findViewById(R.id.volume_icon)).setImageResource(R.drawable.coach_mark_ic_mini_player_speaker_dark);
        } else {
          ((ImageView)page2View.findViewById(R.id.volume_icon)).setImageResource(R.drawable.coach_mark_ic_mini_player_speaker_white);
        }

        // The arrow is hidden when the connected speaker's mode is not play-controllable, and
        // shown when no speaker is connected or the mode is controllable. guide_text_page2_2 ends
        // up hidden either way.
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
        if (spkInfo != null && spkInfo.getModeType().isPlayControlable() == false) {
          page2View.findViewById(R.id.page2_arrow).setVisibility(View.GONE);
          page2View.findViewById(R.id.guide_text_page2_2).setVisibility(View.GONE);
        } else {
          page2View.findViewById(R.id.page2_arrow).setVisibility(View.VISIBLE);
          page2View.findViewById(R.id.guide_text_page2_2).setVisibility(View.GONE);
        }

        activity.findViewById(R.id.coach2).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Do nothing!!
          }
        });

        page2View.findViewById(R.id.cancel_btn2).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            hidePage(CoachPageId.PAGE_2);
            MultiRoomUtil.getDmsSettings().setBoolean("COACH_MARK_2_SHOW", true);
          }
        });
        currentPage = CoachPageId.PAGE_2;
        return true;
      }
    }
    return false;

  }

  /**
   * coachPage is PAGE_3 or PAGE_10 and becomes currentPage. Asking for the page already up returns
   * true with no work: currentPage 10 with coachPage 10 returns at once, while currentPage 10 with
   * coachPage 3 fails the next gate and returns false.
   */
  public boolean showPage3(final int coachPage , final boolean isPortrait) {

    if (coachPage == currentPage) return true;

    if (((currentPage == CoachPageId.NONE) || (currentPage == CoachPageId.PAGE_3))) {

      if (!MultiRoomUtil.getDmsSettings().getBoolean("COACH_MARK_3_SHOW", false) && (page3View != null) && (slidingPanel != null)) {
        Logger.debug(logTag, "showCoachMark3() is called.");
        page3View.setVisibility(View.VISIBLE);

        RelativeLayout coach3layout = (RelativeLayout) activity.findViewById(R.id.coach3);
        coach3layout.removeAllViews();

        activity.getLayoutInflater().inflate(R.layout.coach_mark3, coach3layout);

        // The close icon is looked up after inflation and may be absent from the layout, hence the
        // null check; its image follows the dark theme.
        ImageView closeIcon = (ImageView)page3View.findViewById(R.id.close_icon);
        if(closeIcon != null){
          if(isDarkMode()){
            closeIcon.setImageResource(R.drawable.coach_mark_ic_close_dark);
          }else{
            closeIcon.setImageResource(R.drawable.coach_mark_ic_close_white);
          }
        }

        activity.findViewById(R.id.coach3).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Do nothing!!
          }
        });

        page3View.findViewById(R.id.cancel_btn3).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // hidePage must run before the chained call, because showPage4 and showPage5 return
            // false unless currentPage is NONE or their own page.
            hidePage(CoachPageId.PAGE_3);
            MultiRoomUtil.getDmsSettings().setBoolean("COACH_MARK_3_SHOW", true);
            int or = activity.getResources().getConfiguration().orientation;
            // A connected async group leads to guide 4, as PAGE_11 in landscape or PAGE_4
            // otherwise. Without a group, only landscape goes on to guide 5, as PAGE_12.
            if (SpeakerList.getInstance().isConnectedAasyncGroup()) {
              if (or == Configuration.ORIENTATION_LANDSCAPE) { // Show CoachMark4
                showPage4(CoachPageId.PAGE_11);
              } else {
                showPage4(CoachPageId.PAGE_4);
              }
            } else {
              if (or == Configuration.ORIENTATION_LANDSCAPE) { // Show CoachMark5
                showPage5(CoachPageId.PAGE_12, isPortrait);
              }
            }
          }
        });
        this.currentPage = coachPage;
        return true;
      }
    }
    return false;
  }

  /**
   * coachPage is PAGE_4 or PAGE_11. Besides the usual gate and flag, guide 4 needs the
   * home_view_layout panel to be present and not expanded.
   */
  public boolean showPage4(final int coachPage) {
    if (coachPage == currentPage) return true;

    if (((currentPage != CoachPageId.NONE) && (currentPage != CoachPageId.PAGE_4))) return false;

    boolean page4Shown = MultiRoomUtil.getDmsSettings().getBoolean("COACH_MARK_4_SHOW", false);
    SlidingUpPanelLayout pannel = (SlidingUpPanelLayout) activity.findViewById(R.id.home_view_layout);
    if (!page4Shown && (page4View != null) && (slidingPanel != null) && (pannel != null) && (pannel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED)) {

      Logger.debug(logTag, "showCoachMark4() is called.");
      page4View.setVisibility(View.VISIBLE);
      RelativeLayout coach4layout = (RelativeLayout) activity.findViewById(R.id.coach4);
      coach4layout.removeAllViews();

      activity.getLayoutInflater().inflate(R.layout.coach_mark4, coach4layout);

      if (isDarkMode()) {
        ((ImageView)page4View.findViewById(R.id.group_open_icon)).setImageResource(R.drawable.coach_mark_ic_group_vol_open_dark);
      } else {
        ((ImageView)page4View.findViewById(R.id.group_open_icon)).setImageResource(R.drawable.coach_mark_ic_group_vol_open_white);
      }

      activity.findViewById(R.id.coach4).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Do nothing!!
        }
      });

      page4View.findViewById(R.id.cancel_btn4).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          hidePage(CoachPageId.PAGE_4);
          MultiRoomUtil.getDmsSettings().setBoolean("COACH_MARK_4_SHOW", true);
          int or = activity.getResources().getConfiguration().orientation;
          if (or == Configuration.ORIENTATION_LANDSCAPE) { // Show CoachMark5
            // getInstance returns this same manager unless clearInstance ran in between.
            // isPortrait is passed as true, so a landscape screen gets coach_mark5_now.
            CoachMarkManager.getInstance(activity).showPage5(CoachPageId.PAGE_12, true);
          }
        }
      });

      this.currentPage = coachPage;

      return true;
    }
    return false;
  }

  /**
   * Guide 5 shows only after guide 3 was dismissed (COACH_MARK_3_SHOW true) and before guide 5
   * itself was, so a call while guide 3 is still pending returns false.
   */
  public boolean showPage5(final int coachPage, final boolean isPortrait) {
    if (coachPage == currentPage) return true;

    if (((currentPage != CoachPageId.NONE) && (currentPage != CoachPageId.PAGE_5))) return false;

    boolean page3Shown = MultiRoomUtil.getDmsSettings().getBoolean("COACH_MARK_3_SHOW", false);
    boolean page5Shown = MultiRoomUtil.getDmsSettings().getBoolean("COACH_MARK_5_SHOW", false);
    if (page3Shown && !page5Shown && (page5View != null) && (slidingPanel != null)) {

      Logger.debug(logTag, "showCoachMark5() is called.");
      page5View.setVisibility(View.VISIBLE);

      RelativeLayout coach5layout = (RelativeLayout) activity.findViewById(R.id.coach5);
      coach5layout.removeAllViews();
      int or = activity.getResources().getConfiguration().orientation;
      // Same layout rule as guide 1: portrait gets coach_mark5, and landscape gets coach_mark5_now
      // only when isPortrait is true.
      if (or == Configuration.ORIENTATION_PORTRAIT)
        activity.getLayoutInflater().inflate(R.layout.coach_mark5, coach5layout);
      else if(isPortrait) {
        activity.getLayoutInflater().inflate(R.layout.coach_mark5_now, coach5layout);
      }else activity.getLayoutInflater().inflate(R.layout.coach_mark5, coach5layout);

      ((SlidingUpPanelLayout) activity.findViewById(R.id.fancyscroll_target_view)).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
      Logger.debug(logTag, "showCoachMark5() is called.");
      page5View.setVisibility(View.VISIBLE);

      activity.findViewById(R.id.coach5).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Do nothing!!
        }
      });

      page5View.findViewById(R.id.cancel_btn5).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          hidePage(CoachPageId.PAGE_5);
          MultiRoomUtil.getDmsSettings().setBoolean("COACH_MARK_5_SHOW", true);
        }
      });

      this.currentPage = coachPage;
      return true;
    }
    return false;
  }

  /**
   * Guide 6 collapses the fancyscroll_target_view panel first, then reveals its container as it is
   * and sets the right margin of guide1.
   */
  public boolean showPage6(final boolean isPortrait) {
    if ((currentPage != CoachPageId.NONE) && (currentPage != CoachPageId.PAGE_6)) return false;
    if (!MultiRoomUtil.getDmsSettings().getBoolean("COACH_MARK_6_SHOW", false) && (page6View != null) && (slidingPanel != null)) {

      Logger.debug(logTag, "showCoachMark6() is called.");

      ((SlidingUpPanelLayout) activity.findViewById(R.id.fancyscroll_target_view)).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

      page6View.setVisibility(View.VISIBLE);

      activity.findViewById(R.id.coach6).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Do nothing!!
        }
      });

      page6View.findViewById(R.id.cancel_btn6).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          hidePage(CoachPageId.PAGE_6);
          MultiRoomUtil.getDmsSettings().setBoolean("COACH_MARK_6_SHOW", true);
        }
      });

      // Landscape with isPortrait true sets guide1's right margin to the width from
      // WidgetSizeHelper.getTabletWidth. Landscape without it and portrait both use
      // tablet_dimen_0dp. Any other orientation value leaves the margin as it was.
      int or = activity.getResources().getConfiguration().orientation;
      RelativeLayout guide1 = (RelativeLayout) activity.findViewById(R.id.guide1);
      if(or == Configuration.ORIENTATION_LANDSCAPE) {
        if(isPortrait) {
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guide1.getLayoutParams();
          params.rightMargin = WidgetSizeHelper.getTabletWidth(activity);
          guide1.setLayoutParams(params);
        } else {
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guide1.getLayoutParams();
          params.rightMargin =  activity.getResources().getDimensionPixelOffset(R.dimen.tablet_dimen_0dp);;
          guide1.setLayoutParams(params);
        }
      } else if(or == Configuration.ORIENTATION_PORTRAIT) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guide1.getLayoutParams();
        params.rightMargin =  activity.getResources().getDimensionPixelOffset(R.dimen.tablet_dimen_0dp);;
        guide1.setLayoutParams(params);
      }
      currentPage = CoachPageId.PAGE_6;
      return true;
    }
    return false;
  }

  /**
   * Guide 7 inflates coach_mark7 into a cleared container before making it visible, so the cancel
   * button lookup below finds the fresh copy.
   */
  public boolean showPage7() {
    if ((currentPage != CoachPageId.NONE) && (currentPage != CoachPageId.PAGE_7)) return false;

    if (!MultiRoomUtil.getDmsSettings().getBoolean("COACH_MARK_7_SHOW", false) && (page7View != null) && (slidingPanel != null)) {

      Logger.debug(logTag, "showCoachMark7() is called.");
      RelativeLayout coach7layout = (RelativeLayout) activity.findViewById(R.id.coach7);
      coach7layout.removeAllViews();
      activity.getLayoutInflater().inflate(R.layout.coach_mark7, coach7layout);
      page7View.setVisibility(View.VISIBLE);

      activity.findViewById(R.id.coach7).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Do nothing!!
        }
      });

      page7View.findViewById(R.id.cancel_btn7).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The flag is stored before hiding, and no further guide follows guide 7.
          MultiRoomUtil.getDmsSettings().setBoolean("COACH_MARK_7_SHOW", true);
          hidePage(CoachPageId.PAGE_7);
        }
      });
      currentPage = CoachPageId.PAGE_7;
      return true;
    }
    return false;
  }
}
