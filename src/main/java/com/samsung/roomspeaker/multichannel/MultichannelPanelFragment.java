/*
 * Builds one page of the multichannel speaker setup panel: it shows a slot only for each channel
 * chosen in initSlots and lays out spacer views to suit how many channels there are. initSlots
 * must run before the view is created, because onCreateView returns no view while the
 * chosen-channel map is null or empty. For each new slot, onCreateView wires in the shared
 * MultiChannelController, the drag source and the drag listener. It moves over any speaker view
 * already held by the controller's slots for this page number, then hands the new slot list back
 * to the controller. onDestroy removes this page's slots from the DragController's drop targets.
 */
package com.samsung.roomspeaker.multichannel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerChannel;
import com.samsung.roomspeaker.dragging.a.DragController;
import com.samsung.roomspeaker.dragging.b.DragInfo;
import com.samsung.roomspeaker.dragging.b.DragSource;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultichannelPanelFragment extends Fragment {

  private static final String TAG = "SpkSlotPanelFragment";
  /**
   * Chosen channels mapped to their slot view ids; filled only by initSlots, so it stays null
   * until that call.
   */
  private Map<SpeakerChannel, Integer> selectedSlotIds;
  /**
   * Every channel the layout has a slot for, with the view id of that slot; initSlots ignores any
   * channel missing here.
   */
  private static final Map<SpeakerChannel, Integer> speakerSlotIds = new HashMap<SpeakerChannel, Integer>();
  static {
    speakerSlotIds.put(SpeakerChannel.FL, R.id.ch_pannel_linear_fl);
    speakerSlotIds.put(SpeakerChannel.Center, R.id.ch_pannel_linear_ct);
    speakerSlotIds.put(SpeakerChannel.FR, R.id.ch_pannel_linear_fr);
    speakerSlotIds.put(SpeakerChannel.RL, R.id.ch_pannel_linear_rl);
    speakerSlotIds.put(SpeakerChannel.RR, R.id.ch_pannel_linear_rr);
    speakerSlotIds.put(SpeakerChannel.SOUNDBAR, R.id.ch_pannel_linear_sat);
  }

  private View frontTop;
  private View frontTop2;
  private View rearGap1;
  private View rearTop1;
  private View frontGap;
  private View rearTop2;
  private View rearGap2;
  private MultiChannelController setting;
  private DragSource dragSource;
  /**
   * Key for this page's slots in the controller; stays -1 until setPageNum is called.
   */
  private int pageNum = -1;
  private DragInfo dragListener;

  /**
   * Returns this fragment so the call can be chained after construction.
   */
  public MultichannelPanelFragment setPageNum(final int num){
    pageNum = num;
    return this;
  }

  public MultichannelPanelFragment(){
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Without initSlots there is nothing to lay out, so no view is returned.
    if(selectedSlotIds == null || selectedSlotIds.isEmpty()){
      return null;
    }
    View vrtmToReturn = null;
    vrtmToReturn = inflater.inflate(R.layout.multichannel_setting_panel_fragment, container, false);
    frontTop = vrtmToReturn.findViewById(R.id.ch_pannel_f_top);
    frontTop2 = vrtmToReturn.findViewById(R.id.ch_pannel_f_top2);
    frontGap = vrtmToReturn.findViewById(R.id.ch_pannel_f_gap);
    rearTop1 =  vrtmToReturn.findViewById(R.id.ch_pannel_r_top1);
    rearTop2 = vrtmToReturn.findViewById(R.id.ch_pannel_r_top2);
    rearGap1 = vrtmToReturn.findViewById(R.id.ch_pannel_r_gap1);
    rearGap2 = vrtmToReturn.findViewById(R.id.ch_pannel_r_gap2);
    
    final int thisPageNum = getPageNum();
    Logger.debug(TAG, "### onCreateView call  = thisPageNum = " + thisPageNum);
    List<SpkSlotLayout> list = new ArrayList<SpkSlotLayout>();
    
    // Drop the slot layouts of channels that are not used on this panel
    Iterator<SpeakerChannel> iterator = speakerSlotIds.keySet().iterator();
    while(iterator.hasNext()) {
      SpeakerChannel channel = iterator.next();
      if(!selectedSlotIds.containsKey(channel)){
        SpkSlotLayout slot = (SpkSlotLayout) vrtmToReturn.findViewById(speakerSlotIds.get(channel));
        slot.removeAllViews();
        ((ViewGroup)vrtmToReturn).removeView(slot);
      }
    }
    // The display order comes from orderSlots, not from the HashMap key order, so slots are set up
    // front-left to right and then rear.
    Set<SpeakerChannel> orders = orderSlots(selectedSlotIds.keySet());
    // The slots from an earlier view of this page (if any) are read before setSlots replaces them
    // below, so their speakers can be carried over.
    final List<SpkSlotLayout>  speakerSlots = setting.getSlots(thisPageNum);
    Logger.debug(TAG, "keyset size = " + orders.size());
    // The spacer views are shown or hidden according to the channel count; a count outside 2 to 5
    // leaves them as inflated.
    switch (orders.size()) {
    case 2:
      frontGap.setVisibility(View.GONE);
      if(FeatureFlags.isEnabled()){
        frontTop.setVisibility(View.VISIBLE);
        frontTop2.setVisibility(View.GONE);
      }else{
        frontTop.setVisibility(View.GONE);
      }
      break;
    case 3:
      frontTop.setVisibility(View.VISIBLE);
      frontTop2.setVisibility(View.VISIBLE);
      frontGap.setVisibility(View.VISIBLE);
      rearGap1.setVisibility(View.VISIBLE);
      rearGap2.setVisibility(View.VISIBLE);
      rearTop1.setVisibility(View.GONE);
      rearTop2.setVisibility(View.GONE);
      break;
    case 4:
      frontTop.setVisibility(View.GONE);
      frontTop2.setVisibility(View.GONE);
      frontGap.setVisibility(View.GONE);
      rearGap1.setVisibility(View.VISIBLE);
      rearGap2.setVisibility(View.GONE);
      rearTop1.setVisibility(View.VISIBLE);
      rearTop2.setVisibility(View.GONE);
      break;
    case 5:
      frontTop.setVisibility(View.VISIBLE);
      frontTop2.setVisibility(View.VISIBLE);
      frontGap.setVisibility(View.VISIBLE);
      rearGap1.setVisibility(View.GONE);
      rearGap2.setVisibility(View.GONE);
      rearTop1.setVisibility(View.VISIBLE);
      rearTop2.setVisibility(View.VISIBLE);
      break;
    }
    for (SpeakerChannel speakerPosition : orders) {
      final SpkSlotLayout spkSlot = (SpkSlotLayout) vrtmToReturn.findViewById(selectedSlotIds.get(speakerPosition));
      spkSlot.setSetting(setting);
      spkSlot.setParentFragmaentIndex(getPageNum());
      spkSlot.setDragSource(dragSource);
      spkSlot.init(spkSlot, speakerPosition, dragListener);
      spkSlot.positionText.setText(setting.getPositionLabel(speakerPosition, getActivity()));
      
      // Carry over the speaker already placed at this position
      if (speakerSlots != null && !speakerSlots.isEmpty()) {
        for (SpkSlotLayout slotView : speakerSlots) {
          
          if (slotView.hasSpeaker() && slotView.channel == spkSlot.channel) {
            Logger.debug(TAG, "-Transmission "+ slotView.channel);
            spkSlot.setSpeakerInfoView(slotView.getSpeakerInfoView());
            break;
          }
        }
      }
      
      spkSlot.invalidate();
      list.add(spkSlot);
      Logger.debug(TAG, "onCreateView call refreshSpkImg"+this.toString());
    }
    // The controller's slot list for this page is replaced only after every new slot is
    // initialised, and notifySetupDone is called after that.
    setting.setSlots(list, thisPageNum);
    setting.notifySetupDone();
    return vrtmToReturn;
  }

  /**
   * Returns a LinkedHashSet so iteration keeps insertion order. If SOUNDBAR is chosen, the order
   * is RL, SOUNDBAR, RR whatever else is in the set. Otherwise only the count is used: for
   * example, two channels give FL, FR and four give FL, FR, RR, RL, whichever channels were
   * chosen.
   */
  private Set<SpeakerChannel> orderSlots(final Set<SpeakerChannel> keyset) {
    Set<SpeakerChannel> orderdSlots = new LinkedHashSet<SpeakerChannel>();
    for(SpeakerChannel channel : keyset) {
      if(channel.equals(SpeakerChannel.SOUNDBAR)){
        orderdSlots.add(SpeakerChannel.RL);
        orderdSlots.add(SpeakerChannel.SOUNDBAR);
        orderdSlots.add(SpeakerChannel.RR);
        return orderdSlots;
      }
    }
    switch (keyset.size()) {
    case 2:
      orderdSlots.add(SpeakerChannel.FL);
      orderdSlots.add(SpeakerChannel.FR);
      break;
    case 3:
      orderdSlots.add(SpeakerChannel.FL);
      orderdSlots.add(SpeakerChannel.Center);
      orderdSlots.add(SpeakerChannel.FR); 
      break;
    case 4:
      orderdSlots.add(SpeakerChannel.FL);
      orderdSlots.add(SpeakerChannel.FR);
      orderdSlots.add(SpeakerChannel.RR);
      orderdSlots.add(SpeakerChannel.RL);      
      break;
    case 5:
      orderdSlots.add(SpeakerChannel.FL);
      orderdSlots.add(SpeakerChannel.Center);
      orderdSlots.add(SpeakerChannel.FR);
      orderdSlots.add(SpeakerChannel.RR);
      orderdSlots.add(SpeakerChannel.RL);
      break;
    }
    return orderdSlots;
  }

  /**
   * Stores the collaborators used by onCreateView and rebuilds the chosen-channel map from scratch
   * on each call. For example, FL, FR and a channel with no slot id give a two-entry map, which
   * orders as FL, FR and takes the two-channel layout branch.
   */
  public void initSlots(final MultiChannelController setting,
                        final DragSource dragSource,
                        final DragInfo dragListener,
                        final SpeakerChannel... slotPositions) {
    this.dragListener = dragListener;
    this.setting = setting;
    selectedSlotIds = new HashMap<SpeakerChannel, Integer>();
    this.dragSource = dragSource;
    for (SpeakerChannel position : slotPositions) {
      if (speakerSlotIds.containsKey(position)) {
        selectedSlotIds.put(position, speakerSlotIds.get(position));
      }
    }
  }

  private int getPageNum() {
    return pageNum;
  }


  @Override
  public void onDestroy() {
    // The controller is only set by initSlots, so the cleanup is skipped when initSlots never ran.
    if (setting != null) {
      List<SpkSlotLayout> slots = setting.getSlots(getPageNum());
      for (SpkSlotLayout slot : slots) {
        DragController.getInstance(getActivity()).removeDropTarget(slot);
      }
    }
    super.onDestroy();
  }
}
