/*
 * Holds one two-option vote card for the community home feed. It is built through the nested
 * FeedItemBuilder, whose chained with-methods end in build(), which passes the builder to the
 * constructor to copy its values. FeedVoteBinder reads the fields through getters, and on a tap it
 * sets selectedOption, position and the voted flag. updateVoteRatio adds the selected vote locally
 * and rewrites both percentage strings. The builder never sets position or voted, so they start at
 * 0 and false.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

import android.text.TextUtils;

public class FeedItem {

    public String title;
    public String leftOption;
    public String rightOption;
    public String leftPercentage;
    public String rightPercentage;
    public int status;
    public int selectedOption;
    public String commentCount;

    public String subtitle;

    public int subjectId;
    public int communityId;
    public int likeCount;
    public int favoriteCount;
    public String schema;

    /**
     * Vote tallies are floats so that updateVoteRatio divides in floating point; the builder
     * supplies them as ints.
     */
    public float leftVotes;
    public float rightVotes;
    public String expIds;
    /**
     * Adapter position of this card, set when a vote is cast rather than by the builder.
     */
    public int position;

    public boolean voted = false; // 是否已经投票

    /**
     * Copies every builder field except position and voted, which keep their defaults; the int
     * vote counts widen to float here.
     */
    public FeedItem(FeedItemBuilder builder) {
        this.title = builder.title;
        this.leftOption = builder.leftOption;
        this.rightOption = builder.rightOption;
        this.leftPercentage = builder.leftPercentage;
        this.rightPercentage = builder.rightPercentage;
        this.status = builder.status;
        this.selectedOption = builder.selectedOption;
        this.commentCount = builder.commentCount;

        this.subtitle = builder.subtitle;

        this.subjectId = builder.subjectId;
        this.communityId = builder.communityId;
        this.likeCount = builder.likeCount;
        this.favoriteCount = builder.favoriteCount;
        this.leftVotes = builder.leftVotes;
        this.rightVotes = builder.rightVotes;

        this.schema = builder.schema;
        this.expIds = builder.expIds;
    }

    public String getTitle() {
        return title;
    }

    public String getLeftOption() {
        return leftOption;
    }

    public String getRightOption() {
        return rightOption;
    }

    public String getLeftPercentage() {
        return leftPercentage;
    }

    public void setLeftPercentage(String leftPercentage) {
        this.leftPercentage = leftPercentage;
    }

    public String getRightPercentage() {
        return rightPercentage;
    }

    public void setRightPercentage(String rightPercentage) {
        this.rightPercentage = rightPercentage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    public int getCommunityId() {
        return communityId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getExpIds() {
        return expIds;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * Collects the values for a FeedItem; each with-method returns this so calls chain, and any
     * field never set stays null or 0 in the built item.
     */
    public static class FeedItemBuilder {
        private String title;

        private String leftOption;

        private String rightOption;
        private String leftPercentage;
        private String rightPercentage;

        private int status; // 用于记录投票情况

        private int selectedOption; // 用于记录选择的选项

        private String commentCount;
        private String subtitle;

        private int subjectId;
        private int communityId;
        private int likeCount;
        private int favoriteCount;

        private int leftVotes;
        private int rightVotes;

        private String schema;

        private String expIds;

        public FeedItemBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public FeedItemBuilder withLeftOption(String leftOption) {
            // Options longer than six characters are cut to their first five plus "...", so
            // "ABCDEFG" becomes "ABCDE..."; null, empty and strings of up to six characters pass
            // through unchanged, and TextUtils.isEmpty keeps null away from length().
            this.leftOption = (!TextUtils.isEmpty(leftOption) && leftOption.length() > 6) ? leftOption.substring(0, 5) + "..." : leftOption;
            return this;
        }

        public FeedItemBuilder withRightOption(String rightOption) {
            this.rightOption = (!TextUtils.isEmpty(rightOption) && rightOption.length() > 6) ? rightOption.substring(0, 5) + "..." : rightOption;
            return this;
        }

        public FeedItemBuilder withLeftPercentage(String leftPercentage) {
            this.leftPercentage = leftPercentage;
            return this;
        }

        public FeedItemBuilder withRightPercentage(String rightPercentage) {
            this.rightPercentage = rightPercentage;
            return this;
        }


        /**
         * Stores the status value as given; FeedVoteBinder treats 0 as not yet voted and any other
         * value as voted.
         */
        public FeedItemBuilder withStatus(int voted) {
            this.status = voted;
            return this;
        }

        public FeedItemBuilder withSelectedOption(int selectedOption) {
            this.selectedOption = selectedOption;
            return this;
        }

        public FeedItemBuilder withCommentCount(String commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        public FeedItemBuilder withSubjectId(int subjectId) {
            this.subjectId = subjectId;
            return this;
        }

        public FeedItemBuilder withCommunityId(int communityId) {
            this.communityId = communityId;
            return this;
        }

        public FeedItemBuilder withLikeCount(int likeCount) {
            this.likeCount = likeCount;
            return this;
        }

        public FeedItemBuilder withFavoriteCount(int favoriteCount) {
            this.favoriteCount = favoriteCount;
            return this;
        }

        public FeedItemBuilder withLeftVotes(int leftVotes) {
            this.leftVotes = leftVotes;
            return this;
        }

        public FeedItemBuilder withRightVotes(int rightVotes) {
            this.rightVotes = rightVotes;
            return this;
        }

        public FeedItemBuilder withSchema(String schema) {
            this.schema = schema;
            return this;
        }

        public FeedItemBuilder withExpIds(String expIds) {
            this.expIds = expIds;
            return this;
        }

        /**
         * The constructor copies the values out, so the builder can be changed and built again
         * without touching items already built.
         */
        public FeedItem build() {
            return new FeedItem(this);
        }
    }

    /**
     * 本地立刻更新百分比
     */
    public void updateVoteRatio() {
        // Counts the selected vote before computing: selectedOption 0 adds to left, any other
        // value adds to right. Because one side always grows here, the divisor below is at least 1
        // when the tallies start non-negative.
        if (getSelectedOption() == 0) {
            leftVotes++;
        } else {
            rightVotes++;
        }

        // Truncates the left share to a whole percent: 2 left against 3 right gives 2/5*100 = 40.
        int leftRatio = (int) (leftVotes / (leftVotes + rightVotes) * 100);
        // When both sides have votes, a share that truncated to 0 or 100 is nudged to 1 or 99, so
        // neither side shows all or nothing. For example, 1 left against 199 right gives 0.5,
        // which truncates to 0 and is shown as 1% and 99%. With one side at zero, 0% and 100%
        // stay.
        if (!(leftVotes == 0 || rightVotes == 0)) {
            if (leftRatio == 0) {
                leftRatio += 1;
            } else if (leftRatio == 100) {
                leftRatio -= 1;
            }
        }
        // Right is derived from left so the two always sum to 100.
        int rightRatio = 100 - leftRatio;
        // %s%% prints the integer with a literal percent sign, e.g. "40%"; these strings replace
        // the ones the builder supplied.
        setLeftPercentage(String.format("%s%%", leftRatio));
        setRightPercentage(String.format("%s%%", rightRatio));
    }
}
