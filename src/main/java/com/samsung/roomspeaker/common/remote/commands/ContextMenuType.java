/*
 * Maps each context-menu kind to an integer code and back: getValue gives the code and fromValue
 * looks it up. The codes run 0 to 26, then jump to 98 and 99.
 */
package com.samsung.roomspeaker.common.remote.commands;

public enum ContextMenuType {
    DEFAULT(0),
    PLAY_ME_SOME(1),
    CANCEL_PLAY_REMOVE_FAVORITES(2),
    PLAY_ADD_TO_MY_JUKE_MIXTAPES(3),
    CANCEL_PLAY(4),
    CANCEL_PLAY_REMOVE_MIXTAPES(5),
    Add_to_My_Music_Only(6),
    TIDAL_DELETE_MY_MUSIC_TRACK(7),
    ANGHAMI_FOLLOW(8),
    SEVENDIGITAL_PLAYLIST_CATEGORY(9),
    SEVENDIGITAL_PLAYLIST_CONTENT(10),
    DEEZER_ARTIST(11),
    Two_Option_Menu_Juke(12),
    Remove_Option_in_Juke(13),
    QOBUZ_01(14),
    QOBUZ_02(15),
    QOBUZ_03(16),
    QOBUZ_04(17),
    QOBUZ_05(18),
    MILK_ITEMS_WITH_NUMBERS(19),
    MILK_CANCEL_REMOVE(20),
    MILK_CANCEL_UNFAVORITE_CREATE(21),
    MILK_CANCEL_BOOKMARK_CRETE(22),
    MILK_SEARCH_RESULT(23),
    DEEZER_PLAYLIST_TRACKS(24),
    Album_Charts_in_Juke(25),
    Album_My_Music_Juke(26),
    MILK_CUSTOMIZE_DIAL(98),
    MILK_PLAYER(99);

    private int value;

    ContextMenuType(int value){
        this.value = value;
    }

    /**
     * Scans values() in declaration order and returns the constant whose code equals the argument.
     * 0 takes a shortcut, and any unlisted code such as 50 or -1 also yields DEFAULT, so the
     * result is never null.
     */
    public static ContextMenuType fromValue(int value){
        if(value == 0) return DEFAULT;
        for(ContextMenuType menu : ContextMenuType.values()){
            if(menu.getValue() == value){
                return menu;
            }
        }
        return DEFAULT;
    }

    public int getValue(){
        return value;
    }

}
