/*
 * Exposes static calls that turn application requests into queries against the native media-server
 * layer. Each list, count or search method passes either a fixed browse ID or a search string it
 * builds to a native Browse, BrowseCount, Search, BrowseMixed or GetObjectInfo call. It then
 * unwraps the returned LMCObjectArray into its item or container array. A null native result, or
 * an empty part whose array was never allocated, reaches the caller as null.
 */
package com.ixrerex.dms;

/******************************************************************************* 
 * LMCInterface.java
 * 
 * @note 
 * Service interface between Local Media Server and application
 *
 ********************************************************************************/

public class LMCInterface {
	
	/**
	 * Fixed browse IDs for the top-level lists; each is passed as the container ID to Browse or
	 * BrowseCount.
	 */
	private static String LMC_BROWSEID_SONGS = "songs";
	private static String LMC_BROWSEID_ARTIST = "artist";
	private static String LMC_BROWSEID_ALBUM = "album";
	private static String LMC_BROWSEID_GENRE = "genre";
	private static String LMC_BROWSEID_YEAR = "year";
	private static String LMC_BROWSEID_FOLDER = "folder";

	/**
	 * Prefixes expected inside category container IDs; the GetContentsOf methods refuse an ID that
	 * lacks the matching prefix.
	 */
	private static String LMC_PREFIX_ID_ALBUM = "al_";
	private static String LMC_PREFIX_ID_ARTIST = "ar_";
	private static String LMC_PREFIX_ID_GENRE = "ge_";
	private static String LMC_PREFIX_ID_MOOD = "mo_";
	private static String LMC_PREFIX_ID_YEAR = "ye_";

	/**
	 * UPnP-style sort criterion, where a leading plus means ascending; SPK_LMC_GetSongsByArtist
	 * uses it to order songs by artist.
	 */
	private static String LMC_SONGS_BY_ARTIST_SORT = "+upnp:artist";

	/**
	 * Public sort strings that callers can hand to SPK_LMC_GetSongs or SPK_LMC_BrowseMixed: +
	 * sorts by date ascending, - descending.
	 */
	public static String LMC_SONGS_DATE_SORT_ASC = "+dc:date";
	public static String LMC_SONGS_DATE_SORT_DESC = "-dc:date";

	/**
	 * Wraps the name in double quotes inside a dc:title contains clause, so Blue becomes dc:title
	 * contains "Blue". It runs Search with empty container, parent and sort, and returns the item
	 * array, or null if Search or its item list is null.
	 */
	public static LMCItem[] SPK_LMC_SearchByTitle(int startIndex, int count, String contentName) {
		
		LMCItem[] item = null;
		LMCObjectArray retObj = null;
		
		String searchString = "dc:title contains \"" + contentName + "\"";
		
		retObj = Search("","",startIndex, count, "", searchString);
		
		if( retObj != null) item = retObj.getItemList();

		return item;	
	}	
	
	/**
	 * Same pattern as the title search but matches upnp:album; the results are items, not album
	 * containers.
	 */
	public static LMCItem[] SPK_LMC_SearchByAlbum(int startIndex, int count, String albumName) {
		
		LMCItem[] item = null;
		LMCObjectArray retObj = null;
		
		String searchString = "upnp:album contains \"" + albumName + "\"";
		
		retObj = Search("","",startIndex, count, "", searchString);
		
		if( retObj != null) item = retObj.getItemList();

		return item;	
	}
	
	public static LMCItem[] SPK_LMC_SearchByArtist(int startIndex, int count, String artistName) {
		
		LMCItem[] item = null;
		LMCObjectArray retObj = null;
		
		String searchString = "upnp:artist contains \"" + artistName + "\"";
		
		retObj = Search("","",startIndex, count, "", searchString);
		
		if( retObj != null) item = retObj.getItemList();

		return item;	
	}
	
	public static LMCItem[] SPK_LMC_SearchByGenre(int startIndex, int count, String genreName) {
		
		LMCItem[] item = null;
		LMCObjectArray retObj = null;
		
		String searchString = "upnp:genre contains \"" + genreName + "\"";
		
		retObj = Search("","",startIndex, count, "", searchString);
		
		if( retObj != null) item = retObj.getItemList();

		return item;	
	}

	/**
	 * Sends a searchalbum contains clause and reads the container list of the result rather than
	 * its item list. It returns null when the native call or that list is null.
	 */
	public static LMCContainer[] SPK_LMC_GetAlbumSearch(int startIndex, int count, String contentName) {
		
		LMCContainer[] container = null;
		LMCObjectArray retObj = null;
		
		String searchString = "searchalbum contains \"" + contentName + "\"";
		
		retObj = Search("","",startIndex, count, "", searchString);
		
		if( retObj != null) container = retObj.getContainerList();

		return container;
	}

