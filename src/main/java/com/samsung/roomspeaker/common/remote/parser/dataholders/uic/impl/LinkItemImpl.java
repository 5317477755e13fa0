/*
 * Holds a link's href and text, set through the setters and read through the ShopMode interface;
 * each getter passes its field through CommonUtils.toStringSafe instead of returning it raw.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.ShopMode;

public class LinkItemImpl implements ShopMode {
  private String href;
  private String text;

  @Override
  public String getHref() {
    return CommonUtils.toStringSafe(href);
  }

  public void setHref(String href) {
    this.href = href;
  }

  @Override
  public String getText() {
    return CommonUtils.toStringSafe(text);
  }

  public void setText(String text) {
    this.text = text;
  }
}
