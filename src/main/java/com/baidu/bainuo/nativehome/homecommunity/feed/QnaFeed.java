/*
 * Holds one question-or-answer feed entry in public fields, which are filled once through the
 * nested QnaFeedBuilder. Each builder setter stores one value and returns the builder so calls can
 * be chained, and build() passes the builder to the private constructor, which copies every
 * builder field across. Because the fields are public, callers can also read or overwrite them
 * directly; getters cover most fields, but not type or expanded.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

/**
 * 问答实体
 */

public class QnaFeed{

    /**
     * Starts false on every instance; the builder has no setter for it, so only code that writes
     * the field directly changes it.
     */
    public boolean expanded = false;
    /**
     * Copied from the builder; if setType is never called it keeps the int default of 0.
     */
    public int type;
    public String avatar;
    public String nickName;
    public String status;
    public String questionText;
    public String answerText;
    /**
     * Only the array reference is assigned, so the entity and whoever built it share the same
     * array and any later change to its elements shows in both.
     */
    public String[] images;
    public String commentCount;
    public String likeCount;
    public String schema;
    public String parentSchema; // 父问题schema
    public String authorSchema;
    public String expIds;

    /**
     * Private, so build() is the only way to make an instance; later setter calls on the builder
     * do not affect an entity that was already built, apart from the shared images array.
     */
    private QnaFeed(QnaFeedBuilder builder) {
        avatar = builder.avatar;
        nickName = builder.nickName;
        status = builder.status;
        questionText = builder.questionText;
        answerText = builder.answerText;
        images = builder.images;
        commentCount = builder.commentCount;
        likeCount = builder.likeCount;
        schema = builder.schema;
        parentSchema = builder.parentSchema;
        type = builder.type;
        authorSchema = builder.authorSchema;
        expIds = builder.expIds;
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

    public String getQuestionText() {
        return questionText;
    }

    /**
     * This is the only setter on the built entity; it replaces whatever question text the builder
     * supplied.
     */
    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getAnswerText() {
        return answerText;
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

    public String getCommentCount() {
        return commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String[] getImages() {
        return images;
    }

    public String getExpIds() {
        return expIds;
    }

    /**
     * Every field stays null (type stays 0) until its setter is called. Setters may be called in
     * any order and repeatedly, and the last value wins.
     */
    public static class QnaFeedBuilder {


        private String avatar;
        private String nickName;
        private String status;
        private String questionText;
        private String answerText;
        private String[] images;
        private String commentCount;
        private String likeCount;
        private String schema;
        private String parentSchema; // 父问题schema
        private String authorSchema; // 作者schema
        private String expIds;
        private int type;

        public QnaFeedBuilder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public QnaFeedBuilder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public QnaFeedBuilder setStatus(String status) {
            this.status = status;
            return this;
        }

        public QnaFeedBuilder setQuestionText(String questionText) {
            this.questionText = questionText;
            return this;
        }

        public QnaFeedBuilder setAnswerText(String answerText) {
            this.answerText = answerText;
            return this;
        }

        public QnaFeedBuilder setImages(String[] images) {
            this.images = images;
            return this;
        }

        public QnaFeedBuilder setCommentCount(String commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        public QnaFeedBuilder setLikeCount(String likeCount) {
            this.likeCount = likeCount;
            return this;
        }

        public QnaFeedBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public QnaFeedBuilder setSchema(String schema) {
            this.schema = schema;
            return this;
        }

        public QnaFeedBuilder setParentSchema(String parentSchema) {
            this.parentSchema = parentSchema;
            return this;
        }

        public QnaFeedBuilder setAuthorSchema(String authorSchema) {
            this.authorSchema = authorSchema;
            return this;
        }

        public QnaFeedBuilder setExpIds(String expIds) {
            this.expIds = expIds;
            return this;
        }

        /**
         * Each call makes a separate QnaFeed from the builder's current values, so one builder can
         * produce several entries.
         */
        public QnaFeed build() {
            return new QnaFeed(this);
        }
    }


}
