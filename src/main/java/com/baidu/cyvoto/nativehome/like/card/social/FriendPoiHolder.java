/*
 * Binds a friend-activity card that points at a POI. It shows the POI picture, its name and a
 * description built from the whole item, and a tap opens the schema and logs two click events. The
 * POI show event fires only when objectDetail exists. The collection show event, the header name
 * and the favorite avatar placeholder are applied on every bind.
 */
package com.baidu.cyvoto.nativehome.like.card.social;

import com.baidu.bainuo.nativehome.like.card.social.LikeItemHolder;

import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

public class FriendPoiHolder extends LikeItemHolder {
    private View poiContainer;
    public BgAutoNetworkThumbView poiHead;
    public TextView poiName;
    public TextView poiKey;

    public FriendPoiHolder(View view, int responseViewType) {
        super(view, responseViewType);
        poiContainer = view.findViewById(R.id.home_item_poi);
        poiHead = (BgAutoNetworkThumbView) view.findViewById(R.id.home_like_item_friend_poi_head);
        poiName = (TextView) view.findViewById(R.id.home_like_item_friend_poi_name);
        poiKey = (TextView) view.findViewById(R.id.home_like_item_friend_poi_key);
    }

    @Override
    public void bind(LikeItem item) {
        super.bind(item);
        final LikeItem.ObjectDetail objectDetail = item.socialDynamic.objectDetail;
        if (objectDetail != null) {
            poiHead.setImage(objectDetail.pic);
            poiName.setText(objectDetail.name);
            // buildDescription receives the whole item, not only objectDetail, so the description
            // can draw on any of its fields.
            poiKey.setText(buildDescription(item));
            poiContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUrl(objectDetail.schema);
                    // One tap logs both the POI click and the collection click.
                    trackEvent("Guesslike_trends_poi_click", R.string.Guesslike_trends_poi_click);
                    trackEvent("Guesslike_trends_collection_click", R.string.Guesslike_trends_collection_click);
                }
            });
            trackEvent("Guesslike_trends_poi_show", R.string.Guesslike_trends_poi_show);
        }
        // This event is tracked even when objectDetail is null, unlike the POI show event above.
        trackEvent("Guesslike_trends_collection_show", R.string.Guesslike_trends_collection_show);
        LikeItem.UserDetail userDetail = item.socialDynamic.userDetail;
        if (userDetail != null
                ) {
            setHeadName(userDetail.name);
        }
        setAvatarPlaceholder(R.drawable.friend_trend_favorite);
    }
}
