/*
 * Binds a friend-activity card about a favorited group-buy deal. The base holder binds first, then
 * the deal's picture, title, market and current prices and sold count are filled from
 * socialDynamic.objectDetail, and a tap opens its schema. A show event, the friend's name in the
 * header and a favorite-specific avatar placeholder follow. A "-1" in any price or count field
 * means no value and is shown as empty text.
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

public class FavoriteGrouponHolder extends LikeItemHolder {
    private View layout;
    private BgAutoNetworkThumbView image;
    private TextView title;
    private TextView currentPrice;
    private TextView marketPrice;
    private TextView sold;

    public FavoriteGrouponHolder(View view, int responseViewType) {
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
            // A market price of "-1" clears the text; any other value, for example "99.00", is
            // passed through getMoneyWithoutZero.
            if(!TextUtils.equals("-1",objectDetail.marketPrice))
                marketPrice.setText(ValueUtil.getMoneyWithoutZero(objectDetail.marketPrice));
            else
                marketPrice.setText("");
            if(!TextUtils.equals("-1",objectDetail.currentPrice))
                currentPrice.setText(ValueUtil.getMoneyWithoutZero(objectDetail.currentPrice));
            else
                currentPrice.setText("");
            // An outNum of "120" shows as "已售120"; "-1" shows nothing.
            if(!TextUtils.equals("-1",objectDetail.outNum)) {
                sold.setText("已售" + objectDetail.outNum);
            } else
                sold.setText("");
            // A new listener is attached on each bind, and it captures this bind's objectDetail,
            // so a tap opens the schema of the deal currently shown.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUrl(objectDetail.schema);
                }
            });
        }
        // The show event is tracked on every bind, even when objectDetail is null.
        trackEvent("Guesslike_trends_collection_show", R.string.Guesslike_trends_collection_show);

        LikeItem.UserDetail userDetail = item.socialDynamic.userDetail;
        if (userDetail != null
                ) {
            setHeadName(userDetail.name);
        }
        // The placeholder is set whether or not a user detail was present.
        setAvatarPlaceholder(R.drawable.friend_trend_favorite);
    }
}
