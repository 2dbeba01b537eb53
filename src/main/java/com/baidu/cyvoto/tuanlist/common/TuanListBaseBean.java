/*
 * Serializable base for list responses, holding a deal array and an integer POI state. Its helpers
 * count the deals and pick at most a set number of KTV appointment deals and of other deals,
 * keeping their order.
 */
package com.baidu.cyvoto.tuanlist.common;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TuanListBaseBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = -6846999822862077843L;
    public Groupon[] tuan_list;
    public int mPoiState;

    /**
     * Gives 0 for a missing array, so callers need no null check.
     */
    public int getTuanListSize() {
        return tuan_list == null ? 0 : tuan_list.length;
    }

    /**
     * Null entries are skipped, and extra deals past a limit are dropped. For example, with maxKtv
     * 2, maxOther 3 and the list [ktvA, otherB, null, ktvC, ktvD, otherE], the KTV list is [ktvA,
     * ktvC], ktvD is skipped and the result is [ktvA, ktvC, otherB, otherE]. A limit of zero or
     * less leaves that kind out.
     */
    public Groupon[] selectTuanList(int maxKtv, int maxOther) {
        List<Groupon> ktvList = new ArrayList<Groupon>();
        List<Groupon> otherList = new ArrayList<Groupon>();
        if (tuan_list != null) {
            for (int i = 0; i < tuan_list.length; i++) {
                if (tuan_list[i] != null) {
                    if (tuan_list[i].isKtvAppointtuan()) {
                        if (ktvList.size() < maxKtv) {
                            ktvList.add(tuan_list[i]);
                        }
                    } else if (otherList.size() < maxOther) {
                        otherList.add(tuan_list[i]);
                    }
                }
            }
        }

        List<Groupon> results = new ArrayList<Groupon>();
        // The limit is lowered to the collected count so that get(i) stays in range.
        if (ktvList.size() < maxKtv) {
            maxKtv = ktvList.size();
        }
        for (int i = 0; i < maxKtv; i++) {
            results.add(ktvList.get(i));
        }
        if (otherList.size() < maxOther) {
            maxOther = otherList.size();
        }
        for (int i = 0; i < maxOther; i++) {
            results.add(otherList.get(i));
        }

        return results.toArray(new Groupon[results.size()]);
    }
}
