/*
 * Mutable data holder for one spirit object, extending ObjectBean with category, coupon type,
 * click behaviour, nest flag, count and status. Flight settings live in the nested SpiritConfig,
 * and click behaviour in OnClickConfig, which in turn points to a SpiritGameActionParams holding a
 * URL. Every setter stores its argument by plain assignment, with no checks. Nested objects and
 * enum fields stay null until set.
 */
package com.baidu.augmentreality.spirit.bean;

import com.baidu.augmentreality.bean.ObjectBean;

/**
 * 精灵数据bean。
 */

public class SpiritBean extends ObjectBean {

    /**
     * 精灵飞行状态数据。
     */
    public static class SpiritConfig {
        /**
         * Null until setCatchedMusic runs.
         */
        private String mCatchedMusic;
        /**
         * Each numeric flight field starts at -1 and getters return it unchanged, so a reader sees
         * -1 for any value never set.
         */
        private int mFlySpeedMin = -1;
        private int mFlySpeedMax = -1;
        /**
         * Defaults to false, so speed is taken as fixed unless this is explicitly set.
         */
        private boolean mFlySpeedRandom = false;
        private int mFlySpeed = -1;
        /**
         * The float radius fields use -1.0F as their unset value, matching the int fields' -1.
         */
        private float mFlyRadiusStart = -1.0F;
        private float mFlyRadiusInterval = -1.0F;
        /**
         * Stays -1 until setPathPointNum is called.
         */
        private int mPathPointNum = -1;

        public String getCatchedMusic() {
            return mCatchedMusic;
        }

        public float getFlyRadiusInterval() {
            return mFlyRadiusInterval;
        }

        public float getFlyRadiusStart() {
            return mFlyRadiusStart;
        }

        public int getFlySpeed() {
            return mFlySpeed;
        }

        public int getFlySpeedMax() {
            return mFlySpeedMax;
        }

        public int getFlySpeedMin() {
            return mFlySpeedMin;
        }

        public int getPathPointNum() {
            return mPathPointNum;
        }

        public boolean isFlySpeedRandom() {
            return mFlySpeedRandom;
        }

        public void setCatchedMusic(final String catchedMusic) {
            mCatchedMusic = catchedMusic;
        }

        public void setFlyRadiusInterval(final float flyRadiusInterval) {
            mFlyRadiusInterval = flyRadiusInterval;
        }

        public void setFlyRadiusStart(final float flyRadiusStart) {
            mFlyRadiusStart = flyRadiusStart;
        }

        public void setFlySpeed(final int flySpeed) {
            mFlySpeed = flySpeed;
        }

        public void setFlySpeedMax(final int flySpeedMax) {
            mFlySpeedMax = flySpeedMax;
        }

        public void setFlySpeedMin(final int flySpeedMin) {
            mFlySpeedMin = flySpeedMin;
        }

        public void setFlySpeedRandom(final boolean flySpeedRandom) {
            mFlySpeedRandom = flySpeedRandom;
        }

        public void setPathPointNum(final int pathPointNum) {
            mPathPointNum = pathPointNum;
        }
    }

    /**
     * Pairs a game action with its parameters. Both fields start null, so getGameAction returns
     * null, not NONE, until setGameAction runs.
     */
    public static class OnClickConfig {
        private AttrDataSpirit.SpiritGameAction mGameAction;
        private SpiritGameActionParams mParams;

        public AttrDataSpirit.SpiritGameAction getGameAction() {
            return mGameAction;
        }

        public SpiritGameActionParams getParams() {
            return mParams;
        }

        public void setGameAction(final AttrDataSpirit.SpiritGameAction gameAction) {
            mGameAction = gameAction;
        }

        public void setParams(final SpiritGameActionParams params) {
            mParams = params;
        }
    }

    /**
     * Holds the URL parameter that goes with a click action. It stays null until setUrl runs.
     */
    public static class SpiritGameActionParams {
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(final String url) {
            mUrl = url;
        }
    }

    /**
     * 精灵公共数据。
     */
    private String mCategory;
    /**
     * Null until setCouponType runs.
     */
    private String mCouponType;
    private OnClickConfig mOnClickConfig;
    /**
     * Defaults to false, so a spirit counts as not nested unless set.
     */
    private boolean mIsNest = false;
    /**
     * Defaults to 0 until setNum runs.
     */
    private int mNum;

    /**
     * Starts null, not IDLE. IDLE is only the fallback of SpiritStatus.getValueOf, which this
     * field does not call.
     */
    private AttrDataSpirit.SpiritStatus mSpiritStatus;
    /**
     * Null until set, so callers of getSpiritConfig must expect null.
     */
    private SpiritConfig mSpiritConfig;

    public SpiritBean() {
        super();
    }

    public String getCategory() {
        return mCategory;
    }

    public String getCouponType() {
        return mCouponType;
    }

    public int getNum() {
        return mNum;
    }

    public OnClickConfig getOnClickConfig() {
        return mOnClickConfig;
    }

    public SpiritConfig getSpiritConfig() {
        return mSpiritConfig;
    }

    public AttrDataSpirit.SpiritStatus getSpiritStatus() {
        return mSpiritStatus;
    }

    /**
     * Returns mIsNest, which stays false unless setIsNest(true) was called.
     */
    public boolean isIsNest() {
        return mIsNest;
    }

    public void setCategory(final String category) {
        mCategory = category;
    }

    public void setCouponType(final String couponType) {
        mCouponType = couponType;
    }

    public void setIsNest(final boolean isNest) {
        mIsNest = isNest;
    }

    public void setNum(final int num) {
        mNum = num;
    }

    public void setOnClickConfig(final OnClickConfig onClickConfig) {
        mOnClickConfig = onClickConfig;
    }

    public void setSpiritConfig(final SpiritConfig spiritConfig) {
        mSpiritConfig = spiritConfig;
    }

    public void setSpiritStatus(final AttrDataSpirit.SpiritStatus spiritStatus) {
        mSpiritStatus = spiritStatus;
    }
}
