/*
 * Base record for a browsed media item: identifiers, title and creator, a class string and
 * description, audio and picture properties, size, duration, and a calendar date with its text
 * form. It also carries optional sort, listing and artist data. Each non-default constructor turns
 * year, month and day, plus hour, minute and second where given, into a GregorianCalendar, or
 * leaves the date null when month is 0. Fields a constructor does not take stay at Java defaults,
 * null or 0, whereas the no-arg constructor gives every String field a value. All fields are
 * public, and subclasses read and compare them directly.
 */
package com.ixrerex.dlna;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MediaObject {

	public String objectId;
	public String parentId;
	public String title;
	public String creator;
	/**
	 * Holds the class string passed as mc; DLNAMediaInfo keeps the same value again as mediaClass.
	 */
	public String upnpClass;
	public String description;
	public int bitrate;
	public int sampleRate;
	public int width;
	public int height;
	/**
	 * Null when the constructor got month 0; otherwise the month is stored 0-based, as Calendar
	 * requires.
	 */
	public Calendar date;
	/**
	 * Text form of date with unpadded numbers, empty when date is null.
	 */
	public String dateText;
	public long fileSize;
	public long duration;
	public int bitDepth;
	public int frequency;
	public int channelCount;
	
	/**
	 * Only the no-arg constructor assigns this, to an empty string; every other constructor leaves
	 * it null.
	 */
	public String sourceUrl ;

        /**
         * Set only by the overloads that take sortCriteria; the others leave it null and index 0.
         */
        public String sortCriteria;
        public int index;

        /**
         * Details, age limit, hits, rating and extra info are assigned only by the two longest
         * overloads; the no-arg constructor sets details to the string "0" and the numbers to 0.
         */
        public String details;
        public int ageLimit;
        public int hits;
        public int rating;
        public int extraInfo;

        /**
         * Artist, genre and album are likewise assigned only by the two longest overloads.
         */
        public String artist;
        public String genre;
        public String album;

    /**
     * Gives every String field a non-null value, all empty except details, and leaves date null.
     */
    public MediaObject () {
		date = null;

		objectId = "";
		parentId = "";
		title = "";
		creator = "";
		upnpClass = "";
		description = "";
		bitrate = 0;
		sampleRate = 0;
		width = 0;
		height = 0;
		dateText = "";
		fileSize = 0;
		duration = 0;
		bitDepth = 0;
		frequency = 0;
		channelCount = 0;
		sourceUrl= "";

		sortCriteria= "";
                index = 0;

                details = "0";
                ageLimit = 0;
                hits = 0;
                rating = 0;
                extraInfo = 0;

                artist = "";
                genre = "";
                album = "";
                
	}

    /**
     * Date-only overload; the sort, listing, artist and URL fields stay null or 0.
     */
    public MediaObject (String oid, String pid, String title, String creator, String mc, String pt, int bitrate, int sampleRate, long fileSize, long duration, int width, int height, int year, int month, int day, int bitDepth, int frequency, int channelCount) {

        this.objectId = oid;
        this.parentId = pid;
        this.title = title;
        this.creator = creator;
        this.upnpClass = mc;
        this.description = pt; //description
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.width = width;
        this.height = height;

        // Month 0 marks a missing date. Example: year 2021, month 3, day 5 gives Calendar.MONTH 2
        // and dateText "2021-3-5". GregorianCalendar is lenient by default, so a day past the
        // month's end rolls into the next month instead of failing.
        if (month != 0) {
            this.date = new GregorianCalendar(year, month - 1, day);
            dateText = year + "-" + month + "-" + day;
        } else {
            this.date = null;
            this.dateText = "";
        }

        this.fileSize = fileSize;
        this.duration = duration;
        this.bitDepth = bitDepth;
        this.frequency = frequency;
        this.channelCount = channelCount;

    }

	/**
	 * Same as the date-only overload, but the calendar also gets hour, minute and second.
	 */
	public MediaObject (String oid, String pid, String title, String creator,
			String mc, String pt, int bitrate, int sampleRate, long fileSize,
			long duration, int width, int height, int year, int month, int day, int hour, int minute, int second, 
			int bitDepth, int frequency, int channelCount) {

                this.objectId = oid;
                this.parentId = pid;
                this.title = title;
                this.creator = creator;
                this.upnpClass = mc;
                this.description = pt; //description
                this.bitrate = bitrate;
                this.sampleRate = sampleRate;
                this.width = width;
                this.height = height;

                // Example: 2021, 3, 5, 14, 7, 9 gives dateText "2021-3-5 14-7-9", with hyphens in
                // the time and no zero padding.
                if (month != 0) {
                    this.date = new GregorianCalendar(year, month - 1, day, hour, minute, second);
                    dateText = year + "-" + month + "-" + day + " " + hour + "-" + minute + "-" + second;
                } else {
                    this.date = null;
                    this.dateText = "";
                }

                this.fileSize = fileSize;
                this.duration = duration;
                this.bitDepth = bitDepth;
                this.frequency = frequency;
                this.channelCount = channelCount;

	}

    /**
     * Adds sortCriteria and index to the timed overload; the listing and artist fields stay null
     * or 0.
     */
    public MediaObject (String oid, String pid, String title, String creator, String mc, String pt, 
    		int bitrate, int sampleRate, long fileSize, long duration, int width, int height, int year, int month, int day, int hour, int minute, int second,
    		int bitDepth, int frequency, int channelCount, String sortCriteria, int index) {

        this.objectId = oid;
        this.parentId = pid;
        this.title = title;
        this.creator = creator;
        this.upnpClass = mc;
        this.description = pt; //description
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.width = width;
        this.height = height;

        if (month != 0) {
            this.date = new GregorianCalendar(year, month - 1, day, hour, minute, second);
            dateText = year + "-" + month + "-" + day + " " + hour + "-" + minute + "-" + second;
        } else {
            this.date = null;
            this.dateText = "";
        }

        this.fileSize = fileSize;
        this.duration = duration;
        this.bitDepth = bitDepth;
        this.frequency = frequency;
        this.channelCount = channelCount;

        this.sortCriteria = sortCriteria;
        this.index = index;

    }
    
    /**
     * Longest timed overload; it and the longest date-only overload below are the only ones that
     * fill details, ageLimit, hits, rating, extraInfo, artist, genre and album.
     */
    public MediaObject (String oid, String pid, String title, String creator, String mc, String pt, int bitrate, int sampleRate, long fileSize, long duration,
    		int width, int height, int year, int month, int day, int hour, int minute, int second,
    		int bitDepth, int frequency, int channelCount,
    		String sortCriteria, int index,
    		String details, int ageLimit, int hits, int rating, int extraInfo, 
                String artist, String genre, String album) {

        // Writes two lines to standard output each time this overload runs.
        System.out.println("dev1.called DLNA Object : details : " + this.details + ", ageLimit :" + this.ageLimit + ", hit :" + this.hits + ", rating :" + this.rating);
        System.out.println("dev1.called DLNA Object : artist : " + artist +", genre :" + genre + ", album :" + album);
        
        this.artist = artist;
        this.genre = genre;
        this.album = album;
        
        this.objectId = oid;
        this.parentId = pid;
        this.title = title;
        this.creator = creator;
        this.upnpClass = mc;
        this.description = pt; //description
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.width = width;
        this.height = height;

        if (month != 0) {
            this.date = new GregorianCalendar(year, month - 1, day, hour, minute, second);
            dateText = year + "-" + month + "-" + day + " " + hour + "-" + minute + "-" + second;
        } else {
            this.date = null;
            this.dateText = "";
        }

        this.fileSize = fileSize;
        this.duration = duration;
        this.bitDepth = bitDepth;
        this.frequency = frequency;
        this.channelCount = channelCount;

        this.sortCriteria = sortCriteria;
        this.index = index;
        
        this.details = details;
        this.ageLimit = ageLimit;
        this.hits = hits;
        this.rating = rating;
        this.extraInfo = extraInfo;
    }

    /**
     * Date-only overload with sortCriteria and index; the listing and artist fields stay null or
     * 0.
     */
    public MediaObject (String oid, String pid, String title, String creator, String mc, String pt, int bitrate, int sampleRate, long fileSize, long duration, int width, int height, int year, int month, int day, int bitDepth, int frequency, int channelCount, String sortCriteria, int index) {

        this.objectId = oid;
        this.parentId = pid;
        this.title = title;
        this.creator = creator;
        this.upnpClass = mc;
        this.description = pt; //description
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.width = width;
        this.height = height;

        if (month != 0) {
            this.date = new GregorianCalendar(year, month - 1, day);
            dateText = year + "-" + month + "-" + day;
        } else {
            this.date = null;
            this.dateText = "";
        }

        this.fileSize = fileSize;
        this.duration = duration;
        this.bitDepth = bitDepth;
        this.frequency = frequency;
        this.channelCount = channelCount;

        this.sortCriteria = sortCriteria;
        this.index = index;

    }

    /**
     * Date-only counterpart of the longest timed overload, assigning the same listing and artist
     * fields.
     */
    public MediaObject (String oid,
    		String pid,
    		String title, String creator, String mc, String pt, int bitrate, int sampleRate, long fileSize, long duration,
    		int width, int height, int year, int month, int day, int bitDepth, int frequency, int channelCount,
    		String sortCriteria, int index,
    		String details, int ageLimit, int hits, int rating, int extraInfo,
    		String artist, String genre, String album) {

        System.out.println("dev1.called DLNA Object : details : " + this.details + ", ageLimit :" + this.ageLimit + ", hit :" + this.hits + ", rating :" + this.rating);        
        System.out.println("dev1.called DLNA Object : artist : " + artist +", genre :" + genre + ", album :" + album);

        this.artist = artist;
        this.genre = genre;
        this.album = album;
        
        this.objectId = oid;
        this.parentId = pid;
        this.title = title;
        this.creator = creator;
        this.upnpClass = mc;
        this.description = pt; //description
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.width = width;
        this.height = height;

        if (month != 0) {
            this.date = new GregorianCalendar(year, month - 1, day);
            dateText = year + "-" + month + "-" + day;
        } else {
            this.date = null;
            this.dateText = "";
        }

        this.fileSize = fileSize;
        this.duration = duration;
        this.bitDepth = bitDepth;
        this.frequency = frequency;
        this.channelCount = channelCount;

        this.sortCriteria = sortCriteria;
        this.index = index;
        
        this.details = details;
        this.ageLimit = ageLimit;
        this.hits = hits;
        this.rating = rating;
        this.extraInfo = extraInfo;
    }

    /**
     * Identifies the object only by its object and parent ids; no other field is shown.
     */
    @Override
	public String toString() {

        return	" obj ID : " + this.objectId + ", parent ID : " + this.parentId ;

            
            }

}
