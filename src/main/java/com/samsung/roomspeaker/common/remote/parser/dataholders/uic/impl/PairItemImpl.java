/*
 * Holds two strings in order, first and second, for the TitledValue interface. The getters return
 * the raw fields, so an unset value comes back as null.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.TitledValue;

public class PairItemImpl implements TitledValue {
  private String first;
  private String second;

  @Override
  public void setFirst(String first) {
    this.first = first;
  }

  @Override
  public String getFirst() {
    return first;
  }

  @Override
  public void setSecond(String second) {
    this.second = second;
  }

  @Override
  public String getSecond() {
    return second;
  }

}
