/*
 * Holds a name, URL, path and MIME type for the Quad interface, each filled by its own setter.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;

public class ThumbnailItemImpl implements Quad {
  private String name;
  private String url;
  private String path;
  private String mime;

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return CommonUtils.toStringSafe(name);
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String getUrl() {
    return CommonUtils.toStringSafe(url);
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Override
  public String getPath() {
    // The only getter here that returns the raw field instead of passing it through
    // CommonUtils.toStringSafe, so it gives null when setPath was never called.
    return path;
  }

  public void setMime(String mime) {
    this.mime = mime;
  }

  @Override
  public String getMime() {
    return CommonUtils.toStringSafe(mime);
  }
}
