/*
 * Shows the splash screen again when the activity comes back to the foreground after the Home key
 * sent it to the background. A HomeKeyReceiver, registered and unregistered by the owner, listens
 * for system-dialog-close broadcasts whose reason is "homekey" and sets a global homeDownBefore
 * flag while the activity is not paused. The owner calls onProcessPause and onProcessResume from
 * its own lifecycle. On resume the flag is consumed, and if the daily limit and the global
 * supportSplash switch allow it, SplashService and SplashActivity are started and the showing is
 * recorded.
 */
package com.baidu.cyvoto.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.cyvoto.app.BNActivity;
import com.baidu.cyvoto.app.BNGlobalConfig;
import com.baidu.cyvoto.common.util.NotificationsUtils;
import com.baidu.bainuolib.app.Environment;

/**
 * 在Activity因Home键切换到后台后，再次resume返回前台时，展示splash
 */
public class HomeKeySplashHandler {

    private BNActivity activity;
    private HomeKeyReceiver homeKeyReceiver;

    // activity暂停
    private boolean isPaused = false;

    public HomeKeySplashHandler(BNActivity activity){
        this.activity = activity;
        this.homeKeyReceiver = new HomeKeyReceiver();
    }

    /**
     * Clears the paused state first, so Home-key broadcasts that arrive after this point can mark
     * the flag again.
     */
    public void onProcessResume(){
        isPaused = false;
        startSplashOnResume();
    }

    private void startSplashOnResume() {
        if(activity != null){
            if(BNGlobalConfig.getInstance().homeDownBefore){
                // The flag is reset before the daily-limit and supportSplash checks, so one Home
                // press gives at most one attempt, even when those checks block the splash.
                BNGlobalConfig.getInstance().homeDownBefore = false;
                if(SplashUtil.canShowSplashToday()){
                    if(BNGlobalConfig.getInstance().supportSplash) {
                        // 启动SplashService
                        Intent service = new Intent(activity, SplashService.class);
                        service.putExtra("fromPath", Environment.START_FROM_RESUME);
                        try {
                            // A failure to start the service is only printed, so SplashActivity is
                            // still launched.
                            NotificationsUtils.startService(activity, service);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        startSplashActivity();
                        // Counted only after the splash activity launch was attempted, which feeds
                        // the two-per-day limit in SplashUtil.
                        SplashUtil.recordSplashShown();
                    }
                }
            }
        }
    }

    private void startSplashActivity(){
        try {
            Intent intent = new Intent(activity, SplashActivity.class);
            activity.startActivity(intent);
            // Zero for both animation resources removes the transition, so the splash appears
            // without a visible switch.
            activity.overridePendingTransition(0, 0);//取消跳转动画
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void onProcessPause(){
        isPaused = true;
    }


    /**
     * Inner class, so it reads the enclosing handler's isPaused and writes to the shared global
     * config.
     */
    class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(context != null && intent != null){
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && reason.equals("homekey")){
                        // A Home press is recorded only while the activity is in the foreground,
                        // so presses made while it is already paused do not trigger a splash on
                        // the next resume.
                        if(!isPaused){
                            BNGlobalConfig.getInstance().homeDownBefore = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call registers the same receiver instance, so it should be balanced by one
     * unregisterHomeKeyReceiver call.
     */
    public void registerHomeKeyReceiver(){
        if(activity != null){
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            activity.registerReceiver(homeKeyReceiver, filter);
        }
    }

    public void unregisterHomeKeyReceiver(){
        if(activity != null){
            try{
                // Android throws IllegalArgumentException when the receiver is not registered, and
                // the catch swallows it, so this is harmless to call twice.
                activity.unregisterReceiver(homeKeyReceiver);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
