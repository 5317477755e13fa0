/*
 * Holds a label and an icon URL for one list entry, exposed through the SwuTestServer interface;
 * both getters run the stored value through CommonUtils.toStringSafe before returning it.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.SwuTestServer;

public class ListItemImpl implements SwuTestServer {
  private String label;
  private String iconUrl;

  @Override
  public String getLabel() {
    return CommonUtils.toStringSafe(label);
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String getIconUrl() {
    return CommonUtils.toStringSafe(iconUrl);
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }
}
