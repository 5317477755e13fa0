/*
 * Runs a two-step multichannel (stereo or surround) setup screen. In step one the user drags
 * speakers from a horizontal list into channel slots on ViewPager pages, one page per channel
 * layout. In step two the user tests each slot and adjusts per-speaker channel volume before
 * submitting. onCreate resolves the main speaker from the intent, builds the candidate list and
 * pages, and registers for UIC responses and speaker data events; finish unregisters them. A
 * MultiChannelController holds the slot lists per page and the current step, and most actions read
 * the slots of the pager's current page. The list refresh runs on a background thread and posts
 * its result to the main looper, while channel tests run one after another as AsyncTasks taken
 * from a queue.
 */
package com.samsung.roomspeaker.multichannel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.activity.BaseFragmentActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.control.SpeakerView;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerChannel;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker.dragging.b.DragInfo;
import com.samsung.roomspeaker.dragging.b.DragSource;
import com.samsung.roomspeaker.dragging.b.DragType;
import com.samsung.roomspeaker.dragging.a.DragController;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the click handler for the buttons dispatched by id in onClick, as a UicListener for
 * channel-volume replies and as a SpeakerDataListener that closes the screen on grouping events.
 */
public class MultiChannelSettingActivity extends BaseFragmentActivity implements View.OnClickListener, UicListener, SpeakerDataListener {
  
  private LinearLayout          stepOneTop;
  private LinearLayout          stepTwoTop;
  private LinearLayout          dragDropGuide;
  private LinearLayout          stepOneButtons;
  private LinearLayout          stepTwoButtons;
  private FrameLayout           pagerLayout;
  private McHorizontalScrollView speakerScroll;
  private TextView              nextButton;
  private Button                cancelButton;
  private Button                previousButton;
  private Button                doneButton;
  private View                  speakerListLayout;
  private View                  volumeTestLayout;
  private View                  scrollLeftButton;
  private View                  scrollRightButton;
  private SpkSlotPager          channelPager;
  private CustomizedTextView    titleText;
  private CustomizedTextView    stepText;
  private LinearLayout          volumeListLayout;
  private LinearLayout          speakerScrollInner;
  private LinearLayout          testRelayLayout;
  private LinearLayout          surroundChannelSetting;

  /**
   * Owns the per-page slot lists, the current step (0 or 1), the main speaker and its type; it is
   * created in onCreate before the pager adapter because ChannelPagerAdapter.addPage registers
   * slots with it.
   */
  private MultiChannelController multiChannelManager;
  private ChannelPagerAdapter pagerAdapter;
  private View              swapButton;
  /**
   * Latest speaker-list refresh; refreshSpeakerList cancels and replaces it, and the thread's own
   * UI callback clears it while it is still the current one, both under the activity's monitor.
   */
  private RefreshThread     refreshThread;
  /**
   * Pending channel tests; non-null while a test run is active, which makes startTests act as a
   * stop toggle.
   */
  private LinkedList<SpeakerTestTask> testQueue     = null;
  /**
   * Task currently waiting in doInBackground, set in onPreExecute so cancelTests can wake and
   * cancel it.
   */
  private SpeakerTestTask             runningTest   = null;
  /**
   * Existing group when editing, null for a new setup; setStep and submitSettings use it to choose
   * between comparing against the old layout and creating a group.
   */
  private SpeakerGroup                surroundConfig = null;
  private MessageHandler              messageHandler;
  /**
   * Filled from the intent; its IP address field holds the source-type extra, which DragListener
   * compares with "tv".
   */
  private SavedSpeaker                avSource;
  private boolean                     editMode;
  /**
   * Candidate speakers built once in updateSpeakerList; callers read copies through
   * getSpeakerList.
   */
  private List<SpeakerInfo>           speakerList;
  /**
   * Seek bar per speaker for the step-two volume rows; showVolumeTest fills it, hideVolumeTest
   * empties it and finish sets it to null, so asynchronous readers check for null.
   */
  private Map<SpeakerInfo, SeekBar>   volumeBars;
  /**
   * Last horizontal scroll offset seen by scrollChangeListener, replayed to it after a refresh so
   * the arrow buttons match the position.
   */
  private int                         scrollX;
  /**
   * True when the last refresh found more unplaced speakers than the one before it; the right
   * scroll arrow is then shown.
   */
  boolean                             speakerAdded = false;

  /* * Drag&Drop을 위해 */
  private SpeakerInfo selectedSpeaker;
  /**
   * Speaker count used to choose pages, replaced by -1 for soundbar mode and by 2 for stereo.
   */
  private int         channelCount;
  
  /**
   * Minimum gap between channel-volume updates from a seek bar; faster moves are deferred by this
   * delay.
   */
  static final int VOLUME_DEBOUNCE_MS = 1250;
  /**
   * Longest time one channel test waits before the next starts; cancelTests can end the wait
   * early.
   */
  static final int TEST_WAIT_MS = 3000;

  public static final String EXTRA_DEPLOY_MAIN_MAC = "deployMainMac";
  public static final String EXTRA_IS_EDIT_MODE = "IsEditMode";
  public static final String EXTRA_AV_SOURCE_NAME = "AvSourceName";
  public static final String EXTRA_AV_SOURCE_MAC_ADDR = "AvSourceMacAddr";
  public static final String EXTRA_AV_SOURCE_TYPE = "AvSourceType";
  private static final boolean DEBUG_ENABLED = true;
  private static final int STEREO_CHANNEL_COUNT = 2;
  private static final String TAG = "MultiChannelSettingActivity";

  
  /**
   * Order matters here. Views are found first, then the main speaker is resolved, and the screen
   * finishes at once if there is none. The controller is created before the adapter whose pages
   * register slots with it. Existing group slots are arranged before setAdapter. setStep(0) runs
   * only after volumeBars exists, because hideVolumeTest clears it.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if(FeatureFlags.isEnabled()) {
      // tablet은 타이틀바를 숨김.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    setContentView(R.layout.multichannel_setting_dialog);

    /* 레이아웃 초기화 */
    findViews();

    // readIntent also sets editMode and avSource, which the branches below depend on.
    String mainMac = readIntent();

    surroundConfig = null;
    SpeakerInfo mainSpeaker = null;
    // In edit mode the group is looked up by the index derived from the main MAC; without a group,
    // the main speaker is searched by device id among all speakers.
    if (editMode) {
      int groupId = MultiRoomUtil.getGroupIndex(mainMac);
      surroundConfig = SpeakerList.getInstance().getUnitByZoneIndex(groupId);
      if (surroundConfig != null) {
        mainSpeaker = surroundConfig.getMaster();
      } else {
        for (final SpeakerInfo info : SpeakerList.getInstance().getAllSpeakers()) {
          if (info.getDeviceId().equals(mainMac)) {
            mainSpeaker = info;
            break;
          }
        }
      }
    } else {
      Logger.debug(TAG, "onCreate");
      mainSpeaker = SpeakerList.getInstance().getSpeakerByMac(mainMac);
    }

    // Without a main speaker nothing can be laid out, so the screen closes before any listener is
    // registered.
    if (mainSpeaker == null) {
      finish();
      return;
    }

    updateSpeakerList(surroundConfig, mainSpeaker);

    messageHandler = new MessageHandler(this);
    multiChannelManager = new MultiChannelController(this, mainSpeaker, messageHandler);
    // The pager stays a drop target for the whole life of the screen; finish removes it.
    DragController.getInstance(this).addDropTarget(channelPager);
    channelPager.setMultiChSetting(multiChannelManager);

    List<SpeakerInfo> speakers = getSpeakerList();
    // Pages are added per channel layout the speaker count allows: 4 speakers give the 2-, 3- and
    // 4-channel pages. A soundbar main speaker switches to the single soundbar page through -1.
    channelCount = speakers.size();
    if (SpeakerType.SOUND_BAR == multiChannelManager.speakerType) {
      channelCount = -1;
    }
    String channelTxt = getChannelLabel(2);

    // A room speaker that is not in AV source mode is limited to stereo when there is no group or
    // the group has two speakers, leaving only the 2-channel page.
    if (multiChannelManager.speakerType.isRoomSpeaker() &&
            !multiChannelManager.mainSpeaker.getModeType().isAvSourceMode()) {

      if (surroundConfig == null || surroundConfig.getSpeakerCount() == 2) {
        channelCount = STEREO_CHANNEL_COUNT;
        channelTxt = getString(R.string.stereo);
      }
    }

    /* Page Adapter to SpkSlot Pager */
    pagerAdapter = new ChannelPagerAdapter(channelCount);
    // Arranged before setAdapter so the group's slots replace the default one-slot list of their
    // page before any fragment reads it.
    if (surroundConfig != null) {
      arrangeSpeakers(surroundConfig, channelCount == -1);
    }
    channelPager.setAdapter(pagerAdapter);

