/*
 * Video media record that forwards its arguments to a DLNAMediaInfo constructor and keeps
 * bitrate3, a second width and height, colour depth, channels and frame rate in its own fields.
 * The four constructors cover each pairing of a date with or without a time of day, in a short
 * form or in a long form with sort and listing data. The long forms pass empty artist, genre and
 * album. colorDepth and frameRate are held only here and never reach MediaObject.
 */
package com.ixrerex.dlna;

public class DLNAVideoInfo extends DLNAMediaInfo {

    public long bitrate3;
    /**
     * width3 and height3 receive the width2 and height2 arguments, not width and height.
     */
    public int width3;
    public int height3;
    public int colorDepth;
    public int channels;
    public int frameRate;

    /**
     * Leaves every field here at 0 and the base fields at the MediaObject no-arg defaults.
     */
    public DLNAVideoInfo () {
        super();
    }

    public DLNAVideoInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long bitrate3, int width, int height, int year, int month, int day, int width2, int height2, int colorDepth, int channels, int frameRate) {

        // Uses the 18-argument date-only overload, so sort criteria, details, artist, genre and
        // album stay null in MediaObject.
        super(mc, pt, oid, pid, title, creator, bitrate, sampleRate, fileSize, bitrate3, width, height, year, month, day, channels, width2, height2);
        this.bitrate3 = bitrate3;
        this.width3 = width2;
        this.height3 = height2;
        this.colorDepth = colorDepth;
        this.channels = channels;
        this.frameRate = frameRate;
    }

    public DLNAVideoInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long bitrate3, int width, int height, int year, int month, int day, int hour, int minute, int second, int width2, int height2, int colorDepth, int channels, int frameRate) {

        // Same as above with hour, minute and second, so the base date carries a time of day.
        super(mc, pt, oid, pid, title, creator, bitrate, sampleRate, fileSize, bitrate3, width, height, year, month, day, hour, minute, second, channels, width2, height2);
        this.bitrate3 = bitrate3;
        this.width3 = width2;
        this.height3 = height2;
        this.colorDepth = colorDepth;
        this.channels = channels;
        this.frameRate = frameRate;
    }

    public DLNAVideoInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long bitrate3, int width, int height, int year, int month, int day, int width2, int height2, int colorDepth, int channels, int frameRate, String sortCriteria, int index, String details, int ageLimit, int hits, int rating, int extraInfo) {

        // Sort criteria, index and listing details reach MediaObject here, with artist, genre and
        // album set to empty strings.
        super(mc, pt, oid, pid, title, creator, bitrate, sampleRate, fileSize, bitrate3, width, height, year, month, day, channels, width2, height2, sortCriteria, index, details, ageLimit, hits, rating, extraInfo, "", "", "");
        this.bitrate3 = bitrate3;
        this.width3 = width2;
        this.height3 = height2;
        this.colorDepth = colorDepth;
        this.channels = channels;
        this.frameRate = frameRate;
    }

    public DLNAVideoInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long bitrate3, int width, int height, int year, int month, int day, int hour, int minute, int second, int width2, int height2, int colorDepth, int channels, int frameRate, String sortCriteria, int index, String details, int ageLimit, int hits, int rating, int extraInfo) {

        super(mc, pt, oid, pid, title, creator, bitrate, sampleRate, fileSize, bitrate3, width, height, year, month, day, hour, minute, second, channels, width2, height2, sortCriteria, index, details, ageLimit, hits, rating, extraInfo, "", "", "");
        this.bitrate3 = bitrate3;
        this.width3 = width2;
        this.height3 = height2;
        this.colorDepth = colorDepth;
        this.channels = channels;
        this.frameRate = frameRate;
    }
}
