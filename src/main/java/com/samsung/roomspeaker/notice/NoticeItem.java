/*
 * A plain holder for one parsed notice: its timestamp, its buyer text and its page URL.
 */
package com.samsung.roomspeaker.notice;

public class NoticeItem { 
    public String timestamp;
    public String buyer;
    public String url; 
}
