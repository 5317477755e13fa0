/*
 * Row kinds a list can show; RowFactory picks one renderer and layout for each.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.d.a;

public enum RowType {
    DEFAULT,RADIO,TEXT,HEADER,PLAYER
}
