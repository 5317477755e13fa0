/*
 * Mutable holder for a captcha challenge's values, filled through setters and read back through
 * matching getters. Values are stored exactly as given, with no null handling or checks. It
 * implements Parcelable.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptchaData implements Parcelable {

    public static final String DEFAULT_VALUE = "14216";

    private String imageUrl;
    private String audioUrl;
    private String text;
    private String answer;
    private String id;
    private String type;
    private String url;
    private String client;
    private String userAgent;
    private String uuid;
    private String publicKey;
    private String accountId;

    /** The captcha server, without the scheme: the URL element of GetCaptcha. */
    public String getHost() {
        return url;
    }

    /**
     * Stored in the url field but read back only through getHost; there is no getUrl.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Zero tells Parcelable that the parcel holds no file descriptors, so the
        // CONTENTS_FILE_DESCRIPTOR flag is not set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }


}
