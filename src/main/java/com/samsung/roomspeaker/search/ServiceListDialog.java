/*
 * Shows a drop-down dialog that lists search sources in four sections: ALL, MYPHONE, CP (streaming
 * services) and DEVICE. The nested adapter keeps one group per section and flattens them into a
 * single list, mapping each flat row position back to its group with findPosition.
 * setStreamingServices and setDevices refill their sections only while a speaker is connected,
 * then resize the list. A row click records the selected title, passes that row's SearchItem and
 * title to the listener, and dismisses the dialog. The adapter and list view are created in
 * onCreate, so every method that touches them must run after it.
 */
package com.samsung.roomspeaker.search;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.ActivityDialog;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.fragment2.ServiceListManager;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker.util.SourceResources;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceListDialog extends ActivityDialog implements AdapterView.OnItemClickListener {

  private Context dialogContext;
  private OnServiceSelectedListener listener;
  private ImageLoader imageLoader;
  private ServiceAdapter adapter;
  /**
   * Window width in pixels, applied on each updateWindowPosition call and replaced through
   * setDialogWidth.
   */
  private int dialogWidth = 0;
  private ListView serviceList;
  private FragmentManager fragmentManager;
  /**
   * Title of the highlighted row. getView compares it to each row's title, so any rows sharing
   * that title are all shown as checked.
   */
  private String selectedKey;
  /**
   * Height cap in pixels, recomputed on every updateListHeight call.
   */
  private int listHeight;
  /**
   * Stays 0 until onCreate reads the dimension, so a window placed before then sits at y 0.
   */
  private int topOffset;

  /**
   * Receives the chosen source, the row's title and this dialog's image loader.
   */
  interface OnServiceSelectedListener {
    void onServiceSelected(SearchItem searchItem, String value, ImageLoader imageLoader);
  }

  /**
   * width is the window width in pixels. The loader's fallback image is the phone or tablet icon,
   * picked by isDefaultState().
   */
  public ServiceListDialog(Context context, int width, OnServiceSelectedListener listener) {
    super(context);
    setLayoutResId(R.layout.dialog_service_list);
    this.dialogContext = context;
    this.listener = listener;
    dialogWidth = width;
    imageLoader = new ImageLoader(context);
    imageLoader.setShowDefaultImage(true);
    imageLoader.setDefaultImageResourceId((isDefaultState() ? R.drawable.setting_list_icon_my_phone : R.drawable.setting_list_icon_my_tablet));
    // Starting with the ALL label makes the ALL row appear checked before any row is clicked.
    selectedKey = SearchItem.Category.ALL.getLabel();

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // topOffset must be set before updateWindowPosition, because that method copies it into the
    // window's y.
    topOffset = ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_43dp);
    updateWindowPosition();
    // The adapter only exists from this point on, so getSearchSources, resetItems and the set
    // methods depend on onCreate having run.
    adapter = new ServiceAdapter(dialogContext);
    serviceList = (DragAndDropListView)findViewById(R.id.service_list);
    serviceList.setAdapter(adapter);
    serviceList.setOnItemClickListener(this);

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position counts rows across all sections; getItemAt turns it into a group and offset.
    ServiceItem item = adapter.getItemAt(position);
    // The next getView pass highlights this row when the dialog is shown again.
    selectedKey = item.getTitle();
    SearchItem searchItem = item.getSource();
    String value = item.getTitle();
    if (listener != null) {
      // After release the loader is null, so the listener then receives null as the third
      // argument.
      listener.onServiceSelected(searchItem, value, imageLoader);
    }
    dismiss();
  }

  @Override
  public void show() {
    // Reapplied on every show so that a width changed through setDialogWidth takes effect.
    updateWindowPosition();
    super.show();

  }


  /**
   * Clears the loader's views and drops it. A second call does nothing because of the null check.
   */
  public void release() {

    if (imageLoader != null) {
      imageLoader.clearViews();
      imageLoader = null;
    }
  }

  /**
   * Gravity TOP|LEFT makes x and y offsets from the top-left corner: x is the 20dp margin resource
   * and y is topOffset.
   */
  private void updateWindowPosition() {
    int marginLeft = ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_20dp);
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    layoutParams.width = dialogWidth;
    layoutParams.x = marginLeft;
    layoutParams.y = topOffset;
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    getWindow().setAttributes(layoutParams);
  }

  /**
   * Returns only CP sources followed by DEVICE sources, in display order. ALL and MYPHONE are left
   * out, and the result is an empty list when both groups are empty or missing.
   */
  public List<SearchItem> getSearchSources() {
    SourceGroup cp = adapter.getGroup(SearchItem.Category.CP);
    SourceGroup device = adapter.getGroup(SearchItem.Category.DEVICE);
    List<SearchItem> items = new ArrayList<SearchItem>();
    if (cp != null) {
      for (ServiceItem item : cp.getItems()) {
        items.add(item.getSource());
      }
    }
    if (device != null) {
      for (ServiceItem item : device.getItems()) {
        items.add(item.getSource());
      }
    }
    return items;
  }

  /**
   * Clears CP, ALL and DEVICE, so only the MYPHONE row remains. ALL stays empty until the next
   * addItems call restores its placeholder.
   */
  public void resetItems() {
    adapter.clearAllGroups();
    adapter.notifyDataSetChanged();
    updateListHeight();

  }

  /**
   * Only repositions the window and recomputes the list height; the dialog stays open.
   */
  @Override
  public void dismissIfAllowed() {
    updateWindowPosition();
    updateListHeight();
  }

  /**
   * One section of the list; the category of its source is what getGroup matches on.
   */
  private class SourceGroup {
    private ArrayList<ServiceItem> items = new ArrayList<ServiceItem>();
    private SearchItem source;

    public SourceGroup(SearchItem source) {

      this.source = source;
    }

    public ArrayList<ServiceItem> getItems() {
      return items;
    }

    public SearchItem getSource() {
      return source;
    }
  }


  /**
   * The title is both the displayed text and the selection key. payload holds a MenuEntry for CP
   * rows and a DmsItem for DEVICE rows, and is null for the other rows built here.
   */
  private class ServiceItem {
    private final String title;
    private final Object payload;
    private final SearchItem source;

    public ServiceItem(int titleId, SearchItem source) {
      this(titleId, source, null);
    }

    /**
     * Resolves the string resource through the dialog's context.
     */
    public ServiceItem(int titleId, SearchItem source, Object payload) {
      this(dialogContext.getString(titleId), source, payload);
    }

    public ServiceItem(String title, SearchItem source, Object payload) {
      this.title = title;
      this.payload = payload;
      this.source = source;
    }

    public String getTitle() {
      return title;
    }

    public SearchItem getSource() {
      return source;
    }

  }


  /**
   * Rows of a group follow all rows of the groups before it in the groups list.
   */
  public class ServiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SourceGroup> groups = new ArrayList<SourceGroup>();
    private int rowLayoutId;

    @Override
    public Object getItem(int position) {
      return getItemAt(position);
    }

    public ServiceAdapter(Context context) {
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowLayoutId = R.layout.listview_service_row;
      // rebuildGroups appends without clearing, so the initial order is ALL, MYPHONE, CP, DEVICE.
      rebuildGroups();

    }

    public void rebuildGroups() {
      // ALL starts empty and gets its row from ensureAllPlaceholder on the first addItems call. A
      // fresh adapter therefore reports one row, the MYPHONE row.
      SourceGroup all = new SourceGroup(new SearchItem(SearchItem.Category.ALL, SearchItem.Category.ALL.getLabel()));
      SourceGroup myPhone = new SourceGroup(new SearchItem(SearchItem.Category.MYPHONE, SearchItem.Category.MYPHONE.getLabel()));

      // The label depends on the device type flag: the phone string or the tablet string.
      int DeviceStringId = FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE ? R.string.myphone : R.string.mytablet;
      myPhone.getItems().add(new ServiceItem(DeviceStringId, new SearchItem(SearchItem.Category.MYPHONE, SearchItem.Category.MYPHONE.getLabel())));
      groups.add(all);
      groups.add(myPhone);
      groups.add(new SourceGroup(new SearchItem(SearchItem.Category.CP, SearchItem.Category.CP.getLabel())));
      groups.add(new SourceGroup(new SearchItem(SearchItem.Category.DEVICE, SearchItem.Category.DEVICE.getLabel())));

    }


    @Override
    public int getCount() {
      // Sums the group sizes. For example, groups of 1, 1, 3 and 2 items give 7 rows.
      int count = 0;
      for (SourceGroup group : groups) {
        count += group.getItems().size();
      }
      return count;
    }

    public ServiceItem getItemAt(int position) {
      Position p = findPosition(position);
      return groups.get(p.sectionIndex).getItems().get(p.itemOffset);
    }

    @Override
    public long getItemId(int position) {
      // The id is just the flat position, so it changes whenever rows are added above.
      return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Rows are recycled, so every branch below resets visibility, colours and typeface left over
      // from the row's previous use.
      if (convertView == null) {
        convertView = inflater.inflate(rowLayoutId, null);
      }
      ServiceItem item = getItemAt(position);
      ImageView icon = (ImageView) convertView.findViewById(R.id.service_icon);
      TextView text = (TextView) convertView.findViewById(R.id.service_name);
      View layoutBackground = convertView.findViewById(R.id.service_list_row);
      ImageView check_icon = (ImageView) convertView.findViewById(R.id.check_icon);
      // Made visible first because the ALL branch further down hides the icon.
      icon.setVisibility(View.VISIBLE);

      // These services show a string resource instead of their raw title, while matching and
      // selection still use the raw title.
      if(item.title.equals(MusicService.AMAZON.getDisplayName())){
        text.setText(R.string.amazon);
      } else if(item.title.equals(MusicService.AMAZON_PRIME.getDisplayName())){
        text.setText(R.string.amazon_prime);
      } else if(item.title.equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())){
        text.setText(R.string.milk_music_radio);
      } else if(item.title.equals(MusicService.MILK_MUSIC.getDisplayName())){
        text.setText(R.string.samsung_milk_music);
      } else if(item.title.equals(MusicService.TIDAL.getDisplayName())){
        text.setText(R.string.tidal);
      } else if(item.title.equals(MusicService.SIRIUSXM.getDisplayName())){
        text.setText(R.string.sirius);
      } else {
        text.setText(item.getTitle());
      }

      Position p = findPosition(position);
      SearchItem.Category sourceCategory = groups.get(p.sectionIndex).getSource().getCategory();

      // The selected row gets a check mark, bold white text and a background colour chosen by its
      // section.
      if(selectedKey != null && ((item.getTitle()).equals(selectedKey))){
        check_icon.setVisibility(View.VISIBLE);
        // CP rows take the colour that SourceResources gives for their title; Pandora uses its own
        // colour resource instead.
        if (sourceCategory == SearchItem.Category.CP) {
          if(item.title.equals(MusicService.PANDORA.getDisplayName())){
            layoutBackground.setBackgroundColor(dialogContext.getResources().getColor(R.color.pandora_search_source_color));
          } else {
            layoutBackground.setBackgroundColor(SourceResources.getSourceColor(getContext(), item.getTitle()));
          }

        } else {
          layoutBackground.setBackgroundColor(dialogContext.getResources().getColor(R.color.color_33302D));
        }
        text.setTextColor(dialogContext.getResources().getColor(R.color.color_white));
        text.setTypeface(Typeface.DEFAULT_BOLD);
      } else {
        check_icon.setVisibility(View.GONE);
        layoutBackground.setBackgroundColor(dialogContext.getResources().getColor(R.color.color_white));
        text.setTextColor(dialogContext.getResources().getColor(R.color.color_606060));
        text.setTypeface(Typeface.DEFAULT);
      }

      // Chooses the icon by section: none for ALL, a device-type icon for MYPHONE, a loaded image
      // for DEVICE and a source icon for CP.
      switch (sourceCategory) {
        case ALL:
          icon.setVisibility(View.GONE);
          break;
        case MYPHONE:
          icon.setImageResource(FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE ? R.drawable.setting_list_icon_my_phone : R.drawable.setting_list_icon_my_tablet);
          break;
        case DEVICE:
          loadDeviceImage(icon, item.payload);
          break;
        case CP:
          loadSourceIcon(icon, item.payload);
          break;

      }


      return convertView;
    }

    /**
     * payload must be a DmsItem. Its resource URI is loaded through the dialog's image loader.
     */
    private void loadDeviceImage(ImageView view, Object payload) {
      if (payload != null) {
        DmsItem device = (DmsItem) payload;
        imageLoader.displayImage(device.getResourceUri(), view);
      } else {
        view.setImageResource(-1);
      }
    }

    /**
     * payload must be a MenuEntry; SourceResources picks the list icon from its title.
     */
    private void loadSourceIcon(ImageView view, Object payload) {

      if (payload != null) {
        MenuEntry entry = (MenuEntry) payload;
        view.setImageResource(SourceResources.getSourceListIcon(entry.getTitle()));
      } else {
        view.setImageResource(-1);
      }

    }

    /**
     * MYPHONE is not cleared, so its single row survives a reset.
     */
    public void clearAllGroups() {
      clearGroup(SearchItem.Category.CP);
      clearGroup(SearchItem.Category.ALL);
      clearGroup(SearchItem.Category.DEVICE);
    }

    public void clearGroup(SearchItem.Category category) {
      SourceGroup group = getGroup(category);
      if (group != null) {
        group.getItems().clear();
      }
    }

    /**
     * Creates the group at the end of the list if it is missing, then appends the items. Callers
     * clear the group first so entries are not doubled. It re-adds the ALL placeholder and
     * refreshes the list.
     */
    public void addItems(SearchItem.Category category, List<ServiceItem> items) {
      SourceGroup group = getGroup(category);
      if (group == null) {
        group = new SourceGroup(new SearchItem(category, category.getLabel()));
        addGroup(category, group);
      }
      group.getItems().addAll(items);
      ensureAllPlaceholder();
      notifyDataSetChanged();
    }

    private void ensureAllPlaceholder() {
      SourceGroup all = getGroup(SearchItem.Category.ALL);
      // Adds the ALL row only when that group exists and is empty, so repeated calls never
      // duplicate it.
      if (all != null && all.getItems().size() == 0) {
        all.getItems().add(new ServiceItem(R.string.all, new SearchItem(SearchItem.Category.ALL, SearchItem.Category.ALL.getLabel())));

      }
    }

    private void addGroup(SearchItem.Category c, SourceGroup group) {
      // Appended at the end, so a newly created group displays after all existing ones.
      groups.add(group);
    }

    public SourceGroup getGroup(SearchItem.Category category) {
      // Returns the first group whose source matches the category, or null when none does.
      for (SourceGroup group : groups) {
        if (group.getSource().isCategory(category)) {
          return group;
        }
      }
      return null;
    }

    // Maps a flat list position to its group index and the offset inside that group.
    public Position findPosition(int position) {
      // Example with group sizes 1, 1, 3 and 2 at position 4: i=0 gives 1, not above 4; i=1 gives
      // 2, not above 4; i=2 gives 5, above 4, so the result is group 2 at offset 4-2=2.
      int totalSoFar = 0;
      for (int i = 0; i < groups.size(); i++) {
        int groupSize = groups.get(i).getItems().size();
        int totalSections = totalSoFar + groupSize;
        if (totalSections > position) {
          return new Position(i, position - totalSoFar);
        }
        totalSoFar += groupSize;
      }
      // Reached when position is at or past the total row count.
      return new Position(-1, -1);
    }

    class Position {
      public int sectionIndex;
      public int itemOffset;

      public Position(int sectionIndex, int itemOffset) {
        this.sectionIndex = sectionIndex;
        this.itemOffset = itemOffset;
      }

    }
  }

  /**
   * Besides reporting, clears the CP, ALL and DEVICE rows when no speaker is connected.
   */
  public boolean isSpeakerConnected() {
    boolean isConnected = true;
    if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
      resetItems();
      isConnected = false;
    }

    return isConnected;
  }

  public void setDialogWidth(int w) {
    this.dialogWidth = w;
    updateWindowPosition();
  }

  /**
   * A null list leaves the rows unchanged but still resizes the list. Entries are ordered by
   * ServiceListManager using the connected speaker's MAC address and region.
   */
  public void setStreamingServices(List<MenuEntry> entries) {
    if (entries != null) {
      if (!isSpeakerConnected()) {
        return;
      }
      entries = ServiceListManager.sortServices(SpeakerList.getInstance().getConnectedSpeaker().getMacAddress(), SpeakerList.getInstance().getConnectedSpeaker().getRegion(), entries);
      adapter.clearGroup(SearchItem.Category.CP);
      ArrayList<ServiceItem> serviceEntries = new ArrayList<ServiceItem>();

      for (MenuEntry entry : entries) {
        // Spotify, Amazon Prime and Amazon (unless its count is 1) are not offered as search sources
        if((entry.getTitle()).equals(MusicService.AMAZON.getDisplayName()) && entry.getCount() != 1 || (entry.getTitle()).equals(MusicService.SPOTIFY.getDisplayName()) || (entry.getTitle()).equals(MusicService.AMAZON_PRIME.getDisplayName())) {
          continue;
        }
        // The title is also the SearchItem value, and the entry is kept so loadSourceIcon can look
        // up its icon.
        serviceEntries.add(new ServiceItem(entry.getTitle(), new SearchItem(SearchItem.Category.CP, entry.getTitle()), entry));
      }

      adapter.addItems(SearchItem.Category.CP, serviceEntries);
    }
    updateListHeight();
  }

  public void setDevices(List<DmsItem> devices) {

    if (devices != null) {
      if (!isSpeakerConnected()) {
        return;
      }
      adapter.clearGroup(SearchItem.Category.DEVICE);
      ArrayList<ServiceItem> items = new ArrayList<ServiceItem>();
      for (DmsItem device : devices) {
        // The row shows the device's artist field, while its SearchItem carries the device's
        // title; the device itself is kept for image loading.
        items.add(new ServiceItem(device.getArtist(), new SearchItem(SearchItem.Category.DEVICE, device.getTitle()), device));
      }
      adapter.addItems(SearchItem.Category.DEVICE, items);
    }
    updateListHeight();
  }

  private void updateListHeight() {

    // The cap is six 41dp row heights plus 20dp. For example, with 41dp = 123px and 20dp = 60px
    // the cap is 798px.
    listHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_41dp) * 6 + context.getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) serviceList.getLayoutParams();
    int listViewHeight = ScreenUtils.getListViewHeight(serviceList);
    // Content at or above the cap gets a fixed height so it scrolls; shorter content wraps to its
    // own height.
    if (listViewHeight >= listHeight) {
      layoutParams.height = listHeight;
    } else {
      layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }
    serviceList.setLayoutParams(layoutParams);
  }
}
