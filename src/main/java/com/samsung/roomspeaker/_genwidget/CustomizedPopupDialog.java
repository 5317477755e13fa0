/*
 * Shows a frameless popup menu of up to seven action buttons placed beside an anchor view, and
 * reports each tapped action and the anchor's tag to a listener. showPopup stores the context,
 * anchor, action ids and listener, starts a seven-second auto-dismiss timer and shows the
 * fragment. onCreateView then labels, tags and reveals one button per action id, in order.
 * onResume posts a pass that moves the content under the anchor. Each button tap restarts the
 * timer, and dismiss, reached from a background tap or a volume key, cancels it.
 */
package com.samsung.roomspeaker._genwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

public class CustomizedPopupDialog extends DialogFragment implements View.OnClickListener {

  public static final String TAG = "CustomizedPopupDialog";

  /**
   * Number of menuButton views wired in onCreateView; an action id at index 7 or beyond fails
   * inside the per-button try and gets no button.
   */
  public static final int MAX_BUTTONS = 7;

  /**
   * Action ids travel as button tags and come back as the listener's action argument; the values
   * are not contiguous (2 to 4 are absent) and getActionLabel maps each to a string.
   */
  public static final int ACTION_PLAY_NEXT = 0;
  public static final int ACTION_ADD_TO_QUEUE = 1;
  public static final int ACTION_PLAY_ON_DIFFERENT_SPEAKER = 5;
  public static final int ACTION_MULTI_SELECT = 6;
  public static final int ACTION_SHUFFLE_ALL = 7;
  public static final int ACTION_REFRESH = 8;
  public static final int ACTION_DELETE = 9;
  public static final int ACTION_EDIT = 10;
  public static final int ACTION_FAVORITE = 11;
  public static final int ACTION_CREATE_PLAYLIST = 12;
  public static final int ACTION_EDIT_NAME = 13;
  public static final int ACTION_ADD_SONGS = 14;
  public static final int ACTION_FILTER_BY_DATE = 15;
  public static final int ACTION_FILTER_A_Z = 16;
  public static final int ACTION_SHUFFLE = 17;
  public static final int ACTION_CREATE_STATION_SONG=18;
  public static final int ACTION_REMOVE_MY_STATIONS = 19;

  public static final int ACTION_FAVORITE_SONG = 20;
  public static final int ACTION_UNFAVORITE_SONG = 21;
  public static final int ACTION_ADD_MY_STATIONS = 22;
  public static final int ACTION_ADD_TO_PLAYLIST = 23;
  public static final int ACTION_ADD_STATION = 24;
  public static final int ACTION_DELETE_STATION = 25;
  public static final int ACTION_PLAY_ALL = 26;
  public static final int ACTION_REMOVE = 27;
  public static final int ACTION_PLAY_STATION = 28;

  private Context context;
  private Dialog dialog;
  private View contentView;
  private View anchorView; // used to position the popup; its tag is reported to the listener
  private int[] actionIds; // translates button index to action id

  /**
   * Decides the ACTION_FAVORITE title color when the view is built, and the icon's checked state
   * through setFavoriteSelected.
   */
  private boolean favoriteSelected;

  public static CustomizedPopupDialog newInstance() {
    return new CustomizedPopupDialog();
  }

  public CustomizedPopupDialog() {

  }

