/*
 * Mutable holder behind each tab. key and tabId are fixed at construction. Every string input goes
 * through CommonUtils.firstNonNull, with "0" as the fallback for key and title and "" for summary
 * and label. The title and summary setters are package-private; the More panel uses them to rename
 * tabs after a reorder.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.view;

import com.samsung.roomspeaker.common.CommonUtils;

class TabItemData implements TabItem {
    private final String key;
    private String title;
    private String summary;
    private String label;
    private final int tabId;

    TabItemData(String key, String title, String summary, int tabId) {
        this.key = CommonUtils.firstNonNull(key, "0");
        this.title = CommonUtils.firstNonNull(title, "0");
        this.summary = CommonUtils.firstNonNull(summary, "");
        this.tabId = tabId;
    }

    public String getLabel(){
        // Stays null until setLabel is called, because the constructor does not set label.
        return label;
    }

    public void setLabel(String label) {
        this.label = CommonUtils.firstNonNull(label, "");
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getSummary() {
        return summary;
    }

    public int getTabId() {
        return tabId;
    }

    void setTitle(String title) {
        this.title = CommonUtils.firstNonNull(title, "0");
    }

    void setSummary(String summary) {
        this.summary = CommonUtils.firstNonNull(summary, "");
    }
}
