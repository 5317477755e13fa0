/*
 * Runs one music search across three kinds of source and turns every reply into tab results in
 * SearchResultStore. The phone's own library is queried through LmcController on a single
 * background thread. Content providers (CP) on the connected speaker are reached with GlobalSearch
 * and Browse commands, and other devices with a universal search. Replies come back through
 * onCpmResponse and onMessage, or from the worker thread, and are posted to resultHandler, which
 * maps each type code to a tab. ResultCache holds the known sources and the ids already searched,
 * and searchId tags requests so that replies to an older search are dropped.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.media.LmcController;
import com.samsung.roomspeaker.common.media.MediaItem;
import com.samsung.roomspeaker.common.media.MediaNode;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmTrackData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchController implements CpmResponseObserver, UicListener {
  /**
   * Static state shared by every SearchController instance. It holds the CP menu entries and DMS
   * devices keyed by title, plus the titles already searched since the last clearUsedIds.
   */
  public static class ResultCache {
    /**
     * Keyed by MenuEntry title; a later entry with the same title replaces the earlier one, and
     * keys from earlier lists stay until clearAll.
     */
    private static HashMap<String, Object> cpCacheMap = new HashMap();
    private static List<MenuEntry> cpCache;
    private static HashMap<String, Object> deviceCacheMap;
    private static List<DmsItem> dmsList;
    /**
     * Titles handed out by markIdUsed or takeNewCacheKeys; they are what makes each source run
     * once per search.
     */
    private static List<String> usedCpIds;
    private static List<String> usedDeviceIds;

    static
    {
      deviceCacheMap = new HashMap();
      usedCpIds = new ArrayList();
      usedDeviceIds = new ArrayList();
    }

    /**
     * Keeps the caller's list itself, so the CpInfo branch of onCpmResponse later appends to this
     * same list through getCpList.
     */
    public static void storeCpList(List<MenuEntry> menuEntries) {
      cpCache = menuEntries;

      for (MenuEntry entry : menuEntries) {
        cpCacheMap.put(entry.getTitle(), entry);
      }
    }

    /**
     * Keeps the given list and indexes each device by title, which getDeviceItem, getDeviceName
     * and getDeviceIconUrl look up.
     */
    public static void storeDmsList(List<DmsItem> labeledList)
    {
      dmsList = labeledList;

      for (DmsItem item : labeledList) {
        deviceCacheMap.put(item.getTitle(), item);
      }
    }

    public static List<DmsItem> getDmsList() {
      return dmsList;
    }

    public static List<MenuEntry> getCpList() {
      return cpCache;
    }

    // Returns the id as a one-element list if it was not searched yet, marking it as used.
    public static List<String> markIdUsed(SearchItem.Category type, String id)
    {
      // Only CP and DEVICE pick a used list; other categories leave it null.
      List usedIds = null;

      switch (type)
      {
      case CP:
        usedIds = usedCpIds;
        break;
      case DEVICE:
        usedIds = usedDeviceIds;
      default:
        break;
      }
      // Example: markIdUsed(CP, "X") returns ["X"] the first time and [] afterwards, until
      // clearUsedIds runs.
      List newIds = new ArrayList();

      if ((usedIds == null) || ((usedIds != null) && (!usedIds.contains(id))))
      {
        newIds.add(id);
        usedIds.add(id);
      }
      return newIds;
    }

    // Returns the cached keys that were not searched yet and marks them as used.
    public static List<String> takeNewCacheKeys(SearchItem.Category type)
    {
      // Example: cpCacheMap holds A and B and usedCpIds holds A; the call returns [B] and
      // usedCpIds becomes [A, B]. The order of the result follows HashMap iteration, not the order
      // the sources were stored.
      HashMap<String, Object> map = null;
      List usedIds = null;

      switch (type)
      {
      case CP:
        map = cpCacheMap;
        usedIds = usedCpIds;
        break;
      case DEVICE:
        map = deviceCacheMap;
        usedIds = usedDeviceIds;
      default:
        break;
      }
      List newIds = new ArrayList();

      // Every cached key is checked against the used list.
      if ((map != null) && (usedIds != null))
        for (String key : map.keySet()) {
          if (!usedIds.contains(key)) {
            newIds.add(key);
            usedIds.add(key);
          }
        }
      return newIds;
    }

    /**
     * The id is the device title under which storeDmsList indexed it; null when unknown.
     */
    public static DmsItem getDeviceItem(String id)
    {
      return (DmsItem)deviceCacheMap.get(id);
    }

    public static String getDeviceName(String id) {
      DmsItem item = getDeviceItem(id);
      // The display name is read from the item's artist field.
      return item == null ? null : item.getArtist();
    }

    public static String getDeviceIconUrl(String id) {
      DmsItem item = getDeviceItem(id);
      return item == null ? null : item.getResourceUri();
    }

    /**
     * Only forgets which sources were searched; the cached source lists stay for the next search.
     */
    public static void clearUsedIds() {
      usedCpIds.clear();
      usedDeviceIds.clear();
    }

    public static void clearAll()
    {
      clearUsedIds();
      cpCacheMap.clear();
      deviceCacheMap.clear();
    }
  }

  /**
   * Called from onCpmResponse when the CP list changes and from notifyListeners.
   */
  interface SearchListener
  {
    void onSourceListChanged(List<MenuEntry> menuEntries);

    void onDeviceListChanged(List<DmsItem> devices);
  }

  /**
   * typeCode travels in Message.arg1 from the senders to resultHandler, and toMediaType maps it
   * back; the codes 1 to 11 are distinct.
   */
  enum MediaType
  {
    MEDIA_ITEMS(1), MEDIA_DIRECTORIES(2), MEDIA_DIRECTORY_CONTENT(3), MEDIA_SEARCHED_ITEMS(4), MEDIA_ITEMS_SONG(5), MEDIA_ITEMS_ARTIST_SONG(6), MEDIA_ITEMS_ALBUM_SONG(7), MEDIA_ITEMS_STATION_SONG(8), MEDIA_DIRECTORIES_ARTIST(9), MEDIA_DIRECTORIES_ALBUM(10), MEDIA_ITEMS_ARTIST_ALBUM_SONG(11);

    int typeCode;

    private MediaType(int typeCode)  {
      this.typeCode = typeCode;
    }
  }

  /**
   * code travels in Message.arg2. MEDIA_NO_ITEM_COMPLETE means msg.obj is a single SearchItem
   * placeholder, and the others mean it is a list of results.
   */
  enum ResultState {
    MEDIA_NO_ITEM_COMPLETE(1), MEDIA_ITEM_COMPLETE(2), MEDIA_ITEM_NEED_MORE(3);

    int code;

    private ResultState(int code)  {
      this.code = code;
    }
  }

  /**
   * Registers for remote replies right away, so release must be called to stop callbacks. The two
   * Handlers are built without a Looper argument and bind to the constructing thread's Looper, so
   * results from the worker thread are handled on that thread.
   */
  @SuppressLint("HandlerLeak")
  public SearchController(SearchListener searchListener, String speakerId)
  {
    this.speakerId = speakerId;
    this.listener = searchListener;
    MultiRoomUtil.getRemoteController().addUicListener(this);
    MultiRoomUtil.getRemoteController().addCpmObserver(this);

    // Single worker thread, so local searches run one at a time in submission order.
    executor = Executors.newSingleThreadExecutor();

    resultHandler = new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        // An arg1 that matches no MediaType gives null, and the message is ignored.
        MediaType remMediaType = toMediaType(msg);

        if (remMediaType != null)
        {
          ResultState resultState = toResultState(msg);
          // SONG is the fallback tab for the codes the switch does not map, such as MEDIA_ITEMS.
          SearchTabsController.TabType category = SearchTabsController.TabType.SONG;

          switch (remMediaType) {
          case MEDIA_ITEMS_SONG:
            category = SearchTabsController.TabType.SONG;
            break;
          case MEDIA_DIRECTORIES_ARTIST:
            category = SearchTabsController.TabType.ARTISTS;
            break;
          case MEDIA_DIRECTORIES_ALBUM:
            category = SearchTabsController.TabType.ALBUMS;
            break;
          case MEDIA_ITEMS_ARTIST_SONG:
            category = SearchTabsController.TabType.ARTISTS_1DEPTH;
            break;
          case MEDIA_ITEMS_ALBUM_SONG:
            category = SearchTabsController.TabType.ALBUMS_SONG;
            break;
          case MEDIA_ITEMS_STATION_SONG:
            category = SearchTabsController.TabType.STATIONS;
            break;
          case MEDIA_ITEMS_ARTIST_ALBUM_SONG:
            category = SearchTabsController.TabType.ARTISTS_2DEPTH;
          case MEDIA_ITEMS:
          case MEDIA_DIRECTORIES:
          case MEDIA_DIRECTORY_CONTENT:
          case MEDIA_SEARCHED_ITEMS:
          default:
            break;
          }

          // A state code that matches nothing yields null and takes the list branch, where it ends
          // up as state -1.
          if (resultState == SearchController.ResultState.MEDIA_NO_ITEM_COMPLETE) {
            SearchItem result = null;

            // A wrong payload type is swallowed, leaving null so that nothing is stored.
            try {
              result = (SearchItem)msg.obj;
            }
            catch (ClassCastException ex)
            {
            }

            if (result != null) {
              SearchResultStore.getInstance().ensureGroup(category, result);
            }
          }
          else {
            List results = null;

            try {
              results = (List)msg.obj;
            }
            catch (ClassCastException ex)
            {
            }

            if (results != null) {
              // Maps to the store's numbers: COMPLETE becomes 1, NEED_MORE becomes 0, anything
              // else -1.
              int state = -1;

              if (resultState == SearchController.ResultState.MEDIA_ITEM_COMPLETE)
                state = 1;
              else if (resultState == SearchController.ResultState.MEDIA_ITEM_NEED_MORE) {
                state = 0;
              }

              SearchResultStore.getInstance().setResults(category, results, state);
            }
          }
        }
      }
    };
    // Runs the staggered CP searches queued by sendDelayed. Each task sends the searchId it was
    // created with, so a task scheduled before a newer beginSearch gets replies that
    // isCurrentSearch rejects; reset removes tasks still waiting.
    delayedHandler = new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        SearchController.SearchTask task = (SearchController.SearchTask)msg.obj;
        requestCpSearch(task.category, task.items, task.query, task.offset, task.searchId);
      }
    };
  }

  /**
   * Fetches one tab from one source, used for paging with offset. Tabs other than SONG, ARTISTS,
   * ALBUMS and STATIONS leave remType null, and only CP and MYPHONE sources are acted on.
   */
  public void searchByCategory(SearchItem source, SearchTabsController.TabType type, String query, int offset) {
    SearchItem.Category sourceType = source.getCategory();
    String remType = null;

    if (type == SearchTabsController.TabType.SONG)
      remType = "song";
    else if (type == SearchTabsController.TabType.ARTISTS)
      remType = "artist";
    else if (type == SearchTabsController.TabType.ALBUMS)
      remType = "album";
    else if (type == SearchTabsController.TabType.STATIONS) {
      remType = "station";
    }
    switch (sourceType) {
    case CP:
      List items = new ArrayList();
      items.add(source.getLabel());
      // Uses the current searchId so the GlobalSearch reply passes isCurrentSearch.
      requestCpSearch(remType, items, query, offset, this.searchId);
      break;
    case MYPHONE:
      searchLocalCategory(remType, query, offset);
    }
  }

  /**
   * Opens the contents of an artist or album. With remember set, an artist browse becomes an album
   * browse and the query is recorded; the Browse reply is then recognised by comparing its session
   * id with that recorded query.
   */
  public void browseCategory(SearchItem source, SearchTabsController.TabType type, String query, int offset, boolean remember)
  {
    SearchItem.Category sourceType = source.getCategory();
    String remType = null;

    if ((type == SearchTabsController.TabType.ARTISTS_1DEPTH) || (type == SearchTabsController.TabType.ARTISTS_2DEPTH)) {
      remType = "artist";

      if (remember) {
        remType = "album";
      }
    }
    if (type == SearchTabsController.TabType.ALBUMS_SONG) {
      remType = "album";
    }
    switch (sourceType) {
    case CP:
      if (remember) {
        // Recorded before the request goes out, so a fast reply still finds its entry.
        this.pendingRequests.add(query);
      }
      requestCpBrowse(remType, source.getLabel(), query, offset, this.searchId);
      break;
    case MYPHONE:
      searchLocalArtistAlbum(offset, query, remType);
    }
  }

  /**
   * The new id is the current time in milliseconds as a decimal string; used ids and the
   * deviceSearched flag are not cleared here, reset does that.
   */
  public void beginSearch(SearchItem source, String query) {
    this.searchId = ("" + System.currentTimeMillis());
    searchBySource(source, query);
  }

  /**
   * Reruns the stored query for one source, for example one that appeared after the search began;
   * does nothing when no query is stored.
   */
  public void resumeSearch(SearchItem source) {
    String query = SearchResultStore.getInstance().getQuery();

    if (!TextUtils.isEmpty(query))
      searchBySource(source, query);
  }

  /**
   * Only acts after an ALL search. It runs sources cached after the search started; onCpmResponse
   * calls it once CpList or CpInfo replies update the CP list.
   */
  public void resumeCategory(SearchItem.Category category) {
    if (this.allSourcesEnabled) {
      String query = SearchResultStore.getInstance().getQuery();

      if (!TextUtils.isEmpty(query))
        switch (category) {
        case CP:
          scheduleDeviceSearches(SearchController.ResultCache.takeNewCacheKeys(SearchItem.Category.CP), query);
          break;
        case DEVICE:
          List list = SearchController.ResultCache.takeNewCacheKeys(SearchItem.Category.DEVICE);

          if (list.size() > 0)
            sendPlaylistUpdate(list, query, this.searchId);
          break;
        default:
          break;
        }
    }
  }

  /**
   * MYPHONE runs the four local categories at most once per search, guarded by deviceSearched. CP
   * and DEVICE run one source each, and ALL runs the local library, every unsearched CP and every
   * unsearched device.
   */
  private void searchBySource(SearchItem source, String query)
  {
    if (source.getCategory() == SearchItem.Category.MYPHONE) {
      if (!this.deviceSearched) {
        this.deviceSearched = true;

        searchLocalCategory("song", query, 0);
        searchLocalCategory("artist", query, 0);
        searchLocalCategory("album", query, 0);
        searchLocalCategory("station", query, 0);
      }
    }
    else if (source.getCategory() == SearchItem.Category.CP) {
      scheduleDeviceSearches(SearchController.ResultCache.markIdUsed(SearchItem.Category.CP, source.getLabel()), query);
    }
    else if (source.getCategory() == SearchItem.Category.DEVICE) {
      sendPlaylistUpdate(SearchController.ResultCache.markIdUsed(SearchItem.Category.DEVICE, source.getLabel()), query, this.searchId);
    }
    else if (source.getCategory() == SearchItem.Category.ALL) {
      this.allSourcesEnabled = true;

      if (!this.deviceSearched) {
        this.deviceSearched = true;

        searchLocalCategory("song", query, 0);
        searchLocalCategory("artist", query, 0);
        searchLocalCategory("album", query, 0);
        searchLocalCategory("station", query, 0);
      }

      // takeNewCacheKeys hands out each cached provider once, so repeating an ALL search does not
      // query a provider twice.
      scheduleDeviceSearches(SearchController.ResultCache.takeNewCacheKeys(SearchItem.Category.CP), query);

      List list = SearchController.ResultCache.takeNewCacheKeys(SearchItem.Category.DEVICE);

      // The device request is skipped when every cached device was already searched.
      if (list.size() > 0)
        sendPlaylistUpdate(list, query, this.searchId);
    }
  }

  // Staggers the per-category CP searches; the gap grows with the number of sources.
  private void scheduleDeviceSearches(List<String> items, String query)
  {
    if (TextUtils.isEmpty(query)) {
      return;
    }
    int numItems = items.size();
    if (numItems == 0) {
      return;
    }
    long minDelay;
    if (numItems == 1)
      minDelay = 1000L;
    else if (numItems < 3)
      minDelay = 1500L;
    else if (numItems < 6)
      minDelay = 2000L;
    else {
      minDelay = 3000L;
    }
    int pause = 0;

    sendDelayed(new SearchTask(SearchItem.Category.CP, false, items, 0, query, "song", this.searchId), pause);
    pause = (int)(pause + minDelay);
    sendDelayed(new SearchTask(SearchItem.Category.CP, false, items, 0, query, "artist", this.searchId), pause);
    pause = (int)(pause + minDelay);
    sendDelayed(new SearchTask(SearchItem.Category.CP, false, items, 0, query, "album", this.searchId), pause);
    pause = (int)(pause + minDelay);
    sendDelayed(new SearchTask(SearchItem.Category.CP, false, items, 0, query, "station", this.searchId), pause);
  }

  /**
   * The delay is in milliseconds; the task is later unpacked by delayedHandler.handleMessage.
   */
  private void sendDelayed(SearchTask task, long delay) {
    Message msg = this.delayedHandler.obtainMessage();
    msg.obj = task;
    this.delayedHandler.sendMessageDelayed(msg, delay);
  }

  /**
   * Silently skipped without a speaker id. The reply returns through the GlobalSearch branch of
   * onCpmResponse, where a full page of PAGE_SIZE marks more results.
   */
  private void requestCpSearch(String category, List<String> items, String query, int offset, String id) {
    if (!TextUtils.isEmpty(this.speakerId)) {
      RemoteCommands.sendGlobalSearch(this.speakerId, category, items, query, offset, PAGE_SIZE, id);
    }

  }

  /**
   * Requests a page of up to PAGE_SIZE_LARGE entries; the reply comes through the Browse branch of
   * onCpmResponse.
   */
  private void requestCpBrowse(String category, String source, String query, int offset, String id)
  {
    if (!TextUtils.isEmpty(this.speakerId)) {
      RemoteCommands.sendBrowse(this.speakerId, category, source, query, offset, PAGE_SIZE_LARGE, id);
    }
  }

  /**
   * The reply arrives in onMessage as UniversalSearchMusicList and is matched to this search by
   * its timestamp.
   */
  private void sendPlaylistUpdate(List<String> items, String query, String id) {
    if (!TextUtils.isEmpty(this.speakerId))
      RemoteCommands.sendUniversalSearch(this.speakerId, items, query, id);
  }

  /**
   * Runs on the worker thread and posts one message per call to resultHandler. It returns without
   * posting when there is no LmcController or after release has shut the executor down.
   */
  private void searchLocalCategory(final String category, final String query, int offset)
  {
    final LmcController controller = MultiRoomUtil.getPlaybackState().getLmcController();

    if ((controller == null) || (this.executor == null) || (this.executor.isShutdown())) {
      return;
    }
    this.executor.execute(new Runnable() {
      @Override
      public void run() {
        String id = MultiRoomUtil.getPlaybackState().getDmsUuid();
        List results = new ArrayList();
        // Stays 0 for stations and failed directory lookups, which then report "no items".
        int count = 0;
        int songCount;
        int typeCode;
        if (category.equals("song")) {
          typeCode = SearchController.MediaType.MEDIA_ITEMS_SONG.typeCode;
          List items = controller.getSongsSearchedByTitle(query);
          if (items != null) {
            songCount = items.size();
            for (int i = 0; i < songCount; i++) {
              MediaItem item = (MediaItem)items.get(i);
              results.add(new SearchResult(item, id, category, i));
            }
          } else {
            songCount = 0;
          }
        } else {
          // -1 marks a non-song category. songCount is only read in the final else, which "song"
          // reaches because it matches none of the later branches.
          songCount = -1;
          typeCode = -1;
        }
        if (category.equals("artist")) {
          typeCode = SearchController.MediaType.MEDIA_DIRECTORIES_ARTIST.typeCode;
          List items = controller.getDirectoriesSearchedByArtist(query);
          if (items != null) {
            count = items.size();
            for (int i = 0; i < count; i++) {
              MediaNode item = (MediaNode)items.get(i);
              results.add(new SearchResult(item, id, category, i));
            }
          }
        }
        else if (category.equals("album")) {
          typeCode = SearchController.MediaType.MEDIA_DIRECTORIES_ALBUM.typeCode;
          List items = controller.getDirectoriesSearchedByAlbum(query);
          if (items != null) {
            count = items.size();
            for (int i = 0; i < count; i++) {
              MediaNode item = (MediaNode)items.get(i);
              results.add(new SearchResult(item, id, category, i));
            }
          }
        }
        else if (category.equals("station")) {
          // No local station lookup exists here, so count stays 0 and a "no items" placeholder is
          // sent for the STATIONS tab.
          typeCode = SearchController.MediaType.MEDIA_ITEMS_STATION_SONG.typeCode;
        }
        else {
          count = songCount;
        }

        // release calls shutdownNow, which interrupts this thread; the check drops results of a
        // cancelled search.
        if (Thread.currentThread().isInterrupted()) {
          return;
        }
        // Example: "song" with 3 hits gives count 3 and a list marked complete; with none it gives
        // count 0 and a MYPHONE placeholder.
        if (count == 0) {
          SearchItem item = new SearchItem(SearchItem.Category.MYPHONE);
          SearchController.this.sendResultItem(SearchController.this.resultHandler, item, typeCode, SearchController.ResultState.MEDIA_NO_ITEM_COMPLETE.code);
        }
        else {
          int state = SearchController.ResultState.MEDIA_ITEM_COMPLETE.code;
          SearchController.this.sendResultList(SearchController.this.resultHandler, results, typeCode, state);
        }
      }
    });
  }

  /**
   * Lists the songs inside the local artist or album directory named label. Any other remType
   * leaves items null and typeCode -1, so the placeholder sent has a code resultHandler ignores.
   */
  private void searchLocalArtistAlbum(int offset, final String label, final String remType)
  {
    final LmcController controller = MultiRoomUtil.getPlaybackState().getLmcController();

    if ((controller == null) || (this.executor == null) || (this.executor.isShutdown())) {
      return;
    }
    this.executor.execute(new Runnable() {
      @Override
      public void run() {
        String id = MultiRoomUtil.getPlaybackState().getDmsUuid();
        int count = 0;
        int typeCode = -1;
        List items = null;

        if (remType.equals("artist")) {
          items = controller.getArtistDirectoryContent(label);
          typeCode = SearchController.MediaType.MEDIA_ITEMS_ARTIST_SONG.typeCode;
        }
        else if (remType.equals("album")) {
          items = controller.getAlbumDirectoryContent(label);
          typeCode = SearchController.MediaType.MEDIA_ITEMS_ALBUM_SONG.typeCode;
        }

        List results = new ArrayList();
        if (items != null) {
          count = items.size();
          for (int i = 0; i < count; i++) {
            MediaItem item = (MediaItem)items.get(i);
            results.add(new SearchResult(item, id, remType, i));
          }
        }
        if (Thread.currentThread().isInterrupted()) {
          return;
        }
        if (count == 0) {
          // The label is kept in the metadata so the empty result still names the directory that
          // was opened.
          SearchItem item = new SearchItem(SearchItem.Category.MYPHONE, new SearchMetadata(label, "", "", ""));
          SearchController.this.sendResultItem(SearchController.this.resultHandler, item, typeCode, SearchController.ResultState.MEDIA_NO_ITEM_COMPLETE.code);
        }
        else {
          int state = SearchController.ResultState.MEDIA_ITEM_COMPLETE.code;
          SearchController.this.sendResultList(SearchController.this.resultHandler, results, typeCode, state);
        }
      }
    });
  }

  /**
   * Sends a "no items" placeholder. For DEVICE sources, type 6 (artist songs) becomes 9 and type 7
   * (album songs) becomes 10, so the empty result lands on the ARTISTS or ALBUMS tab instead of a
   * drill-down tab.
   */
  private void sendDeviceResult(SearchItem.Category sourceType, String query, int remType)
  {
    int nType = remType;

    if (sourceType == SearchItem.Category.DEVICE)
    {
      if (remType == SearchController.MediaType.MEDIA_ITEMS_ARTIST_SONG.typeCode)
        nType = SearchController.MediaType.MEDIA_DIRECTORIES_ARTIST.typeCode;
      else if (remType == SearchController.MediaType.MEDIA_ITEMS_ALBUM_SONG.typeCode) {
        nType = SearchController.MediaType.MEDIA_DIRECTORIES_ALBUM.typeCode;
      }

    }

    SearchItem item = new SearchItem(sourceType, query);
    sendResultItem(this.resultHandler, item, nType, ResultState.MEDIA_NO_ITEM_COMPLETE.code);
  }

  /**
   * arg1 carries the MediaType code and arg2 the ResultState code; the handler runs it on its own
   * Looper thread.
   */
  private void sendResultList(Handler handler, List<SearchResult> items, int remType, int state) {
    Message msg = handler.obtainMessage();
    msg.obj = items;
    msg.arg1 = remType;
    msg.arg2 = state;
    handler.sendMessage(msg);
  }

  private void sendResultItem(Handler handler, SearchItem item, int remType, int state) {
    Message msg = handler.obtainMessage();
    msg.obj = item;
    msg.arg1 = remType;
    msg.arg2 = state;
    handler.sendMessage(msg);
  }

  /**
   * Linear scan; because the codes are distinct, at most one value matches.
   */
  private MediaType toMediaType(Message msg) {
    MediaType match = null;

    for (MediaType val : MediaType.values()) {
      if (val.typeCode == msg.arg1) {
        match = val;
      }
    }
    return match;
  }

  private ResultState toResultState(Message msg) {
    ResultState match = null;

    for (ResultState val : ResultState.values()) {
      if (val.code == msg.arg2) {
        match = val;
      }
    }
    return match;
  }

  /**
   * Dispatches on the reply name. For GlobalSearch the subtitle text carries the searchId, the
   * message carries the category and the cookie carries the query.
   */
  @Override
  public void onCpmResponse(CpmData reply)
  {
    if (MessageNames.matchesName(reply, "GlobalSearch")) {
      if (isCurrentSearch(reply.getSubtitleText()))
      {
        SearchItem item;

        String parentLabel = reply.getMessage();
        String query = reply.getCookie();
        // An unrecognised category keeps -1, and resultHandler then ignores whatever is sent.
        int remType = -1;

        if ("song".equals(parentLabel))
          remType = SearchController.MediaType.MEDIA_ITEMS_SONG.typeCode;
        else if ("artist".equals(parentLabel))
          remType = SearchController.MediaType.MEDIA_DIRECTORIES_ARTIST.typeCode;
        else if ("album".equals(parentLabel))
          remType = SearchController.MediaType.MEDIA_DIRECTORIES_ALBUM.typeCode;
        else if ("station".equals(parentLabel)) {
          remType = SearchController.MediaType.MEDIA_ITEMS_STATION_SONG.typeCode;
        }
        // A failed reply and an OK reply without options both end as a CP placeholder for the
        // query.
        if (RemoteProtocol.isOkResult(reply)) {
          List items = reply.getOptions();

          if (items == null) {
            item = new SearchItem(SearchItem.Category.CP, query);
            sendResultItem(this.resultHandler, item, remType, SearchController.ResultState.MEDIA_NO_ITEM_COMPLETE.code);
          }
          else {
            int count = items.size();
            List results = new ArrayList();
            for (int i = 0; i < count; i++) {
              CpmTrackData track = (CpmTrackData)items.get(i);
              results.add(new SearchResult(track, parentLabel, query, i, track.getId(), false));
            }
            int state;
            if (count == 0) {
              item = new SearchItem(SearchItem.Category.CP, query);
              sendResultItem(this.resultHandler, item, remType, SearchController.ResultState.MEDIA_NO_ITEM_COMPLETE.code); } else {
              // Exactly PAGE_SIZE entries means more may follow. Example: 20 gives NEED_MORE
              // (store state 0), and 7 gives COMPLETE (store state 1).
              if (count == PAGE_SIZE)
                state = SearchController.ResultState.MEDIA_ITEM_NEED_MORE.code;
              else {
                state = SearchController.ResultState.MEDIA_ITEM_COMPLETE.code;
              }
              sendResultList(this.resultHandler, results, remType, state);
            }
            sendResultList(this.resultHandler, results, remType, 1);
          }

        }
        else
        {
          item = new SearchItem(SearchItem.Category.CP, query);
          sendResultItem(this.resultHandler, item, remType, SearchController.ResultState.MEDIA_NO_ITEM_COMPLETE.code);
        }
      }

    }
    else if (MessageNames.isNamedAndEnabled(reply, "Browse"))
    {
      int state;
      SearchItem item;
      int count;
      List results;
      String query = reply.getCookie();
      String parentLabel = reply.getMessage();
      String sessionId = reply.getSessionId();
      List removeItems = reply.getOptions();
      int remType = -1;
      boolean fromCpmTab = false;

      // A reply to a remembered browse is first tagged as artist songs (tab ARTISTS_1DEPTH). If it
      // turns out empty, it switches to type 11 (tab ARTISTS_2DEPTH).
      if (consumePendingRequest(sessionId)) {
        fromCpmTab = true;
        remType = SearchController.MediaType.MEDIA_ITEMS_ARTIST_SONG.typeCode;
      } else if ("album".equals(parentLabel)) {
        remType = SearchController.MediaType.MEDIA_ITEMS_ALBUM_SONG.typeCode;
      }
      else if ("artist".equals(parentLabel)) {
        remType = SearchController.MediaType.MEDIA_ITEMS_ARTIST_SONG.typeCode;
      }

      if (removeItems == null) {
        if (fromCpmTab) {
          remType = SearchController.MediaType.MEDIA_ITEMS_ARTIST_ALBUM_SONG.typeCode;
        }
        // The session id goes into the metadata so the empty result can be tied to the item that
        // was opened.
        item = new SearchItem(SearchItem.Category.CP, query, new SearchMetadata(sessionId, "", "", ""));
        sendResultItem(this.resultHandler, item, remType, SearchController.ResultState.MEDIA_NO_ITEM_COMPLETE.code);
      }
      else {
        count = removeItems.size();
        results = new ArrayList();
        for (int i = 0; i < count; i++) {
          CpmTrackData track = (CpmTrackData)removeItems.get(i);
          results.add(new SearchResult(track, parentLabel, query, i, sessionId, true));
        }
        if (count == 0) {
          if (fromCpmTab) {
            remType = SearchController.MediaType.MEDIA_ITEMS_ARTIST_ALBUM_SONG.typeCode;
          }
          item = new SearchItem(SearchItem.Category.CP, query, new SearchMetadata(sessionId, "", "", ""));
          sendResultItem(this.resultHandler, item, remType, SearchController.ResultState.MEDIA_NO_ITEM_COMPLETE.code); } else {
          // Exactly 20 entries marks NEED_MORE; fewer marks COMPLETE.
          if (count == 20)
            state = SearchController.ResultState.MEDIA_ITEM_NEED_MORE.code;
          else {
            state = SearchController.ResultState.MEDIA_ITEM_COMPLETE.code;
          }
          sendResultList(this.resultHandler, results, remType, state);
        }
        sendResultList(this.resultHandler, results, remType, 1);
      }

    }
    else if (MessageNames.matchesName(reply, "CpList"))
    {
      List quads = reply.getCpList();

      if ((quads != null) && (quads.size() > 0)) {
        List menuEntries = buildSourceList(quads);

        if (menuEntries != null) {
          List listItems = filterSources(menuEntries);

          SearchController.ResultCache.storeCpList(listItems);

          if (this.listener != null) {
            this.listener.onSourceListChanged(listItems);
          }

          resumeCategory(SearchItem.Category.CP);
        }
      }
    }
    else if (MessageNames.matchesName(reply, "CpInfo")) {
      // Only the reply whose cookie is the AMAZON display name is handled; it is skipped when the
      // connected speaker already lists AMAZON_PRIME.
      boolean isAmazonMusicCloud = MusicService.AMAZON.getDisplayName().equals(reply.getCookie());

      if (isAmazonMusicCloud)
      {
        List<MenuEntry> sources = SpeakerList.getInstance().getConnectedSpeaker().getMusicSources();
        boolean isContains = false;

        if (sources != null) {
          for (MenuEntry item : sources) {
            if (item.getTitle().equals(MusicService.AMAZON_PRIME.getDisplayName())) {
              isContains = true;
              break;
            }
          }
          if (isContains == true) {
            return;
          }
        }

        // The count field is 1 when the reply is marked default and 0 otherwise. The entry is
        // appended straight to the cached list without going through filterSources.
        MenuEntry entry = new MenuEntry(reply.getCookie(), "0", !reply.isDefault() ? 0 : 1);

        // Needs an earlier CpList reply to have filled the cache; otherwise the entry is dropped.
        if ((entry != null) && (SearchController.ResultCache.getCpList() != null))
        {
          SearchController.ResultCache.getCpList().add(entry);

          if (this.listener != null) {
            this.listener.onSourceListChanged(SearchController.ResultCache.getCpList());
          }
          resumeCategory(SearchItem.Category.CP);
        }
      }
    }
  }

  // Removes the session id from the pending browse requests; true if it was there.
  private boolean consumePendingRequest(String sessionId) {
    boolean found = false;

    Iterator iterator = this.pendingRequests.listIterator();

    while (iterator.hasNext()) {
      String test = (String)iterator.next();

      if (test.equals(sessionId)) {
        iterator.remove();
        found = true;
        break;
      }
    }

    return found;
  }

  /**
   * Entries with count 1, or titled TUNE_IN or AMAZON, are kept unless titled AMAZON_PRIME. All
   * other entries fall under the rule below.
   */
  private List<MenuEntry> filterSources(List<MenuEntry> menuEntries) {
    SpeakerInfo currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
    currentSpeaker.getMusicSources();
    List sources = new ArrayList();

    for (MenuEntry item : menuEntries)
    {
      if ((item.getCount() != 1) && (!item.getTitle().equals(MusicService.TUNE_IN.getDisplayName())) && (!item.getTitle().equals(MusicService.AMAZON.getDisplayName()))) {
        // Other services are only listed when they are Milk Music on a new-type speaker.
        if (((item.getTitle().equals(MusicService.MILK_MUSIC.getDisplayName())) || (item.getTitle().equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())))
            && (currentSpeaker != null) && (currentSpeaker.getVersionType() == VersionType.NEW_TYPE)) {
          sources.add(item);
        }
      }
      else if (!item.getTitle().equals(MusicService.AMAZON_PRIME.getDisplayName())) {
        sources.add(item);
      }
    }
    return sources;
  }

  /**
   * Walks the speaker's supported services in order and appends one entry for each quad whose url
   * equals the service's display name, skipping AMAZON_PRIME. Returns null without a connected
   * speaker.
   */
  protected List<MenuEntry> buildSourceList(List<Quad> quads) {
    List menuEntries = null;

    if (SpeakerList.getInstance().getConnectedSpeaker() == null) {
      return null;
    }
    MusicService[] supportedServices = SpeakerList.getInstance().getConnectedSpeaker().getAvailableCpList().getServices();
    menuEntries = new ArrayList();

    for (MusicService service : supportedServices)
    {
      addDefaultEntry(menuEntries, service);

      for (Quad quad : quads) {
        if ((quad.getUrl().equals(service.getDisplayName())) && (!MusicService.AMAZON_PRIME.getDisplayName().equals(service.getDisplayName())))
          menuEntries.add(new MenuEntry(quad));
      }
    }
    return menuEntries;
  }

  /**
   * Inserts at index 0, so with services [TUNE_IN, AMAZON] the AMAZON entry ends up first and
   * TUNE_IN second.
   */
  private void addDefaultEntry(List<MenuEntry> menuEntries, MusicService service) {
    switch (service) {
    case TUNE_IN:
    case AMAZON:
      menuEntries.add(0, new MenuEntry(service.getDisplayName(), "0"));
    }
  }

  /**
   * UniversalSearchMusicList replies count only when their timestamp equals the current searchId.
   * The field "title" maps to songs, "artist" to artist songs and "album" to album songs, and any
   * other value keeps -1.
   */
  @Override
  public void onMessage(UicPage reply)
  {
    if (MessageNames.matchesName(reply, "UniversalSearchMusicList")) {
      if (isCurrentSearch(reply.getTimestamp()))
      {
        String query = reply.getQuery();
        String fieldType = reply.getCategory();
        int remType = -1;

        if ("title".equals(fieldType))
          remType = SearchController.MediaType.MEDIA_ITEMS_SONG.typeCode;
        else if ("artist".equals(fieldType))
          remType = SearchController.MediaType.MEDIA_ITEMS_ARTIST_SONG.typeCode;
        else if ("album".equals(fieldType)) {
          remType = SearchController.MediaType.MEDIA_ITEMS_ALBUM_SONG.typeCode;
        }
        if (RemoteProtocol.isOkResult(reply)) {
          List items = reply.getMusicList();

          if (items == null)
          {
            sendDeviceResult(SearchItem.Category.DEVICE, query, remType);
          } else {
            int count = items.size();
            if (count == 0) {
              sendDeviceResult(SearchItem.Category.DEVICE, query, remType);
            }
            else {
              List results = new ArrayList();
              for (int i = 0; i < count; i++) {
                Detailed detailed = (Detailed)items.get(i);
                results.add(new SearchResult(detailed, query, fieldType, i));
              }
              // Device results are not paged, so a non-empty list is always marked complete.
              sendResultList(this.resultHandler, results, remType, SearchController.ResultState.MEDIA_ITEM_COMPLETE.code);
            }
          }
        } else {
          sendDeviceResult(SearchItem.Category.DEVICE, query, remType);
        }
      }

    }
    else if (MessageNames.matchesName(reply, "DmsList")) {
      try {
        List labeledList = reply.getDmsList();

        if (labeledList != null) {
          List cloned = (List)((ArrayList)labeledList).clone();
          SpeakerDataSetter.getInstance().setDmsList(SpeakerList.getInstance().getConnectedSpeaker(), cloned);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Sends the requests first and then fills the device cache from the connected speaker's items.
   * It returns early, with no device cache update, when there is no speaker or no items.
   */
  public void loadSearchSources()
  {
    // This requests the first 30 sources and the AMAZON info. Both replies arrive later in
    // onCpmResponse.
    String command = "CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>";
    MultiRoomUtil.getRemoteController().sendToCurrentSpeaker(command);
    command = "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>";
    RemoteCommands.sendFormattedSpeakerCommand(command, new Object[] { MusicService.AMAZON.getDisplayName() });

    if (SpeakerList.getInstance().getConnectedSpeaker() == null)
    {
      return;
    }
    ArrayList<DmsItem> cpDeviceList = (ArrayList) SpeakerList.getInstance().getConnectedSpeaker().getUicItems();
    if (cpDeviceList == null) {
      return;
    }
    // Copied so that removing the current speaker leaves the speaker's own list untouched.
    List<DmsItem> clonedList = (List<DmsItem>) cpDeviceList.clone();

    // The current speaker is not offered as a search source.
    String sourceId = MultiRoomUtil.getPlaybackState().getDmsUuid();
    for (DmsItem item : clonedList) {
      if (item.getTitle().equals(sourceId)) {
        // Stopping right after the removal keeps the for-each loop from continuing over a list it
        // has just changed, which would throw ConcurrentModificationException.
        clonedList.remove(item);
        break;
      }
    }

    SearchController.ResultCache.storeDmsList(clonedList);
  }

  /**
   * Pushes the cached lists as they are, which may be null before loadSearchSources and the CpList
   * reply have filled them.
   */
  public void notifyListeners() {
    if (this.listener != null) {
      this.listener.onDeviceListChanged(SearchController.ResultCache.getDmsList());
    }
    if (this.listener != null)
      this.listener.onSourceListChanged(SearchController.ResultCache.getCpList());
  }

  /**
   * Call once when done. It unregisters both observers, drops queued results and staggered tasks,
   * interrupts local searches and clears the static caches, which every instance shares.
   */
  public void release()
  {
    MultiRoomUtil.getRemoteController().removeUicListener(this);
    MultiRoomUtil.getRemoteController().removeCpmObserver(this);

    if (this.resultHandler != null) {
      this.resultHandler.removeCallbacksAndMessages(null);
    }
    if (this.delayedHandler != null) {
      this.delayedHandler.removeCallbacksAndMessages(null);
    }
    if (this.executor != null) {
      this.executor.shutdownNow();
    }
    SearchController.ResultCache.clearAll();
  }

  /**
   * The empty id makes isCurrentSearch reject every GlobalSearch and universal reply until the
   * next beginSearch. Waiting CP tasks are removed, but local searches already queued on the
   * executor still run.
   */
  public void reset()
  {
    this.searchId = "";
    this.allSourcesEnabled = false;
    this.deviceSearched = false;
    SearchController.ResultCache.clearUsedIds();

    if (this.delayedHandler != null)
      this.delayedHandler.removeCallbacksAndMessages(null);
  }

  /**
   * An empty current id never matches, so no tagged reply is accepted before beginSearch.
   */
  private boolean isCurrentSearch(String searchId)
  {
    if (TextUtils.isEmpty(this.searchId)) {
      return false;
    }

    return this.searchId.equals(searchId);
  }

  private static final int PAGE_SIZE_LARGE = 200;
  private static final int PAGE_SIZE = 20;
  private static final String SEARCH_LIMIT = "1000";
  private static final String SONG_TAG = "song";
  private static final String ARTIST_TAG = "artist";
  private static final String ALBUM_TAG = "album";
  private static final String TITLE_TAG = "title";
  private static final String STATION_TAG = "station";
  private static final String ARTIST_CATEGORY = "artist";
  private static final String ALBUM_CATEGORY = "album";
  private Handler resultHandler;
  private SearchListener listener;
  private Handler delayedHandler;
  /**
   * Decimal millisecond string set by beginSearch; empty after reset.
   */
  private String searchId = "";
  private boolean deviceSearched;
  private boolean allSourcesEnabled;
  /**
   * Queries from browses made with remember set, each waiting for its Browse reply.
   */
  private ArrayList<String> pendingRequests = new ArrayList<>();
  private String speakerId;
  private ExecutorService executor;

  /**
   * One staggered CP request; delayedHandler reads its category, items, query, offset and
   * searchId.
   */
  class SearchTask
  {
    public SearchItem.Category sourceType;
    public boolean forceRefresh;
    public List<String> items;
    public int offset;
    public String query;
    public String category;
    public String searchId;

    public SearchTask(SearchItem.Category sourceType, boolean forceRefresh, List<String> items, int offset, String query, String category, String searchId)
    {
      this.sourceType = sourceType;
      this.forceRefresh = forceRefresh;
      this.items = items;
      this.offset = offset;
      this.query = query;
      this.category = category;
      this.searchId = searchId;
    }
  }
}
