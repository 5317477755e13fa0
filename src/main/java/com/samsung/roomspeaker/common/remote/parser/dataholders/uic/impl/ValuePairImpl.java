/*
 * Holds a key and a value for the Pair interface; both getters return the raw fields, so either
 * one is null until its setter has been called.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair;

public class ValuePairImpl implements Pair {
  private String key;
  private String value;

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public String getValue() {
    return value;
  }
}
