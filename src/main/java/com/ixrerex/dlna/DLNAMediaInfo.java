/*
 * Common record for browsed media items, adding a media class, a resource URL and a numeric media
 * type on top of MediaObject. Its constructors mirror the MediaObject overloads one to one. Each
 * stores the class string both in the base, as upnpClass, and here, as mediaClass, and resets
 * mediaType to 0. isSameMedia decides whether two records describe the same item by comparing
 * identity, size and format fields, then their calendar dates at day precision.
 */
package com.ixrerex.dlna;

import android.util.Log;

import java.util.Calendar;

public class DLNAMediaInfo extends MediaObject {
    
    /**
     * 0 means no type; only the int constructor or a direct assignment gives a nonzero value, and
     * hasMediaType reports exactly that.
     */
    public int mediaType = 0;
    
    public String mediaClass;
    public String resourceUrl;
    
    /**
     * Leaves mediaClass null, while the implicit MediaObject() call sets the base strings to
     * empty.
     */
    public DLNAMediaInfo() {

    }

    public DLNAMediaInfo(int type) {
        mediaType = type;
    }

    /**
     * Calls MediaObject() implicitly, so only mediaClass and fileSize differ from the defaults;
     * upnpClass stays empty.
     */
    public DLNAMediaInfo(String mc, String pt, long fileSize) {
        mediaClass = mc;
        this.fileSize = fileSize;
    }

