/*
 * Base text card for the like feed that the image cards extend. bind pads the ripple container by
 * margin, writes the title, shows the label in mark with a coloured stroke and text, and shows the
 * read count. The show-or-hide helpers keep a text view and an optional companion view in step,
 * and subclasses reuse them for their own fields.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.alvatix.R;

public class TextLikeHolder extends LikeViewHolder {
    public RippleView ripple;
    public TextView title;
    /**
     * bind here never touches subtitle; subclasses such as the image cards fill or hide it.
     */
    public TextView subtitle;
    public TextView mark;
    public TextView readCount;
    public View line1;
    public View splitLine;
    private int margin;
    private Context context;

    public TextLikeHolder(View itemView, int margin, Context context) {
        super(itemView);
        ripple = (RippleView) itemView.findViewById(R.id.home_like_item_ripple);
        title = (TextView) itemView.findViewById(R.id.home_like_item_title);
        subtitle = (TextView) itemView.findViewById(R.id.home_like_item_suggest);
        mark = (TextView) itemView.findViewById(R.id.home_like_item_mark);
        readCount = (TextView) itemView.findViewById(R.id.home_like_item_read);
        line1 = itemView.findViewById(R.id.home_like_item_line1);
        splitLine = itemView.findViewById(R.id.home_like_split);
        this.margin = margin;
        this.context = context;
    }

    @Override
    public void bind(LikeItem item) {
        ripple.setPadding(margin, 0, margin, 0);
        if (!ValueUtil.isEmpty(item.title)) {
            title.setText(item.title);
        } else {
            title.setText("");
        }

        // mark is hidden when label is empty, and the colour work below only runs for a non-empty
        // label.
        setTextOrHide(mark, item.label, null, null);
        // 标签的边框和文字颜色
        if(!ValueUtil.isEmpty(item.label)) {
            int color = Color.parseColor("");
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
            // The mark's background must be a GradientDrawable or this cast throws; the stroke
            // width is 1 passed through UiUtil.dip2px, and the text takes the same colour.
            GradientDrawable tagShape = (GradientDrawable) mark.getBackground();
            tagShape.setStroke(UiUtil.dip2px(context, 1), color);
            mark.setTextColor(color);
        }

        // 阅读数
        setTextOrHide(readCount, item.viewNum, null, "");
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE for the divider.
     */
    public void setSplitVisibility(int visible){
        splitLine.setVisibility(visible);
    }

    /**
     * Empty text hides both the view and ring; otherwise both show and a non-empty unit is
     * appended, e.g. text 12 with unit km gives 12km.
     */
    public void setTextOrHide(TextView textView, String text,View ring,String unit){
        String content = text;
        if (!ValueUtil.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
            if(ring != null)
                ring.setVisibility(View.VISIBLE);
            if(!ValueUtil.isEmpty(unit)) {
                content += unit;
                textView.setText(content);
            } else {
                textView.setText(content);
            }
        } else {
            if(ring != null)
                ring.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    public void setNumberOrHide(TextView readCount, long number, View ring, String unit) {
        // The long is compared with 0.0001F, so only values of 1 or more show; 0 and negatives
        // hide the view and ring, e.g. 0 hides while 25 shows 25.
        String content = number + "";
        if (number > 0.0001F) {
            readCount.setVisibility(View.VISIBLE);
            if(ring != null) {
                ring.setVisibility(View.VISIBLE);
            }
            if(!ValueUtil.isEmpty(unit)) {
                content += unit;
                readCount.setText(content);
            } else {
                readCount.setText(content);
            }
        } else {
            if(ring != null) {
                ring.setVisibility(View.GONE);
            }
            readCount.setVisibility(View.GONE);
        }
    }
}
