/*
 * Holds five strings filled by setters and read back through LabelInfo getters whose names differ
 * from the setters: getCode returns the title, getLabel the subtitle, getTitle the image URL,
 * getValue the link and getName the size.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.LabelInfo;

public class ItemInfo implements LabelInfo {
    private String size;
    private String title;
    private String subtitle;
    private String imageUrl;
    private String link;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getCode() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getLabel() {
        return subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getTitle() {
        return imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String getValue() {
        return link;
    }

    @Override
    public String getName() {
        return size;
    }

    public void setSize(String size) {
        // TextUtils.isEmpty treats null and "" alike, so both become "0"; before any setSize call
        // getName returns null.
        if(TextUtils.isEmpty(size))
            size = "0";
        this.size = size;
    }
}
