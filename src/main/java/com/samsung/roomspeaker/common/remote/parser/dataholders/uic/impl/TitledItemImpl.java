/*
 * Holds a title and a subtitle for the RmServer interface; the setters store them as given and the
 * getters return them through CommonUtils.toStringSafe, never as the raw field.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.RmServer;

public class TitledItemImpl implements RmServer {
  private String title;
  private String subtitle;

  @Override
  public String getTitle() {
    return CommonUtils.toStringSafe(title);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String getSubtitle() {
    return CommonUtils.toStringSafe(subtitle);
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }
}
