/*
 * A TrackItem tagged with the SearchItem that names its source. Constructors build one from a
 * phone MediaItem or MediaNode, a device Detailed track, or a CP track, and pick the SearchItem
 * category and metadata from a type string. Phone results keep their data in different TrackItem
 * slots, so the getters from getTrackTitle onward choose a slot through onPhone. equals and
 * hashCode depend only on the SearchItem's category and label. isSameItem also requires matching
 * artist metadata.
 */
package com.samsung.roomspeaker.search;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.media.MediaItem;
import com.samsung.roomspeaker.common.media.MediaNode;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmTrackData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.media.item.TrackItem;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

public class SearchResult extends TrackItem {
    private SearchItem searchItem;
    /**
     * Both default to false and are set only in the CP constructor's artist branch when cpCategory
     * is false. For every other result canPlayExternally is false.
     */
    private boolean availableFlag, offlineFlag;
    private boolean noResultItem;
    /**
     * Set only by the (searchItem, resultCount) constructor; getIndex2 and getResultCount both
     * return it.
     */
    private int resultCount;

    private static final String KEY_TITLE = "title";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_ALBUM = "album";

    private static final String KEY_SONG = "song";

    private static final String TYPE_ARTIST = "artist";
    private static final String TYPE_ALBUM = "album";
    private static final String TYPE_STATION = "station";

    public SearchResult(SearchItem searchItem) {
        super();
        this.searchItem = searchItem;
    }  

    public SearchResult(SearchItem searchItem, SearchResult tmp) {
        // Copies the track fields of tmp but uses the given searchItem. The flags, no-result mark and
        // resultCount of tmp are not copied.
        super(tmp.getKey(), tmp.getLabel(), tmp.getStreamUrl(), tmp.getArtist(), tmp.getProviderName(),
                tmp.getSummary(), tmp.getAlbum(), tmp.getDuration(), tmp.getGenre(), tmp.getLink(),
                tmp.getImageUrl(), tmp.getSubtitle(), tmp.getContentId(), tmp.getAddedTime(), tmp.getLastPlayed(),
                tmp.getFileSize());
        this.searchItem = searchItem;
    }

    public SearchResult(SearchItem searchItem, int resultCount) {
        super();
        this.searchItem = searchItem;
        this.resultCount = resultCount;
    }

    /**
     * Arguments are passed by position in the slot order the copy constructor reads. The title
     * lands in key, artist in label, album in streamUrl, image path in album, mediaType in genre,
     * index in subtitle and album id in lastPlayed. The onPhone getters read them back from these
     * slots.
     */
    public SearchResult(MediaItem item, String mediaType, String metaDataType, int index) {
        super(item.getTitle(), item.getArtist(), item.getAlbum(), "AUDIO", item.getPath(),
                item.getDescription(), item.getImagePath(), item.getDuration(), mediaType,
                "songs", null, String.valueOf(index), item.getContentId(),
                item.getDateAdded(), item.getAlbumId(), item.getArtistId());

        // Phone results use "song" for tracks; a type other than song, artist or album leaves
        // searchItem null.
        if (KEY_SONG.equals(metaDataType)) {
            this.searchItem = new SearchItem(SearchItem.Category.MYPHONE);
        } else if (TYPE_ARTIST.equals(metaDataType)) {
            // For artists the metadata title holds the numeric artist id as a string and the album
            // field holds the artist name.
            this.searchItem = new SearchItem(SearchItem.Category.MYPHONE,
                    new SearchMetadata(String.valueOf(item.getArtistId()), "",
                            item.getArtist(), ""));
        } else if (TYPE_ALBUM.equals(metaDataType)) {
            this.searchItem = new SearchItem(SearchItem.Category.MYPHONE,
                    new SearchMetadata(String.valueOf(item.getAlbumId()), "",
                            item.getAlbum(), ""));
        }
    }

