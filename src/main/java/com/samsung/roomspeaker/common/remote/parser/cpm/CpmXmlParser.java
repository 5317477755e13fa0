/*
 * Turns one CPM XML reply, delivered as start-tag and end-tag callbacks, into a ResponseData plus
 * lists of menu entries, presets, provider entries, submenus, option items and songs. startTag
 * creates a fresh ResponseData at the CPM root, sets an in- flag for each nested block as it
 * opens, creates the current list entry and copies its attributes. endTag reads each element's
 * text with getText and stores it on the response or on the current entry. It adds the entry to
 * its list when the entry's element closes. Because several blocks reuse the same child tag names,
 * the order of the if-else chains and the in- flag guards decide where a value lands. getResult
 * attaches the collected lists to the response when it is called, so it gives complete lists only
 * after the root has closed.
 */
package com.samsung.roomspeaker.common.remote.parser.cpm;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmTrackData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.LabelInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.ExtendedItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.ItemInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.ResponseData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.Song;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.SubmenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ThumbnailItemImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * <p>This parser is responsible for CPM response</p>
 */
public class CpmXmlParser extends XmlResponseParser {
	/**
	 * Reply being filled. It is replaced at each CPM root start and set to null by any start tag
	 * seen outside the root. So if, for example, another element opens after the closing CPM tag,
	 * getResult returns null.
	 */
	private ResponseData response;
    /**
     * Captcha values of a GetCaptcha reply, created on the first end tag inside the captcha block.
     * Unlike the list fields, it is not cleared when a new CPM root starts, so a parser used for
     * several documents keeps filling the same object.
     */
    private CaptchaData captchaData;
	/**
	 * Entries collected inside MENU_LIST; null until a MENU_LIST opens, and getResult passes it on
	 * even when null. The element type is the cpm MenuItem while the entries built here are the
	 * imported menu MenuItem, so that class is assignable to this one.
	 */
	private List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem> menuItems;
	/**
	 * Entry between a MENU_ITEM start tag and its end tag; its child elements write into it, and
	 * the MENU_ITEM end tag adds it to menuItems.
	 */
	private MenuItem currentMenuItem;
	/**
	 * Presets collected inside PRESETLIST; ExtendedItem objects are added, so ExtendedItem is
	 * assignable to Account.
	 */
	private List<Account> presets;
	/**
	 * Preset currently open; filled by its child elements and added to presets when PRESET closes.
	 */
	private ExtendedItem currentPreset;
	/**
	 * Submenu entries collected inside SUBMENU; each holds a code, a name and a trimmed localized
	 * alias.
	 */
	private List<ListEntry> submenus;
	private SubmenuItem currentSubmenuItem;
    /**
     * Option items collected inside OPTIONLIST; every value of an item comes from its start tag's
     * attributes.
     */
    private List<LabelInfo> optionItems;
    private ItemInfo currentOptionItem;
    /**
     * Shared by the SONGS, ALBUMS, ARTISTS and STATIONS blocks; each opening replaces it with an
     * empty list, and each closing hands it to setOptions instead of waiting for getResult.
     */
    private List<CpmTrackData> songs;
    /**
     * Entry opened by a SONG, ALBUM, ARTIST or STATION element inside one of the song-list blocks.
     */
    private Song currentSong;
	/**
	 * Each in- flag is set by its element's start tag and cleared by its end tag, and both chains
	 * read them to route shared tag names such as TITLE or MEDIA_ID. A new CPM root does not reset
	 * them, so a block left open in one document is still open in the next.
	 */
	private boolean inCpm;
	private boolean inResponse;
    private boolean inMenuList;
	private boolean inMenuItem;
    private boolean inPresetList;
    private boolean inPreset;
    private boolean inSubmenu;
    private boolean inSubmenuItem;
    private boolean inOptionList;
    private boolean inSongs;
    private boolean inSongItem;
    /**
     * True between the CAPTCHA start and end tags; its child elements are stored only when the
     * reply's method is GetCaptcha.
     */
    private boolean inCaptcha;
    private boolean inStationList;
    private final String radioInfoTag = "RadioInfo";
    private final String getWheelTag = "GetWheel";
    private final String cpListTag = "CpList";
	