	/**
	 * Artist counterpart of SPK_LMC_GetAlbumSearch, built on a searchartist clause.
	 */
	public static LMCContainer[] SPK_LMC_GetArtistSearch(int startIndex, int count, String contentName) {
		LMCContainer[] container = null;
		LMCObjectArray retObj = null;

		String searchString = "searchartist contains \"" + contentName + "\"";

		retObj = Search("","",startIndex, count, "", searchString);

		if( retObj != null) container = retObj.getContainerList();
		return container;
	}
	
	/**
	 * Calls BrowseMixed with empty item ID, browse flag and filter, and returns only the item part
	 * of the result. Any containers it carries are dropped.
	 */
	public static LMCItem[] SPK_LMC_BrowseMixed(String browseID, String sortCriteria, int startIndex, int count) {
		
		LMCObjectArray retObj = BrowseMixed(browseID, "", "", startIndex, count, sortCriteria, "");
		LMCItem[] retItem = null;
		if( retObj != null) retItem = retObj.getItemList();
		
		return retItem;
	}
	
	/**
	 * Get a single item by its object ID.
	 */
	public static LMCItem SPK_LMC_GetObjectInfo(String objectID) {
		return GetObjectInfo(objectID);
	}

	public static LMCItem[] SPK_LMC_GetSongs(int startIndex, int count, String sortCriteria) { 
		LMCItem[] retItem = null;
		LMCObjectArray retObj = null;
		
		// A count of 0 means all songs: it is replaced by the native song count, so with 120 songs
		// and startIndex 0 the Browse asks for 120.
		if( count == 0 ) {
			count = BrowseCount(LMC_BROWSEID_SONGS);
		}
		
		// A null sort goes out as an empty string, the same value the other browse calls here send
		// when they do not sort.
		if( sortCriteria == null ) {
			retObj = Browse(LMC_BROWSEID_SONGS, "", startIndex, count, "", "");
		}
		else
		{
			retObj = Browse(LMC_BROWSEID_SONGS, "", startIndex, count, sortCriteria, "");
		}
		
		if( retObj != null ) retItem = retObj.getItemList();

		return retItem;
	}
	
	public static int SPK_LMC_GetSongsCount() { 
		return BrowseCount(LMC_BROWSEID_SONGS);		
	}
	
	/**
	 * Unlike SPK_LMC_GetSongs, a count of 0 is passed through unchanged.
	 */
	public static LMCItem[] SPK_LMC_GetSongsByArtist(int startIndex, int count) { 
		LMCItem[] retItem = null;
		LMCObjectArray retObj = Browse(LMC_BROWSEID_SONGS, "", startIndex, count, LMC_SONGS_BY_ARTIST_SORT, "");
		
		if( retObj != null) retItem = retObj.getItemList();

		return retItem;
	}
	
	/**
	 * Browses the fixed artist ID and returns its container list; the genre, album, year and
	 * folder lists below follow the same shape.
	 */
	public static LMCContainer[] SPK_LMC_GetArtistList(int startIndex, int count) {
		LMCContainer[] retContainer = null;
		LMCObjectArray retObj = Browse(LMC_BROWSEID_ARTIST, "", startIndex, count, "", "");
		
		if( retObj != null) retContainer = retObj.getContainerList();
		
		return retContainer;
	}
	
	/**
	 * Returns the native size of the artist list, which a caller can use to page through
	 * SPK_LMC_GetArtistList.
	 */
	public static int SPK_LMC_GetArtistListCount() { 
		return BrowseCount(LMC_BROWSEID_ARTIST);		
	}	
	
	public static LMCContainer[] SPK_LMC_GetGenreList(int startIndex, int count) {
		LMCObjectArray retObj = Browse(LMC_BROWSEID_GENRE, "", startIndex, count, "", "");
		LMCContainer[] retContainer = null;
		
		if( retObj != null) retContainer = retObj.getContainerList();
		return retContainer;
	}
	
	public static int SPK_LMC_GetGenreListCount() { 
		return BrowseCount(LMC_BROWSEID_GENRE);		
	}	
	
	public static LMCContainer[] SPK_LMC_GetAlbumList(int startIndex, int count) {
		LMCObjectArray retObj = Browse(LMC_BROWSEID_ALBUM, "", startIndex, count, "", "");
		LMCContainer[] retContainer = null;
		
		if( retObj != null) retContainer = retObj.getContainerList();
		return retContainer;
	}
	
	public static int SPK_LMC_GetAlbumListCount() { 
		return BrowseCount(LMC_BROWSEID_ALBUM);		
	}	
	
	/*
	 *  Browse List interfaces
	 */
	public static LMCContainer[] SPK_LMC_GetYearList(int startIndex, int count) {
		LMCContainer[] retContainer = null;
		LMCObjectArray retObj = Browse(LMC_BROWSEID_YEAR, "", startIndex, count, "", "");
		
		if( retObj != null) retContainer = retObj.getContainerList();
		
		return retContainer;
	}
	
