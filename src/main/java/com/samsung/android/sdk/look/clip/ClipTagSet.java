/*
 * Declares a clip's metadata holder: a bounding rectangle plus tags added, removed by key or
 * queried by type.
 */
package com.samsung.android.sdk.look.clip;

import android.graphics.Rect;

/**
 * tag set of clip.
 */
public interface ClipTagSet {
    public Rect getRect();

    public void setRect(Rect rect);

    public void addTag(ClipMetaTag metaTag);

    public void removeTag(String key);

    public ClipMetaTagList getTags();

    public ClipMetaTagList getTagsOfType(String tagType);
}
