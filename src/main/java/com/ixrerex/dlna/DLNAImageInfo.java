/*
 * Image media record that forwards its arguments to a DLNAMediaInfo constructor and also keeps
 * width2 and height2 in its own fields. Both full constructors pass bit depth 0, an empty sort
 * criteria, index 0 and empty artist, genre and album. They differ only in whether hour, minute
 * and second reach the base, which decides whether the stored date carries a time of day.
 */
package com.ixrerex.dlna;

public class DLNAImageInfo extends DLNAMediaInfo {
	
	public int width2;
	public int height2;

	/**
	 * Leaves width2 and height2 at 0 and every base field at the MediaObject no-arg defaults.
	 */
	public DLNAImageInfo () {
		super();
	}
	
	public DLNAImageInfo (	String mc, String pt,
                                long fileSize,
                                int width2, int height2,
                                String oid, String pid, String title, String creator,
                                int bitrate, int sampleRate,
                                long duration, int width, int height,
                                int year, int month, int day,
                                String details, int ageLimit, int hits,
                                int rating, int extraInfo) {

        super(mc, pt, oid, pid, title, creator, bitrate, sampleRate,
                fileSize, duration, width, height, year, month, day,
                0,
                width2, height2,
                "", 0, details, ageLimit, hits,
                rating, extraInfo, "", "", "");

        this.width2 = width2;
        this.height2 = height2;

    }
        
      public DLNAImageInfo (	String mc, String pt,
                                long fileSize,
                                int width2, int height2,
                                String oid, String pid, String title, String creator,
                                int bitrate, int sampleRate,
                                long duration, int width, int height,
                                int year, int month, int day, int hour, int minute, int second,
                                String details, int ageLimit, int hits,
                                int rating, int extraInfo) {

        // Same as the date-only constructor above but with a time of day; month 0 still leaves the
        // date unset.
        super(mc, pt, oid, pid, title, creator, bitrate, sampleRate,
                fileSize, duration, width, height, year, month, day, hour, minute, second,
                0,
                width2, height2,
                "", 0, details, ageLimit, hits,
                rating, extraInfo, "", "", "");

        this.width2 = width2;
        this.height2 = height2;

    }
}
