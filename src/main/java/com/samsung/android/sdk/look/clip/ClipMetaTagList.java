/*
 * An ArrayList of clip metadata tags whose subclasses supply removal and filtering by tag type.
 */
package com.samsung.android.sdk.look.clip;

import java.util.ArrayList;

/**
 * list of meta tags.
 */
public abstract class ClipMetaTagList extends ArrayList<ClipMetaTag> {
    public abstract void removeByType(String tagType);

    public abstract ClipMetaTagList filterByType(String tagType);
}
