/*
 * Holds a source name and a source URL for the SwuServer interface; each setter stores its value
 * as given, and each getter returns it through CommonUtils.toStringSafe.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.SwuServer;

public class SourceItemImpl implements SwuServer {
  private String sourceName;
  private String sourceUrl;

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  @Override
  public String getSourceName() {
    return CommonUtils.toStringSafe(sourceName);
  }

  public void setSourceUrl(String sourceUrl) {
    this.sourceUrl = sourceUrl;
  }

  @Override
  public String getSourceUrl() {
    return CommonUtils.toStringSafe(sourceUrl);
  }


}
