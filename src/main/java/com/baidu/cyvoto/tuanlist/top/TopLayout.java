/*
 * Concrete top-list section whose header shows the bean's name and a more link. Tapping more sends
 * the bean's schema to an OnTopMoreClickListener. That listener is held only through a
 * WeakReference, so the caller must keep its own strong reference, or clicks are silently dropped.
 * In single-line mode each row's subtitle is clamped to one line.
 */
package com.baidu.cyvoto.tuanlist.top;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.alvatix.R;

import java.lang.ref.WeakReference;

@SuppressLint("InflateParams")
public class TopLayout extends TopItemBaseView<TopBean> {

    private TextView titleView;
    private TextView moreView;
    private WeakReference<TopLayout.OnTopMoreClickListener> moreClickListener;
    private boolean singleLine;

    public TopLayout(Context context, boolean singeLine) {
        super(context);
        // Set only after the superclass constructor has run, so createHeaderView cannot see it. It
        // is read later, in bindItem during setData.
        this.singleLine = singeLine;
    }

    public TopLayout(Context context, AttributeSet attrs) {
        // Views built from XML keep singleLine false, so their subtitles are not clamped.
        super(context, attrs);
    }

    /**
     * The mode given at construction. A list reuses a recycled TopLayout only in the same mode.
     */
    public boolean isSingleLine() {
        return singleLine;
    }

    @Override
    public View createHeaderView(LayoutInflater inflater) {
        View headerLayout = inflater.inflate(R.layout.groupon_top_t10_layout, null);
        // These fields are first set during the superclass constructor and are set again on every
        // setData, because the header is re-inflated there.
        titleView = (TextView) headerLayout.findViewById(R.id.groupon_t10_title);
        moreView = (TextView) headerLayout.findViewById(R.id.groupon_t10_more);

        return headerLayout;
    }

    @Override
    public void bindHeader(final TopBean item) {
        titleView.setText(item.name);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the schema of the bean passed to this bind, even if that bean's schema
                // field changes later.
                notifyMoreClick(item.schema);
            }
        });
    }

    @Override
    protected void bindItem(GrouponListItemView grouponItemView, Groupon item) {
        super.bindItem(grouponItemView, item);
        // Runs after the base binding, so it overrides whatever line settings display applied to
        // the subtitle.
        if (singleLine) {
            TextView subTitleTextView = (TextView) grouponItemView.findViewById(R.id.groupon_listitem_subtitle);
            subTitleTextView.setSingleLine();
            subTitleTextView.setLines(1);
        }
    }

    public void setTopMoreClickListener(TopLayout.OnTopMoreClickListener listener) {
        if (listener == null) {
            if (moreClickListener != null) {
                // Clearing the old reference means a stale listener cannot be reached through it.
                moreClickListener.clear();
            }
            moreClickListener = null;
        } else {
            moreClickListener = new WeakReference<TopLayout.OnTopMoreClickListener>(listener);
        }
    }

    private void notifyMoreClick(String schema) {
        if (moreClickListener != null) {
            // Returns null once the listener has been garbage-collected, and in that case the
            // click does nothing.
            TopLayout.OnTopMoreClickListener listener = moreClickListener.get();
            if (listener != null) {
                listener.onMoreClick(schema);
            }
        }
    }

    public interface OnTopMoreClickListener {
        public void onMoreClick(String schema);
    }
}