	/**
	 * The chain below stops at the first branch whose guard holds and whose startIfMatch call
	 * reports a match. Branches with empty bodies only claim the tag. Branches with bodies set
	 * flags, create list entries and read attributes, either by index 0 or by the alias names held
	 * in XmlTagName. Text values are not read here; endTag does that.
	 */
	@Override
	public void startTag(String tag, Attributes attrs) {
		// The root test comes before inCpm, so a root nested in a wrapper element still starts a
		// fresh reply. The lists are reset so that entries from an earlier document on this
		// instance are not attached by getResult. songs and captchaData are not reset here.
		if (XmlTagName.CPM.tagName.equals(tag)) {
			response = new ResponseData();
			inCpm = true;
            presets = null;
			menuItems = null;
			submenus = null;
            // items is the inherited list that holds the CP entries of a CpList reply.
            items = null;
            optionItems = null;
		} else if (inCpm) {
            // These empty branches claim header elements whose text endTag copies into method,
            // version, speaker IP and user identifier.
            if (startIfMatch(XmlTagName.METHOD, tag)) {
			} else if (startIfMatch(XmlTagName.VERSION, tag)) {
			} else if (startIfMatch(XmlTagName.SPEAKER_IP, tag)) {
			} else if (startIfMatch(XmlTagName.USER_IDENTIFIER, tag)) {
			} else if (startIfMatch(XmlTagName.RESPONSE, tag)) {
                // RESPONSE and ASYNC_RESPONSE both open the reply body and take the result from
                // the first attribute, whatever its name. With no attributes, SAX getValue(0)
                // gives null.
                inResponse = true;
				if(null != attrs) {
					response.setResult(attrs
							.getValue(0));
				}
			} else if (startIfMatch(XmlTagName.ASYNC_RESPONSE, tag)) {
                inResponse = true;
				if(null != attrs) {
					response.setResult(attrs.getValue(0));
				}
			} else if (inResponse) {
				// Order matters in this chain. For example, a TITLE inside a menu item fails the
				// response-level TITLE guard, so the chain continues to the inMenuList and
				// inMenuItem branches further down.
				if (startIfMatch(XmlTagName.DEVICE_ID_CPM, tag)) {
				} else if (startIfMatch(XmlTagName.SIGN_IN_STATUS, tag)) {
				} else if (startIfMatch(XmlTagName.TRIAL_USER, tag)) {
				} else if (startIfMatch(XmlTagName.CP_NAME, tag)) {
				} else if (startIfMatch(XmlTagName.ROOT, tag)) {
				} else if (startIfMatch(XmlTagName.ROOT_INDEX, tag)) {
				} else if (startIfMatch(XmlTagName.ROOT_LOCALIZED, tag)) {
				} else if (startIfMatch(XmlTagName.CATEGORY, tag)) {
					// The CATEGORY attribute named by alias2 becomes the tag and the one named by
					// alias1 becomes the favorite value; the element's text becomes the message in
					// endTag.
					if(null != attrs) {
						response.setTag(attrs
								.getValue(XmlTagName.CATEGORY.alias2));
						response.setFavorite(attrs
								.getValue(XmlTagName.CATEGORY.alias1));
					}
				} else if (startIfMatch(XmlTagName.CATEGORY_LOCALIZED, tag)) {
				} else if (startIfMatch(XmlTagName.VIEW_ID, tag)) {
				} else if (startIfMatch(XmlTagName.USER_CREATED, tag)) {
				} else if (startIfMatch(XmlTagName.SEARCHABLE, tag)) {
				} else if (!inMenuItem && startIfMatch(XmlTagName.TOTAl_LIST_COUNT, tag)) {
				} else if (startIfMatch(XmlTagName.START_INDEX, tag)) {
				} else if (startIfMatch(XmlTagName.LIST_COUNT, tag)) {
                } else if (startIfMatch(XmlTagName.PLAY_STATUS, tag)) {
				} else if (!inMenuItem && !inPreset && !inSongs && !inStationList && startIfMatch(XmlTagName.TITLE, tag)) {
				} else if (!inMenuItem && !inPreset && !inSongs && startIfMatch(XmlTagName.THUMBNAIL, tag)) {
				} else if (startIfMatch(XmlTagName.LIST_TOTAL_COUNT, tag)) {
				} else if (startIfMatch(XmlTagName.LIST_START_INDEX, tag)) {
				} else if (startIfMatch(XmlTagName.LOGIN_STATUS, tag)) {
				} else if (startIfMatch(XmlTagName.SEARCH_QUERY, tag)) {
				} else if (!inSongs && startIfMatch(XmlTagName.ALBUM, tag)) {
				} else if (!inSongs && startIfMatch(XmlTagName.ARTIST, tag)) {
				} else if (!inSongs && startIfMatch(XmlTagName.STATION, tag)) {
                } else if ((startIfMatch(XmlTagName.ALLOW_FEEDBACK, tag)) && !(inMenuItem)) {
                } else if (!inPreset && !inMenuItem && startIfMatch(XmlTagName.DESCRIPTION, tag)) {
				} else if (startIfMatch(XmlTagName.STATION_URL, tag)) {
				} else if (startIfMatch(XmlTagName.TIMESTAMP, tag)) {
				} else if (startIfMatch(XmlTagName.USERNAME, tag)) {
				} else if (startIfMatch(XmlTagName.ERROR_MESSAGE, tag)) {
				} else if (startIfMatch(XmlTagName.CPM_ERROR_CODE, tag)) {
                } else if (!inMenuItem && startIfMatch(XmlTagName.TRACK_LENGTH, tag)) {
				} else if (startIfMatch(XmlTagName.REGISTRATION_CODE, tag)) {
				} else if (startIfMatch(XmlTagName.PLAYBACK_TIMEOUT, tag)) {
                } else if (!inMenuItem && !inSongs && !inStationList && startIfMatch(XmlTagName.MEDIA_ID, tag)) {
				} else if (startIfMatch(XmlTagName.ADULT_YN, tag)) {
				} else if (!inMenuItem && startIfMatch(XmlTagName.TYPE, tag)) {
				} else if (startIfMatch(XmlTagName.SHUFFLE_MODE, tag)) {
				} else if (startIfMatch(XmlTagName.REPEAT_MODE, tag)) {
				} else if (startIfMatch(XmlTagName.UNREGISTER, tag)) {
				} else if (startIfMatch(XmlTagName.SONG_RATING, tag)) {
				} else if (startIfMatch(XmlTagName.TRACK_EXPLAIN, tag)) {
				} else if (startIfMatch(XmlTagName.PREVIOUS_ALLOWED, tag)) {
				} else if (startIfMatch(XmlTagName.REGISTRATION_URL, tag)) {
				} else if (startIfMatch(XmlTagName.REGISTRATION_STATUS, tag)) {
				} else if (startIfMatch(XmlTagName.SORT_TYPE, tag)) {
				} else if (startIfMatch(XmlTagName.SORT_ORDER, tag)) {
                } else if (startIfMatch(XmlTagName.STREAM_TYPE, tag)) {
                } else if (startIfMatch(XmlTagName.HAS_NEXT, tag)) {
                } else if (startIfMatch(XmlTagName.IS_FOLLOW, tag)) {
                } else if (startIfMatch(XmlTagName.LIKES_COUNT, tag)) {
                } else if (startIfMatch(XmlTagName.PLAYS_COUNT, tag)) {
                } else if (startIfMatch(XmlTagName.CREATION_DATE, tag)) {
                } else if (startIfMatch(XmlTagName.MIX_NAME, tag)) {
                } else if (startIfMatch(XmlTagName.TAGS, tag)) {
                } else if (!inMenuItem && startIfMatch(XmlTagName.BUY_LINK, tag)) {
                } else if (startIfMatch(XmlTagName.LIKE_STATUS, tag)) {
                } else if (startIfMatch(XmlTagName.MIX_LIKE_STATUS, tag)) {
                } else if (startIfMatch(XmlTagName.AUDIO_QUALITY, tag)) {
                } else if (startIfMatch(XmlTagName.SUBSCRIPTION_INFO, tag)) {
                } else if (startIfMatch(XmlTagName.IS_FAVORITE_ALBUM, tag)) {
                } else if (startIfMatch(XmlTagName.IS_FAVORITE_ARTIST, tag)) {
                } else if (!inMenuItem && startIfMatch(XmlTagName.IS_FAVORITE_TRACK, tag)) {
                } else if (startIfMatch(XmlTagName.IS_IN_COLLECTION, tag)) {
                } else if (startIfMatch(XmlTagName.PERFORMERS, tag)) {
                } else if (startIfMatch(XmlTagName.SKIPS_COUNT, tag)) {
                } else if (startIfMatch(XmlTagName.EXC_MESSAGE, tag)) {
                } else if (startIfMatch(XmlTagName.NO_QUEUE, tag)) {
                } else if (startIfMatch(XmlTagName.STATUS, tag)) {
                } else if (startIfMatch(XmlTagName.CREATED_BY_OPTION, tag)) {
                } else if (startIfMatch(XmlTagName.ON_DEMAND_CONTENT, tag)) {
                } else if (startIfMatch(XmlTagName.ALLOW_GO_LIVE, tag)) {
                } else if (startIfMatch(XmlTagName.ALLOW_THUMBS_UP, tag)) {
                } else if (startIfMatch(XmlTagName.SOURCE, tag)) {
                } else if (startIfMatch(XmlTagName.CURRENT_QUALITY, tag)) {
                } else if (startIfMatch(XmlTagName.POSSIBLE_QUALITY, tag)) {
                } else if (startIfMatch(XmlTagName.CAPTCHA, tag)) {
                    // Marks the captcha block as open. Its URL, CLIENT, USERAGENT, UUID,
                    // PUBLIC_KEY and ACCOUNT_ID children are claimed just below.
                    Logger.debug("SAMSE", "Milk captcha opened tag");
                    inCaptcha = true;
                } else if (inCaptcha) {
                    if (startIfMatch(XmlTagName.URL, tag)) {
                    } else if (startIfMatch(XmlTagName.CLIENT, tag)) {
                    } else if (startIfMatch(XmlTagName.USERAGENT, tag)) {
                    } else if (startIfMatch(XmlTagName.UUID, tag)) {
                    } else if (startIfMatch(XmlTagName.PUBLIC_KEY, tag)) {
                    } else if (startIfMatch(XmlTagName.ACCOUNT_ID, tag)) {
                    }
                } else if (startIfMatch(XmlTagName.MENU_LIST, tag)) {
                    // A new list for each MENU_LIST, so a reply with two menu lists keeps only the
                    // entries of the second.
                    menuItems = new ArrayList<>();
                    inMenuList = true;
                } else if (inMenuList) {
                    if (startIfMatch(XmlTagName.MENU_ITEM, tag)) {
                        // Each attribute is read by its alias name; an absent attribute gives null
                        // from SAX getValue(String).
                        currentMenuItem = new MenuItem();
                        if(null != attrs) {
                            // The type code is turned into a MenuItemType through fromCode.
                            currentMenuItem.setType(com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem.MenuItemType
                                    .fromCode(attrs
                                            .getValue(XmlTagName
                                                    .MENU_ITEM.alias1)));
                            currentMenuItem.setName(attrs
                                    .getValue(XmlTagName
                                            .MENU_ITEM.alias2));
                            // Only the exact text "1" counts as enabled; "0", "true" or a missing
                            // attribute give false.
                            currentMenuItem.setEnabled("1".equals(attrs
                                    .getValue(XmlTagName
                                            .MENU_ITEM.alias3)));
                            currentMenuItem.setId(attrs
                                    .getValue(XmlTagName
                                            .MENU_ITEM.alias4));
                            // Same rule as enabled: only "1" makes the entry removable.
                            currentMenuItem.setRemovable("1".equals(attrs
                                    .getValue(XmlTagName
                                            .MENU_ITEM.alias5)));
                        }
                        // Set after the attributes are read; from here on, child elements route to
                        // the menu-item branches in both chains.
                        inMenuItem = true;
                    } else if (inMenuItem) {
                        // Start-tag routing only has to claim a tag. ARTIST, ALBUM, ADULT_YN and
                        // IS_IN_COLLECTION inside a menu item are claimed by response-level
                        // branches above whose guards do not test inMenuItem, and endTag still
                        // sends their text to the menu item.
                        if (startIfMatch(XmlTagName.TITLE, tag)) {
                        } else if (startIfMatch(XmlTagName.ADULT_YN, tag)) {
                        } else if (startIfMatch(XmlTagName.ARTIST, tag)) {
                        } else if (startIfMatch(XmlTagName.ALBUM, tag)) {
                        } else if (startIfMatch(XmlTagName.DESCRIPTION, tag)) {
                        } else if (startIfMatch(XmlTagName.THUMBNAIL, tag)) {
                        } else if (startIfMatch(XmlTagName.CONTENT_ID, tag)) {
                        } else if (startIfMatch(XmlTagName.TOTAl_LIST_COUNT, tag)) {
                        } else if (startIfMatch(XmlTagName.MEDIA_ID, tag)) {
                        } else if (startIfMatch(XmlTagName.ADULT_YN, tag)) {
                        } else if (startIfMatch(XmlTagName.IS_EXPLICIT, tag)) {
                        } else if (startIfMatch(XmlTagName.TRACK_NUMBER, tag)) {
                        } else if (startIfMatch(XmlTagName.ALLOW_FEEDBACK, tag)) {
                        } else if (startIfMatch(XmlTagName.CLOUD_URL, tag)) {
                        } else if (startIfMatch(XmlTagName.IS_IN_COLLECTION, tag)) {
                        } else if (startIfMatch(XmlTagName.REL_DATE, tag)) {
                        } else if (startIfMatch(XmlTagName.BUY_LINK, tag)) {
                        } else if (startIfMatch(XmlTagName.TRACK_LENGTH, tag)) {
                        } else if (startIfMatch(XmlTagName.CREATOR, tag)) {
                        } else if (startIfMatch(XmlTagName.GENRE, tag)) {
                        } else if (startIfMatch(XmlTagName.MEDIA_COUNT, tag)) {
                        } else if (startIfMatch(XmlTagName.BASIC_INFO, tag)) {
                        } else if (startIfMatch(XmlTagName.IS_FAVORITE_TRACK, tag)) {
                        } else if (startIfMatch(XmlTagName.CREATED_BY, tag)) {
                        }
                    }
                } else if (startIfMatch(XmlTagName.PRESETLIST, tag)) {
                    // New list for each PRESETLIST; inPresetList keeps MEDIA_ID out of the
                    // response-level end branch while the list is open.
                    presets = new ArrayList<>();
                    inPresetList = true;
                } else if (inPresetList) {
                    if (startIfMatch(XmlTagName.PRESET, tag)) {
                        // The preset id comes from the first attribute, whatever its name.
                        currentPreset = new ExtendedItem();
                        if(null != attrs) {
                            currentPreset.setId(attrs
                                    .getValue(0));
                        }
                        inPreset = true;
                    } else if (inPreset) {
                        // KIND, TITLE, DESCRIPTION, THUMBNAIL, CONTENT_ID and MEDIA_ID are stored
                        // on the preset in endTag. MEDIA_ID and ADULT_YN are claimed earlier, by
                        // response-level branches whose guards do not test inPreset.
                        if (startIfMatch(XmlTagName.KIND, tag)) {
                        } else if (startIfMatch(XmlTagName.TITLE, tag)) {
                        } else if (startIfMatch(XmlTagName.DESCRIPTION, tag)) {
                        } else if (startIfMatch(XmlTagName.THUMBNAIL, tag)) {
                        } else if (startIfMatch(XmlTagName.CONTENT_ID, tag)) {
                        } else if (startIfMatch(XmlTagName.ADULT_YN, tag)) {
                        } else if (startIfMatch(XmlTagName.MEDIA_ID, tag)) {
                        }
                    }
                } else if (startIfMatch(XmlTagName.CP_LIST, tag)) {
					// inElement and inValue are inherited flags. Here they mark the CP list and a
					// single CP entry.
					items = new ArrayList<>();
					inElement = true;
				} else if (inElement) {
					if (startIfMatch(XmlTagName.CP, tag)) {
						// Each CP element becomes a ThumbnailItemImpl held in the inherited
						// currentItem.
						currentItem = new ThumbnailItemImpl();
						inValue = true;
					} else if (inValue) {
						// CP_NAME, SIGN_IN_STATUS and USERNAME are claimed earlier by unguarded
						// response-level branches. For CpList replies, endTag excludes them from
						// those branches so that their text reaches the CP entry.
						if (startIfMatch(XmlTagName.CP_ID, tag)) {
						} else if (startIfMatch(XmlTagName.CP_NAME, tag)) {
						} else if (startIfMatch(XmlTagName.SIGN_IN_STATUS, tag)) {
						} else if (startIfMatch(XmlTagName.USERNAME, tag)) {
						}
					}
                } else if (startIfMatch(XmlTagName.SUBMENU, tag)) {
					// The SUBMENU alias1 attribute sets minLength; a PLAYBACK_TIMEOUT element
					// writes the same field in endTag.
					submenus = new ArrayList<>();
					if(null != attrs) {
						response.setMinLength(attrs
								.getValue(XmlTagName
										.SUBMENU.alias1));
					}
                    inSubmenu = true;
                } else if (inSubmenu) {
                    if (startIfMatch(XmlTagName.SUBMENU_ITEM, tag)) {
                        // Code and name come from the SUBMENU_ITEM attributes; the alias comes
                        // from its localized child element.
                        currentSubmenuItem = new SubmenuItem();
						if(null != attrs) {
							currentSubmenuItem
									.setCode(attrs.getValue(XmlTagName.SUBMENU_ITEM.alias1));
							currentSubmenuItem
									.setName(attrs.getValue(XmlTagName.SUBMENU_ITEM.alias2));
						}
                        inSubmenuItem = true;
                    } else if (inSubmenuItem) {
						if (startIfMatch(XmlTagName.SUBMENU_ITEM_LOCALIZED, tag)) {
						}
					}
                } else if (startIfMatch(XmlTagName.REQUEST, tag)) {
                } else if (startIfMatch(XmlTagName.SONGS, tag)) {
                    // Each of the four list containers starts an empty songs list and sets
                    // inSongs. While inSongs is set, ALBUM, ARTIST and STATION open entries
                    // instead of matching the response-level branches.
                    songs = new ArrayList<>();
                    inSongs = true;
                } else if (startIfMatch(XmlTagName.ALBUMS, tag)) {
                    songs = new ArrayList<>();
                    inSongs = true;
                } else if (startIfMatch(XmlTagName.ARTISTS, tag)) {
                    songs = new ArrayList<>();
                    inSongs = true;
                } else if (startIfMatch(XmlTagName.STATIONS, tag)) {
                    songs = new ArrayList<>();
                    inSongs = true;
                } else if (inSongs) {
                    // All four item kinds open a Song. setAlbum(tag) stores the element's own tag
                    // name, so an entry opened by the ALBUM element holds that tag name in its
                    // album field.
                    if (startIfMatch(XmlTagName.SONG, tag)) {
                        currentSong = new Song();
                        inSongItem = true;
                        currentSong.setAlbum(tag);
					} else if (startIfMatch(XmlTagName.ALBUM, tag)) {
						currentSong = new Song();
						inSongItem = true;
						currentSong.setAlbum(tag);
					} else if (startIfMatch(XmlTagName.ARTIST, tag)) {
						currentSong = new Song();
						inSongItem = true;
						currentSong.setAlbum(tag);
					} else if (startIfMatch(XmlTagName.STATION, tag)) {
						currentSong = new Song();
						inSongItem = true;
						currentSong.setAlbum(tag);
					} else if (inSongItem) {
						// Inside an entry, TITLE, MEDIA_ID, THUMBNAIL, DETAILS, BROWSE_AVAILABLE
						// and PLAYBACK_AVAILABLE are stored on the Song by endTag.
						if (startIfMatch(XmlTagName.TITLE, tag)) {
						} else if (startIfMatch(XmlTagName.MEDIA_ID, tag)) {
						} else if (startIfMatch(XmlTagName.ADULT_YN, tag)) {
						} else if (startIfMatch(XmlTagName.THUMBNAIL, tag)) {
						} else if (startIfMatch(XmlTagName.DETAILS, tag)) {
						} else if (startIfMatch(XmlTagName.BROWSE_AVAILABLE, tag)) {
						} else if (startIfMatch(XmlTagName.PLAYBACK_AVAILABLE, tag)) {
						}
					}
                } else if (startIfMatch(XmlTagName.POP_UP, tag)) {
                } else if (startIfMatch(XmlTagName.COUNT_DOWN, tag)) {
                } else if (startIfMatch(XmlTagName.BUTTON, tag)) {
                } else if (startIfMatch(XmlTagName.POPUP_TERSE, tag)) {
                } else if (startIfMatch(XmlTagName.POPUP_BRIEF, tag)) {
                } else if (startIfMatch(XmlTagName.POPUP_EXPLANATION, tag)) {
                } else if (startIfMatch(XmlTagName.OPTIONLISTCOUNT, tag)) {
                } else if (startIfMatch(XmlTagName.DETAILS, tag)) {
                } else if (startIfMatch(XmlTagName.OPTIONLIST, tag)) {
                    // The option list has no flag for an open item; an OPTION_ITEM is created from
                    // its attributes and added when it closes.
                    optionItems = new ArrayList<>();
                    inOptionList = true;
                } else if ((inOptionList) && (startIfMatch(XmlTagName.OPTION_ITEM, tag))) {
                    // Every value of an option item comes from attributes alias1 to alias5: size,
                    // title, subtitle, image URL and link.
                    currentOptionItem = new ItemInfo();
                    if(null != attrs) {
                        currentOptionItem.setSize(attrs.getValue(XmlTagName.OPTION_ITEM.alias1));
                        currentOptionItem.setTitle(attrs.getValue(XmlTagName.OPTION_ITEM.alias2));
                        currentOptionItem.setSubtitle(attrs.getValue(XmlTagName.OPTION_ITEM.alias3));
                        currentOptionItem.setImageUrl(attrs.getValue(XmlTagName.OPTION_ITEM.alias4));
                        currentOptionItem.setLink(attrs.getValue(XmlTagName.OPTION_ITEM.alias5));
                    }
				}
			}
		} else {
			// Any tag outside the root discards the reply. Before the root this leaves response
			// null as it already was; after the root it makes getResult return null.
			response = null;
		}
	}

