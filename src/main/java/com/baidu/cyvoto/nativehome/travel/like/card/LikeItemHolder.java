/*
 * Binds one liked-travel card onto the views found in its layout, adding a one-line suggestion row
 * and a review count to the base holder's binding. The constructor looks up every child view once.
 * bind delegates to the superclass first, then builds the suggestion string from the item's info
 * block, and finally hands the comment count to the inherited helper.
 */
package com.baidu.cyvoto.nativehome.travel.like.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.travel.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.alvatix.R;

public class LikeItemHolder extends TextLikeHolder{
    public TextView title, suggest, mark, read, comment;
    public RippleView ripple;
    public View line2, line3;
    public TextView noPriceText;
    public LikeItemHolder(View itemView, Context context, int type) {
        super(itemView, type, context);
        ripple = (RippleView) itemView.findViewById(R.id.home_like_item_ripple);
        title = (TextView) itemView.findViewById(R.id.home_like_item_title);
        suggest =(TextView) itemView.findViewById(R.id.home_like_item_suggest);
        mark = (TextView) itemView.findViewById(R.id.home_like_item_mark);
        read = (TextView) itemView.findViewById(R.id.home_like_item_read);
        comment = (TextView) itemView.findViewById(R.id.home_like_item_comment);
        line1 = itemView.findViewById(R.id.home_like_item_line1);
        line2 = itemView.findViewById(R.id.home_like_item_line2);
        line3 = itemView.findViewById(R.id.home_like_item_line3);
        noPriceText = (TextView) itemView.findViewById(R.id.home_like_item_no_price);
    }

    @Override
    public void bind(LikeItem likeItem) {
        super.bind(likeItem);
        String s = "";
        // The suggestion row appears only when info exists, its label is non-empty and content has
        // at least one entry; otherwise both the text and its divider line2 are hidden.
        if(likeItem.info != null && !ValueUtil.isEmpty(likeItem.info.label) && likeItem.info.content != null && likeItem.info.content.length>0){
            // Type 3 joins entries with " | " and any other type with a full-width comma, so
            // content {"A","B","C"} gives "A | B | C" or "A，B，C"; no separator follows the last
            // entry.
            if(3 == likeItem.info.type){
                 for(int i = 0; i < likeItem.info.content.length; i++) {
                     s += likeItem.info.content[i];
                     if (i != likeItem.info.content.length - 1) {
                         s += " | ";
                     }
                 }
            }else{
                for(int i = 0; i < likeItem.info.content.length; i++){
                    s += likeItem.info.content[i];
                    if(i != likeItem.info.content.length -1){
                        s += "，";
                    }
                }
            }
            // A single line with a trailing ellipsis, so a long joined list never makes the card
            // taller.
            suggest.setEllipsize(TextUtils.TruncateAt.END);
            suggest.setMaxLines(1);
            setTextOrHide(suggest, s, null, null);
            line2.setVisibility(View.VISIBLE);
        }else {
            suggest.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        setNumberOrHide(comment, likeItem.ugcNum, null, "评价");
    }
}
