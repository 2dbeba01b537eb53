/*
 * Tracks, per list page, the furthest list item that has been scrolled into view and reports it as
 * one "exposure_groupon" statistics event. Instances live in a static map keyed by name, and each
 * owns an OnScrollListener. The listener's tryRecordExposure advances lastExposurePosition, along
 * with the matching item and group keys and S values, whenever a later item becomes visible. S
 * values are accumulated, de-duplicated, capped at ten per list and joined into one string. submit
 * sends the values only if an item was recorded and always resets all state, so each submit covers
 * exposures since the previous one.
 */
package com.baidu.bainuo.common.statistics;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.tuanlist.common.TuanListItemBean;
import com.baidu.bainuo.view.ptr.cwac.AdapterWrapper;
import com.baidu.tuan.core.util.Log;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 列表页曝光埋点类实现, 支持对List里的Item曝光打点, 使用流程如下:
 * <br>1. 通过ExposureStatisticians.getInstance()获取实例, 每个列表页应不同
 * <br>2. 为需要展示的列表添加getOnScrollListener()返回的OnScrollListener
 * <br>3. ListAdapter.getItem()返回的对象应实现ExposureItem或MultiExposureItem接口
 * <br>4. 在页面不可见时调用submit, submit时上传数据会重置
 */
public class ExposureStatisticians {

    /**
     * Created lazily by getInstance and set back to null by destory; holds one instance per name.
     */
    private static Map<String, ExposureStatisticians> instances;

    // 最后一个曝光的位置
    private int lastExposurePosition = -1;
    // 最后一个曝光的ITEM
    private String lastExposureItemS = null;
    private String lastExposureItemId = null;
    private String lastExposurePoiId = null;
    private String lastExposurePoiS = null;
    // 列表页滚动没露出的item
    private int lastIgnoreItemPosition = -1;
    // 用于在曝光时,记录最后一次曝光的itemS(一次曝光前最多十次)
    private LinkedList<String> exposedItemSList = new LinkedList<>();
    private LinkedList<String> exposedGroupSList = new LinkedList<>();

    private OnScrollListener onScrollListener;

    // 仅在尚未设置时写入初始曝光位置和Item信息
    public void initExposureItemValue(int position, String itemId, String itemS) {
        if (lastExposurePosition < 0) {
            lastExposurePosition = position;
        }
        if (TextUtils.isEmpty(lastExposureItemId)) {
            lastExposureItemId = itemId;
        }
        if (TextUtils.isEmpty(lastExposureItemS)) {
            lastExposureItemS = itemS;
        }
    }

