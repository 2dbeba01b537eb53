/*
 * Groups two Parcelable value types that carry plugin data through a Parcel: a chat message and a
 * plugin package record. Each pairs a writeToParcel method with a Parcel constructor that its
 * CREATOR calls. The two must read and write the same primitive types in the same sequence,
 * because a Parcel carries no field names and any mismatch shifts every later value.
 */
package com.baidu.searchbox.plugin.api;

import android.os.Parcel;
import android.os.Parcelable;

public class CambrianPluginManager {

    /**
     * Chat message record whose numeric fields mostly start at -1 or 0; title and parentId are
     * never written to the parcel, so an unparceled copy always holds "" and 0 for them.
     */
    public static class PluginChatMsg implements Parcelable {
        protected String localPath;
        private long msgId;
        private int direction;
        private int status;
        private int msgKind = 1;
        protected String sourceId;
        protected String sourceName;
        private long ownerId = -1;

        private int viewType = -1;
        private int retryCount;
        private int errorCode = -1;
        private long ttl = -1;
        private long expireTime = -1;

        private int ackState = -1;
        private long receiveTime;
        private long sendTime;
        private int priority = 0;

        private String content = "";
        private String title = "";
        private String avatarUrl;
        private boolean read = false;
        private boolean starred = false;
        private long parentId = 0;

        public String tag;
        private long versionNo = -1;
        private String summary = "";
        private int layout = 1;
        private String iconUrl;
        private String linkUrl;

        public PluginChatMsg() {
        }

        /**
         * Mirrors writeToParcel slot for slot; field initializers run before this body, which is
         * why fields it does not read keep their defaults.
         */
        protected PluginChatMsg(Parcel in) {
            this.msgId = in.readLong();
            this.sendTime = in.readLong();
            this.receiveTime = in.readLong();
            // errorCode is read here and again below, matching its two writes; the second read
            // decides the final value, so both slots must stay on both sides.
            this.errorCode = in.readInt();
            this.direction = in.readInt();
            this.status = in.readInt();
            this.msgKind = in.readInt();
            this.sourceId = in.readString();
            this.sourceName = in.readString();
            this.ownerId = in.readLong();
            this.retryCount = in.readInt();
            this.errorCode = in.readInt();
            this.ttl = in.readLong();
            this.ackState = in.readInt();
            this.priority = in.readInt();
            // readString returns null when null was written, so content and summary can come back
            // null despite their "" initializers.
            this.content = in.readString();
            // Only an exact 1 becomes true; writeToParcel emits 1 or 0 for these flags.
            this.read = in.readInt() == 1;
            this.starred = in.readInt() == 1;
            this.versionNo = in.readLong();
            this.summary = in.readString();
            this.viewType = in.readInt();
            this.layout = in.readInt();
            this.tag = in.readString();
            this.avatarUrl = in.readString();
            this.iconUrl = in.readString();
            this.linkUrl = in.readString();
            this.expireTime = in.readLong();
            this.localPath = in.readString();
        }

        /**
         * Zero tells Android the parcel holds no file descriptors.
         */
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 28 slots covering 27 of the 29 fields, errorCode twice; the order differs from
         * declaration order and is the order the Parcel constructor follows.
         */
        public void writeToParcel(Parcel out, int flags) {
            out.writeLong(this.msgId);
            out.writeLong(this.sendTime);
            out.writeLong(this.receiveTime);
            out.writeInt(this.errorCode);
            out.writeInt(this.direction);
            out.writeInt(this.status);
            out.writeInt(this.msgKind);
            out.writeString(this.sourceId);
            out.writeString(this.sourceName);
            out.writeLong(this.ownerId);
            out.writeInt(this.retryCount);
            out.writeInt(this.errorCode);
            out.writeLong(this.ttl);
            out.writeInt(this.ackState);
            out.writeInt(this.priority);
            out.writeString(this.content);
            out.writeInt(this.read ? 1 : 0);
            out.writeInt(this.starred ? 1 : 0);
            out.writeLong(this.versionNo);
            out.writeString(this.summary);
            out.writeInt(this.viewType);
            out.writeInt(this.layout);
            out.writeString(this.tag);
            out.writeString(this.avatarUrl);
            out.writeString(this.iconUrl);
            out.writeString(this.linkUrl);
            out.writeLong(this.expireTime);
            out.writeString(this.localPath);
        }

        public static final Creator<PluginChatMsg> CREATOR = new Creator<PluginChatMsg>() {

            @Override
            public PluginChatMsg createFromParcel(Parcel in) {
                return new PluginChatMsg(in);
            }

            @Override
            public PluginChatMsg[] newArray(int size) {
                return new PluginChatMsg[size];
            }
        };
    }

    /**
     * Plugin package record whose 17 fields all go into the parcel; the wire order puts paPath
     * before paEnabled and paType right after it, unlike the declaration order.
     */
    public static class PluginPaInfo implements Parcelable {
        private long paId;
        private String paName;
        private String paVersion;
        private boolean paEnabled;
        private String paPath;
        private String paUrl;
        private long paSize;
        private String paMd5;
        private String paIconUrl;
        private long paUpdateTime;
        private int paType;
        private int paMinVersion;
        private int paMaxVersion;
        private String paDescription;
        private String paExtra;
        private int paState;
        private String paSignature;

        public PluginPaInfo() {
        }

        /**
         * Reads the 17 slots in writeToParcel's order; swapping the paName and paVersion reads
         * here alone would give each field the other's string.
         */
        protected PluginPaInfo(Parcel in) {
            this.paId = in.readLong();
            this.paName = in.readString();
            this.paVersion = in.readString();
            this.paPath = in.readString();
            // Parcel stores a byte in an int-sized slot, so readByte consumes the int that
            // writeInt put there for paEnabled; any nonzero value yields true.
            this.paEnabled = in.readByte() != 0;
            this.paType = in.readInt();
            this.paUrl = in.readString();
            this.paSize = in.readLong();
            this.paMd5 = in.readString();
            this.paIconUrl = in.readString();
            this.paUpdateTime = in.readLong();
            this.paMinVersion = in.readInt();
            this.paMaxVersion = in.readInt();
            this.paDescription = in.readString();
            this.paExtra = in.readString();
            this.paState = in.readInt();
            this.paSignature = in.readString();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeLong(this.paId);
            out.writeString(this.paName);
            out.writeString(this.paVersion);
            out.writeString(this.paPath);
            out.writeInt(this.paEnabled ? 1 : 0);
            out.writeInt(this.paType);
            out.writeString(this.paUrl);
            out.writeLong(this.paSize);
            out.writeString(this.paMd5);
            out.writeString(this.paIconUrl);
            out.writeLong(this.paUpdateTime);
            out.writeInt(this.paMinVersion);
            out.writeInt(this.paMaxVersion);
            out.writeString(this.paDescription);
            out.writeString(this.paExtra);
            out.writeInt(this.paState);
            out.writeString(this.paSignature);
        }

        public static final Creator<PluginPaInfo> CREATOR = new Creator<PluginPaInfo>() {

            @Override
            public PluginPaInfo createFromParcel(Parcel in) {
                // Builds a fresh PluginPaInfo through the Parcel constructor.
                return new PluginPaInfo(in);
            }

            @Override
            public PluginPaInfo[] newArray(int size) {
                return new PluginPaInfo[size];
            }
        };
    }
}
