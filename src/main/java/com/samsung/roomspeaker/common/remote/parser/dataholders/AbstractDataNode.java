/*
 * Base implementation of DataHolder that keeps each parsed reply value in a protected field,
 * filled through plain setters and read through the interface getters. Display text (title,
 * subtitle, artist, album, genre, duration, image URL, author, size, rating) is returned through
 * orEmpty. Method, speaker IP, user identifier, result, error code, play status, key and the Quad
 * list come back exactly as stored. The enabled flag is the one value converted on the way in. In
 * debug mode toString uses reflection to print the non-null instance fields of the runtime class
 * and each of its superclasses.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.DebugFlags;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * <p/>
 * Base, abstract class for {@link DataHolder}s. provides basic implementation of all methods so they don't have to.
 * provides with {@link #orEmpty(String)} to generate empty {@link String String}s if underlying data is null = )
 */
public abstract class AbstractDataNode implements DataHolder {

    /**
     * Setters store values as given, and each getter decides whether to return null as-is or pass
     * it through orEmpty.
     */
    protected String title;
    protected String subtitle;
    protected String artist;
    protected String album;
    protected String genre;
    protected String size;
    protected String rating;
    protected String author;
    protected String imageUrl;
    protected String duration;
    protected String key;
    /**
     * Holds the result of setEnabled's conversion, not the raw text, and stays false until that
     * setter runs.
     */
    protected boolean enabled;
    protected List<Quad> subItems;
    protected String method;
    protected String speakerIp;
    protected String userIdentifier;
    protected String result;
    protected String errorCode;
    protected String playStatus;

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getMethod() {
        return method;
    }

    public void setSpeakerIp(String speakerIp) {
        this.speakerIp = speakerIp;
    }

    @Override
    public String getSpeakerIp() {
        return speakerIp;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    @Override
    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        // Exact, case-sensitive match: "ok" succeeds, while "OK", any error text or a null result
        // all give false.
        return "ok".equals(result);
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    public void setPlayStatus(String playStatus) {
        this.playStatus = playStatus;
    }

    @Override
    public String getPlayStatus() {
        return playStatus;
    }

    /**
     * The reply's kind, UIC or CPM, as its source type names it.
     */
    @Override
    public String getResponseType() {
        // String.valueOf turns a null source type into the text "null" instead of throwing.
        return String.valueOf(getSourceType());
    }

    public void setCpList(List<Quad> subItems) {
        this.subItems = subItems;
    }

    /**
     * Returns the list exactly as stored, so it stays null until setCpList is called.
     */
    @Override
    public List<Quad> getCpList() {
        return subItems;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return orEmpty(title);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String getSubtitle() {
        return orEmpty(subtitle);
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public String getArtist() {
        return orEmpty(artist);
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public String getAlbum() {
        return orEmpty(album);
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public String getGenre() {
        return orEmpty(genre);
    }

    public void setEnabled(String enabled) {
        // Only the exact text "on" sets the flag, so "off", "On" or any other value leaves it
        // false.
        this.enabled = orEmpty(enabled).equals("on");
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String getDuration() {
        return orEmpty(duration);
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        // Unlike the display getters, the key skips orEmpty, so it stays null when it was never
        // set.
        return key;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageUrl() {
        return orEmpty(imageUrl);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public String getAuthor() {
        return orEmpty(author);
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String getSize() {
        return orEmpty(size);
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    @Override
    public String getRating() {
        return orEmpty(rating);
    }

    /**
     * Every display getter routes through this one helper, so changing how missing text is
     * reported means changing only this method.
     */
    protected String orEmpty(String string) {
        return CommonUtils.toStringSafe(string);
    }


    @Override
    public String toString() {
        // Outside debug mode this falls back to Object's class-name-and-hash form and avoids the
        // reflection cost.
        if (!DebugFlags.DEBUG_MODE) return super.toString();
        StringBuilder sb = new StringBuilder();
        // Prepare
        String newLine = System.getProperty("line.separator") + "\t";

        // The runtime subclass name labels both the opening and the closing tag, not
        // AbstractDataNode.
        String tag = getClass().getSimpleName();

        sb.append("\n")
                .append("<").append(tag).append(">")
                .append(newLine);

        // Print all fields for this class
        Class<?> clazz = getClass();
        // Starts with the runtime class so subclass fields print first. The loop then climbs
        // through AbstractDataNode to Object, which adds nothing because it declares no instance
        // fields.
        appendFields(sb, newLine, clazz);

        // Traverse class hierarchy til j.l.Object and print those fields too
        while (clazz.getSuperclass() != null) {
            clazz = clazz.getSuperclass();
            appendFields(sb, newLine, clazz);
        }
        sb.append("\n")
                .append("</").append(getClass().getSimpleName()).append(">");
        return sb.toString();
    }

    /**
     * getDeclaredFields sees only fields declared on this exact class, which is why toString calls
     * this once per level. setAccessible opens private and protected fields for reading.
     */
    private void appendFields(StringBuilder sb, String newLine, Class<?> clazz) {

        Field[] fields = clazz.getDeclaredFields();
        AccessibleObject.setAccessible(fields, true);

        for (Field field : fields) {
            String name = field.getName();

            int modifiers = field.getModifiers();
            // Final and static fields, and any field named autoUpdate, are left out of the dump.
            if (Modifier.isFinal(modifiers)) continue;
            if (Modifier.isStatic(modifiers)) continue;
            if (name.equals("autoUpdate")) continue;

            try {
                // Null fields are omitted. The boolean enabled is boxed by field.get, so it is
                // always printed as true or false.
                if (field.get(this) != null) {

                    sb
                            .append(name)
                            .append(": ");

                    // The value is read a second time and printed with its own toString, so the
                    // Quad list appears as the list's toString of its elements.
                    sb.append(field.get(this).toString());

                    sb.append(newLine);
                }

            } catch (IllegalAccessException e) {
                // A field that still cannot be read is reported on standard error, and the dump
                // goes on with the next field.
                e.printStackTrace();
            }
        }
    }
}
