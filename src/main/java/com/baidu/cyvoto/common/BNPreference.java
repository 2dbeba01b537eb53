/*
 * Wraps one SharedPreferences store with typed getters and setters for app-wide flags, timestamps,
 * counters, cached JSON strings and navigation schemas, each bound to a fixed key with a default
 * returned when the key is absent. Writes go through PreferenceUtils.applyOrCommit, apart from
 * saveOrderListByTypeSchema, which calls commit directly. A small rating-prompt state machine
 * spans several methods: onApplicationStart bumps a per-version start counter and the
 * post-feedback and post-cancel counters, the click handlers reset those counters, rated records
 * the time and version, and getHomeRatePop combines them into one yes or no. Per-host flags for
 * the external-link dialog live in a separate preferences file opened through the application
 * instance.
 */
package com.baidu.cyvoto.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.JsonUtil;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.cyvoto.splash.promotion.LocalPromotion;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * No value is cached in fields; each getter reads the backing store on every call, so a getter
 * returns whatever the most recent write through that store left under its key.
 */
public class BNPreference {

    /**
     * Backing store for every key in this class except the external-link host set; assigned once
     * in the constructor and never reassigned, and every accessor dereferences it.
     */
    private SharedPreferences preferences;
    private Context mContext;

    /**
     * The store is resolved through SharedPreferenceManager here, so an instance is usable as soon
     * as construction returns.
     */
    public BNPreference(Context context) {
        preferences = SharedPreferenceManager.getDefaultSharedPreferences(context);
        mContext = context;
    }

    /**
     * 获取记录的更新版本号
     * @return
     */
    public String getUpdateVersion() {
        // Defaults to the string "1" when no version has been recorded, so callers always get a
        // non-null value even on a fresh install.
        return preferences.getString("UPDATE_VERSION", "1");
    }

    /**
     * Overwrites the previous version string under the same key; getUpdateVersion reads it back.
     */
    public void setUpdateVersion(String version) {
        Editor ed = preferences.edit();
        ed.putString("UPDATE_VERSION", version);
        PreferenceUtils.applyOrCommit(ed);
    }

    public long getSplashStartTime() {
        // Zero means no start time has been saved; start and end are independent keys and nothing
        // here checks that start precedes end.
        return preferences.getLong("SPLASH_START_TIME", 0);
    }

    public void setSplashStartTime(long time) {
        Editor ed = preferences.edit();
        ed.putLong("SPLASH_START_TIME", time);
        PreferenceUtils.applyOrCommit(ed);
    }

    public long getSplashEndTime() {
        // Zero when unset, matching the start-time default, so both read as zero before any splash
        // window is stored.
        return preferences.getLong("SPLASH_END_TIME", 0);
    }

    public void setSplashEndTime(long time) {
        Editor ed = preferences.edit();
        ed.putLong("SPLASH_END_TIME", time);
        PreferenceUtils.applyOrCommit(ed);
    }

    public boolean getShowGuide() {
        return false;
    }

    public void setShowGuide() {
        Editor ed = preferences.edit();
        ed.putBoolean("SHOW_GUIDE", false);
        PreferenceUtils.applyOrCommit(ed);
    }

    public boolean getPrivacyPolicy() {
        // False until setPrivacyPolicy stores a value, so a fresh install reads as not checked.
        return preferences.getBoolean("PRIVACY_POLICY_CHECKED", false);
    }

    /**
     * state is a boxed Boolean; passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void setPrivacyPolicy(Boolean state) {
        Editor ed = preferences.edit();
        ed.putBoolean("PRIVACY_POLICY_CHECKED", state);
        PreferenceUtils.applyOrCommit(ed);
    }

    public String getShowGuideVersion() {
        // Empty string, not null, when nothing is stored, so callers can compare with equals
        // without a null check.
        return preferences.getString("FLAG_VERSION_GUIDE", "");
    }

    public void setShowGuideVersion(String version) {
        Editor ed = preferences.edit();
        ed.putString("FLAG_VERSION_GUIDE", version);
        PreferenceUtils.applyOrCommit(ed);
    }

    public String getSplashDownloadUrl() {
        // Empty string when no URL has been saved.
        return preferences.getString("SPLASH_DOWNLOAD_URL", "");
    }

    public void setSplashDownloadUrl(String url) {
        Editor ed = preferences.edit();
        ed.putString("SPLASH_DOWNLOAD_URL", url);
        PreferenceUtils.applyOrCommit(ed);
    }

    public boolean getSplashDownloadAgainFlag() {
        // The splash, pop-image, skin and suspend download-again flags each use their own key and
        // default to false, so setting one leaves the others untouched.
        return preferences.getBoolean("SPLASH_DOWNLOAD_AGAIN_FLAG", false);
    }

    public boolean isSplashShowed() {
        // False until setSplashShowed stores true.
        return preferences.getBoolean("SPLASH_SHOWED", false);
    }

    public void setSplashShowed(boolean isShowed) {
        Editor ed = preferences.edit();
        ed.putBoolean("SPLASH_SHOWED", isShowed);
        PreferenceUtils.applyOrCommit(ed);
    }

    public void setSplashDownloadAgainFlag(boolean flag) {
        Editor ed = preferences.edit();
        ed.putBoolean("SPLASH_DOWNLOAD_AGAIN_FLAG", flag);
        PreferenceUtils.applyOrCommit(ed);
    }

    public void setPopImageDownloadAgainFlag(boolean flag) {
        Editor ed = preferences.edit();
        ed.putBoolean("POP_DOWNLOAD_AGAIN_FLAG", flag);
        PreferenceUtils.applyOrCommit(ed);
    }

    public boolean getPopImageDownloadAgainFlag() {
        return preferences.getBoolean("POP_DOWNLOAD_AGAIN_FLAG", false);
    }

    public void setSkinImageDownLoadAgainFlag(boolean flag) {
        // Editor.putBoolean returns the same Editor it was called on, so the chained expression
        // hands the edited editor to applyOrCommit.
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("SKIN_DOWNLOAD_AGAIN_FLAG", flag));
    }

    public boolean getSkinImageDownLoadAgainFlag() {
        return preferences.getBoolean("SKIN_DOWNLOAD_AGAIN_FLAG", false);
    }

    public void setSuspendDownloadAgainFlag(boolean flag) {
        Editor ed = preferences.edit();
        ed.putBoolean("SUSPEND_DOWNLOAD_AGAIN_FLAG", flag);
        PreferenceUtils.applyOrCommit(ed);
    }

    public boolean getSuspendDownloadAgainFlag() {
        return preferences.getBoolean("SUSPEND_DOWNLOAD_AGAIN_FLAG", false);
    }

    /**
     * 启动弹出后续周期
     * @return
     */
    public int getUpdateLimit() {
        // Defaults to 1 when no limit has been stored.
        return preferences.getInt("UPDATE_LIMIT", 1);
    }

