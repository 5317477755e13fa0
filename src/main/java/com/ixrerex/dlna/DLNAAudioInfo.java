/*
 * Audio media record: each full constructor forwards its arguments to a DLNAMediaInfo constructor
 * and then also keeps bitrate2, channels, sampleFrequency, bitsPerSample, artist, album and genre
 * in this class's own fields. The two full constructors differ only in whether hour, minute and
 * second are given. That choice picks the superclass overload that builds a date with or without a
 * time of day.
 */
package com.ixrerex.dlna;

public class DLNAAudioInfo extends DLNAMediaInfo {

    public long bitrate2;
    public int channels;
    public int sampleFrequency;
    public int bitsPerSample;

    /**
     * Default to empty strings so the no-arg constructor leaves no null here; the full
     * constructors overwrite them with the given arguments, which may be null.
     */
    public String artist2 = "";
    public String album2 = "";
    public String genre2 = "";

    public DLNAAudioInfo() {
        super();
    }

    public DLNAAudioInfo(String mc, String pt, long fileSize, long bitrate2, int channels, int sampleFrequency, int bitsPerSample, String artist, String album, String genre, String oid, String pid, String title, String creator, int bitrate, int sampleRate, int width, int height, int year, int month, int day, int hour, int minute, int second, String details, int ageLimit, int hits, int rating, int extraInfo) {
        // Frequency, channel count, sort criteria and index get the fixed values 0, 0, "" and 0.
        // Artist, genre and album reach the base in that order, while this constructor takes them
        // as artist, album, genre.
        super(mc, pt, oid, pid, title, creator, bitrate, sampleRate, fileSize, bitrate2, width, height, year, month, day, hour, minute, second, sampleFrequency, 0, 0, "", 0, details, ageLimit, hits, rating, extraInfo, artist, genre, album);
        this.bitrate2 = bitrate2;
        this.channels = channels;
        this.sampleFrequency = sampleFrequency;
        this.bitsPerSample = bitsPerSample;

        this.artist2 = artist;
        this.album2 = album;
        this.genre2 = genre;
    }

    public DLNAAudioInfo(String mc, String pt, long fileSize, long bitrate2, int channels, int sampleFrequency, int bitsPerSample, String artist, String album, String genre, String oid, String pid, String title, String creator, int bitrate, int sampleRate, int width, int height, int year, int month, int day, String details, int ageLimit, int hits, int rating, int extraInfo) {
        super(mc, pt, oid, pid, title, creator, bitrate, sampleRate, fileSize, bitrate2, width, height, year, month, day, sampleFrequency, 0, 0, "", 0, details, ageLimit, hits, rating, extraInfo, artist, genre, album);
        this.bitrate2 = bitrate2;
        this.channels = channels;
        this.sampleFrequency = sampleFrequency;
        this.bitsPerSample = bitsPerSample;

        this.artist2 = artist;
        this.album2 = album;
        this.genre2 = genre;
    }

}
