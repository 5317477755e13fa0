/*
 * Backs the TuneIn preset list with an in-memory list of TuneInItem rows. getView reuses rows
 * through a PresetViewHolder kept as the view tag, hands field binding to RowBinderRegistry with
 * the current selectionMode, wires the option button to a popup, and restyles the text by selected
 * state. Delete requests from both the delete button and the popup's delete action reach
 * PresetSelectListener.onItemSelected; the actual removal happens only when commitDelete is
 * called. markPlaying, highlightMatches and setSelectionMode notify the list, whereas addItem,
 * commitDelete, applyDrop and clearItems do not, so callers must notify after those. release drops
 * the items, binders, listener and context.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker._genwidget.customlistview.CustomListItemLayout;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account.AccountScope;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.tunein.c.DropTransition;
import com.samsung.roomspeaker.modes.controllers.tunein.model.item.TuneInItem;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PresetAdapter extends BaseAdapter implements CustomizedPopupDialog.OnActionListener {
  private Context context;

  private final List<TuneInItem> items;
  private RowBinderRegistry viewBinder;
  private PresetSelectListener listener;
  /**
   * Passed to the binder for every row, so changing it through setSelectionMode re-renders all
   * visible rows.
   */
  private boolean selectionMode;

  /**
   * delete button listener
   */
  private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      // The position comes from the tag that getView rewrites on each bind, so a recycled row
      // reports the item it currently shows.
      int position = ((Integer)v.getTag()).intValue();
      if(listener != null) {
        listener.onItemSelected(getItemAt(position));
      }
    }
  };

  public PresetAdapter(Context context, PresetSelectListener listener) {
    this.context = context;
    items = new ArrayList<TuneInItem>();
    viewBinder = new RowBinderRegistry(context);
    this.listener = listener;
  }

  /**
   * Does not notify; callers refresh the list after adding.
   */
  public void addItem(TuneInItem item) {
    items.add(item);
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  public TuneInItem getItemAt(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
    final TuneInItem item = getItemAt(position);

    PresetViewHolder holder;
    // A fresh row gets its holder stored as its tag; recycled rows retrieve it through getHolder,
    // which may yield null and leave the row unbound.
    if (convertView == null) {
      LayoutInflater li = LayoutInflater.from(context);
      convertView = li.inflate(R.layout.tunein_preset_listview_row, parent, false);
      holder = new PresetViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = getHolder(convertView);
    }

    // The item records its latest list position on every bind.
    item.setPosition(position);

    if(holder != null) {
      // Both buttons carry the position as a tag because rows are recycled across positions.
      holder.deleteButton.setTag(Integer.valueOf(position));

      // set binder
      viewBinder.bind(holder, item, selectionMode);

      holder.optionButton.setTag(Integer.valueOf(position));
      // A new listener is attached on each bind so it captures this row's final item instead of a
      // stale one.
      holder.optionButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Only MY items offer ACTION_DELETE, which onAction routes to the listener like the delete
          // button. Other sources pass null ids.
          int[] ids = null;

          switch(item.getSource()){
            case MY:
              ids = new int[] { CustomizedPopupDialog.ACTION_DELETE };
              break;

            default:
              break;

          }

          // This adapter is the dialog's action listener, so a chosen action comes back through
          // onAction.
          DialogFactory.createPopup(context, v, ids, PresetAdapter.this);
        }

      });

      updateTextStyles(holder, item, position);
    }
    return convertView;
  }


  private void updateTextStyles(final PresetViewHolder holder, final TuneInItem item, final int position) {
    SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
    Resources res = context.getResources();
    CharSequence stationName = item.getStationName();
    // Styling by selection applies only while the connected speaker is playing TuneIn; otherwise
    // both texts use the now-playing color whatever the selection.
    if(connectedSpeaker != null
        && connectedSpeaker.getNowPlaying() != null
        && connectedSpeaker.getNowPlaying().getPlayerType() == MusicSourceType.TUNE_IN) {
      if(holder.stationName != null) {
        if (item.isSelected()) {
          Typeface boldTypeface= FontManager.getBoldTypeface(context);
          holder.stationName.setTypeface(boldTypeface);
          holder.stationName.setTextColor(res.getColorStateList(R.color.browser_now_play_text_color));

          // A selected row hides its station name when the name is empty.
          holder.stationName.setVisibility((stationName != null && stationName.length() > 0) ? View.VISIBLE : View.GONE);
        }
        else {
          Typeface semiBoldTypeface = FontManager.getSemiBoldTypeface(context);
          holder.stationName.setTypeface(semiBoldTypeface);
          holder.stationName.setTextColor(res.getColorStateList(R.color.browser_title_text_color));
        }

        holder.description.setTextColor(item.isSelected() ? res.getColorStateList(R.color.browser_now_play_text_color)
            : res.getColorStateList(R.color.browser_sub_title_text_color));
      }
    } else {

      holder.stationName.setTextColor(res.getColorStateList(R.color.browser_now_play_text_color));
      holder.description.setTextColor(res.getColorStateList(R.color.browser_now_play_text_color));

    }

  }


  /**
   * The holder is normally the row's own tag; when the row is wrapped in a CustomListItemLayout,
   * it is read from the wrapper's first child instead.
   */
  private PresetViewHolder getHolder(View convertView) {
    PresetViewHolder holder = (PresetViewHolder) convertView.getTag();
    if(holder == null) {
      if(convertView instanceof CustomListItemLayout) {
        holder = (PresetViewHolder) ((CustomListItemLayout)convertView).getChildAt(0).getTag();
      }
    }
    return holder;
  }

  /**
   * Selects every row whose preset index and source both match the selection, and deselects all others.
   */
  public void markPlaying(TuneInItem selection){
    // Every row's flag is overwritten. For example, a selection with preset index 3 and source MY
    // selects only rows with index 3 and source MY; a row with index 3 from another source is
    // deselected.
    for(int i = 0; i < getCount(); i++) {
      TuneInItem current = getItemAt(i);
      current.setSelected(CommonUtils.equalsNullSafe(selection.getPresetIndex(), current.getPresetIndex())
          && (selection.getSource() == current.getSource()));
    }
    notifyDataSetChanged();
  }

  /**
   * A row is selected if either its station id or its station name matches, so several rows can end
   * up selected.
   */
  public void highlightMatches(String stationId, String stationName) {
    for(int i = 0; i < getCount(); i++) {
      TuneInItem current = getItemAt(i);
      // Each row's flag is overwritten on every call.
      current.setSelected(CommonUtils.equalsNullSafe(stationId, current.getStationId())
          || CommonUtils.equalsNullSafe(stationName, current.getStationName()));
    }
    notifyDataSetChanged();
  }

  public boolean commitDelete(int index) {
    // An out-of-range index is logged and reported as false, and the list is left untouched.
    if(isIndexInvalid(index)) {
      Logger.error(MusicService.TUNE_IN.getDisplayName(), "adapter.commitDelete(" + index + "): index out of bundle, size:" + items.size());
      return false;
    }

    items.remove(index);

    // Example: items [A, B (local, MY), C]; commitDelete(2) removes C, leaving size 2 equal to the
    // index, so B is checked and also removed, leaving [A]. The index != 0 guard avoids reading
    // index -1 when the list becomes empty.
    if(index != 0 && index == items.size()) {
      // the last item was removed: also drop a trailing local MY entry
      TuneInItem trailingItem = items.get(index - 1);
      if(trailingItem.isLocal()
          && trailingItem.getSource() == AccountScope.MY) {
        items.remove(index - 1);
      }
    }

    return true;
  }

  public boolean applyDrop(DropTransition dropTransition) {
    if(dropTransition == null){
      return false;
    }

    // For a cross-kind move, the two sources are exchanged before the swap so each slot keeps its
    // source. Example: from 1 (MY) to 4 (other): after both steps, slot 1 holds the former item 4
    // now marked MY, and slot 4 holds the former item 1 with the other source.
    if (dropTransition.getTransition().isCrossKind()){
      AccountScope fromSource = items.get(dropTransition.getFrom()).getSource();
      items.get(dropTransition.getFrom()).setSource(items.get(dropTransition.getTo()).getSource());
      items.get(dropTransition.getTo()).setSource(fromSource);
    }

    // The positions are not range-checked here, and the list is not notified.
    Collections.swap(items, dropTransition.getFrom(), dropTransition.getTo());
    return true;
  }

  private boolean isIndexInvalid(int index) {
    return index < 0 || index >= items.size();
  }

  /**
   * Caches the row's child views; the constructor attaches the shared delete listener once per
   * row, and that listener relies on the position tag set in getView.
   */
  public class PresetViewHolder {
    public final View preTitle;
    public final View headerPanel;
    public final TextView headerTitle;
    public final View contentMenu;
    public final SpeakerListThumbnailView thumbnail;
    public final TextView rankTitle;
    public final TextView stationName;
    public final TextView description;
    public final View deleteButtonBg;
    public final ImageView deleteButton;
    public final View detailLayout;
    public final View menuButton;
    public final View optionButton;


    public PresetViewHolder(View convertView) {
      preTitle = convertView.findViewById(R.id.pre_title);
      headerPanel = convertView.findViewById(R.id.header_panel);
      headerTitle = (TextView) convertView.findViewById(R.id.header_title);
      contentMenu = convertView.findViewById(R.id.preset_content_menu);
      thumbnail = (SpeakerListThumbnailView)convertView.findViewById(R.id.radio_preset_thumb);
      rankTitle = (TextView)convertView.findViewById(R.id.preset_rank_title);
      stationName = (TextView)convertView.findViewById(R.id.radio_preset_station_name);
      description = (TextView)convertView.findViewById(R.id.radio_preset_description);
      deleteButtonBg = convertView.findViewById(R.id.delete_button_bg);
      deleteButton = (ImageView) convertView.findViewById(R.id.delete_button);
      detailLayout = convertView.findViewById(R.id.detail_layout);
      menuButton = convertView.findViewById(R.id.menu_button);
      optionButton = convertView.findViewById(R.id.option_button);

      deleteButton.setOnClickListener(deleteClickListener);
    }

  }

  public void setSelectionMode(boolean mode) {
    this.selectionMode = mode;
    notifyDataSetChanged();
  }

  public interface PresetSelectListener {
    void onItemSelected(TuneInItem item);
  }

  public void clearItems() {
    if(items != null) {
      items.clear();
    }
  }

  public void release() {
    // After this the adapter holds no context, binder or listener, and getView cannot inflate
    // rows.
    clearItems();
    if(viewBinder != null) {
      viewBinder.clearBinders();
      viewBinder = null;
    }
    listener = null;
    context = null;
  }

  public AccountScope getLastItemType() {
    // Returns null for an empty list; otherwise returns the source of the last row.
    return items.isEmpty()? null : items.get(getCount() - 1).getSource();
  }

  @Override
  public void onAction(CustomizedPopupDialog dialog, int position, int actionId) {
    // Only ACTION_DELETE is forwarded, using the position the dialog supplies; the dialog is
    // dismissed for every action.
    switch(actionId){
      case CustomizedPopupDialog.ACTION_DELETE:
        if(listener != null){
          listener.onItemSelected(getItemAt(position));
        }
        break;

      default:
        break;
    }

    dialog.dismiss();
  }

}
