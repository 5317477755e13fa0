/*
 * Contract for one entry of CpmData's menu list. It combines MediaInfo's media text with
 * Browsable's title and kind, and adds navigation, display and state accessors. setKey is its only
 * mutator, so a key can be replaced after parsing while every other value stays read-only through
 * this interface. MenuItemType turns the reply's numeric type text into a constant.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;

/**
 * Interface for a menu item.
 */
public interface MenuItem extends MediaInfo, Browsable {

    String getKey();

    void setKey(String key);

    String getName();

    String getDescription();

    String getPath();

    String getLabel();

    String getCommand();

    String getParam();

    String getIcon();

    String getColor();

    String getSortOrder();

    String getDetail();

    String getExtra();

    MenuItemType getType();

    @Override
    String getId();

    String getFooter();

    boolean isExplicit();

    boolean isSelectable();

    boolean isEnabled();

    boolean isFavorite();

    boolean isLocked();

    boolean isExpanded();

    boolean isRemovable();

    int getCount();

    int getPosition();

    enum MenuItemType {
        DEFAULT("0"),
        TRACK("1"),
        RADIO_MIX("2"),
        ARTIST("3"),
        ALBUM("4"),
        CREATE_NEW_STATION("5"),
        PLAIN_TEXT("6"),
        PLAYLIST("7"),
        GENRE("8"),
        TAG("9"),
        PLAYLIST_INFO("10"),
        ALBUM_INFO("11"),
        SERVICE_RADIO("12"),
        PLAYER("13"),
        MILK_SETTINGS("14"),
        QOBUZ_HISTORY_TITLE("1000"),
        QOBUZ_HISTORY_STRING("1001"),
        QOBUZ_HISTORY_CLEAR_BUTTON("1002"),
        BUGS_HISTORY_TITLE("1003"),
        BUGS_HISTORY_STRING("1004"),
        BUGS_HISTORY_CLEAR_BUTTON("1005"),
        MELON_HISTORY_TITLE("1006"),
        MELON_HISTORY_STRING("1007"),
        MELON_HISTORY_CLEAR_BUTTON("1008"),
        NULL("null");

        private final String code;

        private MenuItemType(String code) {
            this.code = code;
        }

        /**
         * Linear scan over all constants comparing exact strings. For example, "4" gives ALBUM and
         * "1003" gives BUGS_HISTORY_TITLE, while "15", null or " 4" fall through to NULL.
         */
        public static MenuItemType fromCode(String code) {
            for (MenuItemType menuItemType : values()) {
                if (menuItemType.code.equals(code)) {
                    return menuItemType;
                }
            }
            return NULL;
        }

        public String getCode() {
            return code;
        }

        /**
         * Identity checks on the constant, so both are false for NULL and for every other type.
         */
        public boolean isRadioMix() {
            return RADIO_MIX == this;
        }

        public boolean isTrack() {
            return TRACK == this;
        }
    }

    String getCategory();

    String getPlaylistId();

    int getDuration();

    String getParentId();

    String getContentType();

    String getSource();
}
