/*
 * Holds the millisecond timestamps and memory readings of one React Native page open. It is
 * parcelled onto intents so the values survive from preloading through page loading to the final
 * report. ReactNativeViewProvider fills the start, bundle and before-PSS fields, and
 * ReactPageTimelineAction fills the rest from values sent by the page and reports them. Every
 * field defaults to -1, which marks a value that was never recorded.
 */
package com.baidu.bainuo.rn;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bainuolib.app.BDApplication;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

public class ReactPageTimeline implements Parcelable {

    public static final String TAG = "ReactPageJournal";

    public long startTimeStamp = -1;
    public long startLoadingBundleStamp = -1;
    public long finishLoadingBundleStamp = -1;
    public long startLoadingPageStamp = -1;
    public long finishLoadingPageStamp = -1;
    public long e2eTimStamp = -1;
    public long startHttpRequestStamp = -1;
    public long finishHttpRequestStamp = -1;
    public long afterHttpResponseRenderTimeStamp = -1;
    public long terminalTimeStamp = -1;
    public int beforePageOpenedPSS = -1;
    public int afterPageOpenedPSS = -1;

    public static final Creator CREATOR = new ReactPageTimelineCreator();

    public ReactPageTimeline() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    /**
     * Reads ten longs and then two ints in exactly the order writeToParcel writes them. A new
     * field must be added at the same position in both places.
     */
    protected ReactPageTimeline(Parcel in) {
        startTimeStamp = in.readLong();
        startLoadingBundleStamp = in.readLong();
        finishLoadingBundleStamp = in.readLong();
        startLoadingPageStamp = in.readLong();
        finishLoadingPageStamp = in.readLong();
        e2eTimStamp = in.readLong();
        startHttpRequestStamp = in.readLong();
        finishHttpRequestStamp = in.readLong();
        afterHttpResponseRenderTimeStamp = in.readLong();
        terminalTimeStamp = in.readLong();
        beforePageOpenedPSS = in.readInt();
        afterPageOpenedPSS = in.readInt();
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder
                .append("[")
                .append("startTimeStamp:").append(startTimeStamp).append(", ")
                .append("startLoadingBundleStamp:").append(startLoadingBundleStamp).append(", ")
                .append("finishLoadingBundleStamp:").append(finishLoadingBundleStamp).append(", ")
                .append("startLoadingPageStamp:").append(startLoadingPageStamp).append(", ")
                .append("finishLoadingPageStamp:").append(finishLoadingPageStamp).append(", ")
                .append("startHttpRequestStamp:").append(startHttpRequestStamp).append(", ")
                .append("afterHttpResponseRenderTimeStamp:").append(afterHttpResponseRenderTimeStamp).append(", ")
                .append("terminalTimeStamp:").append(terminalTimeStamp).append(", ")
                .append("e2eTimStamp:").append(e2eTimStamp).append(", ")
                .append("beforePageOpenedPSS:").append(beforePageOpenedPSS).append(", ")
                .append("afterPageOpenedPSS:").append(afterPageOpenedPSS)
                .append("]");

        return builder.toString();
    }

    /**
     * Wall-clock milliseconds since the epoch, so stamps from different steps can be subtracted
     * directly: a start of 1000 and an end of 1850 mean 850 ms.
     */
    public static long getCurrentMillTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Sums the Dalvik, native and other PSS of this process, in kilobytes, as reported by
     * ActivityManager. It returns -1 when the activity manager is unavailable or the memory info
     * array is null or empty.
     */
    public static int getProcessPSS() {
        ActivityManager activityManager =
                (ActivityManager) BDApplication.instance().getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            int currentPid = android.os.Process.myPid();
            // The query passes a one-element pid array, so only index 0 of the result is read.
            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{currentPid});

            if (null != memoryInfoArray && memoryInfoArray.length > 0) {
                Debug.MemoryInfo memoryInfo = memoryInfoArray[0];

                return memoryInfo.dalvikPss +
                        memoryInfo.nativePss +
                        memoryInfo.otherPss;
            }
        }

        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTimeStamp);
        dest.writeLong(startLoadingBundleStamp);
        dest.writeLong(finishLoadingBundleStamp);
        dest.writeLong(startLoadingPageStamp);
        dest.writeLong(finishLoadingPageStamp);
        dest.writeLong(e2eTimStamp);
        dest.writeLong(startHttpRequestStamp);
        dest.writeLong(finishHttpRequestStamp);
        dest.writeLong(afterHttpResponseRenderTimeStamp);
        dest.writeLong(terminalTimeStamp);
        dest.writeInt(beforePageOpenedPSS);
        dest.writeInt(afterPageOpenedPSS);
    }
}
