/*
 * Holds one activity time window as a pair of long start and end values; FeaturedBrandsInfo keeps
 * an array of these.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class ActiveTime implements KeepAttr, Serializable {

    private static final long serialVersionUID = -7594364228141300180L;

    public long starttime;
    public long endtime;

}