	public static LMCContainer[] SPK_LMC_GetFolderList(int startIndex, int count) {
		LMCContainer[] retContainer = null;
		LMCObjectArray retObj = Browse(LMC_BROWSEID_FOLDER, "", startIndex, count, "", "");
		
		if( retObj != null) retContainer = retObj.getContainerList();
		
		return retContainer;
	}	

	public static int SPK_LMC_GetFolderListCount() { 
		return BrowseCount(LMC_BROWSEID_FOLDER);		
	}	
	
	/*
	 *  Choose Contents interfaces
	 */
	public static LMCItem[] SPK_LMC_GetContentsOfArtist(String containerID, int startIndex, int count) {
		LMCItem[] retItem = null;
		
		// A null or empty ID returns null without any native call, as does an ID that lacks ar_.
		// Because contains is used rather than startsWith, both ar_7 and x_ar_7 pass.
		if( containerID != null && !"".equals(containerID) ) {
			if( ! containerID.contains(LMC_PREFIX_ID_ARTIST) ) {
				return null;
			}
		}
		else
		{
			return null;
		}
		
		LMCObjectArray retObj = Browse(containerID, "", startIndex, count, "", "");
		
		if( retObj != null) retItem = retObj.getItemList();
		
		return retItem;
	}

	public static LMCItem[] SPK_LMC_GetContentsOfAlbum(String containerID, int startIndex, int count) {
		LMCItem[] retItem = null;
		
		// Same guard as the artist case, using the al_ prefix.
		if( containerID != null && !"".equals(containerID) ) {
			if( ! containerID.contains(LMC_PREFIX_ID_ALBUM) ) {
				return null;
			}
		}
		else
		{
			return null;
		}
		
		LMCObjectArray retObj = Browse(containerID, "", startIndex, count, "", "");
				
		if( retObj != null) retItem = retObj.getItemList();
		
		return retItem;
	}
	
	public static LMCItem[] SPK_LMC_GetContentsOfGenre(String containerID, int startIndex, int count) {
		LMCItem[] retItem = null;
		
		// Same guard, using the ge_ prefix.
		if( containerID != null && !"".equals(containerID) ) {
			if( ! containerID.contains(LMC_PREFIX_ID_GENRE) ) {
				return null;
			}
		}
		else
		{
			return null;
		}
		
		LMCObjectArray retObj = Browse(containerID, "", startIndex, count, "", "");
				
		if( retObj != null) retItem = retObj.getItemList();
		
		return retItem;
	}
	
	public static LMCItem[] SPK_LMC_GetContentsOfYear(String containerID, int startIndex, int count) {
		LMCItem[] retItem = null;
		
		// Same guard, using the ye_ prefix.
		if( containerID != null && !"".equals(containerID) ) {
			if( ! containerID.contains(LMC_PREFIX_ID_YEAR) ) {
				return null;
			}
		}
		else
		{
			return null;
		}
		
		LMCObjectArray retObj = Browse(containerID, "", startIndex, count, "", "");
		
		if( retObj != null) retItem = retObj.getItemList();
		
		return retItem;
	}
	
	public static LMCItem[] SPK_LMC_GetContentsOfFolder(String containerID, int startIndex, int count) {
		LMCItem[] retItem = null;
		
		// Folders have no ID prefix, so only a null or empty ID is refused.
		if( containerID == null || "".equals(containerID) ) {
			return null;
		}
		
		LMCObjectArray retObj = Browse(containerID, "", startIndex, count, "", "");
		
		if( retObj != null) retItem = retObj.getItemList();
		
		return retItem;
	}

	/* CheckDBValidity */
	public static int SPK_LMC_CheckDBValidity () {
		// Passes the native database validity code through unchanged.
		return CheckDBValidity();
	}
	
	/**
	 * Native declarations whose bodies come through JNI. If no native library providing them is
	 * loaded when an SPK_LMC method first calls one, that call throws UnsatisfiedLinkError.
	 */
	private static native LMCObjectArray BrowseMixed(String containerID, String itemID, String browseFlag,
				 int startingIndex, int requestedCount,
				 String sortCriteria, String filter);

	/**
	 * Browse takes the sort criterion fifth and a search string last; every caller here passes an
	 * empty parent ID and search string.
	 */
	private static native LMCObjectArray Browse(String containerID, String parentID, int startIndex, 
							int requestedCount, String sortCriteria, String searchString);

	private static native int BrowseCount(String containerID);

	/**
	 * Every caller above leaves container, parent and sort empty, so the query string in the last
	 * parameter alone selects the results.
	 */
	private static native LMCObjectArray Search(String containerID, String parentID, int startIndex, 
					int requestedCount, String sortCriteria, String searchString);

	private static native LMCItem GetObjectInfo(String objectID);
	
	private static native int CheckDBValidity();
		
}
