/*
 * Holds one resource record as plain fields whose getters and setters store values unchecked. A
 * record is made empty and filled field by field, made from the server's key, version, url, zip
 * path and type, or copied from another record. Java serialization carries every field except the
 * two spirit configs, which are transient and so come back null after a round trip; code reading
 * them from a deserialized copy must set them again.
 */
package com.baidu.augmentreality.data;

import com.baidu.augmentreality.spirit.bean.SpiritSceneBean;

import java.io.Serializable;

/**
 * One AR case as the AR server describes it (ar_key, type, version, the zip of its resources with its
 * md5) and as the download keeps it (where the zip lies, how much of it is fetched). Kept in the AR
 * database by key and handed between pages as a Serializable.
 */
public class ARResource implements Serializable {
    private int mErrCode;
    private String mErrMsg;
    private String mKey;
    /**
     * A record made by the empty constructor reads -1 until setType gives it a value.
     */
    private int mType = -1;
    private String mVersionCode;
    private String mResourceUrl;
    private String mZipFilePath;
    private String mZipMD5;
    private String mResFilePath;
    /**
     * mSize and mDownloadSize are ints and are 0 until set. Nothing here keeps mDownloadSize at or
     * below mSize.
     */
    private int mSize;
    private int mDownloadSize;
    /**
     * Starts true, so a record counts as fitting the hardware unless setHardwareSatisfied(false)
     * is called.
     */
    private boolean mHardwareSatisfied = true;
    private boolean mRefused;
    private String mAcId;
    /**
     * Marked transient, so it is left out of Java serialization and is null in any copy read back
     * from a stream.
     */
    private transient SpiritSceneBean.SpiritGameConfig mSpiritGameConfig;
    private transient SpiritSceneBean.MarketingConfig mMarketingConfig;

    public ARResource() {
    }

    public ARResource(String key, String versionCode, String resourceUrl, String zipFilePath, int type) {
        mKey = key;
        mVersionCode = versionCode;
        mResourceUrl = resourceUrl;
        mZipFilePath = zipFilePath;
        mType = type;
    }

    /**
     * Copies field by field. The two config objects are shared with other rather than cloned, so a
     * change to one shows in both records. Passing null throws NullPointerException.
     */
    public ARResource(ARResource other) {
        mErrCode = other.mErrCode;
        mErrMsg = other.mErrMsg;
        mKey = other.mKey;
        mType = other.mType;
        mVersionCode = other.mVersionCode;
        mResourceUrl = other.mResourceUrl;
        mZipFilePath = other.mZipFilePath;
        mZipMD5 = other.mZipMD5;
        mResFilePath = other.mResFilePath;
        mSize = other.mSize;
        mDownloadSize = other.mDownloadSize;
        mHardwareSatisfied = other.mHardwareSatisfied;
        mRefused = other.mRefused;
        mAcId = other.mAcId;
        mSpiritGameConfig = other.mSpiritGameConfig;
        mMarketingConfig = other.mMarketingConfig;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int errCode) {
        mErrCode = errCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrMsg(String errMsg) {
        mErrMsg = errMsg;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public void setVerionCode(String versionCode) {
        mVersionCode = versionCode;
    }

    public String getResourceUrl() {
        return mResourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        mResourceUrl = resourceUrl;
    }

    public String getZipFilePath() {
        return mZipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        mZipFilePath = zipFilePath;
    }

    public String getZipMD5() {
        return mZipMD5;
    }

    public void setZipMD5(String zipMD5) {
        mZipMD5 = zipMD5;
    }

    /** The folder the zip was unpacked into. */
    public String getResFilePath() {
        return mResFilePath;
    }

    public void setResFilePath(String resFilePath) {
        mResFilePath = resFilePath;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public int getDownloadSize() {
        return mDownloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        mDownloadSize = downloadSize;
    }

    public boolean isHardwareSatisfied() {
        return mHardwareSatisfied;
    }

    public void setHardwareSatisfied(boolean hardwareSatisfied) {
        mHardwareSatisfied = hardwareSatisfied;
    }

    public boolean isRefused() {
        return mRefused;
    }

    public void setRefused(boolean refused) {
        mRefused = refused;
    }

    public String getAcId() {
        return mAcId;
    }

    public void setAcId(String acId) {
        mAcId = acId;
    }

    public SpiritSceneBean.SpiritGameConfig getSpiritGameConfig() {
        return mSpiritGameConfig;
    }

    public void setSpiritGameConfig(SpiritSceneBean.SpiritGameConfig spiritGameConfig) {
        mSpiritGameConfig = spiritGameConfig;
    }

    public SpiritSceneBean.MarketingConfig getMarketingConfig() {
        return mMarketingConfig;
    }

    public void setMarketingConfig(SpiritSceneBean.MarketingConfig marketingConfig) {
        mMarketingConfig = marketingConfig;
    }

    @Override
    public String toString() {
        // Prints the server-side fields only; paths, sizes, flags, acId and the configs are left
        // out.
        return "ARResource [mErrCode=" + mErrCode + ", mErrMsg=" + mErrMsg + ", mKey=" + mKey + ", mType=" + mType
                + ", mVersionCode=" + mVersionCode + ", mResourceUrl=" + mResourceUrl + ", mZipMD5=" + mZipMD5 + "]";
    }
}
