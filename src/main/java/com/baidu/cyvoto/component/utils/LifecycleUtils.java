/*
 * Reports whether a support Fragment or an Activity is still usable: not finishing, not
 * restricted, and on API 17 and later not destroyed. A fragment must also not be removing and must
 * still be attached to an activity.
 */
package com.baidu.cyvoto.component.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;

public class LifecycleUtils {
    public static boolean isFragmentAlive(Fragment fragment){
        if(fragment != null && !fragment.isRemoving() && fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.getActivity().isRestricted()){
            // isDestroyed exists only from API 17, so older versions skip this check and count the
            // fragment as alive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    return !fragment.getActivity().isDestroyed();
                }catch (Throwable e){
                    e.printStackTrace();
                }
                // 调用isDestroyed出错时视为存活
                return true;
            }
            else{
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityAlive(Activity activity){
        // The SDK test short-circuits, so isDestroyed is never called below API 17.
        return activity != null && !activity.isFinishing() && !activity.isRestricted() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }
}