  private OnActionListener listener;
  /**
   * Null until onCreateView runs, so findButton returns null before then.
   */
  private PopupMenuButton[] buttons;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Style is set in onCreate because it must be applied before the dialog is created.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = super.onCreateDialog(savedInstanceState);
    // A transparent window background leaves only the inflated layout visible, including the full
    // dialog_bg area that closes the popup on tap.
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    return dialog;
  }

  private Handler handler = new Handler();

  private final int DISMISS_DELAY_MS = 7000;

  /**
   * dismissAllowingStateLoss lets the timer fire after the activity has saved its state without
   * throwing IllegalStateException.
   */
  private Runnable startTimer = new Runnable() {
    @Override
    public void run() {
      dismissAllowingStateLoss();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View root = inflater.inflate(R.layout.dialog_custom_popup, container, false);
    contentView = root.findViewById(R.id.content_list);
    // Taps outside the menu land on dialog_bg, which onClick treats as dismiss.
    root.findViewById(R.id.dialog_bg).setOnClickListener(this);

    buttons = new PopupMenuButton[MAX_BUTTONS];
    buttons[0] = (PopupMenuButton) root.findViewById(R.id.menuButton1);
    buttons[1] = (PopupMenuButton) root.findViewById(R.id.menuButton2);
    buttons[2] = (PopupMenuButton) root.findViewById(R.id.menuButton3);
    buttons[3] = (PopupMenuButton) root.findViewById(R.id.menuButton4);
    buttons[4] = (PopupMenuButton) root.findViewById(R.id.menuButton5);
    buttons[5] = (PopupMenuButton) root.findViewById(R.id.menuButton6);
    buttons[6] = (PopupMenuButton) root.findViewById(R.id.menuButton7);

    // Every button gets the click listener, but only the first actionIds.length are made visible
    // and tagged below.
    for (PopupMenuButton btn : buttons) {
      btn.setOnClickListener(this);
    }

    // Button i shows actionIds[i]; for example, {ACTION_PLAY_NEXT, ACTION_DELETE} fills
    // menuButton1 and menuButton2 with tags 0 and 9.
    if (actionIds != null) {
      for (int i = 0; i < actionIds.length; i++) {
        // An exception in one iteration skips the rest of that button's setup, and the loop
        // continues with the next index.
        try {
          int action = actionIds[i];
          PopupMenuButton button = buttons[i];
          button.setVisibility(View.VISIBLE);
          button.setTitle(getActionLabel(action));
          button.setTag(action);

          if (action == ACTION_FAVORITE) {
            // context is the one given to showPopup, so showPopup must run before the view is
            // created.
            int color = context.getResources().getColor(R.color.browser_title_text_color);
            if (favoriteSelected) {
              color = context.getResources().getColor(
                  R.color.browser_title_text_select_color);
            }
            button.getTitle().setTextColor(color);
          }
          if (action == ACTION_CREATE_PLAYLIST) {
            button.setTitle(getActionLabel(action));
          }

          // The last used button hides its divider line so no line trails the list.
          if (i == (actionIds.length - 1)) {
            button.findViewById(R.id.line).setVisibility(View.GONE);
          }

          // Enabled and fully opaque only while the main controller reports Wi-Fi connected;
          // otherwise the button is unclickable and drawn at 0.3 alpha.
          if( action == ACTION_PLAY_ON_DIFFERENT_SPEAKER ){
            boolean isMultiroomMode = MultiRoomUtil.getMainController().isWifiConnected();
            button.setEnabled(isMultiroomMode);
            button.setClickable(isMultiroomMode);
            ScreenUtils.setViewAlpha(button, (isMultiroomMode)?1f:0.3f);
          }
        } catch (Exception e) {
        }
      }
    }

    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false for BACK leaves it to the dialog's default handling; any other key
        // returns true and is consumed.
        boolean handled = true;
        switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
            handled = false;
            break;
          case KeyEvent.KEYCODE_VOLUME_UP:
          case KeyEvent.KEYCODE_VOLUME_DOWN:
            // On key down, volume keys are forwarded to MainActivity so volume still changes, and
            // then the popup closes; key up is only consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
              final Activity activity = getActivity();
              if (activity instanceof MainActivity) {
                ((MainActivity) activity).dispatchKeyEvent(event);
              }
              dismiss();
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
            }
            break;
          default:
            break;
        }

        return handled;
      }
    });

    return root;
  }

  /**
   * Returns the button at the first index whose action matches, or null when there is no match,
   * the view is not yet built, or the index has no button.
   */
  public PopupMenuButton findButton(int actionId) {
    try {
      if (actionIds != null && buttons != null) {
        for (int i = 0; i < actionIds.length; i++) {
          if (actionIds[i] == actionId) {
            return buttons[i];
          }
        }
      }
    } catch (Exception ex) {
    }
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Content is repositioned on every resume, so it follows the anchor after the fragment
    // returns.
    positionContent();
  }

  public void showPopup(Context c, View anchor, int[] actionIds, OnActionListener listener) {
    showPopup(c, anchor, actionIds, false, listener);
  }

  public void showPopup(Context c, View anchor, int[] actionIds, boolean favoriteSelected,
                        OnActionListener listener) {
    // Fields are set before show() because onCreateView reads them when the fragment's view is
    // built.
    this.context = c;
    this.anchorView = anchor;
    this.actionIds = actionIds;
    this.favoriteSelected = favoriteSelected;
    setListener(listener);
    scheduleAutoDismiss();
    // The context must be a MainActivity for this cast; the fragment manager comes from it.
    show(((MainActivity) c).getSupportFragmentManager(), "CustomizedPopupDialog");
  }

  public void showPopup(Context c, View anchor, int[] actionIds, boolean favoriteSelected,
                        OnActionListener listener, int dialogdismissdelay) {
    showPopup(c, anchor, actionIds, favoriteSelected, listener);
  }

  public void cancel() {
    // Does nothing before onCreateDialog has created the dialog.
    if (dialog != null) {
      dialog.cancel();
    }
  }

  private void positionContent() {
    Handler h = new Handler();
    // Posting defers the measurement until after onResume returns, so contentView's height is read
    // later than onResume itself.
    h.post(new Runnable() {
      @Override
      public void run() {
        if (contentView != null && anchorView != null) {
          // get anchor position
          Rect r = new Rect();
          // If the anchor has no visible area on screen, the content keeps its current margins.
          if (anchorView.getGlobalVisibleRect(r)) {
            int toppos = r.bottom;
            int popupheight = contentView.getHeight();
            int screenheight = context.getResources().getDisplayMetrics().heightPixels;
            // Example: with a screen height of 1920, an anchor bottom of 1700 and a popup height
            // of 400, 2100 > 1920, so the top becomes 1520.
            if (toppos + popupheight > screenheight) {
              // dialog wont fit if top is at anchor bottom edge
              // pull the window upwards
              toppos = screenheight - popupheight;
            }
            int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
            // If the anchor ends left of 5/8 of the width, the margin is measured from that line;
            // otherwise it is measured from the screen edge. With a width of 1080, a right of 300
            // gives 375, and a right of 900 gives 180, which lines the content up with the
            // anchor's right edge when the parent spans the screen.
            int rightpos = screenwidth * 5 / 8 > r.right ? screenwidth * 5 / 8 - r.right
                : screenwidth - r.right;

            setContentMargins(toppos, rightpos);
          }
        }
      }
    });
  }

  private void setContentMargins(int top, int right) {

    // contentView's parent must be a RelativeLayout; the left and bottom margins are kept.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
    params.setMargins(params.leftMargin, top, right, params.bottomMargin);
    contentView.setLayoutParams(params);
  }

  public void setListener(OnActionListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.dialog_bg) {
      dismiss();
    } else {
      if (listener != null) {
        // item is the anchor's tag cast to Integer, or -1 when it has none, and action is the
        // button's tag. The timer restarts only when a listener is set.
        listener.onAction(this, anchorView.getTag() != null ? (Integer) anchorView.getTag() : -1,
                          v.getTag() != null ? (Integer) v.getTag() : -1);
        // refresh timer
        scheduleAutoDismiss();
      }
    }
  }

  public interface OnActionListener {
    /**
     * 
     * @param dialog
     *          the dialog
     * @param item
     *          the tag of the anchor view, or -1 if it has none
     * @param action
     *          the action being performed. See ACTION_ Constants
     */
    void onAction(CustomizedPopupDialog dialog, int item, int action);
  }

  /**
   * Maps an action id to its label string, or null for an id with no case. ACTION_ADD_STATION and
   * ACTION_ADD_MY_STATIONS share a label, and the favorite-song labels depend on
   * MultiRoomUtil.firstRun.
   */
  private String getActionLabel(int action) {
    int id = -1;
    switch (action) {
      case ACTION_PLAY_NEXT:
        id = R.string.play_next;
        break;
      case ACTION_ADD_TO_QUEUE:
        id = R.string.add_to_queue;
        break;
      case ACTION_ADD_STATION:
      case ACTION_ADD_MY_STATIONS:
        id = R.string.add_my_stations;
        break;
      case ACTION_ADD_TO_PLAYLIST:
        id = R.string.add_to_playlist;
        break;
      case ACTION_MULTI_SELECT:
        id = R.string.multi_select;
        break;
      case ACTION_SHUFFLE_ALL:
        id = R.string.shuffle_all;
        break;
      case ACTION_REFRESH:
        id = R.string.refresh;
        break;
      case ACTION_DELETE:
        id = R.string.delete;
        break;
      case ACTION_EDIT:
        id = R.string.edit;
        break;
      case ACTION_FAVORITE:
        id = R.string.favorite;
        break;
      case ACTION_CREATE_PLAYLIST:
        id = R.string.create_playlist;
        break;
      case ACTION_EDIT_NAME:
        id = R.string.edit_name;
        break;
      case ACTION_ADD_SONGS:
        id = R.string.add_songs;
        break;
      case ACTION_FILTER_BY_DATE:
        id = R.string.filter_by_date;
        break;
      case ACTION_FILTER_A_Z:
        id = R.string.filter_a_z;
        break;
      case ACTION_SHUFFLE:
        id = R.string.shuffle;
        break;
      case ACTION_PLAY_ALL:
        id = R.string.play_all;
        break;
      case ACTION_CREATE_STATION_SONG:
        id = R.string.create_station_song;
        break;
      case ACTION_REMOVE_MY_STATIONS:
        id = R.string.remove_my_stations;
        break;
      case ACTION_PLAY_ON_DIFFERENT_SPEAKER:
        id = R.string.play_on_a_different_speaker;
        break;
      case ACTION_DELETE_STATION:
        id = R.string.delete_station;
        break;
      case ACTION_PLAY_STATION :
        id = R.string.milk_play_station;
        break;
      case ACTION_FAVORITE_SONG :
        id = MultiRoomUtil.firstRun ? R.string.favorite_song : R.string.milk_add_favorite_song;
        break;
      case ACTION_UNFAVORITE_SONG :
        id = MultiRoomUtil.firstRun ? R.string.unfavorite_song : R.string.milk_remove_favorite_song;
        break;
      case ACTION_REMOVE :
        id = R.string.remove;
        break;
    }
    return (id == -1) ? null : context.getString(id);
  }

  public int getActionCount() {
    // Counts the ids from the last showPopup call, not the buttons actually shown.
    return actionIds == null ? 0 : actionIds.length;
  }

  public boolean isFavoriteSelected() {
    return favoriteSelected;
  }

  /**
   * Only the icon's checked state is updated here; the title color is set only when the view is
   * built.
   */
  public void setFavoriteSelected(boolean favoriteSelected) {
    this.favoriteSelected = favoriteSelected;
    PopupMenuButton fav = findButton(ACTION_FAVORITE);
    if (fav != null) {
      fav.getIcon().setChecked(favoriteSelected);
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Clearing the handler stops a pending auto-dismiss from running against a closed dialog.
    handler.removeCallbacksAndMessages(null);
  }

  private void scheduleAutoDismiss() {
    // Removing every callback first makes this a restart, so at most one timer is pending.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(startTimer, DISMISS_DELAY_MS);
  }
}
