/*
 * Wraps one string value for the Titled interface; setValue stores it and getValue returns it
 * through CommonUtils.toStringSafe.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Titled;

public class SingleValueImpl implements Titled {
  private String value;

  @Override
  public String getValue() {
    return CommonUtils.toStringSafe(value);
  }

  public void setValue(String value) {
    this.value = value;
  }


}
