/*
 * Holds a name and a description for the IpTable interface; each is stored by its setter and
 * returned through CommonUtils.toStringSafe instead of as the raw field.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.IpTable;

public class NamedItemImpl implements IpTable {
  private String name;
  private String description;

  @Override
  public String getName() {
    return CommonUtils.toStringSafe(name);
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getDescription() {
    return CommonUtils.toStringSafe(description);
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
