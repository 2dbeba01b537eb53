/*
 * Identifies a React Native page by bundle, module and version, and travels between components as
 * a Parcelable. ReactNativeViewProvider compares these values to decide whether a preloaded view
 * can be reused, and looks instance managers up by bundleName.
 */
package com.baidu.bainuo.rn;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class ReactNativePageInfo implements Parcelable {

    /**
     * These defaults match what ReactNativeViewProvider.generate fills in, so a fresh instance and
     * a generated one are equal.
     */
    public String version = "*";
    public String bundleName = "assets://index.android.bundle";
    public String moduleName = "cyvoto";

    public static final Creator CREATOR = new ReactNativePageInfoCreator();

    public ReactNativePageInfo() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing either order
     * puts values into the wrong fields.
     */
    protected ReactNativePageInfo(Parcel in) {
        version = in.readString();
        bundleName = in.readString();
        moduleName = in.readString();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(bundleName);
        dest.writeString(moduleName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Calls hashCode on each field, so all three must be non-null here even though equals
        // tolerates nulls.
        return bundleName.hashCode() + (moduleName.hashCode() * 31) + (version.hashCode() * 31);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!ReactNativePageInfo.class.isInstance(o)) {
            return super.equals(o);
        }

        ReactNativePageInfo ot = (ReactNativePageInfo) o;
        return TextUtils.equals(bundleName, ot.bundleName)
                && TextUtils.equals(moduleName, ot.moduleName)
                && TextUtils.equals(version, ot.version);
    }

    @Override
    public String toString() {
        return bundleName + "-" + moduleName + "->" + version;
    }
}
