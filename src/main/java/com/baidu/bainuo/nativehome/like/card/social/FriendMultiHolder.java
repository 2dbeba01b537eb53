/*
 * Binds a friend-activity card that shows either a place (objectType 1) or a group deal
 * (objectType 4). After the base bind, bindUser fills the header from the user detail. The object
 * type then picks which views are filled: the place head, name and a buildDescription text, or the
 * deal image, title and prices through bindPrice. A show event matching the type is logged, and a
 * tap on the place layout opens the object's schema with a matching click event. openCommentList
 * separately launches an image viewer at a chosen index.
 */
package com.baidu.bainuo.nativehome.like.card.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.comment.CommentListOverBean;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.widget.BgAutoNetworkThumbView;
import com.alvatix.R;

import java.util.List;

public class FriendMultiHolder extends LikeItemHolder {

    private View poiLayout;

    public BgAutoNetworkThumbView poiHead;

    public TextView poiName;

    public TextView poiTag;

    private BgAutoNetworkThumbView grouponHead;

    private TextView grouponName;

    private TextView grouponCurrentPrice;

    private TextView grouponPrice;

    private TextView grouponSold;

    private View divideLine;

    int ids = R.layout.home_like_item_friend_more_image_list;

    public FriendMultiHolder(View itemView, int spacing) {
        super(itemView, spacing);
        poiLayout = itemView.findViewById(R.id.home_item_poi);
        poiHead = (BgAutoNetworkThumbView) itemView.findViewById(R.id.home_like_item_friend_poi_head);
        poiName = (TextView) itemView.findViewById(R.id.home_like_item_friend_poi_name);
        poiTag = (TextView) itemView.findViewById(R.id.home_like_item_friend_poi_key);
        grouponHead = (BgAutoNetworkThumbView) itemView.findViewById(R.id.home_like_item_friend_groupon_head);
        grouponName = (TextView) itemView.findViewById(R.id.home_like_item_friend_groupon_name);
        grouponCurrentPrice = (TextView) itemView.findViewById(R.id.home_like_item_friend_groupon_current_price);
        grouponPrice = (TextView) itemView.findViewById(R.id.home_like_item_friend_groupon_price);
        grouponSold = (TextView) itemView.findViewById(R.id.home_like_item_friend_groupon_sold);
        divideLine = itemView.findViewById(R.id.divide_line);
        // Ripple feedback is turned on for this card after the base constructor has turned it off.
        setRippleEnabled(true);
    }

    @Override
    public void bind(final LikeItem item) {
        super.bind(item);
        bindUser(item.socialDynamic.userDetail);
        final LikeItem.ObjectDetail objectDetail = item.socialDynamic.objectDetail;
        if (objectDetail != null) {
            // Any other objectType fills neither set of views and logs no show event, yet the
            // click listener below is still installed.
            if (item.socialDynamic.objectType == 1) {
                poiHead.setImage(objectDetail.pic);
                poiName.setText(objectDetail.name);
                poiTag.setText(buildDescription(item));
                trackEvent("Guesslike_trends_poi_show", R.string.Guesslike_trends_poi_show);

            } else if (item.socialDynamic.objectType == 4) {
                grouponHead.setImage(objectDetail.pic);
                grouponName.setText(objectDetail.title);
                bindPrice(item, grouponCurrentPrice, divideLine, grouponPrice, grouponSold);
                trackEvent("Guesslike_trends_deal_show", R.string.Guesslike_trends_deal_show);

            }
            // The same poiLayout listener serves both types, including deals, and picks the click
            // event by objectType when tapped.
            poiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads objectDetail through item when tapped, rather than using the local
                    // captured at bind time.
                    openUrl(item.socialDynamic.objectDetail.schema);
                    if (item.socialDynamic.objectType == 1) {
                        trackEvent("Guesslike_trends_poi_click", R.string.Guesslike_trends_poi_click);

                    } else if (item.socialDynamic.objectType == 4) {
                        trackEvent("Guesslike_trends_deal_click", R.string.Guesslike_trends_deal_click);

                    }
                }
            });
        } else {
            // Removing the listener stops a recycled view from opening the previous item's schema.
            poiLayout.setOnClickListener(null);
        }
    }

    /**
     * Wraps the image URL list and start index in a serializable bean under the key TAG_LIST_OVER,
     * then starts an ACTION_VIEW activity for a custom-scheme URI. For example, three URLs with
     * index 2 open the viewer on the third image.
     */
    protected void openCommentList(List<String> images, int index) {
        CommentListOverBean comments = new CommentListOverBean();
        comments.overUrls = images;
        comments.position = index;
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("TAG_LIST_OVER", comments);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://commentlistover"));
        // FLAG_ACTIVITY_NEW_TASK allows startActivity to work from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(mBundle);
        context.startActivity(intent);
        trackEvent("Guesslike_trends_economic_pic_click", R.string.Guesslike_trends_economic_pic_click);
    }
}
