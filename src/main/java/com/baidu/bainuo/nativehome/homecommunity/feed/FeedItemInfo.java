/*
 * Holds the display fields of one feed card, assembled through the nested FeedItemInfoBuilder.
 * Callers chain setters on the builder and then call build, which passes the builder to the
 * constructor. The constructor copies each builder field into the public field of the same name.
 * After building, question and answer can be changed through setters, and every public field can
 * also be written directly.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

import android.text.TextUtils;

public class FeedItemInfo {
    public String avatar;
    public String nickName;
    public String status;
    public String question;
    public String answer;
    public String[] images;
    public String[] subjectImages;
    public String extraTitle;
    public String extraText;
    public String schema;
    public String parentSchema;
    public String authorSchema;
    /**
     * Neither flag is set by the builder or the constructor, so both start false and can only be
     * changed by writing the field.
     */
    public boolean isAnonymous=false;
    public boolean isHidden=false;
    public String parentId;
    public String expIds;

    /**
     * Copies references, so the arrays in images and subjectImages are shared with the builder and
     * its caller, not duplicated. isAnonymous and isHidden keep their false defaults.
     */
    public FeedItemInfo(FeedItemInfoBuilder builder) {
        this.avatar = builder.avatar;
        this.nickName = builder.nickName;
        this.status = builder.status;
        this.question = builder.question;
        this.answer = builder.answer;
        this.images = builder.images;
        this.subjectImages = builder.subjectImages;
        this.extraTitle = builder.extraTitle;
        this.extraText = builder.extraText;
        this.schema = builder.schema;
        this.parentSchema = builder.parentSchema;
        this.authorSchema = builder.authorSchema;
        this.parentId=builder.parentId;
        this.expIds = builder.expIds;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStatus() {
        return status;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Lets callers replace the question after the builder has produced the object.
     */
    public void setQuestion(String question){
        this.question = question;
    }

    public void setAnswer(String answer){
        this.answer = answer;
    }

    /**
     * Converts null or an empty answer to "", so callers always get a non-null string; the other
     * getters return their fields unchanged, null included.
     */
    public String getAnswer() {
        return TextUtils.isEmpty(answer) ? "" : answer;
    }

    public String[] getSubjectImages() {
        return subjectImages;
    }

    public String[] getImages() {
        return images;
    }

    public String getExtraTitle() {
        return extraTitle;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getSchema() {
        return schema;
    }

    public String getParentSchema() {
        return parentSchema;
    }

    public String getAuthorSchema() {
        return authorSchema;
    }

    public String getExpIds() {
        return expIds;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained; fields left unset
     * stay null in the built object. One builder can call build more than once, and each result
     * holds the same array references.
     */
    public static class FeedItemInfoBuilder {
        private String avatar;
        private String nickName;
        private String status;
        private String question;
        private String answer;
        private String[] images;
        private String[] subjectImages;
        private String extraTitle;
        private String extraText;
        private String schema;
        private String parentSchema;
        private String authorSchema;
        private String parentId;
        private String expIds;


        public FeedItemInfoBuilder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public FeedItemInfoBuilder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public FeedItemInfoBuilder setStatus(String status) {
            this.status = status;
            return this;
        }

        public FeedItemInfoBuilder setQuestion(String question) {
            this.question = question;
            return this;
        }

        public FeedItemInfoBuilder setAnswer(String answer) {
            this.answer = answer;
            return this;
        }

        public FeedItemInfoBuilder setImages(String[] images) {
            this.images = images;
            return this;
        }

        public FeedItemInfoBuilder setSubjectImages(String[] subjectImages) {
            this.subjectImages = subjectImages;
            return this;
        }

        public FeedItemInfoBuilder setExtraTitle(String extraTitle) {
            this.extraTitle = extraTitle;
            return this;
        }

        public FeedItemInfoBuilder setExtraText(String extraText) {
            this.extraText = extraText;
            return this;
        }

        public FeedItemInfoBuilder setSchema(String schema) {
            this.schema = schema;
            return this;
        }

        public FeedItemInfoBuilder setParentSchema(String parentSchema) {
            this.parentSchema = parentSchema;
            return this;
        }

        public FeedItemInfoBuilder setAuthorSchema(String authorSchema) {
            this.authorSchema = authorSchema;
            return this;
        }

        public FeedItemInfoBuilder setExpIds(String expIds) {
            this.expIds = expIds;
            return this;
        }

        public FeedItemInfoBuilder setParentId(String parentId) {
            this.parentId = parentId;
            return this;
        }

        /**
         * Creates a new FeedItemInfo on each call from the builder's current values.
         */
        public FeedItemInfo build() {
            return new FeedItemInfo(this);
        }
    }
}
