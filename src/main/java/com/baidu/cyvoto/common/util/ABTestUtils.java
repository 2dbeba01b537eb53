package com.baidu.cyvoto.common.util;

import android.content.Context;

import com.baidu.cyvoto.component.common.EnvInfo;

/**
 * The A/B test groups ("sids") this install belongs to: the "_"-separated sid list that the
 * component config stored under "comps"/"sidList".
 */
public class ABTestUtils {

    public static boolean containsSid(String sid) {
        Context context = EnvInfo.getContext();
        if (context == null || sid == null) {
            return false;
        }
        String list = context.getSharedPreferences("comps", Context.MODE_PRIVATE).getString("sidList", "");
        for (String s : list.split("_")) {
            if (sid.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