    /**
     * Returns the same object handed to response.setCaptcha. It is null until a GetCaptcha reply
     * with a captcha block has been parsed, and it is kept across later documents.
     */
    public CaptchaData getCaptchaData() {
        return captchaData;
    }
	
	/**
	 * Reads each element's text with getText and stores it according to the reply method, the in-
	 * flags and the order of the chain. The first matching branch wins. List entries are added
	 * when their own element closes, and the text buffer is cleared after every end tag.
	 */
	@Override
	public void endTag(String tag) {
		// Closing the root only clears inCpm; response stays for getResult.
		if (XmlTagName.CPM.tagName.equals(tag)) {
			inCpm = false;
		} else if (inCpm) {
			if (isTag(XmlTagName.METHOD, tag)) {
				// Later branches compare getMethod() with "GetCaptcha", "CpList" and "RadioInfo",
				// so METHOD must close before any element of the reply body.
				response.setMethod(getText());
			} else if (isTag(XmlTagName.VERSION, tag)) {
				response.setAppVersion(getText());
			} else if (isTag(XmlTagName.SPEAKER_IP, tag)) {
				response.setSpeakerIp(getText());
			} else if (isTag(XmlTagName.USER_IDENTIFIER, tag)) {
				response.setUserIdentifier(getText());
			} else if (isTag(XmlTagName.RESPONSE, tag)) {
				inResponse = false;
			} else if (isTag(XmlTagName.ASYNC_RESPONSE, tag)) {
                inResponse = false;
            } else if (inResponse) {
                // For GetCaptcha replies, every end tag inside the captcha block creates
                // captchaData if needed, attaches it to the response and then stores the tag's
                // text, so even an empty block yields an attached object.
                if (response.getMethod().equals("GetCaptcha") && inCaptcha) {
                    if (captchaData == null) {
                        captchaData = new CaptchaData();
                    }
                    response.setCaptcha(captchaData);
                    if (isTag(XmlTagName.URL, tag)) {
                        if (captchaData != null) {
                            captchaData.setUrl(getText());
                        }
                    } else if (isTag(XmlTagName.CLIENT, tag)) {
                        if (captchaData != null) {
                            captchaData.setClient(getText());
                        }
                    } else if (isTag(XmlTagName.USERAGENT, tag)) {
                        if (captchaData != null) {
                            captchaData.setUserAgent(getText());
                        }
                    } else if (isTag(XmlTagName.UUID, tag)) {
                        if (captchaData != null) {
                            captchaData.setUuid(getText());
                        }
                    } else if (isTag(XmlTagName.PUBLIC_KEY, tag)) {
                        captchaData.setPublicKey(getText());
                    } else if (isTag(XmlTagName.ACCOUNT_ID, tag)) {
                        captchaData.setAccountId(getText());
                    }
                    // The CAPTCHA close is checked after the field tags and also passes through
                    // this branch, so it too attaches captchaData.
                    if (isTag(XmlTagName.CAPTCHA, tag)) {
                        Logger.debug("SAMSE", "Milk captcha closed tag");
                        inCaptcha = false;
                    }
                } else if (inCaptcha && isTag(XmlTagName.CAPTCHA, tag)) {
                    inCaptcha = false;
                } else if (isTag(XmlTagName.DEVICE_ID_CPM, tag)) {
                    // The response-level tags below are mapped to ResponseData setters whose names
                    // differ from the tags. Several tags share one setter, and the later element's
                    // value is the last one set.
                    response.setDeviceId(getText());
                } else if (isTag(XmlTagName.UNREGISTER, tag)) {
                    // UNREGISTER and SEARCHABLE both set selected, true only for the exact text
                    // "1".
                    response.setSelected("1".equals(getText()));
                } else if (isTag(XmlTagName.REGISTRATION_CODE, tag)) {
                    response.setToken(getText());
                } else if (isTag(XmlTagName.SIGN_IN_STATUS, tag) && !(response.getMethod().equals("CpList"))) {
                    // SIGN_IN_STATUS sets both loggedIn and default, and LOGIN_STATUS also sets
                    // loggedIn. For CpList replies the method test sends each CP's sign-in status
                    // to the CP branch instead.
                    response.setLoggedIn(getText());
                    response.setDefault(getText());
                } else if (isTag(XmlTagName.TRIAL_USER, tag)) {
                    response.setHidden(getText());
                } else if (isTag(XmlTagName.LOGIN_STATUS, tag)) {
                    response.setLoggedIn(getText());
                } else if (isTag(XmlTagName.CP_NAME, tag) && !(response.getMethod().equals("CpList"))) {
                    // For CpList replies CP_NAME is skipped here so it becomes the url of the
                    // current CP entry.
                    response.setCookie(getText());
                } else if (isTag(XmlTagName.ROOT, tag)) {
                    response.setHeader(getText());
                } else if (isTag(XmlTagName.ROOT_INDEX, tag)) {
                    response.setPageIndex(getText());
                } else if (isTag(XmlTagName.ROOT_LOCALIZED, tag)) {
                    response.setFooter(getText());
                } else if (isTag(XmlTagName.CATEGORY, tag)) {
                    // CATEGORY's text becomes the message; EXC_MESSAGE writes the same field.
                    response.setMessage(getText());
                } else if (isTag(XmlTagName.CATEGORY_LOCALIZED, tag)) {
                    response.setSubtitleText(getText());
                } else if (isTag(XmlTagName.VIEW_ID, tag)) {
                    response.setSource(getText());
                } else if (isTag(XmlTagName.USER_CREATED, tag)) {
                    response.setProfileImage(getText());
                } else if (isTag(XmlTagName.SEARCHABLE, tag)) {
                    response.setSelected("1".equals(getText()));
                } else if (!inMenuItem && isTag(XmlTagName.TOTAl_LIST_COUNT, tag)) {
                    // Outside a menu item TOTAl_LIST_COUNT sets priority; inside one it sets the
                    // item's detail and sort order.
                    response.setPriority(getText());
                } else if (isTag(XmlTagName.LIST_TOTAL_COUNT, tag)) {
                    response.setTotalCount(getText());
                } else if (isTag(XmlTagName.START_INDEX, tag)) {
                    // START_INDEX and COUNT_DOWN both set maxLength.
                    response.setMaxLength(getText());
                } else if (isTag(XmlTagName.LIST_START_INDEX, tag)) {
                    response.setOffset(getText());
                } else if (isTag(XmlTagName.LIST_COUNT, tag)) {
                    response.setPageSize(getText());
                } else if (isTag(XmlTagName.PLAY_STATUS, tag)) {
                    response.setPlayStatus(getText());
                } else if (isTag(XmlTagName.SEARCH_QUERY, tag)) {
                    response.setArtistId(getText());
                } else if (isTag(XmlTagName.HAS_NEXT, tag)) {
                    // HAS_NEXT, IS_FOLLOW and POP_UP are flags: only "1" gives true.
                    response.setPlayable("1".equals(getText()));
                } else if (isTag(XmlTagName.IS_FOLLOW, tag)) {
                    response.setSubscribed("1".equals(getText()));
                } else if (isTag(XmlTagName.POP_UP, tag)) {
                    response.setPremium("1".equals(getText()));
                } else if (isTag(XmlTagName.COUNT_DOWN, tag)) {
                    response.setMaxLength(getText());
                } else if (response.getMethod().equals("RadioInfo") && !inMenuList && !inPresetList && !inElement && !inSubmenu
                        && !inSongs && !inOptionList // its lists, and these fields, are stored by the branches below as for any reply
                        && !isTag(XmlTagName.USERNAME, tag) && !isTag(XmlTagName.STATION_URL, tag) && !isTag(XmlTagName.PLAYBACK_TIMEOUT, tag)
                        && !isTag(XmlTagName.STATUS, tag) && !isTag(XmlTagName.CREATED_BY_OPTION, tag) && !isTag(XmlTagName.SOURCE, tag)
                        && !isTag(XmlTagName.CURRENT_QUALITY, tag) && !isTag(XmlTagName.POSSIBLE_QUALITY, tag)
                        && !isTag(XmlTagName.SUBSCRIPTION_INFO, tag) && !isTag(XmlTagName.REQUEST, tag) && !isTag(XmlTagName.POPUP_TERSE, tag)
                        && !isTag(XmlTagName.POPUP_BRIEF, tag) && !isTag(XmlTagName.POPUP_EXPLANATION, tag)
                        && !isTag(XmlTagName.OPTIONLISTCOUNT, tag) && !isTag(XmlTagName.DETAILS, tag)) {
                    // A RadioInfo reply reaches this block only outside every list and for tags
                    // not excluded above. Any tag that matches none of the inner branches is
                    // dropped, because the outer chain ends at this block.
                    if (isTag(XmlTagName.TITLE, tag)) {
                        response.setTitle(getText());
                    } else if (isTag(XmlTagName.ADULT_YN, tag)) {
                        // ADULT_YN is stored on the response, as genreName, only in a RadioInfo
                        // reply.
                        response.setGenreName(getText());
                    } else if (isTag(XmlTagName.THUMBNAIL, tag)) {
                        response.setThumbnailUrl(getText());
                    } else if (isTag(XmlTagName.ARTIST, tag)) {
                        response.setArtist(getText());
                        // the players read a RadioInfo's artist as its artist name
                        response.setArtistName(getText());
                    } else if (isTag(XmlTagName.ALBUM, tag)) {
                        response.setAlbum(getText());
                    } else if (isTag(XmlTagName.STATION, tag)) {
                        response.setLabel(getText());
                    } else if (isTag(XmlTagName.ALLOW_FEEDBACK, tag)) {
                        response.setSearchable(getText());
                    } else if (isTag(XmlTagName.IS_IN_COLLECTION, tag)) {
                        // IS_IN_COLLECTION and REGISTRATION_STATUS both set default here.
                        response.setDefault(getText());
                    } else if (isTag(XmlTagName.TIMESTAMP, tag)) {
                        response.setExpiryDate(getText());
                    } else if (isTag(XmlTagName.ERROR_MESSAGE, tag)) {
                        response.setErrorMessage(getText());
                    } else if (isTag(XmlTagName.CPM_ERROR_CODE, tag)) {
                        response.setErrorCode(getText());
                    } else if (isTag(XmlTagName.TRACK_LENGTH, tag)) {
                        response.setTrackPath(getText());
                    } else if (!inPreset && !inMenuItem && isTag(XmlTagName.DESCRIPTION, tag)) {
                        response.setDescription(getText());
                    } else if (!inMenuItem && !inPreset && !inPresetList && isTag(XmlTagName.MEDIA_ID, tag)) {
                        response.setSongId(getText());
                    } else if (!inMenuItem && isTag(XmlTagName.TYPE, tag)) {
                        response.setType(getText());
                    } else if (isTag(XmlTagName.SHUFFLE_MODE, tag)) {
                        response.setShuffle(getText());
                    } else if (isTag(XmlTagName.REPEAT_MODE, tag)) {
                        response.setRepeat(getText());
                    } else if (isTag(XmlTagName.SONG_RATING, tag)) {
                        response.setRank(getText());
                    } else if (isTag(XmlTagName.SONG_RATING, tag)) {
                        response.setRank(getText());
                    } else if (isTag(XmlTagName.TRACK_EXPLAIN, tag)) {
                        response.setBody(getText());
                    } else if (isTag(XmlTagName.PREVIOUS_ALLOWED, tag)) {
                        response.setRefreshable(getText());
                    } else if (isTag(XmlTagName.REGISTRATION_URL, tag)) {
                        response.setRedirectUrl(getText());
                    } else if (isTag(XmlTagName.REGISTRATION_STATUS, tag)) {
                        response.setDefault(getText());
                    } else if (isTag(XmlTagName.SORT_TYPE, tag)) {
                        response.setStatusCode(getText());
                    } else if (isTag(XmlTagName.SORT_ORDER, tag)) {
                        response.setRetryCount(getText());
                    } else if (isTag(XmlTagName.STREAM_TYPE, tag)) {
                        response.setControlState(getText());
                    } else if (isTag(XmlTagName.LIKES_COUNT, tag)) {
                        response.setCountryCode(getText());
                    } else if (isTag(XmlTagName.PLAYS_COUNT, tag)) {
                        response.setPlayCount(getText());
                    } else if (isTag(XmlTagName.CREATION_DATE, tag)) {
                        response.setBillingInfo(getText());
                    } else if (isTag(XmlTagName.MIX_NAME, tag)) {
                        response.setAlbumName(getText());
                    } else if (isTag(XmlTagName.TAGS, tag)) {
                        response.setTitleText(getText());
                    } else if (!inMenuItem && isTag(XmlTagName.BUY_LINK, tag)) {
                        response.setSignature(getText());
                    } else if (isTag(XmlTagName.LIKE_STATUS, tag)) {
                        // Unlike the general branch below, LIKE_STATUS sets only explicit in a
                        // RadioInfo reply, and pageIndex is left as ROOT_INDEX set it.
                        response.setExplicit(getText());
                    } else if (isTag(XmlTagName.MIX_LIKE_STATUS, tag)) {
                        // MIX_LIKE_STATUS sets only muted here; the general branch below also sets
                        // first.
                        response.setMuted(getText());
                    } else if (isTag(XmlTagName.AUDIO_QUALITY, tag)) {
                        response.setQuality(getText());
                    } else if (isTag(XmlTagName.IS_FAVORITE_ALBUM, tag)) {
                        response.setReferrer(getText());
                    } else if (isTag(XmlTagName.IS_FAVORITE_ARTIST, tag)) {
                        response.setArtistId(getText());
                    } else if (!inMenuItem && isTag(XmlTagName.IS_FAVORITE_TRACK, tag)) {
                        response.setCode(getText());
                    } else if (isTag(XmlTagName.PERFORMERS, tag)) {
                        response.setArtistName(getText());
                    } else if (isTag(XmlTagName.SKIPS_COUNT, tag)) {
                        response.setRetryCount(getText());
                    } else if (isTag(XmlTagName.EXC_MESSAGE, tag)) {
                        response.setMessage(getText());
                    } else if (isTag(XmlTagName.NO_QUEUE, tag)) {
                        // NO_QUEUE, ALLOW_GO_LIVE and ALLOW_THUMBS_UP are stored only for
                        // RadioInfo replies, as hidden, email and phone.
                        response.setHidden(getText());
                    } else if (isTag(XmlTagName.ALLOW_GO_LIVE, tag)) {
                        response.setEmail(getText());
                    } else if (isTag(XmlTagName.ALLOW_THUMBS_UP, tag)) {
                        response.setPhone(getText());
                    }
                } else if (isTag(XmlTagName.MENU_LIST, tag)) {
                    // Closing a list clears its flag, so later TITLE, MEDIA_ID and similar tags go
                    // back to the response-level branches.
                    inMenuList = false;
                } else if (isTag(XmlTagName.PRESETLIST, tag)) {
                    inPresetList = false;
                } else if (!inSongs && isTag(XmlTagName.STATION, tag)) {
                    // Outside song lists STATION sets label; inside one, STATION closes a song
                    // entry.
                    response.setLabel(getText());
                } else if ((isTag(XmlTagName.ALLOW_FEEDBACK, tag)) && !(inMenuItem)) {
                    // ALLOW_FEEDBACK sets searchable only outside a menu item; inside one it sets
                    // the item's selectable flag.
                    response.setSearchable(getText());
				} else if (!inPreset && !inMenuItem && isTag(XmlTagName.DESCRIPTION, tag)) {
					response.setDescription(getText());
				} else if (isTag(XmlTagName.TIMESTAMP, tag)) {
                    response.setExpiryDate(getText());
				} else if (isTag(XmlTagName.USERNAME, tag) && !(response.getMethod().equals("CpList"))) {
					// For CpList replies USERNAME is skipped here so it becomes the mime of the
					// current CP entry.
					response.setSortKey(getText());
				} else if (isTag(XmlTagName.ERROR_MESSAGE, tag)) {
					response.setErrorMessage(getText());
				} else if (isTag(XmlTagName.CPM_ERROR_CODE, tag)) {
					response.setErrorCode(getText());
                } else if (!inMenuItem && isTag(XmlTagName.TRACK_LENGTH, tag)) {
                    response.setTrackPath(getText());
                } else if (!inMenuItem && !inPreset && !inSongs && !inStationList && isTag(XmlTagName.TITLE, tag)) {
					// The flag guards keep titles of menu items, presets and songs off the
					// response.
					response.setTitle(getText());
                } else if (!inMenuItem && !inPreset && !inSongs && isTag(XmlTagName.THUMBNAIL, tag)) {
					response.setThumbnailUrl(getText());
				} else if (isTag(XmlTagName.STATION_URL, tag)) {
                    response.setStreamUrl(getText());
                } else if (!inMenuItem && !inPreset && !inPresetList && !inSongs && !inStationList && isTag(XmlTagName.MEDIA_ID, tag)) {
                    // MEDIA_ID is skipped throughout a preset list, not just inside a preset, so
                    // none directly in the list reaches the response.
                    response.setSongId(getText());
                } else if (isTag(XmlTagName.SHUFFLE_MODE, tag)) {
                    response.setShuffle(getText());
                } else if (isTag(XmlTagName.REPEAT_MODE, tag)) {
					response.setRepeat(getText());
				} else if (isTag(XmlTagName.SONG_RATING, tag)) {
                    response.setRank(getText());
                } else if (isTag(XmlTagName.TRACK_EXPLAIN, tag)) {
					response.setBody(getText());
				} else if (isTag(XmlTagName.PLAYBACK_TIMEOUT, tag)) {
					// PLAYBACK_TIMEOUT writes minLength, the field also set by the SUBMENU
					// attribute.
					response.setMinLength(getText());
				} else if (isTag(XmlTagName.PREVIOUS_ALLOWED, tag)) {
                    response.setRefreshable(getText());
                } else if (isTag(XmlTagName.REGISTRATION_URL, tag)) {
                    response.setRedirectUrl(getText());
                } else if (isTag(XmlTagName.REGISTRATION_STATUS, tag)) {
                    response.setDefault(getText());
                } else if (isTag(XmlTagName.SORT_TYPE, tag)) {
                    response.setStatusCode(getText());
                } else if (isTag(XmlTagName.SORT_ORDER, tag)) {
                    // SORT_ORDER and SKIPS_COUNT both set retryCount.
                    response.setRetryCount(getText());
                } else if (isTag(XmlTagName.STREAM_TYPE, tag)) {
                    response.setControlState(getText());
                } else if (isTag(XmlTagName.LIKES_COUNT, tag)) {
                    response.setCountryCode(getText());
                } else if (isTag(XmlTagName.PLAYS_COUNT, tag)) {
                    response.setPlayCount(getText());
                } else if (isTag(XmlTagName.CREATION_DATE, tag)) {
                    response.setBillingInfo(getText());
                } else if (isTag(XmlTagName.MIX_NAME, tag)) {
                    response.setAlbumName(getText());
                } else if (isTag(XmlTagName.TAGS, tag)) {
                    response.setTitleText(getText());
                } else if (!inMenuItem && isTag(XmlTagName.BUY_LINK, tag)) {
                    response.setSignature(getText());
                } else if (isTag(XmlTagName.LIKE_STATUS, tag)) {
                    response.setExplicit(getText());
                    // a LikeStatus reply's flag, which its readers take from the page index
                    response.setPageIndex(getText());
                } else if (isTag(XmlTagName.MIX_LIKE_STATUS, tag)) {
                    response.setMuted(getText());
                    // a MixLikeStatus reply's flag, which its readers take from isFirst
                    response.setFirst(getText());
                } else if (isTag(XmlTagName.SUBSCRIPTION_INFO, tag)) {
                    response.setLocale(getText());
                } else if (isTag(XmlTagName.IS_FAVORITE_ALBUM, tag)) {
                    response.setReferrer(getText());
                } else if (isTag(XmlTagName.IS_FAVORITE_ARTIST, tag)) {
                    response.setArtistId(getText());
                } else if (!inMenuItem && isTag(XmlTagName.IS_FAVORITE_TRACK, tag)) {
                    response.setCode(getText());
                } else if (isTag(XmlTagName.PERFORMERS, tag)) {
                    response.setArtistName(getText());
                } else if (isTag(XmlTagName.SKIPS_COUNT, tag)) {
                    response.setRetryCount(getText());
                } else if (isTag(XmlTagName.EXC_MESSAGE, tag)) {
                    response.setMessage(getText());
                } else if (isTag(XmlTagName.STATUS, tag)) {
                    // STATUS, CREATED_BY_OPTION, SOURCE and the two quality tags are excluded from
                    // the RadioInfo block, so they are stored here for every method.
                    response.setStatus(getText());
                } else if (isTag(XmlTagName.CREATED_BY_OPTION, tag)) {
                    response.setSessionId(getText());
                } else if (isTag(XmlTagName.SOURCE, tag)) {
                    // SOURCE sets both source and planName; VIEW_ID also writes source.
                    response.setSource(getText());
                    response.setPlanName(getText());
                } else if (isTag(XmlTagName.CURRENT_QUALITY, tag)) {
                    // CURRENT_QUALITY shares expiryDate with TIMESTAMP, and POSSIBLE_QUALITY
                    // shares billingInfo with CREATION_DATE.
                    response.setExpiryDate(getText());
                } else if (isTag(XmlTagName.POSSIBLE_QUALITY, tag)) {
                    response.setBillingInfo(getText());
                } else if (inMenuList) {
                    // Closing MENU_ITEM adds the current entry and clears inMenuItem; the entry
                    // object stays referenced until the next MENU_ITEM replaces it.
                    if (isTag(XmlTagName.MENU_ITEM, tag)) {
						menuItems.add(currentMenuItem);
						inMenuItem = false;
					} else if (inMenuItem) {
						if (isTag(XmlTagName.TITLE, tag)) {
							// TITLE fills both title and extra with the same text.
							currentMenuItem.setTitle(getText());
							currentMenuItem.setExtra(getText());
						} else if (isTag(XmlTagName.ADULT_YN, tag)) {
							currentMenuItem.setCaption(getText());
						} else if (isTag(XmlTagName.ARTIST, tag)) {
							currentMenuItem
									.setArtist(getText());
						} else if (isTag(XmlTagName.ALBUM, tag)) {
							currentMenuItem.setSubtitle(getText());
						} else if (isTag(XmlTagName.DESCRIPTION, tag)) {
							currentMenuItem.setDescription(getText());
						} else if (isTag(XmlTagName.THUMBNAIL, tag)) {
							currentMenuItem.setImageUrl(getText());
						} else if (isTag(XmlTagName.CONTENT_ID, tag)) {
                            currentMenuItem.setKey(getText());
                        } else if (isTag(XmlTagName.TOTAl_LIST_COUNT, tag)) {
                            // TOTAl_LIST_COUNT inside a menu item sets both detail and sortOrder.
                            currentMenuItem.setDetail(getText());
                            currentMenuItem.setSortOrder(getText());
                        } else if (isTag(XmlTagName.MEDIA_ID, tag)) {
							currentMenuItem.setKeyValue(getText());
						} else if (isTag(XmlTagName.ALLOW_FEEDBACK, tag)) {
                            // ALLOW_FEEDBACK, IS_EXPLICIT, IS_IN_COLLECTION, BASIC_INFO and
                            // IS_FAVORITE_TRACK are flags here: only "1" gives true.
                            currentMenuItem.setSelectable("1".equals(getText()));
                        } else if (isTag(XmlTagName.IS_EXPLICIT, tag)) {
                            currentMenuItem.setExplicit("1".equals(getText()));
                        } else if (isTag(XmlTagName.TRACK_NUMBER, tag)) {
                            // TRACK_NUMBER and GENRE both write param, and CREATOR also writes
                            // artist, so whichever of each pair closes later is the one set last.
                            currentMenuItem.setParam(getText());
                        } else if (isTag(XmlTagName.CLOUD_URL, tag)) {
                            currentMenuItem.setUrl(getText());
                        } else if (isTag(XmlTagName.IS_IN_COLLECTION, tag)) {
                            currentMenuItem.setFavorite("1".equals(getText()));
                        } else if (isTag(XmlTagName.REL_DATE, tag)) {
                            currentMenuItem.setColor(getText());
                        } else if (isTag(XmlTagName.BUY_LINK, tag)) {
                            currentMenuItem.setCommand(getText());
                        } else if (isTag(XmlTagName.TRACK_LENGTH, tag)) {
                            currentMenuItem.setPath(getText());
                        } else if (isTag(XmlTagName.CREATOR, tag)) {
                            currentMenuItem.setArtist(getText());
                        } else if (isTag(XmlTagName.GENRE, tag)) {
                            currentMenuItem.setLabel(getText());
                            currentMenuItem.setParam(getText());
                        } else if (isTag(XmlTagName.MEDIA_COUNT, tag)) {
                            // MEDIA_COUNT and CREATED_BY both write icon.
                            currentMenuItem.setIcon(getText());
                        } else if (isTag(XmlTagName.BASIC_INFO, tag)) {
                            currentMenuItem.setExpanded("1".equals(getText()));
                        } else if (isTag(XmlTagName.IS_FAVORITE_TRACK, tag)) {
                            currentMenuItem.setLocked("1".equals(getText()));
                        } else if (isTag(XmlTagName.CREATED_BY, tag)) {
                            currentMenuItem.setIcon(getText());
                        }
                    }
                } else if (inPresetList) {
                    // Closing PRESET adds the current preset and clears inPreset.
                    if (isTag(XmlTagName.PRESET, tag)) {
                        presets.add(currentPreset);
                        inPreset = false;
                    } else if (inPreset) {
                        if (isTag(XmlTagName.KIND, tag)) {
                            // KIND's text is turned into an AccountScope through fromValue.
                            currentPreset.setKind(Account.AccountScope.fromValue(getText()));
                        } else if (isTag(XmlTagName.MEDIA_ID, tag)) {
                            // A preset's MEDIA_ID becomes its label, and CONTENT_ID below becomes
                            // its url.
                            currentPreset.setLabel(getText());
                        } else if (isTag(XmlTagName.TITLE, tag)) {
                            currentPreset.setTitle(getText());
                        } else if (isTag(XmlTagName.DESCRIPTION, tag)) {
                            currentPreset.setSubtitle(getText());
                        } else if (isTag(XmlTagName.THUMBNAIL, tag)) {
                            currentPreset.setImageUrl(getText());
                        } else if (isTag(XmlTagName.CONTENT_ID, tag)) {
                            currentPreset.setUrl(getText());
                        }
                    }
                } else if (isTag(XmlTagName.CP_LIST, tag)) {
                    // Clears the inherited flag for the CP list; the inherited items list is
                    // attached by getResult.
                    inElement = false;
				} else if (inElement) {
					if (isTag(XmlTagName.CP, tag)) {
						// Closing CP adds the current entry and clears inValue.
						items.add(currentItem);
						inValue = false;
					} else if (inValue) {
						if (isTag(XmlTagName.CP_ID, tag)) {
							// These reach here only for CpList replies: CP_ID becomes name,
							// CP_NAME url, SIGN_IN_STATUS path and USERNAME mime.
							currentItem.setName(getText());
						} else if (isTag(XmlTagName.CP_NAME, tag)) {
							currentItem.setUrl(getText());
						} else if (isTag(XmlTagName.SIGN_IN_STATUS, tag)) {
							currentItem.setPath(getText());
						} else if (isTag(XmlTagName.USERNAME, tag)) {
							currentItem.setMime(getText());
						}
					}
                } else if (isTag(XmlTagName.SUBMENU, tag)) {
					// Closing SUBMENU clears its flag; submenus is attached as links by getResult.
					inSubmenu = false;
                } else if (inSubmenu) {
                    if (isTag(XmlTagName.SUBMENU_ITEM, tag)) {
                        // Closing SUBMENU_ITEM adds the current entry and clears inSubmenuItem.
                        submenus.add(currentSubmenuItem);
                        inSubmenuItem = false;
                    } else if (inSubmenuItem) {
						if (isTag(XmlTagName.SUBMENU_ITEM_LOCALIZED, tag)) {
							// The localized name is trimmed of surrounding whitespace before it
							// becomes the alias.
							currentSubmenuItem
									.setAlias(getText().trim());
						}
					}
                } else if (isTag(XmlTagName.REQUEST, tag)) {
                    // REQUEST's text is stored as volume.
                    response.setVolume(getText());
                } else if (isTag(XmlTagName.SONGS, tag)) {
                    // Each container close passes the list it filled to setOptions, so with two
                    // containers in one reply the second list is passed last.
                    inSongs = false;
                    response.setOptions(songs);
                } else if (isTag(XmlTagName.ALBUMS, tag)) {
                    inSongs = false;
                    response.setOptions(songs);
                } else if (isTag(XmlTagName.ARTISTS, tag)) {
                    inSongs = false;
                    response.setOptions(songs);
                } else if (isTag(XmlTagName.STATIONS, tag)) {
                    inSongs = false;
                    response.setOptions(songs);
                } else if (inSongs) {
                    if (isTag(XmlTagName.SONG, tag)) {
                        // Whichever of the four item tags closes, the current Song is added and
                        // inSongItem is cleared.
                        songs.add(currentSong);
                        inSongItem = false;
                    } else if (isTag(XmlTagName.ALBUM, tag)) {
                        songs.add(currentSong);
                        inSongItem = false;
                    } else if (isTag(XmlTagName.ARTIST, tag)) {
                        songs.add(currentSong);
                        inSongItem = false;
                    } else if (isTag(XmlTagName.STATION, tag)) {
                        songs.add(currentSong);
                        inSongItem = false;
                    } else if (inSongItem) {
                        if (isTag(XmlTagName.TITLE, tag)) {
                            // Inside a song entry, MEDIA_ID becomes id, THUMBNAIL imageUrl,
                            // DETAILS artist, BROWSE_AVAILABLE url and PLAYBACK_AVAILABLE
                            // duration.
                            currentSong.setTitle(getText());
                        } else if (isTag(XmlTagName.MEDIA_ID, tag)) {
                            currentSong.setId(getText());
                        } else if (isTag(XmlTagName.THUMBNAIL, tag)) {
                            currentSong.setImageUrl(getText());
                        } else if (isTag(XmlTagName.DETAILS, tag)) {
                            currentSong.setArtist(getText());
						} else if (isTag(XmlTagName.BROWSE_AVAILABLE, tag)) {
							currentSong.setUrl(getText());
						} else if (isTag(XmlTagName.PLAYBACK_AVAILABLE, tag)) {
							currentSong.setDuration(getText());
						}
					}
                } else if (isTag(XmlTagName.POPUP_TERSE, tag)) {
                    // POPUP_TERSE sets name and profileImage; USER_CREATED also writes
                    // profileImage.
                    response.setName(getText());
                    response.setProfileImage(getText());
                } else if (isTag(XmlTagName.POPUP_BRIEF, tag)) {
                    // POPUP_BRIEF sets both path and email.
                    response.setPath(getText());
                    response.setEmail(getText());
                } else if (isTag(XmlTagName.POPUP_EXPLANATION, tag)) {
                    response.setNonce(getText());
                } else if (isTag(XmlTagName.OPTIONLISTCOUNT, tag)) {
                    // OPTIONLISTCOUNT shares pageSize with LIST_COUNT.
                    response.setPageSize(getText());
                } else if (isTag(XmlTagName.DETAILS, tag)) {
                    // Outside song entries DETAILS becomes the description; inside one it becomes
                    // the song's artist.
                    response.setDescription(getText());
                } else if (isTag(XmlTagName.OPTIONLIST, tag)) {
                    inOptionList = false;
                } else if ((inOptionList) && (isTag(XmlTagName.OPTION_ITEM, tag))) {
                    // Closing OPTION_ITEM adds the current item; inOptionList stays set until
                    // OPTIONLIST closes.
                    optionItems.add(currentOptionItem);
                }
			}
		}

		// Cleared after every end tag, including unhandled tags and the root itself.
		textBuffer = null;
	}

	/**
	 * Attaches the lists at call time and returns the response, or null when no root was seen or a
	 * tag opened outside the root.
	 */
	@Override
	public DataHolder getResult() {
		// Lists for blocks that never opened in this document are passed on as null because the
		// root start resets them.
		if(response != null) {
			response.setMenuItems(menuItems);
			response.setAccounts(presets);
			response.setCpList(items);
			response.setLinks(submenus);
            response.setSubItems(optionItems);
		}
		return response;
	}
}
