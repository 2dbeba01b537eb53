/*
 * Abstract vertical section that shows a subclass-built header above one row per Groupon.
 * Construction inflates a base layout and puts the subclass header in its header slot. setData
 * discards all children and repeats that setup before binding the header and adding the rows. Each
 * row keeps its Groupon as a tag and sends clicks back here, and they go on to the
 * OnTopItemClickListener. createHeaderView runs inside the superclass constructor, so a subclass
 * may only use state that exists before its own constructor body runs.
 */
package com.baidu.cyvoto.tuanlist.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.alvatix.R;

public abstract class TopItemBaseView<T extends TopBean> extends LinearLayout implements View.OnClickListener {
    LayoutInflater inflater;
    ViewGroup contentView;
    T data;
    private LinearLayout headerLayout;
    private OnTopItemClickListener clickListener;

    public TopItemBaseView(Context context) {
        super(context);
        init(context);
    }

    public TopItemBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the size comes from the addView call below.
        contentView = (ViewGroup) inflater.inflate(R.layout.groupon_top_t10_base_layout, null);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        headerLayout = (LinearLayout) contentView.findViewById(R.id.poi_header_layout);
        headerLayout.addView(createHeaderView(inflater));
    }

    public abstract void bindHeader(T data);

    public abstract View createHeaderView(LayoutInflater inflater);

    protected void bindItem(GrouponListItemView grouponItemView, Groupon item) {
        grouponItemView.display(item);
        // onClick reads this tag back to find which Groupon was tapped.
        grouponItemView.setTag(item);
        grouponItemView.setOnClickListener(this);
    }

    public void setData(T data) {
        this.data = data;
        // Rebuilding from scratch drops old rows and creates a fresh header, so the subclass's
        // header view references are replaced each time.
        removeAllViews();
        init(getContext());
        // On null or empty data the view shows only an unbound header and no rows.
        if (data == null) {
            return;
        }
        if (data.list == null || data.list.length == 0) {
            return;
        }
        bindHeader(data);

        final int length = data.list.length;
        for (int i = 0; i < length; i++) {
            Groupon item = data.list[i];
            View view = inflater.inflate(R.layout.poi_base_item, null);
            contentView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            bindItem((GrouponListItemView) view.findViewById(R.id.poi_item), item);
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener == null) {
            return;
        }

        // Only row views carry a Groupon tag, so any other view is ignored.
        if (view instanceof GrouponListItemView) {
            Groupon item = (Groupon) view.getTag();
            if (item != null) {
                clickListener.onGrouponClick(item);
            }
        }
    }

    public void setOnTopItemClickListener(OnTopItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnTopItemClickListener {
        public void onGrouponClick(Groupon item);
    }
}
