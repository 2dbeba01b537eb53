/*
 * Defines protocol-buffer lite messages for a log upload exchange: a LogRequest that carries a
 * version, a service name, a nested AuthInfo token, a request timestamp, a sign value and an
 * opaque payload, and a LogResponse that carries an error code, an error message and a ping
 * interval. Each message is filled either by its Builder, whose buildPartial copies values and
 * presence bits into a new instance, or by its private parsing constructor, which PARSER calls to
 * read tags from a CodedInputStream. Presence of every optional field is one bit in a per-object
 * bitField0, and writeTo and getSerializedSize emit only the fields whose bit is set. String
 * fields are stored as Object so that they can hold either a String or a ByteString, and they are
 * converted to bytes lazily on first use.
 */
package com.baidu.swan.impl.openstat.imupload.log.model;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;

/**
 * Has no state of its own; it only nests the request and response message types with their
 * builders.
 */
public final class BIMLogPb {

    /**
     * Declares no accessors of its own, so the message and its Builder share only the
     * MessageLiteOrBuilder contract.
     */
    public interface LogRequestOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Its fields are assigned only by initFields, by the builder's buildPartial or by the parsing
     * constructor, and no public method changes them afterwards. Each of the six fields has one
     * presence bit in bitField0.
     */
    public static final class LogRequest extends
            GeneratedMessageLite implements
            LogRequestOrBuilder {
        // Use LogRequest.newBuilder() to construct.
        private LogRequest(GeneratedMessageLite.Builder builder) {
            // Used by buildPartial, which assigns every field and the presence bits right after
            // this call returns.
            super(builder);

        }

        /**
         * Used only for the shared default instance; fields keep Java defaults until the static
         * block calls initFields.
         */
        private LogRequest(boolean noInit) {
        }

        /**
         * Has every presence bit clear; Builder.mergeFrom compares against it by identity and
         * skips it as a no-op.
         */
        private static final LogRequest defaultInstance;

        public static LogRequest getDefaultInstance() {
            return defaultInstance;
        }

        public LogRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Bit layout: 0x01 version, 0x02 serviceName, 0x04 authInfo, 0x08 requestTimestampMs, 0x10
         * sign, 0x20 payload.
         */
        private int bitField0;
        private long version;

        public static final int VERSION_FIELD_NUMBER = 1;

        /**
         * Presence has to be checked separately, because getVersion returns 0 both when the field
         * is unset and when it was set to 0.
         */
        public boolean hasVersion() {
            return ((bitField0 & 0x00000001) == 0x00000001);
        }

        public long
        getVersion() {
            return version;
        }

        /**
         * Holds a String (the empty default from initFields) or a ByteString (after parsing or
         * after the first getServiceNameBytes call).
         */
        private Object serviceName;

        public static final int SERVICE_NAME_FIELD_NUMBER = 2;

        public boolean hasServiceName() {
            return ((bitField0 & 0x00000002) == 0x00000002);
        }

        /**
         * Converts a String to UTF-8 bytes once and stores the ByteString back, so later calls and
         * writeTo reuse it; for example, "abc" becomes a 3-byte ByteString.
         */
        public ByteString getServiceNameBytes() {
            Object ref = serviceName;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                serviceName = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * initFields sets this to AuthInfo's default instance, so the getter returns that object
         * rather than null when the field is absent.
         */
        private AuthInfo authInfo;

        public static final int AUTH_INFO_FIELD_NUMBER = 3;

        public boolean hasAuthInfo() {
            return ((bitField0 & 0x00000004) == 0x00000004);
        }

        public AuthInfo getAuthInfo() {
            return authInfo;
        }

        private long requestTimestampMs;

        public static final int REQUEST_TIMESTAMP_MS_FIELD_NUMBER = 4;

        public boolean hasRequestTimestampMs() {
            return ((bitField0 & 0x00000008) == 0x00000008);
        }

        public long
        getRequestTimestampMs() {
            return requestTimestampMs;
        }

        /**
         * Same dual String or ByteString storage as serviceName; parsing stores the raw bytes of
         * tag 42 here.
         */
        private Object sign;

        public static final int SIGN_FIELD_NUMBER = 5;

        public boolean hasSign() {
            return ((bitField0 & 0x00000010) == 0x00000010);
        }

        /**
         * Same lazy conversion and caching as getServiceNameBytes, applied to sign.
         */
        public ByteString getSign() {
            Object ref = sign;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                sign = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Opaque bytes written as field 6; ByteString.EMPTY until set.
         */
        private ByteString payload;

        public static final int PAYLOAD_FIELD_NUMBER = 6;

        public boolean hasPayload() {
            return ((bitField0 & 0x00000020) == 0x00000020);
        }

        public ByteString getPayload() {
            return payload;
        }

        /**
         * Resets values only and leaves bitField0 untouched, so every has-method still reports
         * absence afterwards. The parsing constructor runs it before reading so that fields
         * missing from the input keep these defaults.
         */
        private void initFields() {
            version = 0L;
            serviceName = "";
            authInfo = AuthInfo.getDefaultInstance();
            requestTimestampMs = 0L;
            sign = "";
            payload = ByteString.EMPTY;
        }

        /**
         * -1 means not yet checked and 1 means checked and initialized.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fills memoizedSerializedSize before anything is written; the returned value itself
            // is not used here.
            getSerializedSize();
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                output.writeInt64(1, version);
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getServiceNameBytes());
            }
            if (((bitField0 & 0x00000004) == 0x00000004)) {
                // writeMessage writes tag 26, then the length of authInfo from its own
                // getSerializedSize, then its bytes.
                output.writeMessage(3, authInfo);
            }
            if (((bitField0 & 0x00000008) == 0x00000008)) {
                output.writeInt64(4, requestTimestampMs);
            }
            if (((bitField0 & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, getSign());
            }
            if (((bitField0 & 0x00000020) == 0x00000020)) {
                output.writeBytes(6, payload);
            }
        }

        /**
         * -1 means not computed; caching holds because the message's field values do not change
         * after construction.
         */
        private int memoizedSerializedSize = -1;

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeInt64Size(1, version);
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getServiceNameBytes());
            }
            if (((bitField0 & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeMessageSize(3, authInfo);
            }
            if (((bitField0 & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeInt64Size(4, requestTimestampMs);
            }
            if (((bitField0 & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeBytesSize(5, getSign());
            }
            if (((bitField0 & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeBytesSize(6, payload);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Returns the shared static PARSER, which builds a new LogRequest for each parse.
         */
        public Parser<LogRequest> getParserForType() {
            return PARSER;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Has a single optional token as field 1 and is carried as field 3 of LogRequest.
         */
        public static final class AuthInfo extends
                GeneratedMessageLite implements
                AuthInfoOrBuilder {
            // Use AuthInfo.newBuilder() to construct.
            private AuthInfo(GeneratedMessageLite.Builder builder) {
                super(builder);

            }

            private AuthInfo(boolean noInit) {
            }

            /**
             * Shared instance with no presence bits set; mergeFrom in the builder skips it by
             * identity.
             */
            private static final AuthInfo defaultInstance;

            public static AuthInfo getDefaultInstance() {
                return defaultInstance;
            }

            public AuthInfo getDefaultInstanceForType() {
                return defaultInstance;
            }

            /**
             * Only bit 0x01 is used, and it marks token as present.
             */
            private int bitField0;
            private Object token;

            public static final int TOKEN_FIELD_NUMBER = 1;

            public boolean hasToken() {
                return ((bitField0 & 0x00000001) == 0x00000001);
            }

            /**
             * Converts a String token to UTF-8 once and caches the ByteString in place, as the
             * other string getters do.
             */
            public ByteString getTokenBytes() {
                Object ref = token;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    token = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Sets the empty default and does not touch the presence bit.
             */
            private void initFields() {
                token = "";
            }

            private byte memoizedIsInitialized = -1;

            @Override
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                }
                if (isInitialized == 0) {
                    return false;
                }

                memoizedIsInitialized = 1;
                // No required fields exist, so the cached result is 1 and true is returned every
                // time.
                return true;
            }

            @Override
            public void writeTo(CodedOutputStream output)
                    throws IOException {
                // Caches the size first, then writes tag 10 and the token bytes only when the
                // token is present.
                getSerializedSize();
                if (((bitField0 & 0x00000001) == 0x00000001)) {
                    output.writeBytes(1, getTokenBytes());
                }
            }

            /**
             * -1 until getSerializedSize first runs.
             */
            private int memoizedSerializedSize = -1;

            @Override
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }

                size = 0;
                if (((bitField0 & 0x00000001) == 0x00000001)) {
                    size += CodedOutputStream
                            .computeBytesSize(1, getTokenBytes());
                }
                memoizedSerializedSize = size;
                return size;
            }

            public Parser<AuthInfo> getParserForType() {
                return PARSER;
            }

            @Override
            protected Object writeReplace() throws ObjectStreamException {
                return super.writeReplace();
            }

            /**
             * Accumulates a token and its presence bit, which buildPartial copies into a new
             * AuthInfo.
             */
            public static final class Builder extends
                    GeneratedMessageLite.Builder<AuthInfo, Builder> implements
                    AuthInfoOrBuilder {

                private int bitField0;
                private Object token = "";

                private Builder() {
                    // The hook it calls is empty, so a new builder starts with the initial token
                    // value and no bit set.
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                }

                private static Builder create() {
                    return new Builder();
                }

                /**
                 * Restores the initial token and clears its presence bit, so a later buildPartial
                 * yields an AuthInfo without a token.
                 */
                public Builder clear() {
                    super.clear();
                    token = "";
                    bitField0 = (bitField0 & ~0x00000001);
                    return this;
                }

                public Builder clone() {
                    // Snapshots this builder with buildPartial and merges it into a fresh builder.
                    // The snapshot is a new object and so never matches the default instance, and
                    // only a present token is copied.
                    return create().mergeFrom(buildPartial());
                }

                public AuthInfo getDefaultInstanceForType() {
                    return AuthInfo.getDefaultInstance();
                }

                /**
                 * Because AuthInfo.isInitialized returns true on every call, build does not throw
                 * here and behaves like buildPartial.
                 */
                public AuthInfo build() {
                    AuthInfo result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                public AuthInfo buildPartial() {
                    // Copies the presence bit and the token reference; the value is copied even
                    // when its bit is clear, but hasToken on the result then reports false.
                    AuthInfo result = new AuthInfo(this);
                    int from_bitField0_ = bitField0;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.token = token;
                    result.bitField0 = to_bitField0_;
                    return result;
                }

                public Builder mergeFrom(AuthInfo other) {
                    // Identity with the default instance short-circuits. Otherwise a present token
                    // overwrites this builder's token and sets its bit, and an absent one leaves
                    // the builder unchanged.
                    if (other == getDefaultInstance()) {
                        return this;
                    }
                    if (other.hasToken()) {
                        bitField0 |= 0x00000001;
                        token = other.token;

                    }
                    return this;
                }

                public final boolean isInitialized() {
                    return true;
                }

                public Builder mergeFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    // The finally block merges whatever was read, including the partial message
                    // carried by a parse failure, before the exception propagates.
                    AuthInfo parsedMessage = null;
                    try {
                        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (AuthInfo) e.getUnfinishedMessage();
                        throw e;
                    } finally {
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                    return this;
                }

            }

            /**
             * Reads tags until the end of input or an end-group tag, filling fields and presence
             * bits as they appear.
             */
            private AuthInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Runs first so that the token keeps its default when tag 10 never appears.
                initFields();
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at the end of the input, which is handled by case 0.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Skips fields this message does not know; a false return marks an
                                // end-group tag and ends the loop.
                                if (!parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 shifted left 3 with wire type 2
                            // (length-delimited).
                            case 10: {
                                bitField0 |= 0x00000001;
                                // Stored as a ByteString, so getTokenBytes returns it without
                                // converting.
                                token = input.readBytes();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaches this partly filled object so that callers such as Builder.mergeFrom
                    // can keep the fields read so far.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    // Any other I/O failure is rethrown as InvalidProtocolBufferException carrying
                    // the partial message.
                    throw new InvalidProtocolBufferException(
                            e.getMessage()).setUnfinishedMessage(this);
                } finally {
                    // Runs in finally so that it also happens when parsing fails.
                    makeExtensionsImmutable();
                }
            }

            /**
             * Each parsePartialFrom call constructs a new AuthInfo directly from the stream.
             */
            public static Parser<AuthInfo> PARSER =
                    new AbstractParser<AuthInfo>() {
                        public AuthInfo parsePartialFrom(
                                CodedInputStream input,
                                ExtensionRegistryLite extensionRegistry)
                                throws InvalidProtocolBufferException {
                            return new AuthInfo(input, extensionRegistry);
                        }
                    };

            private static final long serialVersionUID = 0L;

            public static Builder newBuilder() {
                // Returns an empty builder with no presence bit set.
                return Builder.create();
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder(AuthInfo prototype) {
                // Copies only the fields present in prototype; merging the default instance yields
                // an empty builder.
                return newBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                // Used by LogRequest parsing to merge a repeated field 3 into the AuthInfo read
                // earlier.
                return newBuilder(this);
            }

            static {
                // Uses the no-init constructor and then initFields, so the default has an empty
                // token and no presence bit.
                defaultInstance = new AuthInfo(true);
                defaultInstance.initFields();
            }
        }

        /**
         * Declares no accessors of its own; it only ties AuthInfo and its Builder to
         * MessageLiteOrBuilder.
         */
        public interface AuthInfoOrBuilder extends
                MessageLiteOrBuilder {
        }

        /**
         * Holds its own copy of each LogRequest field and a presence mask with the same bit
         * layout; buildPartial transfers both into a new message.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<LogRequest, Builder> implements
                LogRequestOrBuilder {

            /**
             * Uses the same bit layout as LogRequest.bitField0.
             */
            private int bitField0;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                // Resets each value to the default that initFields uses and clears its bit, so a
                // later buildPartial reports every field as absent.
                super.clear();
                version = 0L;
                bitField0 = (bitField0 & ~0x00000001);
                serviceName = "";
                bitField0 = (bitField0 & ~0x00000002);
                authInfo = AuthInfo.getDefaultInstance();
                bitField0 = (bitField0 & ~0x00000004);
                requestTimestampMs = 0L;
                bitField0 = (bitField0 & ~0x00000008);
                sign = "";
                bitField0 = (bitField0 & ~0x00000010);
                payload = ByteString.EMPTY;
                bitField0 = (bitField0 & ~0x00000020);
                return this;
            }

            public Builder clone() {
                // Builds a snapshot and merges it into a fresh builder, which copies only the
                // fields whose bits are set.
                return create().mergeFrom(buildPartial());
            }

            public LogRequest getDefaultInstanceForType() {
                return LogRequest.getDefaultInstance();
            }

            /**
             * LogRequest.isInitialized returns true on every call, so build does not throw and
             * returns the same result as buildPartial.
             */
            public LogRequest build() {
                LogRequest result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public LogRequest buildPartial() {
                // Copies each presence bit separately and assigns every value even when its bit is
                // clear. The message shares the builder's authInfo, payload and string references
                // rather than copying them.
                LogRequest result = new LogRequest(this);
                int from_bitField0_ = bitField0;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.version = version;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.serviceName = serviceName;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.authInfo = authInfo;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.requestTimestampMs = requestTimestampMs;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.sign = sign;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.payload = payload;
                result.bitField0 = to_bitField0_;
                return result;
            }

            public Builder mergeFrom(LogRequest other) {
                // Fields present in other overwrite this builder's values. serviceName and sign
                // are copied in whichever form, String or ByteString, they are stored, and
                // authInfo is merged field by field instead of replaced.
                if (other == getDefaultInstance()) {
                    return this;
                }
                if (other.hasVersion()) {
                    setVersion(other.getVersion());
                }
                if (other.hasServiceName()) {
                    bitField0 |= 0x00000002;
                    serviceName = other.serviceName;

                }
                if (other.hasAuthInfo()) {
                    mergeAuthInfo(other.getAuthInfo());
                }
                if (other.hasRequestTimestampMs()) {
                    setRequestTimestampMs(other.getRequestTimestampMs());
                }
                if (other.hasSign()) {
                    bitField0 |= 0x00000010;
                    sign = other.sign;

                }
                if (other.hasPayload()) {
                    setPayload(other.getPayload());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // On a parse error the finally block merges the partially parsed request before
                // the exception is rethrown.
                LogRequest parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LogRequest) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder-side value, present only once setVersion or mergeFrom has set bit 0x01.
             */
            private long version;

            /**
             * Sets bit 0x01 so that buildPartial marks version present even when the value is 0.
             */
            public Builder setVersion(long value) {
                bitField0 |= 0x00000001;
                version = value;

                return this;
            }

            /**
             * Assigned only by mergeFrom and clear, and copied as is into the built message.
             */
            private Object serviceName = "";

            /**
             * Starts at AuthInfo's default instance with bit 0x04 clear.
             */
            private AuthInfo authInfo = AuthInfo.getDefaultInstance();

            public Builder mergeAuthInfo(AuthInfo value) {
                // Merges only when authInfo is already present and is not the shared default. For
                // example, an existing token "a" merged with a value that has no token keeps "a",
                // while a value with token "b" yields "b". In the other cases value replaces the
                // field outright.
                if (((bitField0 & 0x00000004) == 0x00000004) &&
                        authInfo != AuthInfo.getDefaultInstance()) {
                    authInfo =
                            AuthInfo.newBuilder(authInfo).mergeFrom(value).buildPartial();
                } else {
                    authInfo = value;
                }

                // Marks authInfo present whichever branch ran.
                bitField0 |= 0x00000004;
                return this;
            }

            /**
             * Builder-side value, present only once bit 0x08 is set.
             */
            private long requestTimestampMs;

            /**
             * Sets bit 0x08, so a timestamp of 0 is still written as field 4.
             */
            public Builder setRequestTimestampMs(long value) {
                bitField0 |= 0x00000008;
                requestTimestampMs = value;

                return this;
            }

            /**
             * Assigned only by mergeFrom and clear.
             */
            private Object sign = "";

            private ByteString payload = ByteString.EMPTY;

            public Builder setPayload(ByteString value) {
                // Rejects null before touching any state, so the builder keeps its previous
                // payload and bit.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x00000020;
                payload = value;

                return this;
            }
        }

        static {
            // Builds the shared default with every presence bit clear and field values from
            // initFields.
            defaultInstance = new LogRequest(true);
            defaultInstance.initFields();
        }

        /**
         * Fills fields and presence bits from a stream, tag by tag, until the end of input or an
         * end-group tag.
         */
        private LogRequest(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Runs first so that fields absent from the input read as their defaults.
            initFields();
            try {
                boolean done = false;
                while (!done) {
                    // A tag of 0 means the end of the input and is handled by case 0.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Unrecognized fields are skipped; a false return marks an end-group
                            // tag and stops the loop.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 with wire type 0 (varint).
                        case 8: {
                            bitField0 |= 0x00000001;
                            version = input.readInt64();
                            break;
                        }
                        // Tag 18 is field 2 with wire type 2; the bytes are kept and decoded as
                        // UTF-8 only if read as a String.
                        case 18: {
                            bitField0 |= 0x00000002;
                            serviceName = input.readBytes();
                            break;
                        }
                        case 26: {
                            // a repeated auth info is merged into the one read before
                            AuthInfo.Builder subBuilder = null;
                            // When field 3 appears twice, the builder merges the second value over
                            // the first, so a token present in either is kept and the later one
                            // wins.
                            if (((bitField0 & 0x00000004) == 0x00000004)) {
                                subBuilder = authInfo.toBuilder();
                            }
                            // readMessage reads the length prefix and parses exactly that many
                            // bytes as an AuthInfo.
                            authInfo = input.readMessage(AuthInfo.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(authInfo);
                                authInfo = subBuilder.buildPartial();
                            }
                            bitField0 |= 0x00000004;
                            break;
                        }
                        // Tag 32 is field 4 with wire type 0.
                        case 32: {
                            bitField0 |= 0x00000008;
                            requestTimestampMs = input.readInt64();
                            break;
                        }
                        // Tag 42 is field 5 with wire type 2; stored as a ByteString.
                        case 42: {
                            bitField0 |= 0x00000010;
                            sign = input.readBytes();
                            break;
                        }
                        // Tag 50 is field 6 with wire type 2.
                        case 50: {
                            bitField0 |= 0x00000020;
                            payload = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Carries this partially read request so that Builder.mergeFrom can still merge
                // it.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are rethrown as InvalidProtocolBufferException with the
                // partial request attached.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        /**
         * Each parse goes through the constructor above and returns a new request.
         */
        public static Parser<LogRequest> PARSER =
                new AbstractParser<LogRequest>() {
                    public LogRequest parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new LogRequest(input, extensionRegistry);
                    }
                };

        private static final long serialVersionUID = 0L;

        /**
         * Returns a builder whose fields are all absent.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(LogRequest prototype) {
            // Copies only the fields present in prototype, merging authInfo rather than replacing
            // it.
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            // Starts a builder from this message's present fields.
            return newBuilder(this);
        }

    }

    /**
     * Declares no accessors of its own; it only ties LogResponse and its Builder to
     * MessageLiteOrBuilder.
     */
    public interface LogResponseOrBuilder extends
            MessageLiteOrBuilder {
    }

    /**
     * Has three optional fields, each tracked by one bit of bitField0, and is built or parsed the
     * same way as LogRequest.
     */
    public static final class LogResponse extends
            GeneratedMessageLite implements
            LogResponseOrBuilder {
        // Use LogResponse.newBuilder() to construct.
        private LogResponse(GeneratedMessageLite.Builder builder) {
            super(builder);

        }

        private LogResponse(boolean noInit) {
        }

        private static final LogResponse defaultInstance;

        public static LogResponse getDefaultInstance() {
            return defaultInstance;
        }

        public LogResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Bit layout: 0x01 errorCode, 0x02 errorMsg, 0x04 pingIntervalMs.
         */
        private int bitField0;
        private int errorCode;

        public static final int ERROR_CODE_FIELD_NUMBER = 1;

        public boolean hasErrorCode() {
            // Needed to tell an unset error code from one explicitly set to 0, since getErrorCode
            // returns 0 in both cases.
            return ((bitField0 & 0x00000001) == 0x00000001);
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * Holds a String by default and a ByteString after parsing or after the first
         * getErrorMsgBytes call.
         */
        private Object errorMsg;

        public static final int ERROR_MSG_FIELD_NUMBER = 2;

        public boolean hasErrorMsg() {
            return ((bitField0 & 0x00000002) == 0x00000002);
        }

        public ByteString getErrorMsgBytes() {
            // Converts a String message to UTF-8 once and caches the ByteString for writeTo and
            // later calls.
            Object ref = errorMsg;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                errorMsg = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Read from wire field 3 as a varint int64.
         */
        private long pingIntervalMs;

        public static final int PING_INTERVAL_MS_FIELD_NUMBER = 3;

        public boolean hasPingIntervalMs() {
            return ((bitField0 & 0x00000004) == 0x00000004);
        }

        public long
        getPingIntervalMs() {
            return pingIntervalMs;
        }

        /**
         * Sets defaults only; every has-method still reports absence afterwards.
         */
        private void initFields() {
            errorCode = 0;
            errorMsg = "";
            pingIntervalMs = 0L;
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            // No required fields exist, so the cache is set to 1 and true is returned every time.
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Fills the size cache first; the returned value is not used here.
            getSerializedSize();
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, errorCode);
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getErrorMsgBytes());
            }
            if (((bitField0 & 0x00000004) == 0x00000004)) {
                output.writeInt64(3, pingIntervalMs);
            }
        }

        /**
         * -1 until the first getSerializedSize call stores the computed total.
         */
        private int memoizedSerializedSize = -1;

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeInt32Size(1, errorCode);
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getErrorMsgBytes());
            }
            if (((bitField0 & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeInt64Size(3, pingIntervalMs);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Returns the shared parser, which constructs a new LogResponse per parse.
         */
        public Parser<LogResponse> getParserForType() {
            return PARSER;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Accumulates the three response fields and their presence bits for buildPartial.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<LogResponse, Builder> implements
                LogResponseOrBuilder {

            /**
             * Uses the same bit layout as LogResponse.bitField0.
             */
            private int bitField0;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                // Restores each default and clears its bit, so a later build reports all three
                // fields as absent.
                super.clear();
                errorCode = 0;
                bitField0 = (bitField0 & ~0x00000001);
                errorMsg = "";
                bitField0 = (bitField0 & ~0x00000002);
                pingIntervalMs = 0L;
                bitField0 = (bitField0 & ~0x00000004);
                return this;
            }

            public Builder clone() {
                // Snapshots the builder and merges it into a fresh one; only fields with a bit set
                // are copied.
                return create().mergeFrom(buildPartial());
            }

            public LogResponse getDefaultInstanceForType() {
                return LogResponse.getDefaultInstance();
            }

            /**
             * LogResponse.isInitialized returns true on every call, so build does not throw.
             */
            public LogResponse build() {
                LogResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public LogResponse buildPartial() {
                // Copies every value and only the bits that are set; a value whose bit is clear is
                // carried over but reported as absent.
                LogResponse result = new LogResponse(this);
                int from_bitField0_ = bitField0;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.errorCode = errorCode;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.errorMsg = errorMsg;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.pingIntervalMs = pingIntervalMs;
                result.bitField0 = to_bitField0_;
                return result;
            }

            public Builder mergeFrom(LogResponse other) {
                // Identity with the default instance returns early. Otherwise present fields
                // overwrite this builder's values, with errorMsg copied in its stored String or
                // ByteString form.
                if (other == getDefaultInstance()) {
                    return this;
                }
                if (other.hasErrorCode()) {
                    setErrorCode(other.getErrorCode());
                }
                if (other.hasErrorMsg()) {
                    bitField0 |= 0x00000002;
                    errorMsg = other.errorMsg;

                }
                if (other.hasPingIntervalMs()) {
                    setPingIntervalMs(other.getPingIntervalMs());
                }
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // A partial response from a failed parse is still merged in the finally block
                // before the exception is rethrown.
                LogResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (LogResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder-side value, marked present by bit 0x01.
             */
            private int errorCode;

            /**
             * Sets bit 0x01 so that an error code of 0 is still written.
             */
            public Builder setErrorCode(int value) {
                bitField0 |= 0x00000001;
                errorCode = value;

                return this;
            }

            /**
             * Assigned only by mergeFrom and clear.
             */
            private Object errorMsg = "";

            private long pingIntervalMs;

            /**
             * Sets bit 0x04 so that a ping interval of 0 is still written as field 3.
             */
            public Builder setPingIntervalMs(long value) {
                bitField0 |= 0x00000004;
                pingIntervalMs = value;

                return this;
            }
        }

        static {
            // Builds the shared default response with every presence bit clear.
            defaultInstance = new LogResponse(true);
            defaultInstance.initFields();
        }

        private LogResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults come first so that fields missing from the input read as 0 or empty.
            initFields();
            try {
                boolean done = false;
                while (!done) {
                    // A tag of 0 marks the end of the input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Unknown fields are skipped; a false return ends the loop at an
                            // end-group tag.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 8 is field 1 with wire type 0, read as an int32.
                        case 8: {
                            bitField0 |= 0x00000001;
                            errorCode = input.readInt32();
                            break;
                        }
                        // Tag 18 is field 2 with wire type 2; kept as a ByteString.
                        case 18: {
                            bitField0 |= 0x00000002;
                            errorMsg = input.readBytes();
                            break;
                        }
                        // Tag 24 is field 3 with wire type 0, read as an int64.
                        case 24: {
                            bitField0 |= 0x00000004;
                            pingIntervalMs = input.readInt64();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partial response so that callers can keep the fields already read.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        /**
         * Each parsePartialFrom call runs the parsing constructor on the given stream.
         */
        public static Parser<LogResponse> PARSER =
                new AbstractParser<LogResponse>() {
                    public LogResponse parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new LogResponse(input, extensionRegistry);
                    }
                };

        private static final long serialVersionUID = 0L;

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(LogResponse prototype) {
            // Copies only the fields present in prototype into a new builder.
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            // Starts a builder from this response's present fields.
            return newBuilder(this);
        }

    }

}
