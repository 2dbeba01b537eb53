/*
 * Binds a "seen place" social card. After the base bind it fills the place thumbnail, name and a
 * buildDescription text from the object detail. It also makes the place layout open the object's
 * schema, logging both a place click and a seen click on tap. Without object detail only the click
 * listener is removed. A seen show event is logged on every bind, the seen-trend placeholder is
 * set, and only the user's name is written to the header.
 */
package com.baidu.bainuo.nativehome.like.card.social;

import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class PoiTrendHolder extends LikeItemHolder {

    private View poiLayout;

    public BgAutoNetworkThumbView poiHead;

    public TextView poiName;

    public TextView poiTag;

    public PoiTrendHolder(View itemView, int spacing) {
        super(itemView, spacing);
        poiLayout = itemView.findViewById(R.id.home_item_poi);
        poiHead = (BgAutoNetworkThumbView) itemView.findViewById(R.id.home_like_item_friend_poi_head);
        poiName = (TextView) itemView.findViewById(R.id.home_like_item_friend_poi_name);
        poiTag = (TextView) itemView.findViewById(R.id.home_like_item_friend_poi_key);
    }

    @Override
    public void bind(final LikeItem item) {
        super.bind(item);
        LikeItem.ObjectDetail objectDetail = item.socialDynamic.objectDetail;
        if (objectDetail != null) {
            poiHead.setImage(objectDetail.pic);
            poiName.setText(objectDetail.name);
            poiTag.setText(buildDescription(item));
            poiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(item.socialDynamic.objectDetail.schema);
                    trackEvent("Guesslike_trends_poi_click", R.string.Guesslike_trends_poi_click);
                    trackEvent("Guesslike_trends_seen_click", R.string.Guesslike_trends_seen_click);
                }
            });
            // The place show event needs object detail, while the seen show event below is logged
            // on every bind.
            trackEvent("Guesslike_trends_poi_show", R.string.Guesslike_trends_poi_show);
        } else {
            // The thumbnail, name and tag are not cleared, so a recycled view keeps the previous
            // item's content.
            poiLayout.setOnClickListener(null);
        }
        trackEvent("Guesslike_trends_seen_show", R.string.Guesslike_trends_seen_show);
        setAvatarPlaceholder(R.drawable.friend_trend_seen);
        LikeItem.UserDetail userDetail = item.socialDynamic.userDetail;
        if (userDetail != null) {
            setHeadName(userDetail.name);
        }
    }
}