    /**
     * The TrackItem is built with no arguments and only a few slots are filled. The metadata
     * carries the node id as artist and its name as album.
     */
    public SearchResult(MediaNode track, String mediaType, String metaDataType,
            int index) {
        this.searchItem = new SearchItem(SearchItem.Category.MYPHONE, new SearchMetadata("", track.getId(), track.getName(), ""));
        if (TYPE_ARTIST.equals(metaDataType)) {
            // The name goes into label for artists and into streamUrl for albums, the slots
            // getArtistName and getAlbumName read for phone results.
            setLabel(track.getName());
        } else if (TYPE_ALBUM.equals(metaDataType)) {
            setStreamUrl(track.getName());
        }

        setSummary(track.getPath());
        setKey(track.getName());
        setProviderName(track.getId());
    }

    /**
     * Device results use "title" for tracks, not "song". mediaType becomes the DEVICE item's
     * label, which SearchItem.equals compares.
     */
    public SearchResult(Detailed track, String mediaType, String metaDataType,
            int index) {
        super(track);

        if (KEY_TITLE.equals(metaDataType)) {
            this.searchItem = new SearchItem(SearchItem.Category.DEVICE, mediaType);
        } else if (TYPE_ARTIST.equals(metaDataType)) {
            // One value fills title, artist and album, so matchesTitle and matchesArtistEntry both
            // compare against it.
            this.searchItem = new SearchItem(SearchItem.Category.DEVICE, mediaType,
                    new SearchMetadata(track.getArtist(), track.getArtist(), track.getArtist(), ""));
        } else if (TYPE_ALBUM.equals(metaDataType)) {
            this.searchItem = new SearchItem(SearchItem.Category.DEVICE, mediaType,
                    new SearchMetadata(track.getAlbum(), track.getAlbum(), track.getAlbum(), ""));
        }

        setSubtitle(index);
    }

