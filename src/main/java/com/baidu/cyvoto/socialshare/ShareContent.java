/*
 * Holds one share's title, body text, image URL and action URL as a Parcelable, so it can be
 * passed through Intents or Bundles. The Parcel constructor and writeToParcel handle the same four
 * strings in the same order. Every setter except setActionUrl returns this, so those setters can
 * be chained.
 */
package com.baidu.cyvoto.socialshare;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 对分享内容进行封装
 */

public class ShareContent implements Parcelable {

    private String title;

    private String content;

    private String imageUrl;

    private String actionUrl;

    public ShareContent() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: title, content, imageUrl,
     * actionUrl. Reordering one side without the other hands the receiver swapped values.
     */
    protected ShareContent(Parcel in) {
        title = in.readString();
        content = in.readString();
        imageUrl = in.readString();
        actionUrl = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR field, which the platform finds by name when it
     * rebuilds instances from a Parcel.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(imageUrl);
        parcel.writeString(actionUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ShareContent setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShareContent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ShareContent setContent(String content) {
        this.content = content;
        return this;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
