/*
 * Contract for rows in the thumbnail adapter's list: track URL, image URL and list index, each
 * with a getter and setter.
 */
package com.samsung.roomspeaker.modes.controllers.services.browser.adapter;

/**
 * this for ThumbnailAdapter List Item
 *
 */
public interface ListItem {
    String getTrackUrl();
    void setTrackUrl(String trackUrl);
    String getImageUrl();
    void setImageUrl(String imageUrl);
    int getPosition();
    void setPosition(int position);
}