    public void setUpdateLimit(int limit) {
        Editor ed = preferences.edit();
        ed.putInt("UPDATE_LIMIT", limit);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 用户启动Start次数记录
     * @return
     */
    public int getUpdateUserClickTimes() {
        // Reads the UPDATE_START_APP counter that setUpdateUserClickTimes writes, defaulting to 1
        // rather than 0.
        return preferences.getInt("UPDATE_START_APP", 1);
    }

    /**
     * 更新包下载ID
     */
    public void setUpdateDownloadId(long id) {
        // Stored as a long; getUpdateDownloadId returns -1 when nothing is stored, so -1 can serve
        // as the no-download marker.
        Editor ed = preferences.edit();
        ed.putLong("UPDATE_DOWNLOAD_ID", id);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 更新包下载MD5
     */
    public void setUpdateApkMD5(String md5) {
        Editor ed = preferences.edit();
        ed.putString("UPDATE_APK_MD5", md5);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 更新包下载的path
     */
    public void setLastDownloadFilePath(String path) {
        Editor ed = preferences.edit();
        ed.putString("UPDATE_LAST_FILEPATH", path);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 更新包下载的path
     * @return
     */
    public String getLastDownloadFilePath() {
        // Returns null, not an empty string, when no path was saved, so callers must null-check
        // before building a file from it.
        return preferences.getString("UPDATE_LAST_FILEPATH", null);
    }

    /**
     * 更新包下载ID
     * @return
     */
    public long getUpdateDownloadId() {
        // -1 when no download id has been recorded.
        return preferences.getLong("UPDATE_DOWNLOAD_ID", -1);
    }

    /**
     * 更新包下载MD5
     * @return
     */
    public String getUpdateApkMD5() {
        // Null when no checksum was saved; callers comparing it against a computed digest must
        // handle that case first.
        return preferences.getString("UPDATE_APK_MD5", null);
    }

    public void setUpdateUserClickTimes(int times) {
        Editor ed = preferences.edit();
        ed.putInt("UPDATE_START_APP", times);
        PreferenceUtils.applyOrCommit(ed);
    }

    public String getFeedbackContact() {
        // The key string must stay exactly as written; changing its spelling would leave values
        // already saved under it unreachable.
        return preferences.getString("FEEDBACK_CONTECT", "");
    }

    public void setFeedbackContact(String contact) {
        Editor ed = preferences.edit();
        ed.putString("FEEDBACK_CONTECT", contact);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 只在wifi环境下显示商家图片
     *
     * @param showPhoto
     */
    @Deprecated
    public void setShowPhotoOnlyWifi(boolean showPhoto) {
        // Still written under SHOWIPHOTOONLYWIFI, which isShowPhotoOnlyWifi reads, so the stored
        // value keeps its effect.
        Editor ed = preferences.edit();
        ed.putBoolean("SHOWIPHOTOONLYWIFI", showPhoto);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 是否仅在WiFi环境下显示图片
     *
     * @return
     */
    public boolean isShowPhotoOnlyWifi() {
        // False by default, so images are shown on any network until the flag is set.
        return preferences.getBoolean("SHOWIPHOTOONLYWIFI", false);
    }

    /**
     * 设置是否允许弹出评价提醒
     *
     * @param enabled
     */
    public void setEnableEvaluationNotify(boolean enabled) {
        Editor ed = preferences.edit();
        ed.putBoolean("EVALUATIONOTIFY", enabled);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 获取是否允许弹出評價提醒
     * @return
     */
    public boolean isEnableEvalutionNotify() {
        // Defaults to true, so the prompt counts as enabled until setEnableEvaluationNotify(false)
        // is called.
        return preferences.getBoolean("EVALUATIONOTIFY", true);
    }

    /**
     * 设置推送消息- 活动类状态
     *
     * @param isOn
     */
    public void setMessagePushActivtyStatus(int isOn) {
        // Stored as an int, not a boolean; getMessagePushActivtyStatus defaults to 1 when unset.
        Editor ed = preferences.edit();
        ed.putInt("MESSAGE_SETTING_PUSH_ACTIVITY", isOn);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 获取活动类状态
     *
     * @return
     */
    public int getMessagePushActivtyStatus() {
        // Returns 1 on a fresh install; the three message-setting getters share this default of 1.
        return preferences.getInt("MESSAGE_SETTING_PUSH_ACTIVITY", 1);
    }

    /**
     * 设置推送消息- 交易提醒
     *
     * @param isOn
     */
    public void setMessageDealTipStatus(int isOn) {
        Editor ed = preferences.edit();
        ed.putInt("MESSAGE_SETTING_DEAL_TIP", isOn);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 获取 消息推送是否接收交易提醒
     *
     * @return
     */
    public int getMessageDealTipStatus() {
        // Defaults to 1 when unset, like the other message-setting getters.
        return preferences.getInt("MESSAGE_SETTING_DEAL_TIP", 1);
    }

    /**
     * 设置推送消息- 团抢推荐
     *
     * @param isOn
     */
    public void setMessageGrouponRecommendStatus(int isOn) {
        Editor ed = preferences.edit();
        ed.putInt("MESSAGE_SETTING_GROUPON_RECOMMEND", isOn);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 获取 消息推送是否接收团抢推荐
     *
     * @return
     */
    public int getMessageGrouponRecommendStatus() {
        // Defaults to 1 when unset.
        return preferences.getInt("MESSAGE_SETTING_GROUPON_RECOMMEND", 1);
    }

    /*
     * 保存某条意见反馈
     */
    public String getFeedBackMsg() {
        // Empty string when no draft message has been stored.
        return preferences.getString("FEED_BACK_MSG", "");
    }

    public void setFeedBackMsg(String msg) {
        Editor ed = preferences.edit();
        ed.putString("FEED_BACK_MSG", msg);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 获得线上快速反馈内容
     */
    public String getQuickFeedBackMsg() {
        // Empty string when nothing has been saved.
        return preferences.getString("QUICK_FEED_BACK_MSG", "");
    }

    /**
     * 保存线上快速反馈内容
     */
    public void setQuickFeedBackMsg(String msg) {
        Editor ed = preferences.edit();
        ed.putString("QUICK_FEED_BACK_MSG", msg);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 设备是否绑定到推送
     *
     * @return
     */
    public boolean isPushBind() {
        // False until setPushBind(true) is called.
        return preferences.getBoolean("PUSH_IS_BIND", false);
    }

    public void setPushBind(boolean isBind) {
        Editor ed = preferences.edit();
        ed.putBoolean("PUSH_IS_BIND", isBind);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 是否第三方上一个tag的uid绑定
     *
     * @return
     */
    public boolean isPushUnBindOld() {
        // False by default.
        return preferences.getBoolean("PUSH_UNBIND_OLD", false);
    }

    public void setPushUnBindOld(boolean unbind) {
        Editor ed = preferences.edit();
        ed.putBoolean("PUSH_UNBIND_OLD", unbind);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 绑定推送的版本号
     *
     * @return
     */
    public String getPushBindVersion() {
        // Empty string until a version is recorded by setPushBindVersion.
        return preferences.getString("PUSH_BIND_VERSION", "");
    }

    public void setPushBindVersion(String version) {
        Editor ed = preferences.edit();
        ed.putString("PUSH_BIND_VERSION", version);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 推送唯一标识
     *
     * @return
     */
    public String getPushUID() {
        // Empty string when no id has been saved; there is no null case.
        return preferences.getString("PUSH_UID", "");
    }

    public void setPushUID(String uid) {
        Editor ed = preferences.edit();
        ed.putString("PUSH_UID", uid);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 推送channelid
     *
     * @return
     */
    public String getPushChannelID() {
        // Empty string when unset.
        return preferences.getString("PUSH_CHANNEL_ID", "");
    }

    public void setPushChannelID(String id) {
        Editor ed = preferences.edit();
        ed.putString("PUSH_CHANNEL_ID", id);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 设置是否已经绑定过PassportID
     *
     * @param isBind
     */
    public void setLoginBind(boolean isBind) {
        Editor ed = preferences.edit();
        ed.putBoolean("LOGIN_BIND", isBind);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 是否已经绑定过PassportID
     *
     * @return
     */
    public boolean isLoginBind() {
        // False on a fresh install, so the bind step reads as not yet done.
        return preferences.getBoolean("LOGIN_BIND", false);
    }

    /**
     * 绑定回执
     *
     * @return
     */
    public String getLoginBindVoucher() {
        // Empty string until setLoginBindVoucher stores a value.
        return preferences.getString("LOGIN_BIND_VOUCHER", "");
    }

    public void setLoginBindVoucher(String voucher) {
        Editor ed = preferences.edit();
        ed.putString("LOGIN_BIND_VOUCHER", voucher);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 记录上次更新城市ID时的城市ID
     *
     * @param cityId
     */
    public void setLocationCityId(String cityId) {
        Editor ed = preferences.edit();
        ed.putString("LOCATION_CITYID", cityId);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 记录上次更新城市ID时的城市ID
     *
     * @return
     */
    public String getLocationCityId() {
        // Empty string when no city id has been recorded.
        return preferences.getString("LOCATION_CITYID", "");
    }

    ///////////////////// 余额页相关

    public void setBalanceShowcase(boolean showed) {
        Editor editor = preferences.edit();
        editor.putBoolean("balance_showcase", showed);
        PreferenceUtils.applyOrCommit(editor);
    }

    public boolean getBalanceShowcase() {
        // False until setBalanceShowcase stores true.
        return preferences.getBoolean("balance_showcase", false);
    }

    public void setBalanceNewTag(boolean newtag) {
        Editor editor = preferences.edit();
        editor.putBoolean("balance_new_tag", newtag);
        PreferenceUtils.applyOrCommit(editor);
    }

    public boolean isBalanceNewTagShowed() {
        // Reads the same balance_new_tag key that setBalanceNewTag writes; false when unset.
        return preferences.getBoolean("balance_new_tag", false);
    }

    ///////////////////// 余额页相关

    public void setDailyDate(String dateFormat) {
        // Stores the caller's string as given; the date format is whatever the caller produced,
        // and getDailyDate returns it unchanged.
        Editor editor = preferences.edit();
        editor.putString("daily_date", dateFormat);
        PreferenceUtils.applyOrCommit(editor);
    }

    public String getDailyDate() {
        return preferences.getString("daily_date", "");
    }

    public void setTabMineDate(String dateFormat) {
        // Shares no key with setDailyDate; each date string is kept separately.
        Editor editor = preferences.edit();
        editor.putString("tab_mine_recommend", dateFormat);
        PreferenceUtils.applyOrCommit(editor);
    }

    public String getTabMineDate() {
        return preferences.getString("tab_mine_recommend", "");
    }


    /**
     * Writes under a caller-supplied key in the same store as the fixed keys; a key equal to one
     * of them overwrites it, and a later typed getter on that key throws ClassCastException if the
     * stored type no longer matches.
     */
    public void setStringCache(String key, String value) {
        Editor editor = preferences.edit();
        editor.putString(key, value);
        PreferenceUtils.applyOrCommit(editor);
    }

    public String getStringCache(String key) {
        // Null when the key is absent, unlike most fixed-key string getters here, which return an
        // empty string.
        return preferences.getString(key, null);
    }

    public void removeStringCache(String key) {
        // Removing an absent key is harmless; the editor simply has nothing to delete.
        PreferenceUtils.applyOrCommit(preferences.edit().remove(key));
    }

    public long getLongCache(String key) {
        // A missing key returns 0, which cannot be told apart from a stored 0.
        return preferences.getLong(key, 0);
    }

    public void putLongCache(String key, long value) {
        PreferenceUtils.applyOrCommit(preferences.edit().putLong(key, value));
    }

    ///////////////////////注册红包

    public boolean isRegistrationLuckyMoneyChecked() {
        // False until setRegistrationLuckyMoneyChecked(true) is called.
        return preferences.getBoolean("registration_luckymoney", false);
    }

    public void setRegistrationLuckyMoneyChecked(boolean checked) {
        Editor editor = preferences.edit();
        editor.putBoolean("registration_luckymoney", checked);
        PreferenceUtils.applyOrCommit(editor);
    }

    // //////////////////////////RatePop//////////////////////////

    /**
     * 是否应弹出评分
     *
     * @return
     */
    public boolean getHomeRatePop() {
        // Combines the eligibility check with a per-version start counter, so the prompt qualifies
        // only once onApplicationStart has run at least twice under the current version name.
        // Example: the first start of a new version stores 1 and gives false; the second stores 2
        // and gives true if getCommentRatePop is also true.
        String versionName = BNApplication.getInstance().getVersionName();
        return getCommentRatePop() && preferences.getInt("HOME_RATEPOP_TIME_STARTED_" + versionName, 0) >= 2;
    }

    /**
     * 获取已经启动的次数
     *
     * @return
     */
    public int getHomeRatePopCount() {
        // Same per-version key as getHomeRatePop; 0 if no start has been counted under the current
        // version name.
        return preferences.getInt("HOME_RATEPOP_TIME_STARTED_" + BNApplication.getInstance().getVersionName(), 0);
    }

    /**
     * 距上次弹出评分是否仍在间隔内
     *
     * @return
     */
    public boolean checkRatedTime() {
        // Subtracts the last prompt time from now and compares the difference with a fixed
        // millisecond constant; true means the interval has not yet elapsed. With nothing stored,
        // the default 0 makes the difference equal to the current epoch time, which is far larger
        // than the constant, so the result is false.
        long time = preferences.getLong("LAST_RATEPOP_TIME", 0);
        return System.currentTimeMillis() - time < 889032704L;
    }

    /**
     * 记录评分弹窗时间及当前版本
     */
    public void rated() {
        // The timestamp and the version marker are written in one editor, so both are persisted by
        // the same applyOrCommit call. Setting the version key to 1 is what makes
        // getCommentRatePop return false for the rest of this version.
        String versionName = BNApplication.getInstance().getVersionName();
        String game_key = "HOME_RATEPOP_TIME_VERSION_" + versionName;
        Editor ed = preferences.edit();
        ed.putLong("LAST_RATEPOP_TIME", System.currentTimeMillis());
        ed.putInt(game_key, 1);
        PreferenceUtils.applyOrCommit(ed);
    }

    public boolean checkHomeDirImageShown() {
        // Formats the stored time and the current time as yyyy-MM-dd in the device's default time
        // zone and compares the strings, so the result is true only when both fall on the same
        // local calendar day. Example: 23:59 and 00:01 the next day give different strings and
        // false, although only two minutes apart.
        long forDate = preferences.getLong("LAST_HOME_DIR_IMAGE_SHOWN_TIME", 0);
        long curTime = System.currentTimeMillis();
        // A new formatter is created on each call, so no formatter state is shared between
        // callers.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, which is
        // why the long is boxed here. The default 0 formats to a date long past, so the check
        // stays false until setHomeDirImageShown has run.
        String dateForCount = formatter.format(Long.valueOf(forDate));
        String dateCur = formatter.format(Long.valueOf(curTime));
        return dateCur.equals(dateForCount);
    }

    public void setHomeDirImageShown() {
        Editor editor = preferences.edit();
        // Records the current time; checkHomeDirImageShown only uses the calendar-day part of it.
        editor.putLong("LAST_HOME_DIR_IMAGE_SHOWN_TIME", System.currentTimeMillis());
        PreferenceUtils.applyOrCommit(editor);
    }

    /**
     * 计数 +1，或清空为0
     *
     * @param key
     * @param bReset
     */
    public void setHomeRatePop(String key, Boolean bReset) {
        // Reads the current count and writes either 0 or count plus one through a fresh editor. A
        // missing key counts from 0, so the first increment stores 1. bReset is a boxed Boolean;
        // null throws NullPointerException when the if condition unboxes it.
        Editor ed = preferences.edit();
        int count = preferences.getInt(key, 0);
        if (bReset)// 清空reset
            ed.putInt(key, 0);
        else
            ed.putInt(key, ++count);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 启动时 反馈 评分 计数 +1
     */
    public void onApplicationStart() {
        // The feedback and cancel counters default to -1, meaning neither choice was ever made.
        // Only after a click handler resets one to 0 does each start increment it. Example: after
        // onRatePopCanceled the cancel key is 0; the next start makes it 1, which blocks
        // getCommentRatePop from then on.
        if (preferences.getInt("START_AFTER_RATEPOP_FEEDBACK", -1) >= 0) {
            setHomeRatePop("START_AFTER_RATEPOP_FEEDBACK", false);
        }
        if (preferences.getInt("START_AFTER_RATEPOP_CANCEL", -1) >= 0) {
            setHomeRatePop("START_AFTER_RATEPOP_CANCEL", false);
        }
        // The per-version start counter is incremented on every call; because the key embeds the
        // version name, a new version starts its own count from 0.
        setHomeRatePop("HOME_RATEPOP_TIME_STARTED_" + BNApplication.getInstance().getVersionName(), false);
    }

    /**
     * 点击 反馈
     */
    public void onRatePopToFeedback() {
        // Writing 0 both records that feedback was chosen and lets onApplicationStart begin
        // counting it at the next start.
        setHomeRatePop("START_AFTER_RATEPOP_FEEDBACK", true);
    }

    /**
     * 点击 取消
     */
    public void onRatePopCanceled() {
        // Resets the post-cancel start counter to 0 and then adds one to the RATEPOP_CANCEL_TIMES
        // total through setCommentRatePop.
        setHomeRatePop("START_AFTER_RATEPOP_CANCEL", true);
        setCommentRatePop("RATEPOP_CANCEL_TIMES", false);
    }

    /**
     * tag判断 (是否可以弹出评分)
     *
     * @return
     */
    public boolean getCommentRatePop() {
        String versionName = BNApplication.getInstance().getVersionName();
        String game_key = "HOME_RATEPOP_TIME_VERSION_" + versionName;
        // True only when all three hold: the version marker written by rated is not 1, and neither
        // the post-feedback nor the post-cancel counter exceeds 0. The -1 default and the 0
        // written by a click both pass; any value from 1 upward, reached at the start after a
        // click, fails.
        return preferences.getInt(game_key, 0) != 1 &&// 当前版本未评分
                preferences.getInt("START_AFTER_RATEPOP_FEEDBACK", -1) <= 0 &&// 反馈后的启动次数
                preferences.getInt("START_AFTER_RATEPOP_CANCEL", -1) <= 0;// 取消后的启动次数
    }

    /**
     * tag设置
     * @param key
     * @param bReset
     */
    public void setCommentRatePop(String key, Boolean bReset) {
        // Same read-then-write logic as setHomeRatePop: a missing key counts from 0, a reset
        // stores 0, and a null bReset throws NullPointerException on unboxing.
        Editor ed = preferences.edit();
        int count = preferences.getInt(key, 0);
        if (bReset)// 清空reset
            ed.putInt(key, 0);
        else
            ed.putInt(key, ++count);
        PreferenceUtils.applyOrCommit(ed);
    }

    /**
     * 设置自助服务指引是否显示的标志
     *
     * @param isOn
     */
    public void setSelfServiceGuideFlag(boolean isOn) {
        Editor ed = preferences.edit();
        ed.putBoolean("SELF_SERVICE_DISPLAY_GUIDE_FLAG", isOn);
        PreferenceUtils.applyOrCommit(ed);
    }

    public boolean getSelfServiceGuideFlag() {
        // Defaults to true, so the guide counts as due until setSelfServiceGuideFlag(false) is
        // called.
        return preferences.getBoolean("SELF_SERVICE_DISPLAY_GUIDE_FLAG", true);
    }

    public void setSelfServiceTipDialogFlag(boolean isOn) {
        Editor ed = preferences.edit();
        ed.putBoolean("SELF_SERVICE_TIP_DIALOG_FLAG", isOn);
        PreferenceUtils.applyOrCommit(ed);
    }

    public boolean getSelfServiceTipDialogFlag() {
        // Defaults to true, like the guide flag.
        return preferences.getBoolean("SELF_SERVICE_TIP_DIALOG_FLAG", true);
    }

    /**
     * 自助 买单 页面 的 引导
     *
     * @param isOn
     */
    public void setPayAtShopGuideFlag(boolean isOn) {
        Editor ed = preferences.edit();
        ed.putBoolean("PAY_AT_SHOP_GUIDE_FLAG", isOn);
        PreferenceUtils.applyOrCommit(ed);
    }

    public boolean getPayAtShopGuideFlag() {
        // Defaults to true when unset.
        return preferences.getBoolean("PAY_AT_SHOP_GUIDE_FLAG", true);
    }

    public String getLastBindDialogVersion() {
        // Null when no dialog version has been saved.
        return preferences.getString("LAST_DIALOG_VERSION", null);
    }

    public void putLastBindDialogVersion(String version) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("LAST_DIALOG_VERSION", version));
    }

    ////////////////// 显示商家图片仅wifi环境
    /**
     * 记录上次开启wifi时时间戳
     *
     * @return
     */
    public long getLastOpenNetTipTime() {
        // Zero when no timestamp has been recorded.
        return preferences.getLong("TIME_SET_SHOW_PHOTO_ONLY_WIFI_OPEN", 0);
    }

    public void setCurOpenNetTipTime(long curTime) {
        PreferenceUtils.applyOrCommit(preferences.edit().putLong("TIME_SET_SHOW_PHOTO_ONLY_WIFI_OPEN", curTime));
    }

    /**
     * 获取上次关闭弹窗提示的次数
     *
     * @return
     */
    public int getLastCloseCountNetTip() {
        // Zero when no close count has been stored.
        return preferences.getInt("TIME_SET_SHOW_PHOTO_ONLY_WIFI_CLOSE_TIMECOUNT", 0);
    }

    public void setCurCloseCountNetTip(int curCount) {
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("TIME_SET_SHOW_PHOTO_ONLY_WIFI_CLOSE_TIMECOUNT",
                curCount));
    }

    /**
     * 是否点了两次取消
     *
     * @return
     */
    public boolean getIsCancelTwoTimes() {
        // False until setIsCancelTwoTimes(true) is called.
        return preferences.getBoolean("SET_SHOW_PHOTO_ONLY_WIFI_IS_CANCEL_TWO_TIME", false);
    }

    public void setIsCancelTwoTimes(boolean isCancel) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("SET_SHOW_PHOTO_ONLY_WIFI_IS_CANCEL_TWO_TIME",
                isCancel));
    }

    public boolean getIsCancelTwoTimesAndResetByMoreFragment() {
        // Separate key from getIsCancelTwoTimes; the two flags are stored and read independently.
        return preferences.getBoolean("SET_SHOW_PHOTO_ONLY_WIFI_IS_CANCEL_TWO_TIME_RESET", false);
    }

    public void setIsCancelTwoTimesAndResetByMoreFragment(boolean isCancelResetByMoreFragment) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean(
                "SET_SHOW_PHOTO_ONLY_WIFI_IS_CANCEL_TWO_TIME_RESET", isCancelResetByMoreFragment));
    }

    /**
     * 获取关闭首页活动条的时间
     *
     * @return
     */
    public long getHomeBannerClosedDate() {
        // Zero when the banner has never been closed.
        return preferences.getLong("HOME_BANNER_CLOSE_DATE", 0);
    }

    /**
     * 设置首页banner关闭的时间
     */
    public void setHomeBannerClosed(long time) {
        // The caller supplies the time value, which getHomeBannerClosedDate returns unchanged.
        PreferenceUtils.applyOrCommit(preferences.edit().putLong("HOME_BANNER_CLOSE_DATE", time));
    }

    /**
     * 设置 舌尖关闭的时间
     */
    public void setPoisceneCloseTime(String time) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("POISCENE_CLOSE_TIME", time));
    }

    /**
     * 获取 舌尖关闭的时间
     *
     * @return
     */
    public String getPoisceneCloseTime() {
        // Stored and returned as a string; empty when never set.
        return preferences.getString("POISCENE_CLOSE_TIME", "");
    }

    /**
     * 设置 剩余金额 充值的提示语
     */
    public void setRemainMoneyAddValueHint(String hint) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("REMAIN_MONEY_ADD_VALUE_HINT", hint));
    }

    /**
     * 获取 剩余金额 充值的提示语
     *
     * @return
     */
    public String getRemainMoneyAddValueHint() {
        // Empty string when no hint has been cached.
        return preferences.getString("REMAIN_MONEY_ADD_VALUE_HINT", "");
    }

    /**
     * 获取购物袋的商品数量
     *
     * @return shopping cart size
     */
    public int getShoppingCartCount() {
        // Zero when no count has been saved.
        return preferences.getInt("shoppingcart_count", 0);
    }

    /**
     * 保存购物袋商品数量
     *
     * @param count each time submitted, update count
     */
    public void saveShoppingCartCount(int count) {
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("shoppingcart_count", count));
    }

    /**
     * 购物车离线文案是否已经显示过
     */
    public boolean getShoppingCartOfflineShown() {
        // False until setShoppingCartOfflineShown(true) is called.
        return preferences.getBoolean("shoppingcart_offline_text_shown", false);
    }

    /**
     * 保存购物车文案是否已经显示过
     *
     * @param isShown, 文案是否显示过的状态
     */
    public void setShoppingCartOfflineShown(boolean isShown) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("shoppingcart_offline_text_shown", isShown));
    }

    /**
     * 保存购物车离线文案
     */
    public void setShoppingCartOfflineText(String text) {
        // Overwrites any earlier text under the same key.
        PreferenceUtils.applyOrCommit(preferences.edit().putString("shoppingcart_offline_text", text));
    }

    /**
     * 保存小店消费schema
     *
     * @param schema
     */
    public void savePayAtShopSchema(String schema) {
        // Stores the schema string as given, with no null normalisation.
        PreferenceUtils.applyOrCommit(preferences.edit().putString("payAtShop_schema", schema));
    }

    /**
     * 存储自助洗衣机页面的schema
     *
     * @param schema
     */
    public void saveEwashSchema(String schema) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("ewash_schema", schema));
    }

    /**
     * 保存按类型订单列表的schema
     *
     * @param schema
     */
    public void saveOrderListByTypeSchema(String schema) {
        // Calls commit directly rather than PreferenceUtils.applyOrCommit, so this write runs
        // synchronously on the calling thread, and its boolean success result is discarded.
        preferences.edit().putString("orderlistbytype_schema", schema).commit();
    }

    /**
     * 获取按类型订单列表的schema
     */
    public String getOrderListByTypeSchema() {
        // Empty string when no schema has been saved.
        return preferences.getString("orderlistbytype_schema", "");
    }

    /**
     * 用于自动选单提示
     */
    public boolean getPromoSelectionAutoChooseTipsShown() {
        // False until savePromoSelectionAutoChooseTipsShown(true) is called.
        return preferences.getBoolean("PROMO_SELECTION_AUTO_CHOOSE_TIPS_SHOWN", false);
    }

    public void savePromoSelectionAutoChooseTipsShown(boolean isShown) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("PROMO_SELECTION_AUTO_CHOOSE_TIPS_SHOWN",
                isShown));
    }

    public String getPointloginSchema() {
        return preferences.getString("MINE_MAIN_SHAKE_LOGIN_SCHEMA", "");
    }

    public void setPointloginSchema(String schema) {
        Editor ed = preferences.edit();
        // Null is normalised to the empty string, so getPointloginSchema returns "" both when
        // never set and when set to null.
        ed.putString("MINE_MAIN_SHAKE_LOGIN_SCHEMA", schema == null ? "" : schema);
        PreferenceUtils.applyOrCommit(ed);
    }

    public String getPointSchema() {
        return preferences.getString("MINE_MAIN_SHAKE_UNLOGIN_SCHEMA", "");
    }

    public void setPointSchema(String schema) {
        Editor ed = preferences.edit();
        // Same null-to-empty normalisation as setPointloginSchema, for the logged-out key.
        ed.putString("MINE_MAIN_SHAKE_UNLOGIN_SCHEMA", schema == null ? "" : schema);
        PreferenceUtils.applyOrCommit(ed);
    }


    public int getSpiderState() {
        // Stored as an int despite the key's SCHEMA suffix; 0 when unset.
        return preferences.getInt("MINE_MAIN_SHAKE_SPIDER_SCHEMA", 0);

    }

    public void setSpiderState(int i) {
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("MINE_MAIN_SHAKE_SPIDER_SCHEMA", i));
    }

    /**
     * HomeLikeItem的样式
     */
    public String getHomeLikeItemStyle() {
        // Defaults to "singleList" when no style has been saved.
        return preferences.getString("HOME_LIKE_ITEM_STYLE", "singleList");
    }

    public void setHomeLikeItemStyle(String style) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("HOME_LIKE_ITEM_STYLE", style));
    }

