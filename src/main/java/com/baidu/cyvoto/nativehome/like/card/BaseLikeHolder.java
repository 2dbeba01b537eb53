/*
 * Shared card holder for the title, the recommendation label, the read count and a separator;
 * subclasses with images call its bind first and then fill their own views. bindText and bindCount
 * are the common show-or-hide helpers. A non-empty value makes the target view, and an optional
 * companion view, visible and sets its text; otherwise both are set to GONE so they take no layout
 * space. The margin is applied as horizontal padding on the ripple container on every bind.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.alvatix.R;

/**
 * 基本组建
 *
 */
public class BaseLikeHolder extends CompStorage {

    public TextView title;
    public TextView subtitle;
    // 推荐标签
    public TextView mark;
    public TextView readCount;
    public View line;
    // 实际上是lineSeperate
    public View split;
    public RippleView ripple;

    private int margin;

    /**
     * Passed to UiUtil.dip2px when sizing the label border.
     */
    private Context context;

    public BaseLikeHolder(View view, int margin, Context context) {
        super(view);
        ripple = (RippleView) view.findViewById(R.id.home_like_item_ripple);
        title = (TextView) view.findViewById(R.id.home_like_item_title);
        subtitle = (TextView) view.findViewById(R.id.home_like_item_suggest);
        mark = (TextView) view.findViewById(R.id.home_like_item_mark);
        readCount = (TextView) view.findViewById(R.id.home_like_item_read);
        line = view.findViewById(R.id.home_like_item_line1);
        split = view.findViewById(R.id.home_like_split);
        this.margin = margin;
        this.context = context;
    }

    @Override
    public void bind(final LikeItem item) {

        ripple.setPadding(margin, 0, margin, 0);

        // 标题
        if (!ValueUtil.isEmpty(item.title)) {
            title.setText(item.title);
        } else {
            title.setText("");
        }

        // 标签背景
        bindText(mark, item.label, null, null);

        // The label is styled only when it exists, with the border and the text sharing one color.
        // The mark's background must be a GradientDrawable, or the cast below throws
        // ClassCastException.
        if (!ValueUtil.isEmpty(item.label)) {
            int color = 0;

            color = Color.parseColor("");
            if (item.label.equals("")) {
                color = Color.parseColor("");
            }
            if (item.label.equals("")) {
                color = Color.parseColor("");
            }
            if (item.label.equals("")) {
                color = Color.parseColor("");
            }
            if (item.label.equals("")) {
                color = Color.parseColor("");
            }
            if (item.label.equals("")) {
                color = Color.parseColor("");
            }
            color = Color.parseColor("");
            ((GradientDrawable) mark.getBackground()).setStroke(UiUtil.dip2px(context, 1), color);
            mark.setTextColor(color);
        }
        // 阅读数量
        bindText(readCount, item.viewNum, null, "");
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it only to
     * the separator. bind in this class leaves the separator untouched.
     */
    public void setSplitVisibility(int visibility) {
        split.setVisibility(visibility);
    }

    /**
     * Example: content "3" with suffix "k" shows "3k", and an empty suffix shows the content
     * alone. Empty content hides the view and the companion view.
     */
    public void bindText(TextView view, String content, View additionView, String suffix) {
        if (!ValueUtil.isEmpty(content)) {
            view.setVisibility(View.VISIBLE);
            if (additionView != null) {
                additionView.setVisibility(View.VISIBLE);
            }
            if (!ValueUtil.isEmpty(suffix)) {
                view.setText(content + suffix);
            } else {
                view.setText(content);
            }

        } else {
            if (additionView != null) {
                additionView.setVisibility(View.GONE);
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The long count is compared against a float threshold, so any count of 1 or more is shown and
     * 0 or a negative count is hidden. For example, 250 with no suffix shows "250".
     */
    public void bindCount(TextView view, long count, View additionView, String suffix) {
        if (count > 0.0001f) {
            view.setVisibility(View.VISIBLE);
            if (additionView != null) {
                additionView.setVisibility(View.VISIBLE);
            }
            if (!ValueUtil.isEmpty(suffix)) {
                view.setText(count + suffix);
            } else {
                view.setText(count + "");
            }
        } else {
            if (additionView != null) {
                additionView.setVisibility(View.GONE);
            }
            view.setVisibility(View.GONE);
        }
    }
}
