/*
 * Carries a web page's title, description, image and image URL, action URL and an extra string
 * through a Parcel. The Parcel constructor reads these six fields back in the same order that
 * writeToParcel writes them.
 */
package com.baidu.cyvoto.socialshare;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class defines ability to display an webpage inside share-message.
 */

public class WebpageContent implements Parcelable {

    private String title;
    private String description;
    private Bitmap image;
    private String imageUrl;
    private String actionUrl;
    private String extra;

    public WebpageContent(){

    }


    protected WebpageContent(Parcel in) {
        title = in.readString();
        description = in.readString();
        // The Bitmap is the third item, matching the writeParcelable call in writeToParcel. It is
        // rebuilt with Bitmap's own class loader, and a null image written there reads back as
        // null.
        image = in.readParcelable(Bitmap.class.getClassLoader());
        imageUrl = in.readString();
        actionUrl = in.readString();
        extra = in.readString();
    }

    public static final Creator<WebpageContent> CREATOR = new Creator<WebpageContent>() {
        @Override
        public WebpageContent createFromParcel(Parcel in) {
            return new WebpageContent(in);
        }

        @Override
        public WebpageContent[] newArray(int size) {
            return new WebpageContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        // The write flags are passed on unchanged, so the Bitmap flattens itself under the same
        // flags as this object.
        dest.writeParcelable(image, flags);
        dest.writeString(imageUrl);
        dest.writeString(actionUrl);
        dest.writeString(extra);
    }
}