    /**
     * Returns the same instance for a name until destory clears the map; a new name creates and
     * stores a fresh one inside the class lock.
     */
    public static ExposureStatisticians getInstance(String name) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        ExposureStatisticians instance = instances.get(name);
        if (instance == null) {
            synchronized (ExposureStatisticians.class) {
                instance = instances.get(name);
                if (null == instance) {
                    instance = new ExposureStatisticians();
                    instances.put(name, instance);
                }
            }
        }
        return instance;
    }

    public static void submitAll() {
        if (instances == null || instances.values().isEmpty()) {
            return;
        }
        for (ExposureStatisticians instance : instances.values()) {
            instance.submit();
        }
    }

    /**
     * 提供此方法, 须注意是否有多线程问题, 可通过volatile解决初始化问题
     */
    public static void destory() {
        if (instances != null) {
            instances.clear();
            instances = null;
        }
    }

    /**
     * The listener is created once and reused, so reset can clear its cached adapter and exposure
     * flag.
     */
    public OnScrollListener getOnScrollListener() {
        if (onScrollListener == null) {
            onScrollListener = new OnScrollListener();
        }
        return onScrollListener;
    }

    public class OnScrollListener implements AbsListView.OnScrollListener {
        /**
         * Cache为了节约反射耗时
         */
        WeakReference<ListAdapter> adapterRef = null;
        /**
         * Set after the first successful record in onScroll and cleared only by reset; while true,
         * onScroll does no work.
         */
        private boolean hasExposed = false;
        /**
         * Number of list headers, read when the adapter is resolved and kept while the cached
         * adapter lives.
         */
        int offset = 0;

        private boolean tryRecordExposure(final AbsListView view) {
            ListAdapter adapter = null;
            final int firstVisibleItem = view.getFirstVisiblePosition();
            final int lastVisibleItem = view.getLastVisiblePosition();

            // Example: first visible 3 and last visible 7 give a count of 5. With one header, the
            // position computed below is 3 + 5 - 1 - 1 = 6 in the wrapped adapter.
            final int visibleItemCount = lastVisibleItem - firstVisibleItem + 1;
            adapter = adapterRef != null ? adapterRef.get() : null;
            // The adapter is unwrapped only when the weak cache is empty. A HeaderViewListAdapter
            // supplies the header count and its inner adapter, and any AdapterWrapper layers are
            // then peeled off so getItem sees the underlying item objects.
            if (adapter == null) {
                adapter = view.getAdapter();
                if (HeaderViewListAdapter.class.isInstance(adapter)) {
                    HeaderViewListAdapter headerAdapter = ((HeaderViewListAdapter) adapter);
                    offset = headerAdapter.getHeadersCount();
                    adapter = headerAdapter.getWrappedAdapter();
                }

                while (AdapterWrapper.class.isInstance(adapter)) {
                    adapter = ((AdapterWrapper) adapter).getWrappedAdapter();
                }
                adapterRef = new WeakReference<>(adapter);
            }

            // 减去集合尾前面的Header数量
            int lastExposureItemPosition = firstVisibleItem + visibleItemCount - 1 - offset;
            int childIndex = -1;
            int i = visibleItemCount - 1;
            // getChildAt counts from the first visible child, so index visibleItemCount - 1 is the
            // last visible row. Rows are walked back one at a time, lowering the position with
            // each, until a MultiExposureView reports a child index of 0 or more. If none does,
            // nothing is recorded.
            if (MultiExposureItem.MultiExposureView.class.isInstance(view.getChildAt(i))) {
                // 从最后一个可见子View向前查找可曝光的子Item
                while (i >= 0) {
                    View child = view.getChildAt(i);
                    if (MultiExposureItem.MultiExposureView.class.isInstance(child)) {
                        childIndex = ((MultiExposureItem.MultiExposureView) child).getLastExposureItemIndex();
                        if (childIndex >= 0) {
                            break;
                        }
                    }
                    lastExposureItemPosition--;
                    i--;
                }
                if (i < 0 || childIndex < 0) {
                    return false;
                }
            }

            // Exposure only moves forward. A position before the recorded one, a negative position
            // or one past the adapter's item count is ignored, which also keeps getItem in range.
            if (lastExposureItemPosition < lastExposurePosition || lastExposureItemPosition < 0 || lastExposureItemPosition >= adapter.getCount()) {
                return false;
            }
            Object o = adapter.getItem(lastExposureItemPosition);
            // List beans are unwrapped to their data so the interface checks below see the actual
            // item.
            if (TuanListItemBean.class.isInstance(o)) {
                o = ((TuanListItemBean) o).data;
            }
            // A single item is recorded only at a new position, and it clears the group fields so
            // they describe only multi-item rows.
            if (lastExposureItemPosition != lastExposurePosition && ExposureItem.class.isInstance(o)) {
                lastExposureItemId = ((ExposureItem) o).getKey();
                lastExposureItemS = addItemS(((ExposureItem) o).getS());
                lastExposurePosition = lastExposureItemPosition;
                lastExposurePoiS = "";
                lastExposurePoiId = "";
                Log.d("exposure", "position: " + lastExposureItemPosition + " lastExposureItemS: " + lastExposureItemS);
                return true;
            } else if (MultiExposureItem.class.isInstance(o)) {
                MultiExposureItem item = (MultiExposureItem) o;
                if (childIndex < item.getItemSize()) {
                    lastExposureItemId = item.getItemKey(childIndex);
                    lastExposureItemS = addItemS(item.getItemS(childIndex));
                    lastExposurePoiId = item.getGroupKey();
                    lastExposurePoiS = addGroupS(item.getGroupS());
                    lastExposurePosition = lastExposureItemPosition;
                    Log.d("exposure", "position:" + lastExposureItemPosition + " childIndex" + childIndex + " visibleItemCount:" + visibleItemCount + " lastExposureItemS" + lastExposureItemS + " lastExposurePoiS" + lastExposurePoiS);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                             final int totalItemCount) {
            if (hasExposed) {
                return;
            }
            //listview滑动过程中回调会很频繁，加个标志位表示是否曝光过，以免反复检测耗cpu
            hasExposed = tryRecordExposure(view);
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            // Only scroll state 0, the idle state, triggers a check. It runs even after hasExposed
            // is set, so items further down are recorded whenever scrolling stops.
            if (scrollState != 0) {
                return;
            }
            tryRecordExposure(view);
        }
    }

    /**
     * totalNum - 1 与最后曝光位置之差大于 ignorePos 时, lastIgnoreItemPosition 为 totalNum - 1, 否则为 -1
     */
    public void calcLastIgnoreItemPosition(int ignorePos, int totalNum) {
        // Example: totalNum 20, lastExposurePosition 12 and ignorePos 5 give 19 - 12 = 7 > 5, so
        // lastIgnoreItemPosition becomes 19; with ignorePos 7 it becomes -1.
        if (totalNum - 1 - lastExposurePosition > ignorePos) {
            this.lastIgnoreItemPosition = totalNum - 1;
        } else {
            this.lastIgnoreItemPosition = -1;
        }
    }

    public void reset() {
        lastExposurePosition = -1;
        lastExposureItemS = null;
        lastExposureItemId = null;
        lastExposurePoiId = null;
        lastExposurePoiS = null;
        lastIgnoreItemPosition = -1;
        exposedItemSList.clear();
        exposedGroupSList.clear();
        // Going through getOnScrollListener creates the listener if needed. Clearing its adapter
        // cache forces the next check to resolve the adapter and header count again.
        getOnScrollListener().adapterRef = null;
        getOnScrollListener().hasExposed = false;
    }

    public void submit() {
        final Map<String, Object> exposureParam = new HashMap<>();
        // The event is sent only when a position and a non-empty item id and S exist, so the null
        // checks below matter only for the Poi fields. reset runs either way.
        if (lastExposurePosition >= 0 && !TextUtils.isEmpty(lastExposureItemId) && !TextUtils.isEmpty(lastExposureItemS)) {
            exposureParam.put("lastExposureItemId", lastExposureItemId == null ? "" : lastExposureItemId);
            exposureParam.put("lastExposureItemS", lastExposureItemS == null ? "" : lastExposureItemS);
            exposureParam.put("lastExposurePoiId", lastExposurePoiId == null ? "" : lastExposurePoiId);
            exposureParam.put("lastExposurePoiS", lastExposurePoiS == null ? "" : lastExposurePoiS);
            Log.d("exposure", "lastExposureItemPosition:" + lastExposurePosition + " " + lastExposurePoiId + " " + lastExposurePoiS + " " + lastExposureItemS + " " + lastExposureItemId);
            BNApplication.getInstance().statisticsService()
                    .onEvent("exposure_groupon", BNApplication.getInstance().getString(R.string.exposure_groupon), null,
                            exposureParam);
        }
        reset();
    }

    // 添加当前曝光的ItemS，如果长度超过10，直接返回原有ItemSList，不加当前ItemS
    private String addItemS(String itemS) {
        // Example: with [a, b] recorded, adding c returns "a, b, c" and adding a again returns "a,
        // b". Once ten entries exist, further values are dropped, but the joined list is still
        // returned.
        if (TextUtils.isEmpty(itemS) || exposedItemSList.size() == 10) {
            return joinList(exposedItemSList);
        }
        if (exposedItemSList.contains(itemS)) {
            return joinList(exposedItemSList);
        }
        exposedItemSList.add(itemS);
        return joinList(exposedItemSList);
    }

    // 添加所在店铺的ItemS
    private String addGroupS(String s) {
        // Same rules as addItemS, applied to the group S list.
        if (TextUtils.isEmpty(s) || exposedGroupSList.size() == 10) {
            return joinList(exposedGroupSList);
        }
        if (exposedGroupSList.contains(s)) {
            return joinList(exposedGroupSList);
        }
        exposedGroupSList.add(s);
        return joinList(exposedGroupSList);
    }

    /**
     * Joins with ", " between entries; an empty list gives an empty string and null gives null.
     */
    private String joinList(LinkedList<String> list) {
        if (list == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        boolean first = false;
        for (String temp : list) {
            if (!first) {
                first = true;
            } else {
                sb.append(", ");
            }
            sb.append(temp);
        }
        return sb.toString();
    }
}
