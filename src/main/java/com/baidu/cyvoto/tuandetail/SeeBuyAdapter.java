/*
 * Lays out SeeBuyList items two per list row, binding each pair into the row's left and right
 * RecommendItemView. Rows are recycled through a ViewHolder kept as the view tag. Both item views
 * get the statistics listener once, when a row is first inflated.
 */
package com.baidu.cyvoto.tuandetail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.alvatix.R;

import java.util.List;

public class SeeBuyAdapter extends ArrayAdapter {
    private LayoutInflater mInflater;
    private int mResourceId;
    private Context context;
    private List<SeeBuyList> items;
    /**
     * Shared across calls and reassigned on every getView, so it refers only to the holder of the
     * row bound last.
     */
    private ViewHolder viewHolder;
    private ActionListener statsListener;

    public SeeBuyAdapter(Activity context, int resource, List<SeeBuyList> items, ActionListener listener) {
        super(context, resource, items);
        mInflater = LayoutInflater.from(context);
        mResourceId = resource;
        this.context = context;
        this.items = items;
        this.statsListener = listener;
    }

    @Override
    public int getCount() {
        // Half the item count rounded up; 5 items give ceil(2.5) = 3 rows, and a null list gives
        // 0.
        return items == null ? 0 : (int) Math.ceil(items.size() / 2.0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(mResourceId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.leftItem = (RecommendItemView) convertView.findViewById(R.id.recommendLeft);
            viewHolder.rightItem = (RecommendItemView) convertView.findViewById(R.id.recommendRight);

            viewHolder.leftItem.setOnStatisticsListener(statsListener);
            viewHolder.rightItem.setOnStatisticsListener(statsListener);

            convertView.setTag(viewHolder);

        } else {
            if (ViewHolder.class.isInstance(convertView.getTag())) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                // A recycled view whose tag is not a ViewHolder makes getView return null.
                return null;
            }
        }
        

        // 每行两个，i为左侧条目的序号（从1开始）
        int i = position * 2 + 1;
        // Position 2 gives i = 5, so the left item is index 4 and the right is index 5; with 5
        // items the right view is bound to null with number 6.
        SeeBuyList leftSeeBuy = i <= items.size() ? items.get(i - 1) : null;
        SeeBuyList rightSeeBuy = (i + 1) <= items.size() ? items.get(i) : null;
        viewHolder.leftItem.bindItem(leftSeeBuy, i);
        viewHolder.rightItem.bindItem(rightSeeBuy, i + 1);

        return convertView;

    }

    private static class ViewHolder {
        RecommendItemView leftItem;
        RecommendItemView rightItem;
    }

}
