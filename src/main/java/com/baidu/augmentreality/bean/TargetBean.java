/*
 * A plain holder with one getter and one setter per field and no checks. Each setter stores the
 * value as given, nulls included, and each getter returns it unchanged. The two nested holders,
 * BGMBean and DefaultTransformBean, hang off the target through setBGM and setDfTransformBean and
 * are null until set. Numeric fields start at zero and most reference fields start at null, so a
 * reader must set or null-check whatever it uses.
 */
package com.baidu.augmentreality.bean;

import com.baidu.augmentreality.bean.AttrData.ActionType;
import com.baidu.augmentreality.bean.AttrData.VideoPlayType;

import rajawali.h.d;

/**
 * The image target of a tracking case: the model file the tracker loads, the sizes of the original
 * and feature images, where the target lies, the hints shown while searching, the default action,
 * background music and the default transform of the scene on it.
 */
public class TargetBean {
    private String mPath;
    private String mModel;
    /**
     * Only mHint starts as an empty string. The too-far, too-near and not-found hints start as
     * null, so a caller showing them must tell an unset hint from an empty one itself.
     */
    private String mHint = "";
    /**
     * Original and feature sizes are kept as separate width and height floats and stay 0 until
     * set. Nothing here relates them to each other or to the target size.
     */
    private float mOriginSizeWidth;
    private float mOriginSizeHeight;
    private float mFeatureSizeWidth;
    private float mFeatureSizeHeight;
    private d mPosition;
    private float mTargetWidth;
    private float mTargetHeight;
    private boolean mActionEnable;
    /**
     * Stored as a long, with no unit or range check here; it is 0 until set.
     */
    private long mActionDelay;
    /**
     * Null until setActionType is called, even when mActionEnable is true.
     */
    private ActionType mActionType;
    private String mActionUrl;
    private BGMBean mBGM;
    private DefaultTransformBean mDfTransformBean;
    private boolean mShowImmediately;
    private String mTooFarHint;
    private String mTooNearHint;
    private String mNotFindHint;
    private String mTargetName;
    /**
     * Both thresholds start at 0 and are stored unchecked; no ordering between far and near is
     * enforced here.
     */
    private float mFarThreshold;
    private float mNearThreshold;

    public String getPath() {
        return mPath;
    }

    public void setPath(String value) {
        mPath = value;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String value) {
        mModel = value;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String value) {
        mHint = value;
    }

    public float getOriginSizeWidth() {
        return mOriginSizeWidth;
    }

    public void setOriginSizeWidth(float value) {
        mOriginSizeWidth = value;
    }

    public float getOriginSizeHeight() {
        return mOriginSizeHeight;
    }

    public void setOriginSizeHeight(float value) {
        mOriginSizeHeight = value;
    }

    public float getFeatureSizeWidth() {
        return mFeatureSizeWidth;
    }

    public void setFeatureSizeWidth(float value) {
        mFeatureSizeWidth = value;
    }

    public float getFeatureSizeHeight() {
        return mFeatureSizeHeight;
    }

    public void setFeatureSizeHeight(float value) {
        mFeatureSizeHeight = value;
    }

    public d getPosition() {
        return mPosition;
    }

    /**
     * Stores the reference, not a copy, so any later change made through that object shows here
     * too.
     */
    public void setPosition(d value) {
        mPosition = value;
    }

    public float getTargetWidth() {
        return mTargetWidth;
    }

    public void setTargetWidth(float value) {
        mTargetWidth = value;
    }

    public float getTargetHeight() {
        return mTargetHeight;
    }

    public void setTargetHeight(float value) {
        mTargetHeight = value;
    }

    public boolean isActionEnable() {
        return mActionEnable;
    }

    public void setActionEnable(boolean value) {
        mActionEnable = value;
    }

    public long getActionDelay() {
        return mActionDelay;
    }

    public void setActionDelay(long value) {
        mActionDelay = value;
    }

    public ActionType getActionType() {
        return mActionType;
    }

    public void setActionType(ActionType value) {
        mActionType = value;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public void setActionUrl(String value) {
        mActionUrl = value;
    }

    public BGMBean getBGM() {
        return mBGM;
    }

    /**
     * The holder is shared by reference and is null until set.
     */
    public void setBGM(BGMBean value) {
        mBGM = value;
    }

    public DefaultTransformBean getDfTransformBean() {
        return mDfTransformBean;
    }

    public void setDfTransformBean(DefaultTransformBean value) {
        mDfTransformBean = value;
    }

    public boolean isShowImmediately() {
        return mShowImmediately;
    }

    public void setShowImmediately(boolean value) {
        mShowImmediately = value;
    }

    public String getTooFarHint() {
        return mTooFarHint;
    }

    public void setTooFarHint(String value) {
        mTooFarHint = value;
    }

    public String getTooNearHint() {
        return mTooNearHint;
    }

    public void setTooNearHint(String value) {
        mTooNearHint = value;
    }

    public String getNotFindHint() {
        return mNotFindHint;
    }

    public void setNotFindHint(String value) {
        mNotFindHint = value;
    }

    public String getTargetName() {
        return mTargetName;
    }

    public void setTargetName(String value) {
        mTargetName = value;
    }

    public float getFarThreshold() {
        return mFarThreshold;
    }

    public void setFarThreshold(float value) {
        mFarThreshold = value;
    }

    public float getNearThreshold() {
        return mNearThreshold;
    }

    public void setNearThreshold(float value) {
        mNearThreshold = value;
    }

    @Override
    public String toString() {
        // Hints, action, BGM and transform fields are left out. mPosition prints through its own
        // toString, and null fields print as "null".
        return "TargetBean [mModel=" + mModel + ", mTargetName=" + mTargetName + ", mTargetWidth=" + mTargetWidth
                + ", mTargetHeight=" + mTargetHeight + ", mPosition=" + mPosition + "]";
    }

    /**
     * The target's background music: its file under the target's folder and how it plays.
     */
    public static class BGMBean {
        private String mResourcePath;
        /**
         * A BGMBean that is never given a play type reports SINGLE rather than null.
         */
        private VideoPlayType mMediaPlayType = VideoPlayType.SINGLE;

        public String getResourcePath() {
            return mResourcePath;
        }

        public void setResourcePath(String value) {
            mResourcePath = value;
        }

        public VideoPlayType getMediaPlayType() {
            return mMediaPlayType;
        }

        public void setMediaPlayType(VideoPlayType value) {
            mMediaPlayType = value;
        }
    }

    /**
     * Where the scene stands on the target when it shows: position, scale, rotation, or a whole matrix.
     */
    public static class DefaultTransformBean {
        /**
         * Position, scale and rotation are null until set. Nothing here fills any of them from
         * mCenterMatrix, or the other way round.
         */
        private d mPosition;
        private d mScale;
        private d mRotation;
        /**
         * No length is enforced; the array is whatever the setter was given.
         */
        private float[] mCenterMatrix;

        public d getPosition() {
            return mPosition;
        }

        public void setPosition(d value) {
            mPosition = value;
        }

        public d getScale() {
            return mScale;
        }

        public void setScale(d value) {
            mScale = value;
        }

        public d getRotation() {
            return mRotation;
        }

        public void setRotation(d value) {
            mRotation = value;
        }

        public float[] getCenterMatrix() {
            return mCenterMatrix;
        }

        /**
         * Keeps the caller's array itself, and getCenterMatrix returns that same array, so writes
         * through either reference show in both.
         */
        public void setCenterMatrix(float[] value) {
            mCenterMatrix = value;
        }
    }
}
