/*
 * Binds a friend-activity card about a purchased group-buy deal. The base holder binds first, then
 * the deal's picture, title, market and current prices and sold count are filled from
 * socialDynamic.objectDetail, and a tap opens its schema. A "-1" in any price or count field is
 * shown as empty text. The friend's name and a purchase-specific avatar placeholder are set only
 * when a user detail is present. No show event is tracked.
 */
package com.baidu.cyvoto.nativehome.like.card.social;

import com.baidu.bainuo.nativehome.like.card.social.LikeItemHolder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class PurchasedGrouponHolder extends LikeItemHolder {
    private View layout;
    private BgAutoNetworkThumbView image;
    private TextView title;
    private TextView currentPrice;
    private TextView marketPrice;
    private TextView sold;

    public PurchasedGrouponHolder(View view, int responseViewType) {
        super(view, responseViewType);
        layout = view.findViewById(R.id.groupon_layput);
        image = (BgAutoNetworkThumbView) view.findViewById(R.id.groupon_image);
        title = (TextView) view.findViewById(R.id.groupon_title);
        currentPrice = (TextView) view.findViewById(R.id.groupon_current_price);
        marketPrice = (TextView) view.findViewById(R.id.groupon_price);
        // Strike-through is added to the paint's existing flags.
        marketPrice.getPaint().setFlags(marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        sold = (TextView) view.findViewById(R.id.groupon_sold);
    }

    @Override
    public void bind(LikeItem item) {
        super.bind(item);
        // socialDynamic is read without a null check, so bind requires an item whose socialDynamic
        // is set.
        final LikeItem.ObjectDetail objectDetail = item.socialDynamic.objectDetail;
        if (objectDetail != null) {
            image.setImage(objectDetail.pic);
            title.setText(objectDetail.title);
            // A market price of "-1" clears the text; any other string, for example "59.90", is
            // formatted by getMoneyWithoutZero.
            if(!TextUtils.equals("-1",objectDetail.marketPrice))
                marketPrice.setText(ValueUtil.getMoneyWithoutZero(objectDetail.marketPrice));
            else
                marketPrice.setText("");
            if(!TextUtils.equals("-1",objectDetail.currentPrice))
                currentPrice.setText(ValueUtil.getMoneyWithoutZero(objectDetail.currentPrice));
            else
                currentPrice.setText("");
            // An outNum of "35" shows as "已售35"; "-1" shows nothing.
            if(!TextUtils.equals("-1",objectDetail.outNum)) {
                sold.setText("已售" + objectDetail.outNum);
            } else
                sold.setText("");
            // The listener is replaced on each bind and uses the objectDetail captured here, so a
            // tap opens the deal currently shown.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUrl(objectDetail.schema);
                }
            });
        }
        LikeItem.UserDetail userDetail = item.socialDynamic.userDetail;
        if (userDetail != null
                ) {
            setHeadName(userDetail.name);
            // Unlike the favorite card, the placeholder is set only inside this check, so a null
            // userDetail leaves whatever placeholder the view already had.
            setAvatarPlaceholder(R.drawable.friend_trend_purchased);
        }
    }
}
