/*
 * Scene-level data for the spirit game, extending AbsSceneBean over SpiritBean objects. It adds a
 * game config (total count, spirit proportions keyed by string, catch type, count-reduce flag,
 * help URL) and a scene config (net size, vibrate flag, near/far Z values with a separate 2D pair,
 * queue capacity). MarketingConfig is a separate plain holder of strings and an expired flag.
 * checkConfigValid is the only method with logic: it needs a game config whose proportion map is
 * non-empty and whose probabilities sum to exactly 100. clear empties only the inherited object
 * list.
 */
package com.baidu.augmentreality.spirit.bean;

import com.baidu.augmentreality.bean.AbsSceneBean;

import java.util.Map;
import java.util.Set;

import rajawali.h.f;

/**
 * 精灵场景数据bean。
 */

public class SpiritSceneBean extends AbsSceneBean<SpiritBean> {

    /**
     * Plain holder with no logic. String fields are null and mExpired is false until set.
     */
    public static class MarketingConfig {
        private String mAcId;
        private String mArId;
        private String mArKey;
        private String mPublicKey;
        private String mArName;
        private String mChannelId;
        private boolean mExpired;
        /**
         * The end time is kept as a string and is not parsed or compared here.
         */
        private String mEndTime;
        private String mDrawUrl;
        private String mStartName;

        public String getAcId() {
            return mAcId;
        }

        public String getArId() {
            return mArId;
        }

        public String getArKey() {
            return mArKey;
        }

        public String getArName() {
            return mArName;
        }

        public String getChannelId() {
            return mChannelId;
        }

        public String getDrawUrl() {
            return mDrawUrl;
        }

        public String getEndTime() {
            return mEndTime;
        }

        public String getPublicKey() {
            return mPublicKey;
        }

        public String getStartName() {
            return mStartName;
        }

        /**
         * Getter for mExpired; its setter is setExpired, without the m.
         */
        public boolean ismExpired() {
            return mExpired;
        }

        public void setAcId(final String acId) {
            mAcId = acId;
        }

        public void setArId(final String arId) {
            mArId = arId;
        }

        public void setArKey(final String arKey) {
            mArKey = arKey;
        }

        public void setArName(final String arName) {
            mArName = arName;
        }

        public void setChannelId(final String channelId) {
            mChannelId = channelId;
        }

        public void setDrawUrl(final String drawUrl) {
            mDrawUrl = drawUrl;
        }

        public void setEndTime(final String endTime) {
            mEndTime = endTime;
        }

        public void setExpired(final boolean expired) {
            mExpired = expired;
        }

        public void setPublicKey(final String publicKey) {
            mPublicKey = publicKey;
        }

        public void setStartName(final String startName) {
            mStartName = startName;
        }
    }

    public static class SpiritGameConfig {

        /**
         * Defaults to 0 until setTotalNum runs.
         */
        private int mTotalNum;
        //CHECKSTYLE:OFF
        private Map<String, Proportion> mSpiritProportion;
        //CHECKSTYLE:ON
        private AttrDataSpirit.CatchSpiritType mCatchSpiritType;
        /**
         * Defaults to true, unlike the other boolean fields here, so count reduction is on unless
         * turned off.
         */
        private boolean mNumReduceFlag = true;
        private String mHelpUrl;

        public AttrDataSpirit.CatchSpiritType getCatchSpiritType() {
            return mCatchSpiritType;
        }

        public String getHelpUrl() {
            return mHelpUrl;
        }

        //CHECKSTYLE:OFF
        public Map<String, Proportion> getSpiritProportion() {
            // Returns the stored map itself, so changes a caller makes to it also change this
            // config and what checkConfigValid sees.
            return mSpiritProportion;
        }

        //CHECKSTYLE:ON

        public int getTotalNum() {
            return mTotalNum;
        }

        public boolean isNumReduceFlag() {
            return mNumReduceFlag;
        }

        public void setCatchSpiritType(final AttrDataSpirit.CatchSpiritType catchSpiritType) {
            mCatchSpiritType = catchSpiritType;
        }

        public void setHelpUrl(final String helpUrl) {
            mHelpUrl = helpUrl;
        }

        public void setNumReduceFlag(final boolean numReduceFlag) {
            mNumReduceFlag = numReduceFlag;
        }

        //CHECKSTYLE:OFF
        public void setSpiritProportion(final Map<String, Proportion> spiritLootData) {
            // Keeps a reference to the caller's map, so later changes to that map show up here.
            mSpiritProportion = spiritLootData;
        }

        //CHECKSTYLE:ON

        public void setTotalNum(final int totalNum) {
            mTotalNum = totalNum;
        }
    }

