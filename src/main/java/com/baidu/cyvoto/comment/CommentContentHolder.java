/*
 * Binds comment text into an ExpandableTextView, coloring a labelled range of it. It also forwards
 * the view's expand and collapse events to a TrimStatusListener as EXPAND or TRIMED, passing the
 * root view. The view given to the constructor serves as both root and text view, so bindContent
 * needs it non-null.
 */
package com.baidu.cyvoto.comment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.groupondetail.widget.ExpandableTextView;

/**
 * 评论内容
 */
public class CommentContentHolder implements ExpandableTextView.OnExpandStateChangeListener {
    private View rootView;
    private ExpandableTextView expandableTextView;
    private TrimStatusListener listener;

    public interface TrimStatusListener {
        void onTrimStatusChanged(View view, CommentListItemBean.BeanTrimStatus trimStatus);
    }

    /**
     * The cast throws if the view is not an ExpandableTextView. The holder registers itself so the
     * view's events reach onExpandStateChanged; a null view leaves every field null.
     */
    public CommentContentHolder(View contentView) {
        if (contentView != null) {
            rootView = contentView;
            expandableTextView = (ExpandableTextView) contentView;
            expandableTextView.setOnExpandStateChangeListener(this);
        }
    }

    public View getView() {
        return rootView;
    }

    public void bindContent(CommentListItemBean commentItem, SparseBooleanArray collapseStates, int position) {
        SpannableStringBuilder commentBuilder = new SpannableStringBuilder(commentItem.content);

        // The span is set only when start < end and end fits the text. For example, content of
        // length 10 with range 2..12 is left uncolored.
        if (commentItem.label_offset != null && commentItem.label_offset.start < commentItem.label_offset.end
                && commentItem.label_offset.end <= commentItem.content.length()) {
            // Type 1 gets one fixed color and every other type another. SPAN_EXCLUSIVE_INCLUSIVE
            // makes text added at the range's end take the color, but not text added at its start.
            if (commentItem.label_offset.type == 1) {
                commentBuilder.setSpan(new ForegroundColorSpan(0xFFFF9900), commentItem.label_offset.start,
                        commentItem.label_offset.end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                commentBuilder.setSpan(new ForegroundColorSpan(0xFFB2B2B2), commentItem.label_offset.start,
                        commentItem.label_offset.end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // With a state array, the text goes through bindState together with the position. Without
        // one, it is set plainly.
        if (collapseStates != null) {
            expandableTextView.bindState(commentBuilder, collapseStates, position);
        } else {
            expandableTextView.setText(commentBuilder);
        }
    }

    /**
     * May be null or never set; expand events are then dropped.
     */
    public void setExpandListener(TrimStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onExpandStateChanged(TextView textView, boolean isExpand) {
        // true maps to EXPAND and false to TRIMED, each reported with rootView so the listener can
        // tell which item changed.
        if (isExpand) {
            if (listener != null) {
                listener.onTrimStatusChanged(rootView, CommentListItemBean.BeanTrimStatus.EXPAND);
            }
        } else {
            if (listener != null) {
                listener.onTrimStatusChanged(rootView, CommentListItemBean.BeanTrimStatus.TRIMED);
            }
        }
    }

}
