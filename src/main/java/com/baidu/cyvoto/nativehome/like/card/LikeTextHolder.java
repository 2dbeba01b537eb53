/*
 * Binds a text-style recommendation card on top of the base holder. After super.bind, it joins the
 * item's info content into one suggestion string, shows that string on a single ellipsized line
 * with its divider, or hides both when there is nothing to show. It then binds the review count.
 * Subclasses such as PoiListHolder call this bind first and then adjust their own views.
 */
package com.baidu.cyvoto.nativehome.like.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.alvatix.R;

public class LikeTextHolder extends BaseLikeHolder {
    public View line2;
    public RippleView ripple;
    public TextView title, suggest, mark, read, comment;
    public View line3;
    public TextView noPrice;

    public LikeTextHolder(View v, Context context, int responseViewType) {
        super(v, responseViewType, context);

        ripple = (RippleView) v.findViewById(R.id.home_like_item_ripple);
        title = (TextView) v.findViewById(R.id.home_like_item_title);
        suggest = (TextView) v.findViewById(R.id.home_like_item_suggest);
        mark = (TextView) v.findViewById(R.id.home_like_item_mark);
        read = (TextView) v.findViewById(R.id.home_like_item_read);
        comment = (TextView) v.findViewById(R.id.home_like_item_comment);
        // line is not declared in this class, so this assigns the inherited field, here the first
        // divider.
        line = v.findViewById(R.id.home_like_item_line1);
        line2 = v.findViewById(R.id.home_like_item_line2);
        line3 = v.findViewById(R.id.home_like_item_line3);
        noPrice = (TextView) v.findViewById(R.id.home_like_item_no_price);
    }

    @Override
    public void bind(LikeItem item) {
        super.bind(item);
        // The string starts empty and entries are appended in order; content {"a","b","c"} gives
        // "a | b | c" for type 3 and "a，b，c" for any other type.
        String suggestDesc = "";

        // The label must be non-empty for the suggestion to show, but only the content entries are
        // displayed; a null info, an empty label or an empty content array all take the hidden
        // branch.
        if (item.info != null && !ValueUtil.isEmpty(item.info.label)
                && item.info.content != null && item.info.content.length > 0) {
            // type 3 joins with " | ", others with a fullwidth comma
            if (3 == item.info.type) {
                for (int i = 0; i < item.info.content.length; i++) {
                    suggestDesc += item.info.content[i];
                    // The separator is skipped after the last entry, so a single entry {"a"}
                    // yields just "a" with no trailing separator.
                    if (i != item.info.content.length - 1)
                        suggestDesc += " | ";
                }
            } else {
                for (int i = 0; i < item.info.content.length; i++) {
                    suggestDesc += item.info.content[i];
                    if (i != item.info.content.length - 1)
                        suggestDesc += "，";
                }
            }
            // A long joined list is cut to one line ending in an ellipsis instead of wrapping and
            // growing the card.
            suggest.setEllipsize(TextUtils.TruncateAt.END);
            suggest.setMaxLines(1);
            suggest.setSingleLine(true);
            bindText(suggest, suggestDesc,null,null);
            line2.setVisibility(View.VISIBLE);
        } else {
            // Hiding the divider along with the text keeps an empty row and its line from showing
            // when there is no suggestion.
            suggest.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        bindCount(comment, item.ugcNum, null, "评价");
    }


}
