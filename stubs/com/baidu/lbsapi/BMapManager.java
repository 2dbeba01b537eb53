/*
 * Stands in for the panorama SDK's engine manager (com.baidu.lbsapi.BMapManager), which no registry
 * serves: the panorama page creates one; there is no engine to start.
 */
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }
}
