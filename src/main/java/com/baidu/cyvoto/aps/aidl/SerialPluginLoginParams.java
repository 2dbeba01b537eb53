/*
 * Carries a plug-in's sign-in parameters as a Parcelable so they can cross processes.
 * writeToParcel and CREATOR move the six fields in one fixed order. The sender fills the object
 * through setters, and the login mode is the only field this class lets a receiver read back.
 */
package com.baidu.cyvoto.aps.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plug-in's sign-in parameters in the form that crosses processes (PluginLoginParamsCallback):
 * intent flags, sign-in mode, page animation, source, oauth and the plug-in's name.
 */
public class SerialPluginLoginParams implements Parcelable {
    private int intentFlags;
    private int loginMode;
    private int loginPageAnim;
    private String loginSrc;
    private String oauth;
    private String pluginName;

    public static final Creator<SerialPluginLoginParams> CREATOR = new Creator<SerialPluginLoginParams>() {
        @Override
        public SerialPluginLoginParams createFromParcel(Parcel source) {
            // Reads must follow writeToParcel exactly: three ints, then three strings. Adding or
            // reordering a field on one side only would shift every later value.
            SerialPluginLoginParams params = new SerialPluginLoginParams();
            params.intentFlags = source.readInt();
            params.loginMode = source.readInt();
            params.loginPageAnim = source.readInt();
            // Parcel's readString and writeString carry null as null, so unset strings arrive
            // unset.
            params.loginSrc = source.readString();
            params.oauth = source.readString();
            params.pluginName = source.readString();
            return params;
        }

        @Override
        public SerialPluginLoginParams[] newArray(int size) {
            return new SerialPluginLoginParams[size];
        }
    };

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with createFromParcel above.
        dest.writeInt(intentFlags);
        dest.writeInt(loginMode);
        dest.writeInt(loginPageAnim);
        dest.writeString(loginSrc);
        dest.writeString(oauth);
        dest.writeString(pluginName);
    }

    public void setIntentFlags(int intentFlags) {
        this.intentFlags = intentFlags;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public void setLoginPageAnim(int loginPageAnim) {
        this.loginPageAnim = loginPageAnim;
    }

    public void setLoginSrc(String loginSrc) {
        this.loginSrc = loginSrc;
    }

    public void setOauth(String oauth) {
        this.oauth = oauth;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }
}
