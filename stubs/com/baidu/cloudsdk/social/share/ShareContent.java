package com.baidu.cloudsdk.social.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the social share SDK's share content (the SDK is not served; its setters are the
 * obfuscated a/b/c that the plug-in share ability calls). It is the app's own share content
 * (com.baidu.cyvoto.socialshare.ShareContent: title, text, link), which the app's share channels
 * take: a(title), c(text), a(link); the summary, picture and device link are kept beside it.
 */
public class ShareContent extends com.baidu.cyvoto.socialshare.ShareContent {
    private String summary;
    private Bitmap image;
    private Uri deviceUri;

    public ShareContent() {
    }

    public void a(String title) {
        setTitle(title);
    }

    public void b(String summary) {
        this.summary = summary;
    }

    public void c(String content) {
        setContent(content);
    }

    public void a(Bitmap image) {
        this.image = image;
    }

    public void a(Uri link) {
        setActionUrl(link.toString());
    }

    public void b(Uri deviceUri) {
        this.deviceUri = deviceUri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getTitle());
        parcel.writeString(summary);
        parcel.writeString(getContent());
        parcel.writeString(getActionUrl());
        parcel.writeParcelable(image, flags);
        parcel.writeParcelable(deviceUri, flags);
    }

    public static final Parcelable.Creator<ShareContent> CREATOR = new Parcelable.Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            ShareContent content = new ShareContent();
            content.setTitle(in.readString());
            content.summary = in.readString();
            content.setContent(in.readString());
            content.setActionUrl(in.readString());
            content.image = in.readParcelable(Bitmap.class.getClassLoader());
            content.deviceUri = in.readParcelable(Uri.class.getClassLoader());
            return content;
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
