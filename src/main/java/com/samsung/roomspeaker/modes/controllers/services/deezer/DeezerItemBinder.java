/*
 * Fills a ServiceItem from a MenuItem by copying its fields into the item's setters one by one,
 * with the artist line chosen by item type in bindSubtitle.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class DeezerItemBinder extends ServiceItem {

  public DeezerItemBinder(Browsable item) {
    super(item);
  }

  @Override
  protected void bindMenuItem(MenuItem item) {
    setTitle(item.getTitle());
    setSubtitle(item.getArtist());
    setDescription(item.getImageUrl());
    setUri(item.getUrl());
    bindSubtitle(item);
    setImageUrl(item.getPath());
    setPlaying(item.isEnabled());
    setExpanded(item.isSelectable());
    setDuration(item.getExtra());
  }

  private void bindSubtitle(MenuItem item) {
    // For a playlist, the artist line is the sort order plus " tracks", so 12 gives "12 tracks".
    // For other types, the color field is used when it is non-null and non-empty, and the name is
    // used otherwise.
    switch (item.getType()) {
      case PLAYLIST:
        setArtist(item.getSortOrder() + " tracks");
        break;
      default:
        setArtist(item.getColor() == null || item.getColor().isEmpty() ? item.getName() : item.getColor());
        break;
    }
  }
}
