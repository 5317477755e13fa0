package com.samsung.roomspeaker.common.media;

/**
 * Common view of a browsable media entry: its id, name, path, thumbnail and entry type.
 */
public interface MediaNode {

    public String getThumbnail();

    public String getPath();

    public String getId();

    public EntryType getType();

    public String getName();
}
