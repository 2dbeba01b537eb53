/*
 * Static helpers that decide whether a stored splash may be shown and that track how often it has
 * been shown. The splash description and the per-splash shown flags are JSON strings in the app
 * preferences, parsed with Gson on every call. shouldShowSplash combines three checks: the current
 * server time is inside the splash's window, the local picture or video file is present and
 * readable, and a show-once splash has not been shown yet. canShowSplashToday and
 * recordSplashShown share a daily counter and a last-date timestamp in preferences.
 */
package com.baidu.cyvoto.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.tuan.core.util.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.google.gson.Gson;

public class SplashUtil {

    public static SplashInfoBean getSplashInfoBean(){
        Gson gson = new Gson();
        String splashInfoString = BNApplication.getPreference().getSplashInfo();
        // An empty or missing preference gives null rather than a parse attempt; each call builds
        // a fresh bean from storage.
        return TextUtils.isEmpty(splashInfoString)? null : gson.fromJson(splashInfoString, SplashInfoBean.class);
    }

    public static SplashActivity.SplashFlagList getSplashFlagList(){
        Gson gson = new Gson();
        String splashFlagListString = BNApplication.getPreference().getSplashFlagInfo();
        return TextUtils.isEmpty(splashFlagListString)?null:gson.fromJson(splashFlagListString, SplashActivity.SplashFlagList.class);
    }

    /**
     * check start time and end time
     */
    public static boolean isSplashTimeValid(SplashInfoBean splashInfoBean) {
        boolean ret = false;
        if(splashInfoBean == null){
            splashInfoBean = getSplashInfoBean();
        }
        if(splashInfoBean!=null) {
            long startTime = splashInfoBean.startTime;
            long endTime = splashInfoBean.endTime;
            // Server time is divided into seconds, so startTime and endTime are compared as
            // seconds.
            long serverTime = DateUtil.serverTimeMillis() / 1000;
            // The start is inclusive and the end exclusive; for example, start 100 and end 200
            // accept 100 through 199 and reject 200.
            ret = serverTime >= startTime && serverTime < endTime;
        }
        return ret;
    }

    /**
     * check local splash pic file
     */
    public static boolean isLocalSplashPicReady(SplashInfoBean splashInfoBean){
        boolean ret = false;
        Bitmap bitmap = null;

        String filePath = BNApplication.getInstance().getFilesDir() + "/splash_pic_name";
        File file = new File(filePath);

        // A missing file, a null decode result or any exception sets the download-again flag, so
        // the picture can be fetched again elsewhere.
        if(!file.exists()){
            BNApplication.getPreference().setSplashDownloadAgainFlag(true);
            return ret;
        }

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = BNApplication.getInstance().openFileInput("splash_pic_name");
            try{
                // OutOfMemoryError is caught separately and leaves bitmap null, so it is handled
                // like a decode failure.
                bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD());
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
            }

            if(bitmap != null) {
                ret = true;
            }else {
                BNApplication.getPreference().setSplashDownloadAgainFlag(true);
            }
        } catch (Exception e) {
            BNApplication.getPreference().setSplashDownloadAgainFlag(true);
            Log.e("splash", "check local splash file failed", e);
        } finally {
            if(fileInputStream != null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The decoded bitmap only proves the file is valid and is recycled at once, so the
            // caller must decode the file again to display it.
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }

        return ret;
    }

    /**
     * check show flag
     */
    private static boolean isSplashShown(SplashInfoBean splashInfoBean) {
        boolean ret = false;
        if(splashInfoBean == null){
            splashInfoBean = getSplashInfoBean();
        }
        if(splashInfoBean!=null) {
            SplashActivity.SplashFlagList flagsList = getSplashFlagList();
            if(flagsList!=null&&flagsList.arrayData!=null&&flagsList.arrayData.length>0){
                int flagIndex = 0;
                boolean hasFindFlag = false;
                for(int i=0;i<flagsList.arrayData.length;i++){
                    if(flagsList.arrayData[i].id==splashInfoBean.id){
                        flagIndex = i;
                        hasFindFlag = true;
                    }
                }
                // The stored hasShow value counts only for splashes with onceShow == 1, so any
                // other splash is never treated as already shown.
                if(hasFindFlag && splashInfoBean.onceShow == 1 && flagIndex < flagsList.arrayData.length){
                    ret = flagsList.arrayData[flagIndex].hasShow;
                }
            }
        }
        return ret;
    }

    /**
     * 今日是否还可以显示splash
     */
    public static boolean canShowSplashToday() {
        String lastTimeDate = ValueUtil.createDateStringDay(BNApplication.getPreference().getShowSplashLasttimeDate());
        String currentTimeDate = ValueUtil.createDateStringDay(System.currentTimeMillis());

        if (TextUtils.isEmpty(lastTimeDate)
                || lastTimeDate.equals(currentTimeDate)
                || BNApplication.getPreference().getShowSplashLasttimeDate()
                    >= System.currentTimeMillis()){
            return false;
        }
        //今日显示splash不超过2次
        return BNApplication.getPreference().getShowSplashTimesToday() < 2;
    }

    /**
     * 记录今日显示splash的次数，最后一次显示splash的时间
     */
    public static void recordSplashShown() {
        // The counter goes from 0 to 1 with no other change; on the next call it reaches 2, is
        // reset to 0 and the current time is saved, which then blocks canShowSplashToday for the
        // rest of that day.
        BNApplication.getPreference().setShowSplashTimesToday(
                BNApplication.getPreference().getShowSplashTimesToday() + 1);
        if(BNApplication.getPreference().getShowSplashTimesToday() > 1){
            long lastTime = System.currentTimeMillis();
            BNApplication.getPreference().setShowSplashTimesToday(0);
            BNApplication.getPreference().setShowSplashLasttimeDate(lastTime);
        }
    }

    /**
     * check local video file
     */
    public static boolean isLocalSplashVideoReady(){
        boolean ret = true;

        String filePath = BNApplication.getInstance().getFilesDir() + "/splash_video_name";
        File file = new File(filePath);
        if(!file.exists()) {
            BNApplication.getPreference().setSplashDownloadAgainFlag(true);
            ret = false;
        }

        return ret;
    }

    public static boolean isSplashResourceReady(SplashInfoBean splashInfoBean){
        // try to get SplashInfoBean locally
        if(splashInfoBean == null){
            splashInfoBean = getSplashInfoBean();
            if(splashInfoBean == null){
                return false;
            }
        }

        // Type 1 means video; any other type is checked as a picture.
        if(splashInfoBean.type == 1){
            return isLocalSplashVideoReady();
        }else{
            return isLocalSplashPicReady(splashInfoBean);
        }
    }

    public static boolean shouldShowSplash(SplashInfoBean splashInfoBean) {
        // The checks short-circuit left to right, so file checks and their download-again side
        // effects run only when the time window is valid.
        return isSplashTimeValid(splashInfoBean) && isSplashResourceReady(splashInfoBean) && !isSplashShown(splashInfoBean);
    }
}