    public static class Proportion {
        private String mType;
        private String mSpiritId;
        /**
         * An integer share that checkConfigValid adds across all entries of the proportion map,
         * needing a total of 100.
         */
        private int mProbability;

        public int getProbability() {
            return mProbability;
        }

        public String getSpiritId() {
            return mSpiritId;
        }

        /**
         * 获取精灵类型。
         *
         * @return 精灵类型。
         */
        public String getType() {
            return mType;
        }

        public void setProbability(final int probability) {
            mProbability = probability;
        }

        public void setSpiritId(final String spiritId) {
            mSpiritId = spiritId;
        }

        public void setType(final String type) {
            mType = type;
        }
    }

    /**
     * 场景配置数据。
     */
    public static class SpiritSceneConfig {
        //CHECKSTYLE:OFF
        private f mNetSize;
        //CHECKSTYLE:ON
        private boolean mIsVibrate;
        /**
         * The default far value (2000) is larger than the default near value (100).
         */
        private float mFar = 2000.0F;
        private float mNear = 100.0F;
        private float mFar2D = 1000.0F;
        /**
         * The 2D defaults run from -1000 to 1000, so the 2D near value can be negative, unlike the
         * default 3D near of 100.
         */
        private float mNear2D = -1000.0F;
        /**
         * Defaults to 5 until setCatchingQueueCapacity runs.
         */
        private int mCatchingQueueCapacity = 5;

        public int getCatchingQueueCapacity() {
            return mCatchingQueueCapacity;
        }

        public f getNetSize() {
            return mNetSize;
        }

        public float getZFar() {
            return mFar;
        }

        public float getZNear() {
            return mNear;
        }

        public float getmFar2D() {
            return mFar2D;
        }

        public float getmNear2D() {
            return mNear2D;
        }


        public boolean isVibrate() {
            return mIsVibrate;
        }

        public void setCatchingQueueCapacity(final int catchingQueueCapacity) {
            mCatchingQueueCapacity = catchingQueueCapacity;
        }

        public void setNetSize(final f netSize) {
            mNetSize = netSize;
        }

        /**
         * Any nonzero int counts as true: 1 or -1 give true, 0 gives false.
         */
        public void setVibrate(final int isVibrate) {
            mIsVibrate = isVibrate != 0;
        }

        public void setZFar(final float far) {
            mFar = far;
        }

        public void setZNear(final float near) {
            mNear = near;
        }

        public void setmFar2D(final float mFar2D) {
            this.mFar2D = mFar2D;
        }

        public void setmNear2D(final float mNear2D) {
            this.mNear2D = mNear2D;
        }

    }

    //CHECKSTYLE:OFF
    private SpiritGameConfig mSpiritGameConfig;
    /**
     * Both config fields stay null until set, so checkConfigValid returns false on a freshly built
     * bean.
     */
    private SpiritSceneConfig mSpiritSceneConfig;
    //CHECKSTYLE:ON

    public SpiritSceneBean() {
        super();
    }

    /**
     * Returns false when the game config or its proportion map is null, when the map has no keys,
     * or when the non-null entries don't total 100.
     */
    public boolean checkConfigValid() {
        if (mSpiritGameConfig == null || mSpiritGameConfig.getSpiritProportion() == null) {
            return false;
        }

        final Set<String> spiritIds = mSpiritGameConfig.getSpiritProportion().keySet();
        // An empty proportion map fails here, so a scene with no spirits is never valid.
        if (spiritIds == null || spiritIds.size() <= 0) {
            return false;
        }

        // the configured probabilities must add up to exactly 100
        int allProbability = 0;
        // Null map entries are skipped and add 0. For example {a:60, b:null, c:40} totals 100 and
        // passes, while {a:60, b:30} totals 90 and fails.
        for (final String id: spiritIds) {
            if (mSpiritGameConfig.getSpiritProportion().get(id) != null) {
                allProbability += mSpiritGameConfig.getSpiritProportion().get(id).getProbability();
            }
        }

        // Only an exact total of 100 passes, so 99 and 101 both return false.
        if (allProbability == 100) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void clear() {
        // Only the inherited object list is emptied. mSpiritGameConfig and mSpiritSceneConfig keep
        // their values after clear.
        mObjList.clear();
    }

    public SpiritGameConfig getSpiritGameConfig() {
        return mSpiritGameConfig;
    }

    public SpiritSceneConfig getSpiritSceneConfig() {
        return mSpiritSceneConfig;
    }

    public void setSpiritGameConfig(final SpiritGameConfig spiritGameConfig) {
        mSpiritGameConfig = spiritGameConfig;
    }

    public void setSpiritSceneConfig(final SpiritSceneConfig spiritSceneConfig) {
        mSpiritSceneConfig = spiritSceneConfig;
    }
}