    /**
     * Date-only overload; MediaObject builds the date from year, month and day, and month 0 means
     * no date.
     */
    public DLNAMediaInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long duration, int width, int height, int year, int month, int day, int bitDepth, int frequency, int channelCount) {
        super(oid, pid, title, creator, mc, pt, bitrate, sampleRate, fileSize, duration, width, height, year, month, day, bitDepth, frequency, channelCount);

        mediaClass = mc;
        resourceUrl = null;
        mediaType = 0;
    }
    
    public DLNAMediaInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long duration, int width, int height, int year, int month, int day, int hour, int minute, int second, int bitDepth, int frequency, int channelCount) {
        super(oid, pid, title, creator, mc, pt, bitrate, sampleRate, fileSize, duration, width, height, year, month, day, hour, minute, second, bitDepth, frequency, channelCount);

        mediaClass = mc;
        resourceUrl = null;
        mediaType = 0;
    }
    
    public DLNAMediaInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long duration, int width, int height, int year, int month, int day, int hour, int minute, int second, int bitDepth, int frequency, int channelCount, String sortCriteria, int index) {
        super(oid, pid, title, creator, mc, pt, bitrate, sampleRate, fileSize, duration, width, height, year, month, day, hour, minute, second, bitDepth, frequency, channelCount, sortCriteria, index);

        mediaClass = mc;
        resourceUrl = null;
        mediaType = 0;
    }

    /**
     * Full overload with time of day, sort data, listing details and artist, genre and album; the
     * audio, image and video subclasses forward to it when a time is given.
     */
    public DLNAMediaInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long duration, int width, int height, int year, int month, int day, int hour, int minute, int second, int bitDepth, int frequency, int channelCount, String sortCriteria, int index, String details, int ageLimit, int hits, int rating, int extraInfo, String artist, String genre, String album) {
        super(oid, pid, title, creator, mc, pt, bitrate, sampleRate, fileSize, duration, width, height, year, month, day, hour, minute, second, bitDepth, frequency, channelCount, sortCriteria, index,
        		details, ageLimit, hits, rating, extraInfo,
        		artist, genre, album);

        mediaClass = mc;
        mediaType = 0;
    }

    public DLNAMediaInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long duration, int width, int height, int year, int month, int day, int bitDepth, int frequency, int channelCount, String sortCriteria, int index) {
        super(oid, pid, title, creator, mc, pt, bitrate, sampleRate, fileSize, duration, width, height, year, month, day, bitDepth, frequency, channelCount, sortCriteria, index);

        mediaClass = mc;
        resourceUrl = null;
        mediaType = 0;
    }
    
    /**
     * Date-only counterpart of the overload above; the subclasses use it when no hour, minute or
     * second is given.
     */
    public DLNAMediaInfo(String mc, String pt, String oid, String pid, String title, String creator, int bitrate, int sampleRate, long fileSize, long duration, int width, int height, int year, int month, int day, int bitDepth, int frequency, int channelCount, String sortCriteria, int index, String details, int ageLimit, int hits, int rating, int extraInfo, String artist, String genre, String album) {
        super(oid, pid, title, creator, mc, pt, bitrate, sampleRate, fileSize, duration, width, height, year, month, day, bitDepth, frequency, channelCount, sortCriteria, index, details, ageLimit, hits, rating, extraInfo, 
            artist, genre, album);

        mediaClass = mc;
        mediaType = 0;
    }

    /**
     * Returns true when both records match on size, class, object and parent ids, title, creator,
     * bitrate, sample rate, width, height and duration, and their dates agree. Because equals is
     * called on this object's strings, mediaClass, objectId, parentId, title and creator must be
     * non-null here and m must be non-null. A null string in m simply compares unequal.
     */
    public boolean isSameMedia(DLNAMediaInfo m) {

        if (    fileSize == m.fileSize
                && mediaClass.equals(m.mediaClass)
                && objectId.equals(m.objectId)
                && parentId.equals(m.parentId)
                && title.equals(m.title)
                && creator.equals(m.creator)
                && bitrate == m.bitrate
                && sampleRate == m.sampleRate
                && width == m.width
                && height == m.height
                && fileSize == m.fileSize
                && duration == m.duration) {

            // With both dates present, only year, month and day are compared and the time of day
            // is ignored. Example: 2020-03-15 10:00 and 2020-03-15 18:30 match, while 2020-03-15
            // and 2020-04-15 end at the final false.
            if (date != null && m.date != null) {
                
                Log.i("IXREREX_DLNA", "" + m.date.get(Calendar.YEAR));
                Log.i("IXREREX_DLNA", "" + m.date.get(Calendar.MONTH));
                Log.i("IXREREX_DLNA", "" + m.date.get(Calendar.DAY_OF_MONTH));
                Log.i("IXREREX_DLNA", "" + date.get(Calendar.YEAR));
                Log.i("IXREREX_DLNA", "" + date.get(Calendar.MONTH));
                Log.i("IXREREX_DLNA", "" + date.get(Calendar.DAY_OF_MONTH));

                if (date.get(Calendar.YEAR) != m.date.get(Calendar.YEAR)) {
                    return false;
                }
                Log.i("IXREREX_DLNA", "AAAAAAAAAAAAA");

                // Equal month and day return true. Any other case leaves this block, and every
                // following branch needs a null date, so the method reaches return false.
                if (date.get(Calendar.MONTH) == m.date.get(Calendar.MONTH)) {

                    
                    Log.i("IXREREX_DLNA", "BBBBBBBBBBBBBB");
                    
                    if (date.get(Calendar.DAY_OF_MONTH) == m.date.get(Calendar.DAY_OF_MONTH)) { 

                        Log.i("IXREREX_DLNA", "CCCCCCCCCCCCC");
                        
                        return true;
                    }
                }

            }

            // When exactly one side has a date, the records still count as the same only if
            // Calendar.get reads year 0, month 0 and day 0 from that date.
            if (date == null && m.date != null) {

                if (m.date.get(Calendar.YEAR) == 0
                        && m.date.get(Calendar.MONTH) == 0
                        && m.date.get(Calendar.DAY_OF_MONTH) == 0) {

                    return true;
                }
            }
            
            else if (date != null && m.date == null){

                if (date.get(Calendar.YEAR) == 0
                        && date.get(Calendar.MONTH) == 0
                        && date.get(Calendar.DAY_OF_MONTH) == 0) {

                    return true;
                }
            }
            
            else if (date == null && m.date == null) {
                // Two records without dates match on the field comparison alone.
                return true;
            }

        }

        return false;
    }
    
    /**
     * True for any nonzero mediaType; every constructor except DLNAMediaInfo(int) leaves it at 0.
     */
    public boolean hasMediaType() {
        return mediaType != 0;
    }
    
    public int getMediaType() {
        return mediaType;
    }
}
