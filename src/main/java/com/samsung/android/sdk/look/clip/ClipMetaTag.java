/*
 * Holds one mutable key-value pair of clip metadata; the constants are standard key names such as
 * title, URL, plain text and app deep link.
 */
package com.samsung.android.sdk.look.clip;

/**
 * Tag of clip.
 */
public class ClipMetaTag {
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String PLAIN_TEXT = "plain_text";
    public static final String APP_DEEP_LINK = "app_deep_link";

    private String key;
    private String value;

    /**
     * Either argument may be null, and both are stored as given without checks.
     */
    public ClipMetaTag(String key, String value) {
        this.key = null;
        this.value = null;

        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
