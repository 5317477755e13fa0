/*
 * Lets list entries expose a title and say whether each is a menu, submenu or song.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders;

public interface Browsable {
    public String getTitle();

    public ItemKind getKind();

    public enum ItemKind {
        MENU,
        SUBMENU,
        SONG
    }
}
