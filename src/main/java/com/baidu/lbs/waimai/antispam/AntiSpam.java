/*
 * Reads a user and key from the app's manifest meta-data and gathers device details into an
 * encrypted string for callers. init must run first: it stores the application context, loads user
 * and key, and resets the shared PhoneInfo. fetchCheatInfo validates its input on the caller's
 * thread and then queues work on one worker thread. That work encrypts the device info and puts
 * it, with the user, into a shared map under two keys. A copy of that map is then posted to the
 * handler's thread for the callback. setLocation and setBatteryVoltage write into the same
 * PhoneInfo that later fetches serialize.
 */
package com.baidu.lbs.waimai.antispam;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.baidu.lbs.waimai.antispam.util.CompStorage;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AntiSpam {

    private static Context mContext;
    /**
     * A single map is written by every fetch on the worker thread; each callback receives its
     * own copy of it.
     */
    private static HashMap<String, String> cheatInfo = new HashMap<>();
    private static String cheatFromKey = "cheatfrom";
    private static String cheatInfoKey = "cheatinfo";
    private static String user = "";
    private static String key = "";
    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so callbacks
     * run on that thread. Loading the class on a thread without a Looper makes class
     * initialization fail.
     */
    private static Handler handler = new Handler();
    /**
     * Fetches run one at a time, so their writes into the shared PhoneInfo and cheatInfo never
     * overlap each other.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    public interface ResultCallback{
        void onResult(HashMap<String, String> cheatInfo);
    }

    /**
     * 初始化
     */
    public static void init(Context context){
        // Keeping the application context rather than the one passed in means the static field
        // never pins an Activity.
        mContext=context.getApplicationContext();
        
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            user = applicationInfo.metaData.getString("WMANTISPAM_USER");
            key = applicationInfo.metaData.getString("WMANTISPAM_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // metaData is null when the manifest declares no meta-data, so the dereference throws
            // NullPointerException and gets this clearer message. A single missing entry instead
            // leaves user or key null, with no exception.
            if (e instanceof NullPointerException) {
                new Exception("Couldn't find meta-data:WMANTISPAM_USER or WMANTISPAM_KEY", e).printStackTrace();
            } else {
                e.printStackTrace();
            }
        }

        // Because this resets every field, any location or battery voltage set before init is
        // lost.
        DeviceInfo.resetInfo();
    }

    /**
     * 获取作弊信息
     */
    public static void fetchCheatInfo(final String cuid, final ResultCallback callback) {

        mContext = CompStorage.checkNotNull(mContext,"Context is Null, must init in Application");
        // Both checks run on the calling thread, before any work is queued.
        final String checkedCuid = CompStorage.checkNotEmpty(cuid,"CUID string cannot be empty");

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String cheat = DeviceInfo.getEncryptedInfo(mContext,checkedCuid);
                cheatInfo.put(cheatInfoKey, cheat);
                cheatInfo.put(cheatFromKey, user);
                // The copy is made before posting, so the callback keeps this fetch's values even
                // if the next queued fetch starts overwriting cheatInfo.
                final HashMap<String, String> result = new HashMap<>(cheatInfo);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static String getKey() {
        return key;
    }

    public static String getUser(){
        return user;
    }

    /**
     * An empty coordinate is skipped and the earlier value stays. Values last until the next init
     * resets them to "-1".
     */
    public static void setLocation(String loc_lat,String loc_lng){
        if(!CompStorage.isEmpty(loc_lat)){
            DeviceInfo.getPhoneInfo().setLoc_lat(loc_lat);
        }

        if(!CompStorage.isEmpty(loc_lng)){
            DeviceInfo.getPhoneInfo().setLoc_lng(loc_lng);
        }
    }

    /**
     * 设置电池电压
     */
    public static void setBatteryVoltage(int voltage){
        DeviceInfo.getPhoneInfo().setBatteryVoltage(voltage);
    }
}
