package com.baidu.bainuo.component.provider.page.selectimage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the album picker: its file path and whether it is picked. The pickers name the
 * path "path", "filePath" or "imagePath" and the flag "checked" or "selected"; each pair is one
 * value.
 */
public class AlbumItem implements Parcelable {

    private String path;
    private boolean checked;

    public AlbumItem() {
    }

    protected AlbumItem(Parcel in) {
        path = in.readString();
        checked = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return path;
    }

    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    public String getImagePath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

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
}
