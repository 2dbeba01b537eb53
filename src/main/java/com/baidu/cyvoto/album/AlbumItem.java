/*
 * Parcelable record of one image in the picker: its path, whether it is checked, and a timestamp.
 * Selections survive saved state and travel between the grid and page screens in intent extras.
 */
package com.baidu.cyvoto.album;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumItem implements Parcelable {
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    private long timeStamp;

    public boolean isChecked() {
        return isChecked;
    }

    public AlbumItem(){
    }

    public String getPath() {
        return path;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private boolean isChecked;
    private String path;

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel source) {
            return new AlbumItem(source);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them: checked flag as int 1 or 0, then
     * path, then timestamp. Changing one side alone misreads every item.
     */
    protected AlbumItem(Parcel in) {
        this.isChecked = in.readInt() == 1;
        this.path = in.readString();
        this.timeStamp = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isChecked ? 1 : 0);
        dest.writeString(this.path);
        dest.writeLong(this.timeStamp);
    }
}