    TextView channelTxtView = (TextView) findViewById(R.id.theater_setting_channel_txt);
    View leftArrow = findViewById(R.id.theater_speaker_arrange_left_swipe);
    View rightArrow = findViewById(R.id.theater_speaker_arrange_right_swipe);
    // With only the stereo page there is nothing to swipe to on the right.
    if(channelCount == STEREO_CHANNEL_COUNT) {
      rightArrow.setVisibility(View.INVISIBLE);
    }

    channelTxtView.setText(channelTxt);
    // The listener needs the page count to know which page is last.
    channelPager.setOnPageChangeListener(new PageChangeListener(pagerAdapter.getCount(), channelTxtView, leftArrow, rightArrow));

    /* 볼륨 측정 창 초기화 */
    volumeBars = new HashMap<SpeakerInfo, SeekBar>();

    setStep(0);

    /* Connection Setting */
    MultiRoomUtil.getRemoteController().addUicListener(this);

    /* Get Current Volume */
    for (SpeakerInfo speaker : speakers) {
      // Asks each candidate speaker for its current channel volume; replies arrive in onMessage,
      // which stores the value and updates any shown seek bar.
      RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>GetChVolMultich</name>");
    }

    speakerScroll.setOnScrollChangeListener(scrollChangeListener);

    /* 채널 볼륨 reset 버튼 */
    findViewById(R.id.theater_setting_btn_reset_ch_volume).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Progress 6 is the middle of the 0–12 bar, which VolumeSeekListener turns into channel
        // volume 0 (6 - 6) for each filled slot of the page.
        List<SpkSlotLayout> slots = multiChannelManager.getSlots(channelPager.getCurrentItem());
        for (SpkSlotLayout slot : slots) {
          if (slot.hasSpeaker()) {
            volumeBars.get(slot.getSpeaker()).setProgress(6);
          }
        }
      }
    });

    /* listener for 왼쪽/오른쪽 버튼 */
    scrollLeftButton.setOnClickListener(new ScrollButtonListener(false));
    scrollRightButton.setOnClickListener(new ScrollButtonListener(true));

    swapButton.setOnClickListener(new SwapSlotListener());

    // 타이틀 클릭 시 뒤로가기
    View titleLayout = findViewById(R.id.setting_title_text);
    titleLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    SpeakerDataNotifier.getInstance().addListener(this);

    // The first refresh fills the bottom list with the speakers not yet placed on the current
    // page.
    refreshSpeakerList();
  }

  /**
   * Lets code outside the activity drive it through message codes; it is created in onCreate on
   * the UI thread, handed to MultiChannelController, and arrangeSpeakers posts MSG_SET_PAGE to it.
   */
  public static class MessageHandler extends Handler {

    public static final int MSG_SET_PAGE = 0;
    public static final int MSG_REFRESH_LIST = 1;
    public static final int MSG_INITIALIZE = 2;
    public static final int MSG_REGISTER_DROP_TARGETS = 3;
    public static final int MSG_UNREGISTER_DROP_TARGETS = 4;
    public static final int MSG_START_TEST = 5;
    public static final int MSG_FINISH = 6;
    /**
     * True until the first MSG_INITIALIZE; while true, page changes apply at once, afterwards they
     * are delayed 300 ms.
     */
    private boolean firstRun = true;
    private final MultiChannelSettingActivity activity;

    public MessageHandler(MultiChannelSettingActivity activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_SET_PAGE:
          if(firstRun) {
            int pageNum = (Integer) msg.obj;
            activity.channelPager.setCurrentItem(pageNum);
          } else {
            // The Message is recycled once handleMessage returns, so DelayedMessage works on its
            // own copy made with Message.obtain and recycles that copy after use.
            postDelayed(new DelayedMessage(msg), 300);
          }
          break;
        case MSG_REFRESH_LIST:
          activity.refreshSpeakerList();
          break;
        case MSG_INITIALIZE:
          // Only the first MSG_INITIALIZE refreshes the list; later ones are ignored.
          if(firstRun) {
            firstRun = false;
            activity.refreshSpeakerList();
          }
          break;
        case MSG_REGISTER_DROP_TARGETS:
          activity.registerDropTargets(((Integer) msg.obj).intValue());
          break;
        case MSG_UNREGISTER_DROP_TARGETS:
          activity.unregisterDropTargets(((Integer) msg.obj).intValue());
          break;
        case MSG_START_TEST:
          // Tests only the slots whose channel equals the message's SpeakerChannel; startTests
          // stops instead if a run is already active.
          activity.startTests(activity.makeTestList((SpeakerChannel) msg.obj));
          break;
        case MSG_FINISH:
          activity.finish();
          break;
      }
    }

    private class DelayedMessage implements Runnable {

      final Message message;

      public DelayedMessage(final Message message) {
        this.message = Message.obtain(message);
      }

      @Override
      public void run() {
        activity.channelPager.setCurrentItem((Integer) message.obj);
        message.recycle();
      }
    }
  }

  /**
   * Builds one MultichannelPanelFragment per channel layout and registers a starting slot list for
   * each page with the controller; outside soundbar mode, page i holds the (i + 2)-channel layout.
   */
  private class ChannelPagerAdapter extends FragmentPagerAdapter {

    private static final int NO_CHANNEL = -1;
    private List<MultichannelPanelFragment> pageFactories = new ArrayList<MultichannelPanelFragment>();
    private int nextPage = 0;
    /**
     * Shared container view passed to every fragment as the drag source for slot drags.
     */
    private final DragSource dropTarget  = (DragSource) findViewById(R.id.theater_setting_linearlayout);
    private final DragInfo dragInfo = new DragInfo(null, DragType.SPEAKER_ARRANGE, null);
    private final boolean soundBarMode;

    private ChannelPagerAdapter(int channelCount) {
      super(MultiChannelSettingActivity.this.getSupportFragmentManager());
      // -1 gives the single soundbar page of SOUNDBAR, RR and RL; otherwise pages accumulate, so
      // channelCount 3 yields page 0 (FL, FR) and page 1 (FL, Center, FR).
      if (channelCount == NO_CHANNEL) {
        addPage(SpeakerChannel.SOUNDBAR, SpeakerChannel.RR, SpeakerChannel.RL);
        soundBarMode = true;
      } else {
        soundBarMode = false;
        addPage(SpeakerChannel.FL, SpeakerChannel.FR);
        if (channelCount >= 3) {
          addPage(SpeakerChannel.FL, SpeakerChannel.Center, SpeakerChannel.FR);
        }
        if (channelCount >= 4) {
          addPage(SpeakerChannel.FL, SpeakerChannel.FR, SpeakerChannel.RR, SpeakerChannel.RL);
        }
        if (channelCount >= 5) {
          addPage(SpeakerChannel.FL, SpeakerChannel.FR, SpeakerChannel.Center, SpeakerChannel.RR, SpeakerChannel.RL);
        }
      }
    }

    @Override
    public Fragment getItem(int i) {
      // In soundbar mode only one fragment exists, so fragment 0 is returned, renumbered with the
      // requested position.
      return !soundBarMode ?
          pageFactories.get(i).setPageNum(i) :
          pageFactories.get(0).setPageNum(i);
    }

    @Override
    public int getCount() {
      return pageFactories.size();
    }

    private void addPage(SpeakerChannel ... channels) {
      MultichannelPanelFragment factory = new MultichannelPanelFragment();
      factory.initSlots(multiChannelManager, dropTarget, dragInfo, channels);
      pageFactories.add(factory);

      // The page's first channel becomes the main speaker's slot, so every page starts with one
      // slot holding the main speaker; nextPage keeps the controller's page index in step with
      // pageFactories.
      SpeakerChannel main = channels[0];
      List<SpkSlotLayout> slots = new ArrayList<SpkSlotLayout>();
      slots.add(createSlotLayout(main, multiChannelManager.mainSpeaker));
      multiChannelManager.setSlots(slots, nextPage);
      nextPage++;
    }
  }

  /**
   * Builds a slot bound to the controller with a fresh SpeakerView of info; the channel fixed here
   * is what swaps, tests and the volume row order later read.
   */
  private SpkSlotLayout createSlotLayout(SpeakerChannel channel, SpeakerInfo info) {
    SpkSlotLayout slotLayout = new SpkSlotLayout(this);
    slotLayout.speakerImage = new ImageView(this);
    slotLayout.channel = channel;
    slotLayout.setSetting(multiChannelManager);
    slotLayout.setSpeakerInfoView(createSpeakerView(info));
    return slotLayout;
  }

  /**
   * 개별 스피커를 위한 Widget 생성 후 반환
   * 
   * @param info  입력 Speaker Info
   * @return      생성된 Widget
   */
  public SpeakerView createSpeakerView(SpeakerInfo info) {
    // Default icon, used for R1, R3, R5 and any type not matched below.
    int imageId = R.drawable.surround_ic_speakers_in_list_r3;

    int iconSize = getResources().getDimensionPixelSize(R.dimen.dimen_80dp);
    int padding = getResources().getDimensionPixelSize(R.dimen.dimen_52dp);
    int strokeSize = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
    int backgroundColor = getResources().getColor(R.color.color_black_opacity_50);

    if (SpeakerType.R1.equals(info.getSpeakerType()) || SpeakerType.R3.equals(info.getSpeakerType()) || SpeakerType.R5.equals(info.getSpeakerType())) {
      imageId = R.drawable.surround_ic_speakers_in_list_r3;
    } else if (SpeakerType.AMB_MOVABLE.equals(info.getSpeakerType()) || SpeakerType.AMB_SOLO.equals(info.getSpeakerType())) {
      imageId = R.drawable.surround_ic_speakers_in_list_r7;
    } else if (SpeakerType.M3.equals(info.getSpeakerType()) || SpeakerType.M5.equals(info.getSpeakerType()) || SpeakerType.M7.equals(info.getSpeakerType())) {
      imageId = R.drawable.surround_ic_speakers_in_list_m7;
    } else if (SpeakerType.LINK_MATE.equals(info.getSpeakerType())) {
      imageId = R.drawable.surround_ic_speakers_in_list_linkmate;
    }

    // Larger label text when the feature flag is on (15) than otherwise (10).
    int textSize = FeatureFlags.isEnabled() ? 15 : 10;

    SpeakerView speakerView = new SpeakerView(this, info, imageId, iconSize, padding, textSize, strokeSize, backgroundColor);

    // Touch-down alone starts the drag, and false is returned so the view's own touch handling
    // still runs.
    speakerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            startSpeakerDrag((SpeakerView) v, null);
            break;
        }

        return false;
      }
    });

    // The view's channel volume starts from the speaker's getPosition value, the same value the
    // seek bar shows offset by 6.
    speakerView.setChvol(info.getPosition());
    return speakerView;
  }

  /**
   * Records the dragged speaker for DragListener.onDragEnded and adds a listener that removes
   * itself when the drag ends. It then starts the drag from the shared container with the speaker
   * view as payload; with no image given, a child view found inside the control serves as the drag
   * image.
   */
  private void startSpeakerDrag(SpeakerView control, View dragImage) {
    selectedSpeaker = control.getSpeakerInfo();
    Logger.debug(TAG, "controlLongClickEvenet selected speaker = " + selectedSpeaker.getDisplayName());
    DragController.getInstance(this).addListener(new DragListener(), new Integer[] { Integer.valueOf(DragController.MODE_NO_HIGHLIGHT) });
    DragController.getInstance(this).startDrag(this, (dragImage == null) ? control.findViewById(1000) : dragImage,
        (DragSource) findViewById(R.id.theater_setting_linearlayout), control, 1, DragController.MODE_NO_HIGHLIGHT);
  }

  public int getCurrentPage() {
    return channelPager.getCurrentItem();
  }

  /**
   * Registers drop targets only for the current page's slots, and only for the duration of one
   * drag.
   */
  private class DragListener implements DragController.DragListener {

    @Override
    public void onDragStarted(DragSource source, Object info, int dragAction, int dragContext) {
      registerDropTargets(channelPager.getCurrentItem());
    }

    @Override
    public void onDragEnded(int action, boolean success, DragInfo info) {
      unregisterDropTargets(channelPager.getCurrentItem());
      DragController.getInstance(MultiChannelSettingActivity.this).removeListener(this);
      // Slot contents may have changed with the drop, so the unplaced list is rebuilt.
      refreshSpeakerList();

      Logger.debug(TAG, "mSetting.mMainSpkType = " + multiChannelManager.speakerType + ", currentSource.getSourceType() = " + avSource.getIpAddress()
          + ", selectedSpk.getMultihopCount() = " + selectedSpeaker.getBassLevel());
      if (selectedSpeaker.getSpeakerGroups() != null) {
        Logger.debug(TAG, "selectedSpk.getMultihopChildList() = " + selectedSpeaker.getSpeakerGroups().size());
      }

      // The notice lists the selected speaker's groups when the main speaker is a soundbar or the
      // source type is "tv", and the speaker's bass level is 1, and it belongs to at least one
      // group. The dialog's button listener is empty.
      if ((multiChannelManager.speakerType == SpeakerType.SOUND_BAR || avSource.getIpAddress().equals("tv"))
          && selectedSpeaker.getBassLevel() == 1
          && selectedSpeaker.getSpeakerGroups() != null
          && selectedSpeaker.getSpeakerGroups().size() > 0) {

        String msg = getString(R.string.multihop_surround_cannot_use) + "\n";
        for (int i = 0; i < selectedSpeaker.getSpeakerGroups().size(); i++) {
          msg += "\n" + selectedSpeaker.getSpeakerGroups().get(i).getValue();
        }

        DialogFactory.newOneButtonDialog(MultiChannelSettingActivity.this, getString(R.string.notice), msg, R.string.ok,
            new OneButtonDialog.OneButtonListener() {
              @Override
              public void onAction() {
              }
            }).show();
      }

    }
  }

  /**
   * Adds each slot of the page as a drop target and logs its page, channel and whether it holds a
   * speaker; a page without slots only logs the header.
   */
  private void registerDropTargets(int pageNum) {
    StringBuffer sb = new StringBuffer(">>>  call registDropTarget");
    List<SpkSlotLayout> slots = multiChannelManager.getSlots(pageNum);
    if (slots != null && !slots.isEmpty()) {
      for (SpkSlotLayout slot : slots) {
        DragController.getInstance(this).addDropTarget(slot);
        sb.append(String.format("\npage : %d  [%s/%s]", pageNum, slot.channel, slot.hasSpeaker() ? "deploy" : "empty"));
      }
    }
    Logger.debug(TAG, sb.toString());
  }

  /**
   * 해당 페이지의 모든 DropTagget을 " DragController.getInstance(this) " 에서 삭제
   * 
   * @param pageId
   *           Drop Target의 페이지 id
   */
  private void unregisterDropTargets(int pageId) {
    StringBuffer sb = new StringBuffer(">>>  call unRegistDropTarget");
    List<SpkSlotLayout> slots = multiChannelManager.getSlots(pageId);
    if (slots != null && !slots.isEmpty()) {
      for (SpkSlotLayout slot : slots) {
        DragController.getInstance(this).removeDropTarget(slot);
        sb.append(String.format("\npage : %d  [%s / %s]", pageId, slot.channel, slot.hasSpeaker() ? "deploy" : "empty"));
      }
    }
    Logger.debug(TAG, sb.toString());
  }

  /**
   * Events with a null speaker are ignored. The listed grouping, surround-start, ungroup and
   * list-removal events close the screen. submitSettings itself notifies SURROUND_STARTED for the
   * main speaker, which is in this list.
   */
  @Override
  public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
    if (speaker != null) {
      switch (type) {
        /* Grouping && Surround Popup */
        case GROUPING_STARTED:
        case GROUPING_COMPLETED:
        case GROUPING_FAIL_COMPLETED:
        case SURROUND_STARTED:
        case GROUPING_SUBSPK_NG:
        case CHANGE_SPEAKER_LIST_REMOVE:
        case UNGROUP_SPEAKER:
          finish();
          break;
      }
    }
  }

  /**
   * Also reached from onCreate when no main speaker is found, while volumeBars is still null,
   * which the null check covers. Queued and running tests are cancelled first. volumeBars is set
   * to null so the asynchronous update in onMessage finds no bar, and both listeners are removed.
   */
  @Override
  public void finish() {
    Logger.debug(TAG, "finish()", new Throwable());
    cancelTests();
    if (channelPager != null) {
      DragController.getInstance(this).removeDropTarget(channelPager);
    }

    if (volumeBars != null) {
      volumeBars.clear();
      volumeBars = null;
    }

    MultiRoomUtil.getRemoteController().removeUicListener(this);
    SpeakerDataNotifier.getInstance().removeListener(this);

    super.finish();
  }

  /**
   * Next moves to step two, and Previous stops tests before returning to step one. The test button
   * shows the testing state and runs every slot of the page, or stops a run already active because
   * startTests then cancels.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.theater_setting_cancel_button:
        finish();
        break;
      case R.id.theater_setting_next_button:
        setStep(1);
        break;
      case R.id.theater_setting_previous_button:
        cancelTests();
        setStep(0);
        break;
      case R.id.theater_setting_done_button:
        submitSettings();
        break;
      case R.id.theater_setting_btn_test_relay:
        setTestButtonState(true);
        startTests(makeTestList(null));
        break;
      case R.id.theater_speaker_arrange_left_swipe:
        channelPager.setCurrentItem(channelPager.getCurrentItem() - 1);
        break;
      case R.id.theater_speaker_arrange_right_swipe:
        channelPager.setCurrentItem(channelPager.getCurrentItem() + 1);
        break;
    }
  }

  /**
   * Swaps the speaker views of the first two slots of the current page; the swap button is shown
   * only on page 0, whose slots are FL and FR.
   */
  private class SwapSlotListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      List<SpkSlotLayout> slots = multiChannelManager.getSlots(channelPager.getCurrentItem());
      SpkSlotLayout slot1 = slots.get(0);
      SpkSlotLayout slot2 = slots.get(1);
      if (slot1 != null && slot2 != null) {
          swapLayouts(slot1, slot2);
      }
    }
    
    /**
     * Only the views move and each slot keeps its channel, so each speaker is sent the channel
     * code of the slot it now sits in.
     */
    private void swapLayouts(SpkSlotLayout first, SpkSlotLayout second) {
      SpeakerView firstSpeaker = first.getSpeakerInfoView();
      first.setSpeakerInfoView(second.getSpeakerInfoView());
      second.setSpeakerInfoView(firstSpeaker);

      if (first.getSpeaker() != null) {
        RemoteCommands.sendFormattedCommand(first.getSpeaker().getIpAddress(),
            "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name><p type=\"str\" name=\"channel\" val=\"%s\"/>",
            new Object[] { first.channel.getCode() });
      }
      if (second.getSpeaker() != null) {
        RemoteCommands.sendFormattedCommand(second.getSpeaker().getIpAddress(),
            "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name><p type=\"str\" name=\"channel\" val=\"%s\"/>",
            new Object[] { second.channel.getCode() });
      }
      
      first.invalidate();
      second.invalidate();
    }
  }

  /**
   * Step 0 shows the arrangement controls and the speaker list and removes the volume rows. Step 1
   * hides these, builds volume rows for the current page and shows the test controls. The
   * controller's state is set first; onMessage reads it to decide whether to accept this client's
   * own channel-volume replies.
   */
  private void setStep(int step) {
    boolean isTabletV2 = FeatureFlags.isEnabled();
    multiChannelManager.setState(step);

    ViewGroup.LayoutParams pagerLayoutParams = pagerLayout.getLayoutParams();
    RelativeLayout.LayoutParams positionParams = (RelativeLayout.LayoutParams) channelPager.getLayoutParams();

    switch (step) {
      case 0:
        stepOneTop.setVisibility(View.VISIBLE);
        stepTwoTop.setVisibility(View.GONE);
        stepOneButtons.setVisibility(View.VISIBLE);
        stepTwoButtons.setVisibility(View.GONE);
        dragDropGuide.setVisibility(View.VISIBLE);
        hideVolumeTest();
        if(!pagerAdapter.soundBarMode) {
        }
        speakerListLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.GONE);

        // The swap button applies only to the two-slot page 0.
        if (channelPager.getCurrentItem() == 0) {
          swapButton.setVisibility(View.VISIBLE);
        } else {
          swapButton.setVisibility(View.GONE);
        }

        if (isTabletV2) {
          pagerLayoutParams.height = ResourceUtils.getDimensionInt(this, R.dimen.tablet_dimen_349dp);
        } else {
          pagerLayoutParams.height = ResourceUtils.getDimensionInt(this, R.dimen.dimen_333dp);
        }
        pagerLayout.setLayoutParams(pagerLayoutParams);

        // A soundbar main speaker gets the surround title and no channel choice.
        if (SpeakerType.SOUND_BAR == multiChannelManager.speakerType) {
          swapButton.setVisibility(View.GONE);
          surroundChannelSetting.setVisibility(View.GONE);
          titleText.setText(R.string.surround_setup);
          stepText.setText(getString(R.string.menu_tree_missing_214));

          if (isTabletV2) {
            positionParams.setMargins(0, ResourceUtils.getDimensionInt(this, R.dimen.tablet_dimen_100dp), 0, 0);
          } else {
            positionParams.setMargins(0, ResourceUtils.getDimensionInt(this, R.dimen.dimen_52dp), 0, 0);
          }

        } else {
          // In AV source mode the channel choice stays visible except on the stereo page;
          // otherwise the screen is a stereo setup.
          if (multiChannelManager.mainSpeaker.getModeType().isAvSourceMode()) {
            titleText.setText(R.string.surround_setup);

            if (channelCount == STEREO_CHANNEL_COUNT) {
              // 2채널인 경우 채널 선택지를 숨긴다.
              stepText.setText(getString(R.string.menu_tree_missing_214));
              surroundChannelSetting.setVisibility(View.GONE);
            } else {
              stepText.setText(getString(R.string.select_no_channel) + " " + getString(R.string.menu_tree_missing_214));
            }

          } else {
            titleText.setText(R.string.stereo_setup);
            stepText.setText(getString(R.string.menu_tree_missing_214));
            surroundChannelSetting.setVisibility(View.GONE);
          }

          if (isTabletV2) {
            positionParams.setMargins(0, 0, 0, 0);
          } else {
            positionParams.setMargins(0, ResourceUtils.getDimensionInt(this, R.dimen.dimen_52dp), 0, 0);
          }
        }

        channelPager.setLayoutParams(positionParams);
        break;
      case 1:

        // 새로 Surround Mode 진입인지 아닌지 판단하기 위함
        boolean isNewUnit = true;
        if (surroundConfig != null) {

          List<SpeakerView> speakerViewList = new ArrayList<SpeakerView>();
          SpeakerView mainSpeakerView = null;
          String currentMainSpkUdn = multiChannelManager.mainSpeaker.getDeviceId();

          List<SpkSlotLayout> slots = multiChannelManager.getSlots(channelPager.getCurrentItem());
          for (SpkSlotLayout slot : slots) {
            SpeakerView currentSpkView = slot.getSpeakerInfoView();
            // Splits the page's views into the main speaker's view, matched by device id, and the
            // rest, the form isSurroundReady expects.
            if (currentMainSpkUdn.equals(currentSpkView.getSpeakerInfo().getDeviceId())) {
              mainSpeakerView = currentSpkView;
            } else {
              speakerViewList.add(currentSpkView);
            }
            Logger.debug(TAG, "speaker Position : " + currentSpkView.getSpeakerPosition().toString());
          }

          isNewUnit = !isSurroundReady(surroundConfig, mainSpeakerView, speakerViewList);
        }

        if(isNewUnit) {
          equalizeVolumes(); 
        }

        if (SpeakerType.SOUND_BAR == multiChannelManager.speakerType) {
          titleText.setText(getString(R.string.surround_test));

          if (isTabletV2) {
            positionParams.setMargins(0, ResourceUtils.getDimensionInt(this, R.dimen.tablet_dimen_4dp), 0, 0);
          } else {
            positionParams.setMargins(0, ResourceUtils.getDimensionInt(this, R.dimen.dimen_12dp), 0, 0);
          }

        } else {

          if (multiChannelManager.mainSpeaker.getModeType().isAvSourceMode()) {
            titleText.setText(getString(R.string.surround_test));
          } else {
            titleText.setText(getString(R.string.stereo_test));
          }

          if (isTabletV2) {
            positionParams.setMargins(0, 0, 0, 0);
          } else {
            positionParams.setMargins(0, ResourceUtils.getDimensionInt(this, R.dimen.dimen_12dp), 0, 0);
          }
        }

        channelPager.setLayoutParams(positionParams);

        stepText.setText(getString(R.string.choose_the_test));
        stepOneTop.setVisibility(View.GONE);
        stepTwoTop.setVisibility(View.VISIBLE);
        stepOneButtons.setVisibility(View.GONE);
        stepTwoButtons.setVisibility(View.VISIBLE);
        dragDropGuide.setVisibility(View.GONE);

        showVolumeTest();

        speakerListLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        swapButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.VISIBLE);
        // Done starts enabled in step two; later refresh results set it again.
        doneButton.setEnabled(true);

        if (isTabletV2) {
          pagerLayoutParams.height = ResourceUtils.getDimensionInt(this, R.dimen.tablet_dimen_349dp);
        } else {
          pagerLayoutParams.height = ResourceUtils.getDimensionInt(this, R.dimen.dimen_273dp);
        }
        pagerLayout.setLayoutParams(pagerLayoutParams);
        break;
    }
  }

  /**
   * Returns false when the view count differs from the group's member count. For each member, the
   * views are scanned: the result is false if the member's channel name was already matched by an
   * earlier member, or if the first view with that position name holds another device. Otherwise
   * it returns true. Example: group FL=main, FR=sub against swapped views returns false when the
   * sub's view matches FL.
   */
  private boolean isSurroundReady(SpeakerGroup activeGroup, SpeakerView mainSpeakerView, List<SpeakerView> subSpeakers) {

    Locale locale = getResources().getConfiguration().locale;
    List<SpeakerInfo> deployedSpeakers = activeGroup.getSpeakers();

    List<SpeakerView> allDeployedSpeaker = new ArrayList<SpeakerView>(subSpeakers);
    allDeployedSpeaker.add(mainSpeakerView);

    if(deployedSpeakers.size() == allDeployedSpeaker.size()) {
      Set<String> checkedPosition = new HashSet<String>();
      
      for(SpeakerInfo desiredSpeaker : deployedSpeakers) {
        for(SpeakerView deployedSpeaker : allDeployedSpeaker) {
          // The group member's getDisplayVersion() is compared with the view's position name, both
          // lower-cased in the current locale.
          String desiredSpeakerChannel = desiredSpeaker.getDisplayVersion().toLowerCase(locale);
          String deployedSpeakerChannel = deployedSpeaker.getSpeakerPosition().toString().toLowerCase(locale);

          if(checkedPosition.contains(desiredSpeakerChannel)) {
            return false;  // multiple speakers for the same channel
          } else if(desiredSpeakerChannel.equals(deployedSpeakerChannel)) {
            if(desiredSpeaker.isSameDevice(deployedSpeaker.getSpeakerInfo())) {
              checkedPosition.add(desiredSpeakerChannel);
              break;
            } else {
              return false;  // channels match, but speaker not found
            }
          }
        }
      }
      return true; // All speakers have matching channel positions
    } else {
      return false; // different speaker count
    }
  }

  /**
   * Map key is the channel code lower-cased in the given locale, the form arrangeSpeakers looks
   * names up by.
   */
  private void putChannel(Locale locale, Map<String, SpeakerChannel> channels, SpeakerChannel channel) {
    channels.put(channel.getCode().toLowerCase(locale), channel);
  }

  /**
   * 기존 그룹의 스피커를 채널별 slot에 배치하고 해당 페이지를 반환
   */
  private int arrangeSpeakers(SpeakerGroup group, boolean soundBarMode) {
    SpeakerInfo master = group.getMaster();
    List<SpeakerInfo> subSpeakers = new ArrayList<SpeakerInfo>(group.getSpeakers());
    subSpeakers.remove(master);

    // The page index is the member count minus 2, so 4 members give page 2, the FL/FR/RR/RL page.
    // It becomes getVolume() - 2 when the group's getVolume() is at least 2, and 0 in soundbar
    // mode, which has one page.
    int page = group.getSpeakerCount() - 2;
    if (group.getVolume() >= 2) {
      page = group.getVolume() - 2;
    }
    if (soundBarMode) {
      page = 0;
    }

    Locale locale = getResources().getConfiguration().locale;
    Map<String, SpeakerChannel> channels = new HashMap<String, SpeakerChannel>();
    // Keys are lower-cased channel codes and are looked up by each speaker's getDisplayVersion(),
    // lower-cased with the same locale.
    putChannel(locale, channels, SpeakerChannel.NONE);
    putChannel(locale, channels, SpeakerChannel.FL);
    putChannel(locale, channels, SpeakerChannel.FR);
    putChannel(locale, channels, SpeakerChannel.Center);
    putChannel(locale, channels, SpeakerChannel.RL);
    putChannel(locale, channels, SpeakerChannel.RR);

    List<SpkSlotLayout> slots = new ArrayList<SpkSlotLayout>();
    // The master's channel comes from its getDisplayVersion(); a soundbar master always takes the
    // SOUNDBAR slot.
    SpeakerChannel masterChannel = channels.get(master.getDisplayVersion().toLowerCase(locale));
    if (SpeakerType.SOUND_BAR == master.getSpeakerType()) {
      slots.add(createSlotLayout(SpeakerChannel.SOUNDBAR, master));
    } else {
      slots.add(createSlotLayout(masterChannel, master));
    }

    for (SpeakerInfo sub : subSpeakers) {
      SpeakerChannel channel = channels.get(sub.getDisplayVersion().toLowerCase(locale));
      // Subs with an unknown channel name or the master's channel get no slot.
      if (masterChannel != channel && channel != null) {
        slots.add(createSlotLayout(channel, sub));
      }
    }

    // Replaces the page's default slot list. The MSG_SET_PAGE is handled after onCreate returns,
    // when the adapter is set, and moves the pager to this page.
    multiChannelManager.setSlots(slots, page);
    messageHandler.sendMessage(messageHandler.obtainMessage(MessageHandler.MSG_SET_PAGE, Integer.valueOf(page)));
    return page;
  }

  /**
   * Adds one row per slot of the current page, labelled with the controller's position label. Each
   * row has a 0–12 bar whose progress is the channel volume plus 6, so volume -2 shows as progress
   * 4.
   */
  private void showVolumeTest() {
    // 볼륨창을 화면에 표시
    volumeTestLayout.setVisibility(View.VISIBLE);
    testRelayLayout.setVisibility(View.VISIBLE);

    // 볼륨창을 구성.
    List<SpkSlotLayout> slots = multiChannelManager.getSlots(channelPager.getCurrentItem());
    for (SpkSlotLayout slot : slots) {
      Logger.debug(TAG, "## add SpeakerMusicBar = " + slot.getSpeaker().getDisplayName());

      // 볼륨창을 인플레이션.
      View musicBarLayout = View.inflate(this, R.layout.multichannel_volume_test_layout, null);
      // 스피커 이름 설정.
      ((TextView) musicBarLayout.findViewById(R.id.volume_layout_speaker_name_text)).setText(multiChannelManager.getPositionLabel(
          slot.getSpeakerInfoView().getSpeakerPosition(), this));

      // 볼륨창 막대바 초기화 및 설정.
      SeekBar musicSeekBar = ((SeekBar) musicBarLayout.findViewById(R.id.volume_layout_progressbar));
      musicSeekBar.setMax(12);

      slot.getSpeakerInfoView().setChvol(slot.getSpeakerInfoView().getSpeakerInfo().getPosition());
      musicSeekBar.setProgress(slot.getSpeakerInfoView().getChvol() + 6);

      musicSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(slot.getSpeakerInfoView()));
      volumeBars.put(slot.getSpeaker(), musicSeekBar);

      // 볼륨창을 적절한 위치에 삽입.
      int volumeIndex = getVolumeIndex(slot, slots);
      Logger.debug(TAG, "index = " + volumeIndex);
      volumeListLayout.addView(musicBarLayout, Math.min(volumeIndex, volumeListLayout.getChildCount()));

    }
  }

  /**
   * Debounces channel-volume changes. A change at least VOLUME_DEBOUNCE_MS after the last applied
   * one is applied at once; otherwise it replaces any pending update scheduled that long later.
   * lastUpdateTime starts at construction, so changes in the first 1.25 s are deferred. Example:
   * applied at t=0, moves at t=400 and t=900 leave only the 900 value, applied at t=2150.
   */
  private class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    Handler handler = new Handler();
    private final SpeakerView speakerInfoView;
    private VolumeUpdateTask pendingUpdate;
    private long lastUpdateTime;
    public VolumeSeekListener(SpeakerView view) {
      speakerInfoView = view;
      lastUpdateTime = System.currentTimeMillis();
    }
    @Override
    public void onStopTrackingTouch(SeekBar s) {
      // Releasing the thumb applies the pending value at once instead of waiting for the delay.
      if (pendingUpdate != null) {
        handler.removeCallbacks(pendingUpdate);
        speakerInfoView.setChvol(pendingUpdate.mProgress);
        lastUpdateTime = System.currentTimeMillis();
        pendingUpdate = null;
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar s) {
    }

    @Override
    public void onProgressChanged(SeekBar s, int progress, boolean isUser) {
      if (VOLUME_DEBOUNCE_MS <= (System.currentTimeMillis() - lastUpdateTime)) {
        speakerInfoView.setChvol(progress - 6);
        lastUpdateTime = System.currentTimeMillis();
      } else {
        if (pendingUpdate != null) {
          handler.removeCallbacks(pendingUpdate);
          pendingUpdate = null;
        }
        // progress - 6 maps the 0–12 bar onto -6..6.
        pendingUpdate = new VolumeUpdateTask(s, progress - 6);
        handler.postDelayed(pendingUpdate, VOLUME_DEBOUNCE_MS);
      }
    }

    private class VolumeUpdateTask implements Runnable {
      private final SeekBar seekBar;
      private final int mProgress;

      public VolumeUpdateTask(SeekBar s, int p) {
        seekBar = s;
        mProgress = p;
      }

      @Override
      public void run() {
        // A scheduled value that no longer matches the bar is dropped.
        if (mProgress == seekBar.getProgress() - 6) {
          speakerInfoView.setChvol(mProgress);
          lastUpdateTime = System.currentTimeMillis();
        }
      }
    }
  }

  /**
   * Gives the insertion index of a slot's volume row. If any slot is a soundbar, RR goes to 2, and
   * SOUNDBAR and RL go to 0. Otherwise the slot count decides; other cases return -1. With 5 slots
   * added in the order FL, FR, Center, RR, RL, the indices 0, 1, 1, 3, 3 leave the rows as FL,
   * Center, FR, RL, RR.
   */
  private int getVolumeIndex(SpkSlotLayout targetSlot, List<SpkSlotLayout> slots) {
    for(SpkSlotLayout slot : slots) {
      if(slot.getSpeakerInfoView().getSpeakerPosition() == SpeakerChannel.SOUNDBAR) {
        switch (targetSlot.getSpeakerInfoView().getSpeakerPosition()) {
          case RR:
            return 2;
          case SOUNDBAR:
          case RL:
            return 0;
        }
        return -1;
      }
    }

    switch (slots.size()) {
      case 2:
        switch (targetSlot.getSpeakerInfoView().getSpeakerPosition()) {
          case FL:
            return 0;
          case FR:
            return 1;
        }
        break;
      case 3:
        switch (targetSlot.getSpeakerInfoView().getSpeakerPosition()) {
          case FL:
            return 0;
          case FR:
            return 1;
          case Center:
            return 1;
        }
        break;
      case 4:
        switch (targetSlot.getSpeakerInfoView().getSpeakerPosition()) {
          case FL:
            return 0;
          case FR:
            return 1;
          case RR:
            return 2;
          case RL:
            return 2;
        }
        break;
      case 5:
        switch (targetSlot.getSpeakerInfoView().getSpeakerPosition()) {
          case FL:
            return 0;
          case FR:
            return 1;
          case Center:
            return 1;
          case RR:
            return 3;
          case RL:
            return 3;
        }
        break;
    }
    return -1;
  }

  /**
   * Removes the rows and their bar references together, so volumeBars holds no bars from an
   * earlier page.
   */
  private void hideVolumeTest() {
    volumeListLayout.removeAllViews();
    volumeBars.clear();
    volumeTestLayout.setVisibility(View.GONE);
    testRelayLayout.setVisibility(View.GONE);
  }

  /**
   * Synchronized with the thread's own cleanup. Cancelling only keeps the old thread from posting
   * its result; it still finishes computing.
   */
  public synchronized void refreshSpeakerList() {

    if (refreshThread != null) {
      refreshThread.cancel();
      refreshThread = null;
    }

    refreshThread = new RefreshThread();
    refreshThread.start();
  }

  /**
   * Computes, off the UI thread, which candidates are still unplaced on the current page and
   * whether every slot there holds a speaker, then hands both to the UI thread.
   */
  private class RefreshThread extends Thread {

    private List<SpeakerInfo> speakerList;
    private boolean           cancelled = false;

    public RefreshThread() {
    }

    public void run() {
      List<SpkSlotLayout> currentSlots = multiChannelManager.getSlots(channelPager.getCurrentItem());
      int totalDeployReady = -1;

      speakerList = getSpeakerList();

      // Each placed speaker is removed from the copy by device id, and filled slots are counted;
      // Next and Done are enabled only when this count equals the slot count.
      if (currentSlots != null && !currentSlots.isEmpty()) {
        int deployReadyCount = 0;
        for (SpkSlotLayout slot : currentSlots) {
          if (slot.hasSpeaker()) {
            deployReadyCount++;
            SpeakerInfo readySpeaker = null;
            for (SpeakerInfo info : speakerList) {
              if (slot.getSpeaker().getDeviceId().equals(info.getDeviceId())) {
                readySpeaker = info;
                break;
              }
            }
            if (readySpeaker != null && speakerList.contains(readySpeaker)) {
              speakerList.remove(readySpeaker);
            }
          }
        }
        totalDeployReady = deployReadyCount;
      }

      if (!cancelled) {
        // lastSpeakerCount is -1 before the first refresh, so the first result never counts as an
        // addition; going from 3 to 4 unplaced speakers sets speakerAdded.
        if (lastSpeakerCount == -1) {
          speakerAdded = false;
        } else if (lastSpeakerCount < speakerList.size()) {
          speakerAdded = true;
        } else {
          speakerAdded = false;
        }
        lastSpeakerCount = speakerList.size();

        showSpeakerLayouts(currentSlots.size() == totalDeployReady, speakerAdded);
      }
    }

    public void cancel() {
      cancelled = true;
    }

    private void showSpeakerLayouts(final boolean result, final boolean speakerAdded) {
      // A Handler on the main looper receives the empty message, so the list and buttons are
      // rebuilt on the UI thread.
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          if (speakerList == null || speakerList.isEmpty() || speakerList.size() == 0) {
            speakerScrollInner.removeAllViews();
          } else {
            if (speakerList != null && !speakerList.isEmpty()) {
              speakerScrollInner.removeAllViews();
              // Every item gets a left margin and the last one a right margin as well;
              // ScrollButtonListener steps by the same margin.
              final int lastIndex = speakerList.size() - 1;
              for (int i = 0; i <= lastIndex; i++) {
                SpeakerInfo info = speakerList.get(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                if (FeatureFlags.isEnabled()) {
                  params.leftMargin = getResources().getDimensionPixelSize(R.dimen.tablet_dimen_15dp);
                  if (i == lastIndex) {
                    params.rightMargin = getResources().getDimensionPixelSize(R.dimen.tablet_dimen_15dp);
                  }
                } else {
                  params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
                  if (i == lastIndex) {
                    params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
                  }
                }
                speakerScrollInner.addView(createSpeakerView(info), params);
              }
              // Clears the field only if no newer refresh has replaced this thread.
              synchronized (MultiChannelSettingActivity.this) {
                if (refreshThread == RefreshThread.this) {
                  refreshThread = null;
                }
              }

              Logger.debug(TAG, "onPostExecute result = " + result);
            }
          }

          nextButton.setEnabled(result);
          doneButton.setEnabled(result);

          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) speakerScrollInner.getLayoutParams();

          // Up to three speakers are centred with both arrows hidden. More are left-aligned, and
          // then the right arrow is shown after an addition, or the arrows are recomputed from the
          // remembered scrollX.
          if (speakerList.size() <= 3) {
            scrollLeftButton.setVisibility(View.INVISIBLE);
            scrollRightButton.setVisibility(View.INVISIBLE);
            Logger.debug(TAG, "Right button invisible");
            params.gravity = Gravity.CENTER_HORIZONTAL;
            speakerScrollInner.setLayoutParams(params);
          } else {
            params.gravity = Gravity.NO_GRAVITY;
            speakerScrollInner.setLayoutParams(params);
            speakerScroll.setOnScrollChangeListener(scrollChangeListener);

            if (speakerAdded) {
              scrollRightButton.setVisibility(View.VISIBLE);
              Logger.debug(TAG, "Right button visible");
            } else {
              scrollChangeListener.onScrolled(scrollX, 0, 0, 0);
            }
          }

        }
      }.sendEmptyMessage(0);
    }
  }

  /**
   * Returns a CopyOnWriteArrayList copy, so the refresh thread's removals and onMessage's
   * iteration leave speakerList unchanged.
   */
  private List<SpeakerInfo> getSpeakerList() {
    return new CopyOnWriteArrayList<SpeakerInfo>(speakerList);
  }

  /**
   * Candidates are the source speakers minus soundbars, plus the existing group's members and the
   * master, each added only if not present. Removals act on the list getSourceSpeakers returns.
   */
  private void updateSpeakerList(SpeakerGroup activeUnit, SpeakerInfo master) {
    speakerList = SpeakerList.getInstance().getSourceSpeakers();

    for (int i = 0; i < speakerList.size(); i++) {
      SpeakerInfo info = speakerList.get(i);
      SpeakerType type = info.getSpeakerType();

      if (SpeakerType.SOUND_BAR == type) {
        speakerList.remove(info);
        // Stepping back keeps the element shifted into index i from being skipped.
        i--;
      }
    }

    if (activeUnit != null) {
      for (SpeakerInfo linked : activeUnit.getSpeakers()) {
        if (!speakerList.contains(linked)) {
          speakerList.add(linked);
        }
      }
    }

    if (!speakerList.contains(master)) {
      speakerList.add(master);
    }
  }

  /**
   * Hides the left arrow at offset 0 and the right arrow at the maximum offset, which is the inner
   * width minus the viewport width (900 - 600 = 300). Both arrows show in between.
   */
  private McHorizontalScrollView.OnScrollListener scrollChangeListener = new McHorizontalScrollView.OnScrollListener() {
    @Override
    public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      if (scrollX == 0) {
        scrollLeftButton.setVisibility(View.INVISIBLE);
        scrollRightButton.setVisibility(View.VISIBLE);
        Logger.debug(TAG, "Right button visible");
      } else if (scrollX == speakerScrollInner.getWidth() - speakerScroll.getWidth()) {
        scrollLeftButton.setVisibility(View.VISIBLE);
        scrollRightButton.setVisibility(View.INVISIBLE);
        Logger.debug(TAG, "Right button invisible");
      } else {
        scrollLeftButton.setVisibility(View.VISIBLE);
        scrollRightButton.setVisibility(View.VISIBLE);
        Logger.debug(TAG, "Right button visible");
      }
      MultiChannelSettingActivity.this.scrollX = scrollX;
    }
  };

  /**
   * Unplaced speaker count from the last refresh; -1 until the first.
   */
  private int                        lastSpeakerCount = -1;

  /**
   * Scrolls by one list item: the first child's width plus the margin between items, so a 200 px
   * item and a 10 px margin move 210 px forward or back.
   */
  private class ScrollButtonListener implements View.OnClickListener {
    private final boolean forward;

    public ScrollButtonListener(boolean forward) {
      this.forward = forward;
    }

    @Override
    public void onClick(final View view) {
      final int oldScrollX = speakerScroll.getScrollX();
      final int widthDelta = speakerScrollInner.getChildAt(0).getWidth();
      int newScrollX;
      if (FeatureFlags.isEnabled()) {
        newScrollX = widthDelta + getResources().getDimensionPixelSize(R.dimen.tablet_dimen_15dp);
      } else {
        newScrollX = widthDelta + getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
      }
      if (forward) {
        newScrollX = oldScrollX + newScrollX;
      } else {
        newScrollX = oldScrollX - newScrollX;
      }
      speakerScroll.smoothScrollTo(newScrollX, 0);
    }
  }

  /**
   * Works on the current page's slots, split into main and sub views by device id, and sends
   * nothing if the main speaker is not on the page. A new setup names the group after the main
   * speaker, XML-escaped, and sends the grouping from the views. An edited layout that differs
   * runs GroupCreator, while an unchanged one just finishes.
   */
  private void submitSettings() {
    cancelTests();

    String mainMac = multiChannelManager.mainSpeaker.getDeviceId();
    SpeakerView mainSpeakerView = null;
    List<SpeakerView> subSpeakerViewList = new ArrayList<SpeakerView>();

    List<SpkSlotLayout> slots = multiChannelManager.getSlots(channelPager.getCurrentItem());
    for (SpkSlotLayout slot : slots) {
      SpeakerView currentSpkView = slot.getSpeakerInfoView();
      if (mainMac.equals(currentSpkView.getSpeakerInfo().getDeviceId())) {
        mainSpeakerView = currentSpkView;
      } else {
        subSpeakerViewList.add(currentSpkView);
      }
      Logger.debug(TAG, "speaker Position : " + currentSpkView.getSpeakerPosition().toString());
    }

    if (mainSpeakerView != null) {
      if (surroundConfig == null) {
        String mainIp = mainSpeakerView.getSpeakerInfo().getIpAddress();
        Formatter formatter = new Formatter();
        formatter.format("UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
            RemoteProtocol.escapeXml(mainSpeakerView.getSpeakerInfo().getDisplayName()));
        MultiRoomUtil.getRemoteController().sendToSpeaker(mainIp, formatter.toString());
        formatter.close();
        SpeakerGroupManager.sendMultichGroupFromViews(mainSpeakerView, subSpeakerViewList, avSource);
        // SURROUND_STARTED is one of the events onSpeakerDataChanged finishes on.
        SpeakerDataNotifier.getInstance().notifyDataChanged(mainSpeakerView.getSpeakerInfo(), SpeakerDataType.SURROUND_STARTED);
        return;
      } else if (!isSurroundReady(surroundConfig, mainSpeakerView, subSpeakerViewList)) {
        Logger.debug("SurroundTest", "onSubmit(), startProc()");
        new GroupCreator(surroundConfig, mainSpeakerView, subSpeakerViewList, avSource).execute();
        SpeakerDataNotifier.getInstance().notifyDataChanged(mainSpeakerView.getSpeakerInfo(), SpeakerDataType.SURROUND_STARTED);
      } else {
        finish(); 
      }
    }
  }


  /**
   * A null filter takes every slot of the current page in slot order; otherwise only slots with
   * that channel.
   */
  private LinkedList<SpeakerTestTask> makeTestList(SpeakerChannel filter) {
    Logger.debug(TAG, "makeTestList() call " + filter);

    LinkedList<SpeakerTestTask> result = new LinkedList<SpeakerTestTask>();
    List<SpkSlotLayout> slots = multiChannelManager.getSlots(channelPager.getCurrentItem());
    if(filter == null) {
      for(SpkSlotLayout slot : slots) {
        result.add(new SpeakerTestTask(slot));
      }
    } else {
      for(SpkSlotLayout slot : slots) {
        if(slot.channel == filter) {
          result.add(new SpeakerTestTask(slot));
        }
      }
    }
    return result;
  }


  /**
   * Acts as a toggle. With a run in progress it cancels that run and ignores tests. Otherwise it
   * stores the queue and starts the first task, and each finished task starts the next from
   * advanceTests.
   */
  private void startTests(LinkedList<SpeakerTestTask> tests) {
    Logger.debug(TAG, "startTest() call " + " " + tests.size());
    if(testQueue != null) {
      cancelTests();
    } else {
      testQueue = tests;
      SpeakerTestTask first = testQueue.poll();
      if(first != null) {
        first.execute("");
      }
    }
  }

  /**
   * One channel test, created per slot because an AsyncTask instance runs only once. onPreExecute
   * registers it as runningTest and sets slot image state 2. The background step sends the slot's
   * channel code to its speaker and then waits on the task's own monitor for TEST_WAIT_MS.
   */
  private class SpeakerTestTask extends AsyncTask<String, Integer, Void> {

    final SpkSlotLayout slot;
    /**
     * Set by cancelTests, so a task that still reaches onPostExecute does not start the next one.
     */
    boolean cancelled;

    @Override
    protected Void doInBackground(String... params) {
      return runChannelTest(params);
    }

    @Override
    protected void onCancelled(final Void aVoid) {
      onTestCancelled(aVoid);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      advanceTests(aVoid);
    }

    private SpeakerTestTask(SpkSlotLayout slot) {
      this.slot = slot;
      cancelled = false;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      runningTest = this;
      slot.setSlotImage(2, slot.getSpeakerType());
    }

    protected Void runChannelTest(final String... channel) {
      RemoteCommands.sendFormattedCommand(slot.getSpeakerInfoView().getSpeakerInfo().getIpAddress(),
          "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name><p type=\"str\" name=\"channel\" val=\"%s\"/>",
          new Object[] { slot.channel.getCode() });

      synchronized(this) {
        try {
          // notifyAll in cancelTests ends this wait early.
          wait(TEST_WAIT_MS);
        } catch(final InterruptedException e) {
          e.printStackTrace();
        }
      }
      return null;
    }

    /**
     * Runs instead of onPostExecute after cancel(false); it restores the slot image and the test
     * button and leaves the queue alone.
     */
    protected void onTestCancelled(final Void aVoid) {
      slot.setSlotImage(1, slot.getSpeakerType());
      setTestButtonState(false);
    }

    /**
     * Restores the slot image and clears runningTest if it is this task. It then starts the next
     * queued test, or resets the button and ends the run when the queue is empty or the run was
     * cancelled.
     */
    protected void advanceTests(final Void aVoid) {
      super.onPostExecute(aVoid);
      slot.setSlotImage(1, slot.getSpeakerType());

      if(this.equals(runningTest)) {
        runningTest = null;
      }

      if(!cancelled && testQueue != null && !testQueue.isEmpty()) {
        final SpeakerTestTask next = testQueue.poll();
        if(next != null) {
          next.execute("");
        }
      } else {
        setTestButtonState(false);
        testQueue = null;
      }
    }
  }

  /**
   * Switches the test button's text and icon between the testing and start states.
   */
  private void setTestButtonState(boolean testing) {
    ((TextView) findViewById(R.id.theater_setting_btn_test_relay_text))
        .setText(testing ? R.string.testing : R.string.start_test);

    ((ImageView)findViewById(R.id.theater_setting_btn_test_relay_img))
        .setImageResource(testing ?
            R.drawable.surround_test_stop :
            R.drawable.surround_test_play);
  }


  /**
   * Does nothing unless a run is active. It empties the queue first, then flags, wakes and cancels
   * the running task; cancel(false) does not interrupt the thread, so notifyAll is what ends its
   * wait.
   */
  private void cancelTests() {
    if(testQueue != null) {
      testQueue.clear();
      testQueue = null;

      if(runningTest != null) {
        runningTest.cancelled = true;
        synchronized(runningTest) {
          runningTest.notifyAll();
        }
        runningTest.cancel(false);
        runningTest = null;
      }
    }
  }

  /**
   * LAST_PAGE is the page count minus 1; a single-page pager hides both arrows and the swap
   * button.
   */
  private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final int LAST_PAGE;
    private final TextView stepTextView;
    private final View leftArrow;
    private final View rightArrow;

    public PageChangeListener(int pageCount, TextView stepTextView, View leftArrow, View rightArrow) {
      LAST_PAGE = pageCount - 1;
      this.stepTextView = stepTextView;
      this.leftArrow = leftArrow;
      this.rightArrow = rightArrow;
    }

    @Override
    public void onPageSelected(int pageNum) {
      super.onPageSelected(pageNum);

      Logger.debug(TAG, "onPageSelected position = " + pageNum);

      // The label shows pageNum + 2 channels, so page 1 reads "3" plus the unit. Arrows hide at
      // the ends, and swap shows only on page 0.
      if (LAST_PAGE > 0) {
        stepTextView.setText(getChannelLabel(pageNum + 2));
        if (pageNum == 0) {
          leftArrow.setVisibility(View.INVISIBLE);
          rightArrow.setVisibility(View.VISIBLE);
          swapButton.setVisibility(View.VISIBLE);
        } else if (pageNum == LAST_PAGE) {
          leftArrow.setVisibility(View.VISIBLE);
          rightArrow.setVisibility(View.INVISIBLE);
          swapButton.setVisibility(View.INVISIBLE);
        } else {
          leftArrow.setVisibility(View.VISIBLE);
          rightArrow.setVisibility(View.VISIBLE);
          swapButton.setVisibility(View.INVISIBLE);
        }
      } else {
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        swapButton.setVisibility(View.INVISIBLE);
      }

      channelPager.getCurrentItem();

      // The current page's placed speakers differ from page to page, so the unplaced list is
      // rebuilt.
      refreshSpeakerList();
    }
  }

  /**
   * Joins the number and the channel unit string, so 5 gives "5" followed by the unit.
   */
  private String getChannelLabel(int channelCount) {
    return "" + channelCount + getString(R.string.channel_unit);
  }

  /*
   *  Remote Commands
   */

  @Override
  public void onMessage(UicPage response) {
    // Only ChVolMultich replies are handled. In step one every reply is used; in step two, replies
    // carrying this client's own identifier are skipped so they do not overwrite the bars being
    // moved.
    if (MessageNames.isNamedAndEnabled(response, "ChVolMultich")) {
      String localUserIdentifier = MultiRoomUtil.getRemoteController().getUuid();
      if (multiChannelManager.getState() == 0 || !response.getUserIdentifier().equals(localUserIdentifier)) {
        String ipAddress = response.getSpeakerIp();
        List<SpeakerInfo> targetList = getSpeakerList();
        for (final SpeakerInfo speaker : targetList) {
          if (ipAddress.equals(speaker.getIpAddress())) {
            int value = 0;
            try {
              // An unparsable value leaves 0, which is still stored on the speaker.
              value = Integer.parseInt(response.getAvChannelVolume());
            } catch (Exception e) {
              e.printStackTrace();
            }
            SpeakerDataSetter.getInstance().setChannelVolume(speaker, value, false);
            // Seek bars belong to the UI thread, so the update is posted there and finds no bar
            // once finish has run.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                SeekBar bar = volumeBars != null ? volumeBars.get(speaker) : null;
                if (bar != null) {
                  bar.setProgress(speaker.getPosition() + 6);
                }
              }
            });
          }
        }
      }
    }
  }

  /**
   * Called on entering step two for a new or changed layout; each slot's speaker is marked unmuted
   * locally and asked to equalize its group volume.
   */
  private void equalizeVolumes() {
    List<SpkSlotLayout> slots = multiChannelManager.getSlots(channelPager.getCurrentItem());

    for(SpkSlotLayout slot : slots) {
      SpeakerDataSetter.getInstance().setMute(slot.getSpeaker(), MuteStatus.OFF, false);
      RemoteCommands.sendCommand(slot.getSpeaker().getIpAddress(),
        "UIC?cmd=<pwron>on</pwron><name>SetEqualizeVolMultich</name><p type=\"str\" name=\"groupspkvol\" val=\"equalize\"/>");
    }

  }

  /**
   * Caps the main speaker's volume at 25 for a soundbar main or 15 otherwise, rounds it and
   * applies it. Each other placed speaker is scaled between soundbar and non-soundbar types: a
   * soundbar main at 20 gives a non-soundbar sub 20*30/50 = 12, and a room main at 12 gives a
   * soundbar sub 12*50/30 = 20. Speakers of the same kind keep the main's value.
   */
  private void applyMasterVolume() {
    List<SpkSlotLayout> slots = multiChannelManager.getSlots(channelPager.getCurrentItem());

    String UdnOfMainSpeaker = multiChannelManager.mainSpeaker.getDeviceId();
    float mMainSpkVolume = multiChannelManager.mainSpeaker.getVolume();
    float mainSpeakerVolume = SpeakerType.SOUND_BAR == multiChannelManager.speakerType ?
        Math.min(25, mMainSpkVolume) : Math.min(15, mMainSpkVolume);
    mainSpeakerVolume = Math.round(mainSpeakerVolume);

    float setVolValue = mainSpeakerVolume;
    int volIntVal = (int) setVolValue;
    float value = volIntVal;

    SpeakerDataSetter.getInstance().setVolume(multiChannelManager.mainSpeaker, value, true);
    for(SpkSlotLayout slot : slots) {
      if(slot.hasSpeaker()) {

        float result = mainSpeakerVolume;
        SpeakerInfo target = slot.getSpeaker();
        String slotUdn = target.getDeviceId();

        if (!UdnOfMainSpeaker.equals(slotUdn)) {

          SpeakerType src = multiChannelManager.speakerType;
          SpeakerType dst = target.getSpeakerType();

          if (SpeakerType.SOUND_BAR == src) {

            if (SpeakerType.SOUND_BAR != dst) {
              result = mainSpeakerVolume * 30 / 50;
            }

          } else {

            if (SpeakerType.SOUND_BAR == dst) {
              result = mainSpeakerVolume * 50 / 30;
            }
          }

          float changeValue = Math.round(result);
          SpeakerDataSetter.getInstance().setVolume(target, changeValue, true);
        }
      }
    }
  }

  /**
   * Returns the main speaker's MAC and sets editMode and avSource from the extras; the source-type
   * extra goes into avSource's IP address field.
   */
  private String readIntent() {
    avSource = new SavedSpeaker();
    Intent intent = getIntent();

    editMode = intent.getBooleanExtra(EXTRA_IS_EDIT_MODE, false);
    avSource.setName(intent.getStringExtra(EXTRA_AV_SOURCE_NAME));
    avSource.setMacAddress(intent.getStringExtra(EXTRA_AV_SOURCE_MAC_ADDR));
    avSource.setIpAddress(intent.getStringExtra(EXTRA_AV_SOURCE_TYPE));

    String mainMac = intent.getStringExtra(EXTRA_DEPLOY_MAIN_MAC);
    StringBuffer buffer = new StringBuffer();

    buffer.append("MC MainMac : ").append(mainMac);
    buffer.append("\nAvSourceName : ").append(avSource.getName());
    buffer.append("\nAvSourceMacAddr : ").append(avSource.getMacAddress());
    buffer.append("\nAvSourceType : ").append(avSource.getIpAddress());
    buffer.append("\nisEditMode : ").append(editMode);
    Logger.debug(TAG, buffer.toString());

    return mainMac;
  }

  /**
   * Must run right after setContentView, since every later step uses these fields.
   */
  private void findViews() {
    titleText = (CustomizedTextView) findViewById(R.id.setting_title_text);
    stepText = (CustomizedTextView) findViewById(R.id.txt_step_1);
    channelPager = (SpkSlotPager) findViewById(R.id.theater_setting_pager_multi_ch);
    nextButton = (TextView) findViewById(R.id.theater_setting_next_button);
    testRelayLayout =  (LinearLayout) findViewById(R.id.theater_setting_btn_test_relay);
    surroundChannelSetting = (LinearLayout) findViewById(R.id.surround_channel_setting);
    cancelButton = (Button) findViewById(R.id.theater_setting_cancel_button);
    previousButton = (Button) findViewById(R.id.theater_setting_previous_button);
    doneButton = (Button) findViewById(R.id.theater_setting_done_button);
    speakerListLayout = findViewById(R.id.theater_setting_speaker_list_layout);
    volumeTestLayout = findViewById(R.id.theater_setting_volume_test_layout);
    volumeListLayout = (LinearLayout) findViewById(R.id.theater_setting_linear_volume_list);
    speakerScrollInner = (LinearLayout) findViewById(R.id.theater_speaker_scroll_innerlayout);
    stepOneTop = (LinearLayout) findViewById(R.id.step_1_top);
    stepTwoTop = (LinearLayout) findViewById(R.id.step_2_top);
    stepOneButtons = (LinearLayout) findViewById(R.id.theater_setting_step1_buttonlayout);
    stepTwoButtons = (LinearLayout) findViewById(R.id.theater_setting_step2_buttonlayout);
    dragDropGuide = (LinearLayout)findViewById(R.id.drag_drop_guide);
    speakerScroll = (McHorizontalScrollView) findViewById(R.id.theater_speaker_scrollview);
    scrollLeftButton = findViewById(R.id.mc_btn_bottom_speaker_left);
    scrollRightButton = findViewById(R.id.mc_btn_bottom_speaker_right);
    swapButton = findViewById(R.id.theater_swap);
    pagerLayout = (FrameLayout)findViewById(R.id.theater_setting_pager_layout);
  }
}
