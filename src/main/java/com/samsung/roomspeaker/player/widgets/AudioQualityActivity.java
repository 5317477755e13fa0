/*
 * Shows the streaming quality choices for one music service and keeps them in step with the
 * current speaker. On creation it sends GetAudioQuality and GetApInfo requests and builds the list
 * under a loading overlay. The CPM reply in onCpmResponse then fills and checks the rows, while
 * the UIC reply in onMessage supplies the multihop value that decides which rows stay enabled.
 * Tapping an enabled row checks it locally and sends SetAudioQuality. The overlay hides on a Get
 * or Set reply, or after 30 seconds.
 */
package com.samsung.roomspeaker.player.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioQualityActivity extends Activity implements
    CpmResponseObserver, UicListener {
  public static final String TAG = AudioQualityActivity.class.getSimpleName();
  public static final String EMPTY_STRING = "";

  /**
   * Quality index the speaker reports; used to check the matching row once the list is rebuilt.
   */
  private int currentQuality = 0;
  /**
   * Supported-quality count from the speaker: 2 or more shows three rows, 1 shows two, and 0 or
   * less shows only the first label.
   */
  private int supportedQualityCount = 2;
  /**
   * Starts at 4 so every row stays enabled until an APInfo reply sets it; below 2 only row 0 can
   * be chosen.
   */
  private int multihopCount = 4;
  private String serviceName;
  private ListView presetListView;
  private PresetListAdapter presetAdapter;
  /**
   * Labels actually shown; the adapter takes its count and row text straight from this list, so it
   * must be rebuilt before notifyDataSetChanged.
   */
  private ArrayList<String> visibleQualities;
  /**
   * Filled in setupViews from the Tidal or Deezer resource array; the visible rows are taken from
   * its first three entries.
   */
  private List<String> qualityLabels;
  private View loadingLayout;
  /**
   * Carries only the delayed hideLoadingTask, so clearing all its callbacks cancels that timeout.
   */
  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before setContentView, so the flag is checked first.
    if (FeatureFlags.isEnabled()) {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    // Created before setupViews because showLoading posts the timeout on it.
    handler = new Handler();
    setContentView(R.layout.audio_quality_list_activity);
    final Intent intent = getIntent();
    // The service name arrives under the EMPTY_STRING key; setupViews compares it against the
    // Tidal and Deezer display names to pick the label set.
    serviceName = intent.getStringExtra(EMPTY_STRING);
    // The replies are handled in onCpmResponse and onMessage. Those only receive them while
    // registered, between onResume and onPause.
    requestQualityInfo();
    setupViews(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    final RemoteController remoteController = MultiRoomUtil
        .getRemoteController();

    if (remoteController != null) {
      // Paired with the removals in onPause; when no controller exists, registration is skipped.
      remoteController.addCpmObserver((CpmResponseObserver) this);
      remoteController.addUicListener((UicListener) this);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    final RemoteController remoteController = MultiRoomUtil
        .getRemoteController();

    if (remoteController != null) {
      remoteController.removeCpmObserver((CpmResponseObserver) this);
      remoteController.removeUicListener((UicListener) this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      // Null removes every pending callback, including the 30-second hideLoadingTask, so it cannot
      // run after the activity is gone.
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Both requests go to the current speaker without waiting; the GetAudioQuality answer comes back
   * through onCpmResponse and the AP info through onMessage.
   */
  public void requestQualityInfo() {
    RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetAudioQuality</name>");
    RemoteCommands.sendToCurrentSpeaker("UIC?cmd=<name>GetApInfo</name>");
  }

  private final void setupViews(final Context context) {

    final CustomizedTextView titleView = (CustomizedTextView) findViewById(R.id.setting_title_text);
    titleView.setText(R.string.wifi_streaming_quality);

    View connectedSpeakerLayout = findViewById(R.id.actionbar_speaker_layout);
    if (connectedSpeakerLayout != null) {
      // Tapping the connected-speaker area in the action bar closes this screen, as the close
      // button does.
      connectedSpeakerLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          AudioQualityActivity.this.finish();
        }
      });
    }
    loadingLayout = findViewById(R.id.eq_loading_progress_layout);

    Button startActivityButton = (Button) findViewById(R.id.close_button);
    startActivityButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        AudioQualityActivity.this.finish();
      }
    });

    visibleQualities = new ArrayList<String>();
    qualityLabels = new ArrayList<String>();

    // Service names are matched ignoring case; only Tidal and Deezer have label arrays here.
    if (serviceName
        .equalsIgnoreCase(MusicService.TIDAL.getDisplayName())) {
      qualityLabels.addAll(0, Arrays.asList(getResources().getStringArray(
          R.array.quality_arr_tidal)));
    } else if (serviceName
        .equalsIgnoreCase(MusicService.DEEZER.getDisplayName())) {
      qualityLabels.addAll(0, Arrays.asList(getResources().getStringArray(
          R.array.quality_arr_deezer)));
    }

    presetListView = (ListView) findViewById(R.id.eq_preset_list_view);
    presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // Mirrors the dimming rule in getView: with multihopCount under 2, any row but the first
        // shows only a notice and sends nothing.
        if (multihopCount < 2 && position > 0) {
          DialogFactory
              .newOneButtonDialog(context, getString(R.string.notice),
                  getString(R.string.quality_notice_msg), R.string.ok, null)
              .show();
        } else {
          // The row is checked before the speaker answers, and the SetAudioQuality reply only
          // hides the overlay. The row position is sent as the quality value, so tapping the third
          // row sends val="2".
          selectQuality(position);
          RemoteCommands
              .sendFormattedSpeakerCommand(
                  "CPM?cmd=<name>SetAudioQuality</name><p type=\"dec\" name=\"audio_quality\" val=\"%s\"/>",
                  RemoteProtocol.escapeStrictXml(Integer.toString(position)));
        }
      }
    });

    presetAdapter = new PresetListAdapter(this, R.layout.eq_preset_list_row);
    presetListView.setAdapter(presetAdapter);

    // The overlay stays until a Get or Set reply arrives or the 30-second timeout fires.
    showLoading();
  }

  /**
   * Posted by showLoading as the fallback that hides the overlay when no reply arrives.
   */
  private final Runnable hideLoadingTask = new Runnable() {

    @Override
    public void run() {
      hideLoading();

    }
  };

  private void showLoading() {
    loadingLayout.setVisibility(View.VISIBLE);
    // Clearing first keeps a single timeout pending, so repeated calls restart the 30 000 ms
    // countdown instead of stacking.
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(hideLoadingTask, 30 * 1000);
  }

  private void hideLoading() {
    loadingLayout.setVisibility(View.GONE);

    // Also cancels the pending timeout so it does not fire after a reply has already hidden the
    // overlay.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  private void selectQuality(int position) {
    // Positions past the visible rows are ignored; for example, a reported quality of 2 with only
    // two rows shown leaves nothing checked.
    if (presetAdapter == null || position >= presetAdapter.getCount()) {
      return;
    }
    presetListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    presetListView.setItemChecked(position, true);
    // Needed because getView sets each checkbox from isItemChecked; without the refresh, the old
    // checkbox state stays drawn.
    presetAdapter.notifyDataSetChanged();
  }

  /**
   * Adapter over visibleQualities that draws each row as a checkbox and keeps no list of its own.
   */
  private class PresetListAdapter extends BaseAdapter {
    private Activity activity;
    private int layoutResId;
    private int rowFlags;
    private int rowCount;

    public PresetListAdapter(Activity activity, int layoutResourceId) {
      this.activity = activity;
      this.layoutResId = layoutResourceId;
    }

    @Override
    public int getCount() {
      return visibleQualities.size();
    }

    @Override
    public Object getItem(int position) {
      return visibleQualities.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final View row;
      if (convertView == null) {
        row = View.inflate(getBaseContext(), R.layout.eq_preset_list_row, null);
      } else {
        row = convertView;
      }

      final CheckBox checkBox = (CheckBox) row
          .findViewById(R.id.eq_preset_row_checkbox);
      // Checked state comes from the ListView's choice state rather than the checkbox, so recycled
      // rows are reset on every bind.
      checkBox.setChecked(presetListView.isItemChecked(position));
      checkBox.setText(visibleQualities.get(position));
      // Same rule as the click handler: the row is dimmed to 70% and disabled, so only the first
      // row looks selectable.
      if (multihopCount < 2 && position > 0) {
        checkBox.setAlpha(0.7f);
        checkBox.setEnabled(false);
      } else {
        checkBox.setAlpha(1f);
        checkBox.setEnabled(true);
      }

      return row;
    }
    
  }

  @Override
  public void onCpmResponse(CpmData cpmData) {
    String ip = MultiRoomUtil.getRemoteController().getUuid();

    boolean isWifiConnected;

    // A reply counts as addressed to this client when its user identifier equals the controller's
    // UUID or is "public".
    if (cpmData.getUserIdentifier().equals(ip) || cpmData.getUserIdentifier().equals("public")) {
      isWifiConnected = true;
    } else {
      isWifiConnected = false;
    }

    // Skip responses of the connected speaker that are not addressed to this client
    SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
    if (!isWifiConnected
        && speaker.getIpAddress().equalsIgnoreCase(cpmData.getSpeakerIp())) {
      return;
    }

    if (RemoteProtocol.isOkResult(cpmData)) {
      if (MessageNames.matchesName(cpmData, "GetAudioQuality")) {
        hideLoading();
        
        // The current quality index is read from getExpiryDate and the supported count from
        // getBillingInfo, both parsed as decimal integers.
        currentQuality = Integer.parseInt(cpmData.getExpiryDate());
        
        supportedQualityCount = Integer.parseInt(cpmData.getBillingInfo());
         
        visibleQualities.clear();
        // Example: a supportedQualityCount of 2 gives labels 0, 1 and 2; 1 gives labels 0 and 1; 0
        // gives label 0 alone.
        visibleQualities.add(qualityLabels.get(0));
        if (supportedQualityCount > 1) {
          visibleQualities.add(qualityLabels.get(1));
          visibleQualities.add(qualityLabels.get(2));
        } else if (supportedQualityCount > 0) {
          visibleQualities.add(qualityLabels.get(1));
        }
        
        presetAdapter.notifyDataSetChanged();
        // Runs after the rebuild because selectQuality ignores positions at or past the new count.
        selectQuality(currentQuality);
      } else if (MessageNames.matchesName(cpmData, "SetAudioQuality")) {
        hideLoading();
      }
    } else {
      // Failed Get or Set replies also end loading, so the overlay does not wait for the timeout.
      if (MessageNames.matchesName(cpmData, "GetAudioQuality")
          || MessageNames.matchesName(cpmData, "SetAudioQuality")) {
        hideLoading();
      }
    }
  }

  @Override
  public void onMessage(UicPage uicPage) {

    String ip = MultiRoomUtil.getRemoteController().getUuid();

    boolean isWifiConnected;

    // Same addressing filter as in onCpmResponse.
    if (uicPage.getUserIdentifier().equals(ip) || uicPage.getUserIdentifier().equals("public")) {
      isWifiConnected = true;
    } else {
      isWifiConnected = false;
    }

    SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
    if (!isWifiConnected
        && speaker.getIpAddress().equalsIgnoreCase(uicPage.getSpeakerIp())) {
      return;
    }

    if (RemoteProtocol.isOkResult(uicPage)) {
      if (MessageNames.matchesName(uicPage, "APInfo")) {

        if (uicPage != null && uicPage.getMultiHopOnOff() != null) {
          multihopCount = Integer.parseInt(uicPage.getMultiHopOnOff());
          Logger.debug("multihop", speaker.getDisplayName()
              + " ssid = " + multihopCount);
          // Below 2 only the lowest quality is allowed
          if (multihopCount < 2) {
            // Sets the speaker to quality 0 so its setting matches the only row left enabled.
            RemoteCommands
                .sendFormattedSpeakerCommand(
                    "CPM?cmd=<name>SetAudioQuality</name><p type=\"dec\" name=\"audio_quality\" val=\"%s\"/>",
                    RemoteProtocol.escapeXml("0"));
          }

          // Redraws the rows so getView applies the new enabled and alpha state.
          presetAdapter.notifyDataSetChanged();
        }
      }
    }
  }
}