    /**
     * 叶影时间戳
     */
    public long getYeYingTimestamp() {
        // Zero when no timestamp has been stored.
        return preferences.getLong("YEYING_TIMESTAMP", 0);
    }

    public void setYeYingTimestamp(long stamp) {
        PreferenceUtils.applyOrCommit(preferences.edit().putLong("YEYING_TIMESTAMP", stamp));
    }

    /**
     * 叶影停留时间
     */
    public long getYeYingStayTime() {
        // Zero when no stay time has been stored.
        return preferences.getLong("YEYING_STAY_TIME", 0);
    }

    public void setYeYingStayTime(long stayTime) {
        PreferenceUtils.applyOrCommit(preferences.edit().putLong("YEYING_STAY_TIME", stayTime));
    }

    /**
     * 启动页信息
     *
     * @return
     */
    public String getSplashInfo() {
        // Empty string when no splash info is cached.
        return preferences.getString("SPLASH_INFO", "");
    }

    public void setSplashInfo(String splash) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("SPLASH_INFO", splash));
    }

    /**
     * 首页Popup信息
     *
     * @return
     */
    public String getHomePopupInfo() {
        // Returns whatever string setHomePopupInfo last stored, or an empty string.
        return preferences.getString("HOME_POPUP_INFO", "");
    }

    public void setHomePopupInfo(String permission) {
        // The parameter, whatever its name, is stored verbatim under HOME_POPUP_INFO.
        PreferenceUtils.applyOrCommit(preferences.edit().putString("HOME_POPUP_INFO", permission));
    }

    /**
     * 悬浮框信息
     *
     * @return
     */
    public String getHomeSuspendInfo() {
        // Empty string when nothing has been stored.
        return preferences.getString("HOME_SUSPEND_INFO", "");
    }

    public void setHomeSuspendInfo(String permission) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("HOME_SUSPEND_INFO", permission));
    }

    /**
     * 首页顶部信息
     *
     * @return
     */
    public String getHomeTopInfo() {
        // Empty string when unset.
        return preferences.getString("HOME_TOP_INFO", "");
    }

    public void setHomeTopInfo(String info) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("HOME_TOP_INFO", info));
    }

    /**
     * 皮肤信息
     */
    public String getSkinInfo() {
        // Empty string when no skin info is cached.
        return preferences.getString("HOME_SKIN_INFO", "");
    }

    public void setSkinInfo(String info) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("HOME_SKIN_INFO", info));
    }

    /**
     * 皮肤NewMark状态
     */
    public void setSkinNew(boolean isNew) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("HOME_SKIN_NEW", isNew));
    }

    /**
     * 皮肤NewMark状态
     */
    public boolean isSkinNew() {
        // False until setSkinNew(true) is called.
        return preferences.getBoolean("HOME_SKIN_NEW", false);
    }

    /**
     * 启动页信息
     */
    public String getSplashFlagInfo() {
        // Empty string when unset; separate from getSplashInfo.
        return preferences.getString("SPLASH_FLAG_INFO", "");
    }

    public void setSplashFlagInfo(String permission) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("SPLASH_FLAG_INFO", permission));
    }

    /**
     * 钱包相关,保存缓存数据
     *
     * @return
     */
    public String getWalletCacheJson() {
        // Empty string when no cached data exists, so callers parsing it must handle "" as no
        // cache.
        return preferences.getString("wallet_cache_data", "");
    }

    public void setWalletCacheJson(String json) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("wallet_cache_data", json));
    }

    /**
     * 关键词miss状态（是否已经点击）
     *
     * @return
     */
    public boolean getHotwordMissClick(String keyword) {
        // Each keyword gets its own key by appending it to HOTWORD_MISS_CLICK_; a null keyword
        // becomes the text "null" through string concatenation and shares that one key.
        return preferences.getBoolean("HOTWORD_MISS_CLICK_" + keyword, false);
    }

    public void setHotwordMissClick(String keyword, boolean isClick) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("HOTWORD_MISS_CLICK_" + keyword, isClick));
    }

    /**
     * 保存上次https gw安全性检测请求结果.
     *
     * @param host
     * @param isSafe
     */
    public void setHttpsDetectResult(String host, boolean isSafe) {
        // One boolean per host, keyed as https_detect_ followed by the host; a new result for the
        // same host overwrites the old one.
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("https_detect_" + host, isSafe));
    }

    /**
     * 获取上次https gw安全性检测请求结果.
     */
    public boolean isLastHttpsDetectSucceed(String host) {
        // Defaults to false, so a host never checked reads the same as one whose check failed.
        return preferences.getBoolean("https_detect_" + host, false);
    }

    /**
     * 获取邀请页面的apk下载地址
     *
     * @return
     */
    public String getInviteDownloadUrl() {
        // Empty string when no URL has been recorded.
        return preferences.getString("INVITE_DOWNLOAD_URL", "");
    }

    /**
     * 记录邀请页面的apk下载地址
     */
    public void setInviteDownloadUrl(String url) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("INVITE_DOWNLOAD_URL", url));
    }

    /**
     * 获取用户登陆之后的头像路径
     */
    public String getUserPortraitUrl() {
        // Rewrites every occurrence of "portrait" to "portraitl" in the returned value only; the
        // stored string stays as saved. Example: ".../portrait/abc" comes back as
        // ".../portraitl/abc". replaceAll treats its first argument as a regex, which matches
        // literally here because it has no metacharacters.
        String url = preferences.getString("LOGIN_USER_PORTRAIT", "");
        if (!TextUtils.isEmpty(url) && url.contains("portrait")) {
            url = url.replaceAll("portrait", "portraitl");
        }
        return url;
    }

    /**
     * 记录用户的头像路径
     */
    public void setUserPortraitUrl(String url) {
        // Stores the URL as given; the rewrite in getUserPortraitUrl happens only on read.
        PreferenceUtils.applyOrCommit(preferences.edit().putString("LOGIN_USER_PORTRAIT", url));
    }

    public void setNewUserPortraitUrl(String url) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("LOGIN_NEW_USER_PORTRAIT", url));
    }

    public String getNewUserPortraitUrl() {
        // Returned without the rewrite that getUserPortraitUrl applies.
        return preferences.getString("LOGIN_NEW_USER_PORTRAIT", "");
    }

    public void setNewUserNick(String nick) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("LOGIN_NEW_USER_NICK", nick));
    }

    public String getNewUserNick() {
        // Empty string when no nickname has been stored.
        return preferences.getString("LOGIN_NEW_USER_NICK", "");
    }

    /**
     * 获得是否为默认的头像
     */
    public boolean getisInitPortrait() {
        // False when unset.
        return preferences.getBoolean("LOGIN_IS_DEFAULT_PORTRAIT", false);
    }

    /**
     * 记录是否为默认的头像
     */
    public void setisInitPortrait(boolean isInitPortrait) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("LOGIN_IS_DEFAULT_PORTRAIT", isInitPortrait));
    }

    /**
     * 保存更多界面vip信息显示状态
     */

    public void setVipUpdateShown(String vipcardID, boolean isShown) {
        // One flag per card, keyed as VIP_UPDATE_ followed by the card id.
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("VIP_UPDATE_" + vipcardID, isShown));
    }

    public boolean getVipUpdateShown(String vipcardID) {
        // Defaults to true, so a card with no stored flag counts as already shown.
        return preferences.getBoolean("VIP_UPDATE_" + vipcardID, true);
    }

    public void setVipUpdateInfo(String vipcardID, String vipInfo) {
        // Stores the info first and then clears the shown flag, so a card with fresh info reads as
        // not yet shown. Example: for id 7 this writes VIP_UPDATE_7_vipInfo and sets VIP_UPDATE_7
        // to false.
        PreferenceUtils.applyOrCommit(preferences.edit().putString("VIP_UPDATE_" + vipcardID + "_vipInfo", vipInfo));
        setVipUpdateShown(vipcardID, false);
    }

    public String getVipUpdateInfo(String vipcardID) {
        // Null when no info has been stored for that card id.
        return preferences.getString("VIP_UPDATE_" + vipcardID + "_vipInfo", null);
    }

    /**
     * 记录系统返回的districtID
     */
    public void setDistrictId(String districtId, String districtname) {
        // Id and name go through two separate editors, so they are persisted by two independent
        // applyOrCommit calls rather than one.
        PreferenceUtils.applyOrCommit(preferences.edit().putString("DISTRICT_ID", districtId));
        PreferenceUtils.applyOrCommit(preferences.edit().putString("DISTRICT_NAME", districtname));
    }

    public String getDistrictId() {
        // Null when no district has been recorded; getDistrictName has the same null default.
        return preferences.getString("DISTRICT_ID", null);
    }

    public String getDistrictName() {
        return preferences.getString("DISTRICT_NAME", null);
    }

    /**
     * 缓存消息中心条目数
     */
    public void saveCacheMessageCenterCounts(int counts) {
        // Overwrites the previous count; no accumulation happens here.
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("message_center_counts", counts));
    }

    /**
     * 获取消息中心缓存条目数
     */
    public int getCacheMessageCenterCounts() {
        // Zero when no count is cached.
        return preferences.getInt("message_center_counts", 0);
    }

    /**
     * 将推荐的关键词写入到本地缓存里
     */

    public void setHotWord(String hotWord) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("HOT_WORD", hotWord));
    }

    public String getHotWord() {
        // Null when no hot word has been stored, unlike the many getters here that default to an
        // empty string.
        return preferences.getString("HOT_WORD", null);
    }


    /**
     * 是否首次使用该版本app
     *
     * @param i
     */

    public void setIsUserFirstStartApp(boolean i) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("IS_FIRST_START_APP", i));
    }

    public boolean isUserFirstStartApp() {
        // Defaults to true, so a fresh install reads as a first start until
        // setIsUserFirstStartApp(false) is called.
        return preferences.getBoolean("IS_FIRST_START_APP", true);
    }

    /**
     * 是否是用该版本app的首次启动
     *
     * @param flag
     */
    public void setIsUserFirstStartAppForUI(int flag) {
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("IS_FIRST_START_APP_UI", flag));
    }

    public int isUserFirstStartAppForUI() {
        // Returns an int flag despite the boolean-style name; defaults to 1 when unset.
        return preferences.getInt("IS_FIRST_START_APP_UI", 1);
    }

    /**
     * 是否有新的splash图片下载完成
     *
     * @param isFirst
     */
    public void setHasNewSplashPic(boolean isFirst) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("IS_SPLASH_PIC_NEW", isFirst));
    }

    public boolean hasNewSplashPic() {
        // Defaults to true, so a new splash picture is assumed until the flag is cleared.
        return preferences.getBoolean("IS_SPLASH_PIC_NEW", true);
    }

    public void setLastSplashDisplayTime(long time) {
        PreferenceUtils.applyOrCommit(preferences.edit().putLong("TIME_OF_LAST_DISPLAY_SPLASH", time));
    }

    public long getLastSplashDisplayTime() {
        // Zero when no splash display time has been recorded.
        return preferences.getLong("TIME_OF_LAST_DISPLAY_SPLASH", 0);
    }

    /**
     * 保存 Badger Push Num
     */
    public void setAppBadgerPushNum(int num) {
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("APP_BADGER_PUSH_NUM", num));
    }

    public int getAppBadgerPushNum() {
        // Zero when no badge number has been saved.
        return preferences.getInt("APP_BADGER_PUSH_NUM", 0);
    }

    public void setSuspendDate(int time) {
        // Stored as an int, so the caller's value must fit in an int; getSuspendDate widens it to
        // long on read.
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("DATE_OF_SUSPEND_DISPLAY", time));
    }

    public long getSuspendDate() {
        // Reads with getInt because setSuspendDate stores an int; reading the same key with
        // getLong would throw ClassCastException.
        return preferences.getInt("DATE_OF_SUSPEND_DISPLAY", 0);
    }

    public void onRatePopShow() {
        // Delegates to rated, so showing the prompt records the same timestamp and per-version
        // marker.
        rated();
    }

    //新功能开放

    /**
     * 设置新功能跳转url
     *
     * @param url
     */
    public void setFeatureSchema(String url) {
        // The key must keep its exact spelling; getFeatureSchema reads the same string.
        PreferenceUtils.applyOrCommit(preferences.edit().putString("FEATRUE_SCHEMA", url));
    }

    /**
     * 获取新功能跳转url
     */
    public String getFeatureSchema() {
        // Empty string when no schema has been stored.
        return preferences.getString("FEATRUE_SCHEMA", "");
    }

    /**
     * 设置新功能标记是否显示
     */
    public void setDisplayFeatureMarkStatus(boolean status) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("FEATRUE_NEW_MARK_DISPLAY", status));
    }

    /**
     * 获取新功能标记是否显示
     */
    public boolean getDisplayFeatureMarkStatus() {
        // False when unset, so the mark stays hidden until enabled.
        return preferences.getBoolean("FEATRUE_NEW_MARK_DISPLAY", false);
    }

    /**
     * 存储新功能红点上次请求时间
     */
    public void setFeatureLastRequestTime(String requestTime) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("FEATRUE_REDPOINT_LASTTIME", requestTime));
    }

    /**
     * 获取新功能红点上次请求时间
     */
    public String getFeatureLastRequestTime() {
        // Stored as a string; empty when no request time has been recorded.
        return preferences.getString("FEATRUE_REDPOINT_LASTTIME", "");
    }

    /**
     * 存储首页开屏播放次数
     */
    public void setShowSplashTimesToday(int times) {
        // Plain overwrite; nothing here resets the count when the date changes, so callers compare
        // getShowSplashLasttimeDate with today and reset the count themselves.
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("SHOW_SPLASH_TIMES_TODAY", times));
    }

    /**
     * 获取首页开屏播放次数
     */
    public int getShowSplashTimesToday() {
        return preferences.getInt("SHOW_SPLASH_TIMES_TODAY", 0);
    }

    /**
     * 存储首页开屏上次播放日期
     */
    public void setShowSplashLasttimeDate(long isFirst) {
        // The long parameter is stored as the last-played date under SHOW_SPLASH_LASTTIME_DATE.
        PreferenceUtils.applyOrCommit(preferences.edit().putLong("SHOW_SPLASH_LASTTIME_DATE", isFirst));
    }

    /**
     * 获取首页开屏上次播放日期
     */
    public long getShowSplashLasttimeDate() {
        // Zero when no play has been recorded.
        return preferences.getLong("SHOW_SPLASH_LASTTIME_DATE", 0);
    }

    /**
     * 缓存首页条幅地址schema
     *
     * @param schema
     */
    public void setAddressSchema(String schema) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("ADDRESS_SCHEMA", schema));
    }

    /**
     * 首页条幅地址schema
     */
    public String getAddressSchema() {
        // Empty string when no schema is cached.
        return preferences.getString("ADDRESS_SCHEMA", "");
    }

    /**
     * 记录附近提示已被点击
     *
     * @param newgroup
     */
    public void setNearbyTipsClicked(boolean newgroup) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("HOME_NEARBY_TIPS", true));
    }

    /**
     * 附近提示是否已被点击
     */
    public boolean getNearbyTipsClicked() {
        // False until the setter has been called once.
        return preferences.getBoolean("HOME_NEARBY_TIPS", false);
    }

    /**
     * 首页推荐的preference
     */
    public void setNearbyStrategy(int newgroup) {
        // Stores the int as given; getNearbyStrategy reads it back as a boolean.
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("HOME_NEARBY_STRATEGY", newgroup));
    }

    /**
     * 首页推荐的preference
     */
    public boolean getNearbyStrategy() {
        // Round-trips the int through a String and back; the result is true only when the stored
        // value is exactly 1, so the default 0 and any other value give false.
        String value = String.valueOf(preferences.getInt("HOME_NEARBY_STRATEGY", 0));
        return Integer.valueOf(value) == 1;
    }

    /**
     * 保存个人中心手机号
     */
    public void saveMinePhone(String phone) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("MINE_PHONE", phone));
    }

    public String getMinePhone() {
        // Empty string when no phone number has been saved.
        return preferences.getString("MINE_PHONE", "");
    }


    public void savePassName(String name) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("MINE_PASSNAME", name));
    }

    public String getPassName() {
        // Empty string when unset.
        return preferences.getString("MINE_PASSNAME", "");
    }

    /**
     * 保存个人中心头像地址
     */
    public void savePortraitUrl(String url) {
        // Separate from LOGIN_USER_PORTRAIT; getPortraitUrl returns this value unchanged, without
        // the rewrite in getUserPortraitUrl.
        PreferenceUtils.applyOrCommit(preferences.edit().putString("MINE_PORTRAIT_URL", url));
    }

    public String getPortraitUrl() {
        return preferences.getString("MINE_PORTRAIT_URL", "");
    }

    /**
     * 保存个人中心昵称
     */
    public void savePetName(String petName) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("MINE_PET_NAME", petName));
    }

    public String getPetName() {
        // Empty string when no nickname has been saved.
        return preferences.getString("MINE_PET_NAME", "");
    }

    /**
     * 存储个人中心会员信息
     */
    public void saveMemberTitle(String title) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("MINE_MEM_TITLE", title));
    }

    public String getMemberTitle() {
        // Empty string when no member title is stored.
        return preferences.getString("MINE_MEM_TITLE", "");
    }

    /**
     * 存储个人中心会员链接
     */
    public void saveMemberSchema(String title) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("MINE_MEM_SCHEMA", title));
    }

    public String getMemberSchema() {
        // Empty string when no member schema is stored.
        return preferences.getString("MINE_MEM_SCHEMA", "");
    }

    /**
     * 存储发现页红点逻辑
     */
    public void setDiscoveryTabStatus(String title) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("TAB_DICOVERY_STATUS", title));
    }

    public String getDiscoveryTabStatus() {
        // Null when no status has been saved.
        return preferences.getString("TAB_DICOVERY_STATUS", null);
    }

    /**
     * 保存快速登录自动登录标志
     *
     * @param flag
     */
    public void saveAutoLoginFlag(boolean flag) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("fastlogin_autologin_flag", flag));
    }

    /**
     * 获取快速登录自动登录标志
     */
    public boolean getAutoLoginFlag() {
        // Defaults to true, so the automatic login flag is on until saveAutoLoginFlag(false) is
        // called.
        return preferences.getBoolean("fastlogin_autologin_flag", true);
    }

    /**
     * 设置设备是否支持AR
     */
    public void setIsDeviceSupportAR(boolean isSupport) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("DEVICE_SUPPORT_AR", isSupport));
    }

    public boolean getIsDeviceSupportAR() {
        // Defaults to true, so a device counts as supported until set otherwise.
        return preferences.getBoolean("DEVICE_SUPPORT_AR", true);
    }

    /**
     * 触发外地模式的次数
     */
    public int getTriggerTravelTimes() {
        // Zero when the travel mode has never been triggered.
        return preferences.getInt("TRIGGER_TRAVEL_TIMES", 0);
    }

    public void addTriggerTravelTimes() {
        // Reads the current count and writes count plus one; a missing key counts from 0, so the
        // first call stores 1.
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("TRIGGER_TRAVEL_TIMES", getTriggerTravelTimes() + 1));
    }

    /**
     * 旅游类型
     */
    public int getTravelType() {
        // Zero when no travel type has been stored.
        return preferences.getInt("TRIGGER_TRAVEL_TYPE", 0);
    }

    public void setTravelType(int type) {
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("TRIGGER_TRAVEL_TYPE", type));
    }

    /**
     * 记录常驻地的 cityCode
     */
    public long getResidentCityCode() {
        // Zero when no resident city code has been recorded.
        return preferences.getLong("RESIDENT_CITY_CODE", 0);
    }

    public void saveResidentCityCode(long cityCode) {
        PreferenceUtils.applyOrCommit(preferences.edit().putLong("RESIDENT_CITY_CODE", cityCode));
    }

    /**
     * 外地用户是否显示欢迎信息
     */
    public boolean getIsShowTravelWelcomeDialog() {
        // False when unset.
        return preferences.getBoolean("TRAVEL_WELCOME_DIALOG_SHOW", false);
    }

    public void setIsShowTravelWelcomeDialog(boolean isShow) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("TRAVEL_WELCOME_DIALOG_SHOW", isShow));
    }

    /**
     * 上一次app记录的状态 standard=常规状态 travel=旅游状态
     */
    public String getLastAppStateVersion() {
        // Defaults to "standard" when no state has been recorded.
        return preferences.getString("APP_LAST_STATE_VERSION", "standard");
    }

    public void setLastAppStateVersion(String isVersion) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("APP_LAST_STATE_VERSION", isVersion));
    }

    /**
     * 旅游模式下是否显示过氛围图
     */
    public boolean getTravelHasShownPopup() {
        // False until setTravelShowPopup(true) is called.
        return preferences.getBoolean("TRAVEL_SHOWN_POPUP", false);
    }

    public void setTravelShowPopup(boolean isShown) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("TRAVEL_SHOWN_POPUP", isShown));
    }

    /**
     * 常规模式下是否显示过氛围图
     */
    public boolean getStandardHasShownPopup() {
        // Independent of the travel-mode flag; each mode tracks its own popup.
        return preferences.getBoolean("STANDARD_SHOWN_POPUP", false);
    }

    public void setStandardShowPopup(boolean isShown) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("STANDARD_SHOWN_POPUP", isShown));
    }

    public boolean getIsFromCitySelect() {
        // False when unset.
        return preferences.getBoolean("IS_FROM_CITY_SELECT", false);
    }

    public void setIsFromCitySelect(boolean isShown) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("IS_FROM_CITY_SELECT", isShown));
    }

    public boolean isHeadLineTabClicked() {
        // False until setHeadLineTabClicked(true) is called.
        return preferences.getBoolean("head_line_tab_clicked", false);
    }

    public void setHeadLineTabClicked(boolean isShown) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("head_line_tab_clicked", isShown));
    }

    /**
     * 记录首页视频TAB是否被点过
     */
    public boolean isVideoTabClicked() {
        // False until setVideoTabClicked(true) is called.
        return preferences.getBoolean("video_tab_clicked", false);
    }

    public void setVideoTabClicked(boolean isClick) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("video_tab_clicked", isClick));
    }

    /**
     * 记录上次点击视频TAB时的时间
     */
    public long getVideoTabTimeInterval() {
        // Zero when no click time has been recorded.
        return preferences.getLong("video_click_time_interval", 0);
    }

    public void setVideoTabTimeInterval(long time) {
        PreferenceUtils.applyOrCommit(preferences.edit().putLong("video_click_time_interval", time));
    }

    /**
     * 记录用户点击视频TAB的次数
     */
    public int getVideoTabClickTimes() {
        // Zero when no clicks have been counted; the setter overwrites rather than increments.
        return preferences.getInt("video_tab_click_times", 0);
    }

    public void setVideoTabClickTimes(int count) {
        PreferenceUtils.applyOrCommit(preferences.edit().putInt("video_tab_click_times", count));
    }

    /**
     * 上一次是否选择过外地模式
     */
    public void setLastTimeSelectedTravel(boolean isSelected) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("IS_SELECTED_TRAVEL_LASTTIME", isSelected));
    }

    public boolean getLastTimeSelectedTravel() {
        // False when unset.
        return preferences.getBoolean("IS_SELECTED_TRAVEL_LASTTIME", false);
    }

    /**
     * 是否启动之后第一次加载完切菜
     */
    public void setIsFirstLoaded(boolean isFirst) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("IS_FIRST_LOADED", isFirst));
    }

    public boolean isFirstLoaded() {
        // Defaults to true, so the first load counts as pending until setIsFirstLoaded(false) is
        // called.
        return preferences.getBoolean("IS_FIRST_LOADED", true);
    }


    /**
     * 存储本地模式运营活动
     */
    public void setLocalPromotion(LocalPromotion localPromotion) {
        // Returns without writing when the promotion or its bean is null, because the key is built
        // from the bean's id.
        if (localPromotion == null || localPromotion.getBean() == null)
            return;
        // Serialises the whole promotion to JSON; getLocalPromotion parses it back by the same id.
        String localProJson = JsonUtil.toJson(localPromotion);
        // Example: a bean id of "9" gives the key LOCAL_PROMOTION_PREFIX_9.
        String key = "LOCAL_PROMOTION_PREFIX_" + localPromotion.getBean().id;
        PreferenceUtils.applyOrCommit(preferences.edit().putString(key, localProJson));
    }

    public LocalPromotion getLocalPromotion(String localProId) {
        String key = "LOCAL_PROMOTION_PREFIX_" + localProId;
        // Null when nothing is stored for this id; that null is passed to JsonUtil.fromJson as it
        // is.
        String localProJson = preferences.getString(key, null);
        return JsonUtil.fromJson(localProJson, LocalPromotion.class);
    }

    public void removeLocalPromotion(String localProId) {
        String key = "LOCAL_PROMOTION_PREFIX_" + localProId;
        // Removes only this promotion's key; LASTEST_LOCAL_PROMOTION_ID is left as it was.
        PreferenceUtils.applyOrCommit(preferences.edit().remove(key));
    }

    /**
     * 存储最新的本地模式运营活动ID
     */
    public void setLastestLocalPromotionId(String promotionId) {
        PreferenceUtils.applyOrCommit(preferences.edit().putString("LASTEST_LOCAL_PROMOTION_ID", promotionId));
    }

    public String getLastestLocalPromotionId() {
        // Null when no id has been stored.
        return preferences.getString("LASTEST_LOCAL_PROMOTION_ID", null);
    }

    /**
     * 是否触发外地模式
     */
    public void setIsTriggerTravel(boolean saveFlightId) {
        // The boolean parameter is stored as the trigger flag under IS_TRIGGER_TRAVEL.
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("IS_TRIGGER_TRAVEL", saveFlightId));
    }

    public boolean isTriggerTravel() {
        // False when unset.
        return preferences.getBoolean("IS_TRIGGER_TRAVEL", false);
    }

    /**
     * 首页“更多内容”功能泡泡
     */
    public void setFriendPopuptipviewShow(boolean isHide) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("FRIEND_POPUPTIPVIEW_SHOW", isHide));
    }

    public boolean getFriendPopuptipviewShow() {
        // Defaults to true, so the bubble counts as shown until the flag is set to false.
        return preferences.getBoolean("FRIEND_POPUPTIPVIEW_SHOW", true);
    }

    /**
     * 首页“更多内容”功能红点
     */
    public void setFriendRedIconShow(boolean isShow) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("FRIEND_RED_ICON_SHOW", isShow));
    }

    public boolean getFriendRedIconShow() {
        // Defaults to true when unset.
        return preferences.getBoolean("FRIEND_RED_ICON_SHOW", true);
    }

    /**
     * MFragment判断是否是第一次使用本地联系人
     */
    public void setIsMFirstReadContact(boolean isFirst) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("IS_M_FIRST_READ_CONTACT", isFirst));
    }

    public boolean getIsMFirstReadContact() {
        // Defaults to true, so the first read is assumed until the flag is cleared.
        return preferences.getBoolean("IS_M_FIRST_READ_CONTACT", true);
    }

    /**
     * MFragment判断是否拥有读取联系人权限
     */
    public void setMHasReadContactPermission(boolean hasPermission) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("M_HAS_READ_CONTACT_PERMISSION", hasPermission));
    }

    public boolean getMHasReadContactPermission() {
        // False until setMHasReadContactPermission(true) is called.
        return preferences.getBoolean("M_HAS_READ_CONTACT_PERMISSION", false);
    }

    // 外链提示框是否显示过
    private static String externalLinkDialogKey = "external_link_dialog";
    /**
     * Name of a separate preferences file and the single key in it that holds a set of hosts; this
     * file is kept apart from preferences and opened through the application instance.
     */
    private static String externalLinkPrefsName = "external_link";

    public boolean hasExternalLinkDialogShow(String host) {
        // A missing set returns false for every host, so no host counts as shown before the first
        // setExternalLinkDialogShow call.
        Set<String> hostset = BNApplication.getInstance().getSharedPreferences(externalLinkPrefsName,
                Context.MODE_PRIVATE).getStringSet(externalLinkDialogKey, null);
        return hostset != null && hostset.contains(host);
    }

    public void setExternalLinkDialogShow(String host) {
        SharedPreferences prefs = BNApplication.getInstance().getSharedPreferences(externalLinkPrefsName, Context.MODE_PRIVATE);
        // Defaults to a new HashSet when nothing is stored, so the first host starts a one-element
        // set; adding a host already present leaves the set unchanged.
        Set<String> hostset = prefs.getStringSet(externalLinkDialogKey, new HashSet<String>());
        hostset.add(host);
        Editor editor = prefs.edit();
        // clear() wipes every entry in the external_link file, and the put that follows restores
        // the host set with the new host added, so after this write the set key is the only entry
        // in that file.
        editor.clear();
        editor.putStringSet(externalLinkDialogKey, hostset);
        PreferenceUtils.applyOrCommit(editor);
    }

    /**
     * 获得“社交模式”默认开关
     */
    public boolean getSocialSwitch() {
        // False when unset, and logout writes false again.
        return preferences.getBoolean("setting_social_switch", false);
    }

    /**
     * 设置“社交模式”默认开关
     */

    public void setSocialSwitch(boolean isSwitchOn) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("setting_social_switch", isSwitchOn));
    }

    /**
     * 社区首页是否第一次加载
     */
    public boolean getFirstCommunnityLoad() {
        // Defaults to true, so the first load counts as pending until
        // setFirstCommunnityLoad(false) is called.
        return preferences.getBoolean("community_home_first_load", true);
    }

    public void setFirstCommunnityLoad(boolean isFirstLoad) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("community_home_first_load", isFirstLoad));
    }

    /**
     * 社区首页是否已经加载
     */
    public boolean isCommunnityLoad() {
        // False until setCommunnityLoad(true) is called.
        return preferences.getBoolean("is_community_home_load", false);
    }

    public void setCommunnityLoad(boolean isFirstLoad) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("is_community_home_load", isFirstLoad));
    }

    /**
     * 获取上次是否是社区首页版本
     */
    public boolean getLastHomeCommunityVersion() {
        // False when unset.
        return preferences.getBoolean("last_home_community_version", false);
    }

    /**
     * 保存上次是否是社区首页版本
     */
    public void setLastHomeCommunityVersion(boolean lastHomeCommunityVersion) {
        PreferenceUtils.applyOrCommit(preferences.edit().putBoolean("last_home_community_version",
                lastHomeCommunityVersion));
    }

    /**
     * Turns the social switch off and leaves every other key, including the stored profile
     * strings, as it was.
     */
    public void logout() {
        setSocialSwitch(false);
    }
}
