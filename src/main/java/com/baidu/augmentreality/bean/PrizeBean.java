/*
 * Holds the result of a prize request: an error code, an error message, a show type, and an
 * optional Prize with id, name, type and url. All fields are plain values replaced through
 * setters.
 */
package com.baidu.augmentreality.bean;

public class PrizeBean {
    /**
     * The error code starts at -1 and the show type at 0, so a bean whose setters never ran still
     * reports these values.
     */
    private int mErrorCode = -1;
    private String mErrorMsg;
    private Prize mPrize;
    private int mShowType = 0;

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public Prize getPrize() {
        return mPrize;
    }

    public int getShowType() {
        return mShowType;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public void setPrize(Prize prize) {
        mPrize = prize;
    }

    public void setShowType(int showType) {
        this.mShowType = showType;
    }

    @Override
    public String toString() {
        // Lists only the error code and message; the prize and show type are left out.
        return "PrizeBean [mErrorCode=" + mErrorCode + ", mErrorMsg=" + mErrorMsg + "]";
    }

    /**
     * 中奖
     * 
     */
    public static class Prize {
        private String mId;
        private String mName;
        private int mType;
        private String mUrl;

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public int getType() {
            return mType;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setType(int type) {
            mType = type;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        @Override
        public String toString() {
            // Built by String concatenation, so null fields print as "null" rather than throwing.
            return "Prize [mId=" + mId + ", mType=" + mType + ", mName=" + mName + ", mUrl=" + mUrl + "]";
        }

    }
}
