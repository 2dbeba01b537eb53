/*
 * Keeps a timestamp-ordered set of page trace events and carries them across Parcel boundaries. It
 * also holds a static table of readable messages keyed by event name. Writing flattens the sorted
 * set into a typed list, and reading rebuilds the set from that list through TraceEntry.CREATOR.
 * toString prints the entry count followed by each entry in timestamp order.
 */
package com.baidu.cyvoto.component.reactnative.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReactNativePageTracer implements Parcelable {

    /**
     * Kept sorted by EntryComparator. Since that comparator never returns 0, two entries with the
     * same timestamp are both kept rather than merged.
     */
    private final TreeSet<TraceEntry> entries = new TreeSet<>(new EntryComparator());

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();


    /**
     * Maps event keys such as "pageLoaded" or "httpRequest" to the messages shown for them. The
     * map is public, static and mutable, and is filled once when the class loads.
     */
    public static Map<String,String> eventMessages = new HashMap<>();
    static {
        eventMessages.put("bundleLoaded","ReactNative Bundle Loaded!");
        eventMessages.put("pageLoading","Native Method Start ReactNative Page!");
        eventMessages.put("pageLoaded","ReactNative Page Load finished!");
        eventMessages.put("pageDisplay","ReactNative page render!");
        eventMessages.put("httpRequest","Send Http request!");
        eventMessages.put("httpResponse","Received Http response!");
        eventMessages.put("E2E","The ReactNative Page E2E Timestamp!");
        eventMessages.put("pageStop","ReactNative page Stopped!");
        eventMessages.put("memory","Current Application Memory Cost!");
        eventMessages.put("back","ReactNative page Back Pressed!");
        eventMessages.put("reload","Reload ReactNative Page!");
    }

    public ReactNativePageTracer() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    public static final Parcelable.Creator<ReactNativePageTracer> CREATOR = new PageTracerCreator();

    protected ReactNativePageTracer(Parcel in) {
        // The list comes back in the order it was written, but re-adding it to the TreeSet
        // re-sorts by timestamp anyway. A null list leaves the tracer empty.
        ArrayList<TraceEntry> pool = in.createTypedArrayList(TraceEntry.CREATOR);
        if (pool != null) {
            entries.addAll(pool);
        }
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Copying the set to a list gives writeTypedList the entries in ascending timestamp order.
        ArrayList pool = new ArrayList(entries);
        dest.writeTypedList(pool);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{Count:").append(entries.size()).append(", ");
        for (TraceEntry entry : entries) {
            builder.append(entry.toString()).append(", ");
        }
        builder.append("}");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class TraceEntry implements Parcelable {

        public static final Parcelable.Creator<TraceEntry> CREATOR = new TraceEntryCreator();

        public final long timestamp;
        public final String eventName;
        public final String detail;

        protected TraceEntry(Parcel in) {
            // Reads the fields in the same order writeToParcel writes them: long, then eventName,
            // then detail. Changing either side alone would misread every entry.
            timestamp = in.readLong();
            eventName = in.readString();
            detail = in.readString();
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(timestamp).append(", ").append(eventName).append(", ").append(detail).append("]");
            return builder.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(timestamp);
            dest.writeString(eventName);
            dest.writeString(detail);
        }
    }

    public static final class EntryComparator implements Comparator {

        public EntryComparator() {
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public final int compare(Object left, Object right) {
            // Orders entries by ascending timestamp. Equal timestamps compare as -1, so compare(a,
            // b) and compare(b, a) both return -1 for them.
            return ((TraceEntry) left).timestamp > ((TraceEntry) right).timestamp ? 1 : -1;
        }

    }

}
