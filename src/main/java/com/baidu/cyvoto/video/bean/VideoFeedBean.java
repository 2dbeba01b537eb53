/*
 * Serializable model of one feed video: playback URL, cover, author, counters, like state and
 * paging and recommendation markers. Counters, like state and a few markers have setters so they
 * can be changed in place, while most other fields are read-only through getters. startIdx
 * defaults to "0" and the isLastPage and hasRecommend flags to false until set.
 */
package com.baidu.cyvoto.video.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class VideoFeedBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    private String startIdx = "0";
    private boolean isLastPage = false;
    private boolean hasRecommend = false;

    private String fromVideoId;
    private String tags;
    private String recommendVideoId;
    private String videoId;
    private String videoUrl;
    private String title;
    private String s;
    private String coverImage;
    private String originS;
    private String authorName;
    private String authorId;
    private String authorAvatar;
    /**
     * duration is a raw int with no getter, while formatDuration holds a display string that does
     * have one.
     */
    private int duration;
    private String formatDuration;
    private int width;
    private int height;
    private int commentNum;
    private int playCount;
    private int likeCount;
    private int shareCount;
    /**
     * Stored as an int; getIsLike and setIsLike pass the raw value through without turning it into
     * a boolean.
     */
    private int isLike;
    private int readFriendNum;
    private String size;
    private boolean upcoming;

    private boolean isPlaying;
    /**
     * playerExtra and autoPlayParam are read-only here: only getters are provided.
     */
    private String playerExtra;
    private int autoPlayParam;
    /** Set once the row reported that three quarters of the video were played. */
    private transient boolean progressReported;

    public String getPlayerExtra() {
        return playerExtra;
    }

    public int getAutoPlayParam() {
        return autoPlayParam;
    }

    public boolean isProgressReported() {
        return progressReported;
    }

    public void setProgressReported(boolean reported) {
        progressReported = reported;
    }

    public String getFromVideoId() {
        return fromVideoId;
    }

    public void setFromVideoId(String fromVideoId) {
        this.fromVideoId = fromVideoId;
    }

    public String getStartIdx() {
        return startIdx;
    }

    public void setStartIdx(String startIdx) {
        this.startIdx = startIdx;
    }

    /**
     * Sets the field behind the last-page flag; no getter for it is provided.
     */
    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public String getS() {
        return s;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getReadFriendNum() {
        return readFriendNum;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean getHasRecommend() {
        return hasRecommend;
    }

    public void setHasRecommend(boolean hasRecommend) {
        this.hasRecommend = hasRecommend;
    }
}
