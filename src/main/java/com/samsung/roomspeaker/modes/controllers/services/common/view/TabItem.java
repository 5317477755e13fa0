/*
 * Read access to one tab's key, title, summary (used as indicator text), label and content view
 * id, plus a label setter.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

public interface TabItem {
    public String getTitle();
    public void setLabel(String label);
    public String getKey();
    public String getSummary();
    public String getLabel();
    public int getTabId();
}
