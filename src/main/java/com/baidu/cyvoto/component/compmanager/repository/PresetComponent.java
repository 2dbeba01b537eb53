/*
 * A component shipped with the app, which also carries a required comma-separated "files" list. It
 * adds that list to the parent's JSON parsing and Parcel handling, writing it after every parent
 * field and reading it back in the same order.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.cyvoto.component.utils.JsonHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预置组件
 */
public class PresetComponent extends Component {

    public PresetComponent(JSONObject component, String config) throws JSONException {
        super(component, config);
        // getString throws when "files" is missing, so it is required just like id and url.
        this.files = component.getString("files");

    }

    public PresetComponent(JsonObject object, String configJson) throws JsonParseException{
        super(object, configJson);
        this.files = JsonHelper.getRequiredString(object,"files");
    }

    private String files;

    /**
     * Splits on commas with no trimming; "a.js,b.css" gives ["a.js", "b.css"].
     */
    public String[] getFiles() {
        return files.split(",");
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields go first so that PresetComponent(Parcel) can read them through super
        // before reading files.
        super.writeToParcel(dest, flags);
        dest.writeString(this.files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected PresetComponent(Parcel in) {
        super(in);
        this.files = in.readString();
    }

    /**
     * This CREATOR hides the parent's, so a PresetComponent is rebuilt as its own type and keeps
     * its files.
     */
    public static final Parcelable.Creator<PresetComponent> CREATOR = new Parcelable.Creator<PresetComponent>() {
        @Override
        public PresetComponent createFromParcel(Parcel source) {
            return new PresetComponent(source);
        }

        @Override
        public PresetComponent[] newArray(int size) {
            return new PresetComponent[size];
        }
    };
}
