/*
 * Holds the live section's server data and chooses what to show from it. When a LiveBean is set,
 * initData filters the raw item array against the server clock into at most three live items and
 * at most three trailers. isEmpty, getStatus and getLiveOrTrailers then read only those two lists.
 * LiveBean also keeps the pager position saved by the presenter, and LiveItem formats the viewer
 * count and time text shown on each page.
 */
package com.baidu.cyvoto.nativehome.live;

import android.content.Context;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;
import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;
import com.baidu.tuan.core.util.DateUtil;
import com.alvatix.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LiveModel extends MVPRemoteModel {

    @Override
    public void setBean(MVPBaseBean baseBeanData) {
        // The cast assumes the bean was parsed as the class that getBeanClass returns; any other
        // MVPBaseBean here throws ClassCastException.
        setLiveBean((LiveModel.LiveBean) baseBeanData);
    }


    @Override
    public Class getBeanClass() {
        return LiveModel.LiveBean.class;
    }

    /**
     * The bean is stored through the base class first and then filtered; a null bean is stored
     * without filtering.
     */
    public void setLiveBean(LiveModel.LiveBean beanData) {
        super.setBean(beanData);
        if (beanData != null) {
            beanData.initData();
        }
    }

    public static class LiveItem implements KeepAttr, Serializable {
        public int id;
        public int roomId;
        public String title;
        public String image;
        public String schema;
        /**
         * 状态：1预告2直播
         */
        public int status;
        /**
         * 开始时间
         */
        public int startTime;
        /**
         * 预计结束时间
         */
        public int endTime;
        /**
         * 直播开始时间
         */
        public int liveTime;
        /**
         * 在线人数
         */
        public int onlineNum;

        public String getWatchCountText(Context context) {

            // A negative count is clamped to zero in the field itself, so the stored onlineNum
            // changes as well.
            if (onlineNum < 0) onlineNum = 0;

            return context.getString(R.string.live_watch_count, onlineNum);
        }

        public String getTimeText() {
            return createDateString(liveTime);
        }

        /**
         * time is in seconds and is widened to long before the multiply by 1000, because the int
         * product would overflow for present-day timestamps. The result shows month, day and
         * 24-hour time in the default locale.
         */
        private String createDateString(int time) {
            SimpleDateFormat format = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
            long timeMillis = (long) time * 1000;
            return format.format(new Date(timeMillis));
        }

    }

    public static class LiveBean extends MVPBaseBean {
        public LiveModel.LiveItem[] mLiveItems;

        private ArrayList<LiveModel.LiveItem> mLives;
        private ArrayList<LiveModel.LiveItem> mTrailers;


        private int mCurrentPosition = 0;


        /**
         * The two lists stay null until initData adds a first item to them, so a non-null list
         * always holds at least one item.
         */
        public boolean isEmpty() {
            return mLiveItems == null
                    || mLiveItems.length == 0
                    || ((mLives == null || mLives.size() <= 0) && (mTrailers == null || mTrailers.size() <= 0));
        }

        /**
         * 1预告 2 直播
         */
        public int getStatus() {
            // A single kept item with status 2 makes the whole section live. Otherwise it is
            // shown as trailers. initData keeps only status 2 items in mLives and creates it with
            // the first one, so this matches what getLiveOrTrailers returns.
            return mLives != null ? 2 : 1;
        }


        /**
         * Keeps items whose server time lies strictly between startTime and endTime, in array
         * order, at most three per status; statuses other than 1 and 2 are skipped. With ts 1000,
         * an item with start 900, end 1200 and status 2 is kept, while one ending at 1000 is
         * dropped. Once either list exists, later calls return at once; if nothing was kept, a
         * later call filters again with a newer time.
         */
        public void initData() {
            if (mLiveItems == null
                    || mLiveItems.length == 0
                    || mLives != null
                    || mTrailers != null) {

                return;
            }

            // Server time in seconds, the same unit as startTime and endTime.
            long ts = DateUtil.serverTimeSecs();

            for (LiveModel.LiveItem item : mLiveItems) {

                if (ts > item.startTime && ts < item.endTime) {
                    if (item.status == 2) {
                        if (mLives == null) {
                            mLives = new ArrayList<>();
                        }
                        if (mLives.size() < 3) {
                            mLives.add(item);
                        }
                    } else if (item.status == 1) {
                        if (mTrailers == null) {
                            mTrailers = new ArrayList<>();
                        }
                        if (mTrailers.size() < 3) {
                            mTrailers.add(item);
                        }
                    }
                }
            }
        }

        /**
         * Live items take priority whenever any were kept, so a bean with both kinds shows only
         * its live items.
         */
        public ArrayList<LiveModel.LiveItem> getLiveOrTrailers() {

            if (mLives != null) {

                return mLives;
            } else if (mTrailers != null) {

                return mTrailers;
            } else {

                return null;
            }
        }

        public void setCurrentPosition(int position) {
            mCurrentPosition = position;
        }

        /**
         * Wraps the stored position into the current list's range; for example, 7 with 3 items
         * gives 1. The method calls size on the list, so it needs a non-empty bean.
         */
        public int getCurrentPosition() {
            return mCurrentPosition % (getLiveOrTrailers().size());
        }
    }
}
