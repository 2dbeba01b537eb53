/*
 * Serializable holder for a place: a string id, a distance string, and two double coordinates, x
 * and y.
 */
package com.baidu.cyvoto.topic;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * @Description 专题
 */

public class TopicPoiBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 1534740040914072129L;

    public String id;

    public String distance;

    public double x;

    public double y;

}
