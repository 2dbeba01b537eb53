/*
 * Update response carrying its own errno and errmsg beside the payload, rather than extending
 * BaseNetBean.
 */
package com.baidu.cyvoto.update;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class AppUpdateInfoNet implements KeepAttr, Serializable {
    public AppUpdateInfoContentNet data;

    public int errno;
    public String errmsg;

}
