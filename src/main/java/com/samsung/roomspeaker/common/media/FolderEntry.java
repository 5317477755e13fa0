/*
 * Wraps an LMCContainer as a MediaNode, reading its fields on each call; getPath returns the
 * container's parent id rather than a file path, and every entry reports DIRECTORY.
 */
package com.samsung.roomspeaker.common.media;

import com.ixrerex.dms.LMCContainer;

/**
 * An artist, album, genre or folder of the phone's library.
 */
public class FolderEntry implements MediaNode {
    private final LMCContainer container;

    public FolderEntry(LMCContainer container) {
        this.container = container;
    }

    public String getThumbnail() { return container.albumArtUri; }

    public String getPath() { return container.parentID; }

    public String getId() { return container.browseID; }

    public EntryType getType() { return EntryType.DIRECTORY; }

    public String getName() { return container.title; }
}