    /**
     * CP results take their category from the category string, and type becomes the SearchItem
     * label. Any other category string leaves searchItem null.
     */
    public SearchResult(CpmTrackData track, String category, String type, int index,
            String info, boolean cpCategory) {
        super();

        setKey(track.getId());
        setLabel(track.getTitle());
        // The artist is stored in both summary and providerName; getArtistName reads providerName
        // for non-phone results.
        setSummary(track.getArtist());
        setProviderName(track.getArtist());
        setSubtitle(index);

        try {
            // Decodes percent escapes and turns '+' into a space, so "a%20b+c" becomes "a b c". On
            // failure info keeps its encoded form.
            info = URLDecoder.decode(info, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        if (KEY_SONG.equals(category)) {
            this.searchItem = new SearchItem(SearchItem.Category.CP, type);
        } else if (TYPE_ARTIST.equals(category)) {
            // With cpCategory, the decoded info is the metadata title; otherwise it is the
            // metadata artist.
            if (cpCategory) {
                this.searchItem = new SearchItem(SearchItem.Category.CP, type,
                        new SearchMetadata(info, track.getArtist(), track.getId(), track.getAlbum()));
                setLabel(track.getTitle());
                setStreamUrl(track.getTitle());
            } else {
                this.searchItem = new SearchItem(SearchItem.Category.CP, type,
                        new SearchMetadata("", info,
                                track.getId(), track.getAlbum()));
                offlineFlag = availableFlag = false;
                // The track's url and duration fields act as markers here. Offline is set only
                // when the url is exactly "1", and available only when the duration is exactly
                // "1".
                if (!TextUtils.isEmpty(track.getUrl()) && "1".equals(track.getUrl())) {
                    offlineFlag = true;
                }
                if (!TextUtils.isEmpty(track.getDuration()) && "1".equals(track.getDuration())) {
                    availableFlag = true;
                }
                setLabel(track.getId());
            }
        } else if (TYPE_ALBUM.equals(category)) {
            if (cpCategory) {
                this.searchItem = new SearchItem(SearchItem.Category.CP, type,
                        new SearchMetadata(info, track.getArtist(), track.getId(), ""));
            } else {
                this.searchItem = new SearchItem(SearchItem.Category.CP, type,
                        new SearchMetadata("", info, track.getId(), ""));
            }
            // The id is stored as streamUrl, which getAlbumName and getContentPath read for
            // non-phone results.
            setStreamUrl(track.getId());
        } else if (TYPE_STATION.equals(category)) {
            this.searchItem = new SearchItem(SearchItem.Category.CP, type);
        }
    }
    
    public boolean canPlayExternally() {
    	// Example: a CP artist result with url "0" and duration "1" has offlineFlag false and
    	// availableFlag true, so it returns true.
    	return searchItem != null && searchItem.getCategory() == SearchItem.Category.CP && !offlineFlag && availableFlag;
    	        
    }

    public boolean isNoResultItem() {
        return noResultItem;
    }

    public void setNoResultItem(boolean noResultItem) {
        this.noResultItem = noResultItem;
    }

    public SearchItem getSearchItem() {
        return searchItem;
    }

    public int getIndex2() {
        return resultCount;
    }

    /**
     * Requires equals-style identity of the SearchItems plus non-null metadata on both sides with
     * the same non-empty artist.
     */
    public boolean isSameItem(Object obj) {
        boolean result = true;

        if (this == obj) {
            result = true;
        } else {
            if (obj == null) {
                result = false;
            } else {
                if (getClass() != obj.getClass()) {
                    result = false;
                } else {
                    final SearchResult other = (SearchResult) obj;
                    if (searchItem == null || other.searchItem == null) {
                        result = false;
                    } else {
                        if (!searchItem.equals(other.searchItem)) {
                            result = false;
                        } else {
                            if (searchItem.getMetadata() == null
                                    || other.getSearchItem().getMetadata() == null) {
                                result = false;
                            } else {
                                if (!searchItem.matchesArtistEntry(other
                                        .getSearchItem().getMetadata())) {
                                    result = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this == obj) {
            result = true;
        } else {
            if (obj == null) {
                result = false;
            } else {
                if (getClass() != obj.getClass()) {
                    result = false;
                }  else {
                    final SearchResult other = (SearchResult)obj;
                    // A null other.searchItem is handled by SearchItem.equals, which returns false
                    // for null.
                    if (searchItem == null || !searchItem.equals(other.searchItem)) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // SearchItem.equals compares category and label, so equal results hash alike.
        return searchItem == null ? 0 : Objects.hash(searchItem.getCategory(), searchItem.getLabel());
    }

    // Phone results keep the track fields in the order LmcController's MediaItem gives them (see
    // the MediaItem constructor); the other sources use the TrackItem fields by name.
    private boolean onPhone() {
        return searchItem != null && searchItem.getCategory() == SearchItem.Category.MYPHONE;
    }

    public String getTrackTitle() {
        return onPhone() ? getKey() : getLabel();
    }

    public String getArtistName() {
        return onPhone() ? getLabel() : getProviderName();
    }

    public String getAlbumName() {
        return onPhone() ? getStreamUrl() : getAlbum();
    }

    public String getThumbnailUri() {
        return onPhone() ? getAlbum() : getImageUrl();
    }

    /**
     * Reads the album slot for every source; for phone results that slot holds the image path.
     */
    public String getArtworkPath() {
        return getAlbum();
    }

    public String getContentPath() {
        return onPhone() ? getContentId() : getStreamUrl();
    }

    /**
     * The genre slot holds the mediaType passed to the phone MediaItem constructor.
     */
    public String getSourceId() {
        return getGenre();
    }

    /**
     * Phone results keep the album id in the lastPlayed slot.
     */
    public long getAlbumId() {
        return getLastPlayed();
    }

    public int getResultCount() {
        return resultCount;
    }

    public boolean isTrackItem() {
        // True when the SearchItem has no metadata, as with song, title and station results.
        // Artist and album results carry metadata and give false.
        return searchItem != null && searchItem.getMetadata() == null;
    }
}
