/*
 * Base holder for social like cards. The constructor looks up the shared header views (avatar,
 * name, action text, user title and ripple), pads the ripple container by the given spacing and
 * turns ripple off; subclasses turn it back on as needed. bind sets the action label and makes the
 * user title open the stored schema, which bindUser or setSchema supplies. Helpers open URLs, log
 * statistics events, build a place description and fill price fields.
 */
package com.baidu.bainuo.nativehome.like.card.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.like.LikeItem;
import com.baidu.cyvoto.nativehome.like.card.CompStorage;
import com.baidu.cyvoto.nativehome.widget.RippleView;
import com.baidu.cyvoto.view.CircleImageView;
import com.alvatix.R;

public class LikeItemHolder extends CompStorage {

    /**
     * Taken from the item view; used to start activities and to read string resources.
     */
    public Context context;

    private RippleView rippleView;

    public View itemRipple;

    private View userTitle;

    public CircleImageView avatar;

    public TextView nameText;

    private TextView actionText;

    /**
     * Read only when the user title is tapped, so the value current at tap time is used. It keeps
     * its old value when a bind calls neither bindUser nor setSchema.
     */
    private String schema;

    public LikeItemHolder(View itemView, int spacing) {
        super(itemView);
        context = itemView.getContext();
        rippleView = (RippleView) itemView.findViewById(R.id.ripple_view);
        userTitle = itemView.findViewById(R.id.user_title);
        itemRipple = itemView.findViewById(R.id.home_like_item_ripple);
        avatar = (CircleImageView) itemView.findViewById(R.id.avatar_or_type_image);
        nameText = (TextView) itemView.findViewById(R.id.name_or_friend_count);
        actionText = (TextView) itemView.findViewById(R.id.user_action);
        // The spacing becomes left and right padding only; top and bottom padding are zero.
        itemRipple.setPadding(spacing, 0, spacing, 0);
        setRippleEnabled(false);
    }

    /**
     * A null user detail leaves the name, avatar and schema exactly as the previous bind set them.
     */
    public void bindUser(LikeItem.UserDetail userDetail) {
        if (userDetail == null) {
            return;
        }
        setHeadName(userDetail.name);
        setAvatarImage(userDetail.pic);
        setSchema(userDetail.schema);
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setHeadName(String headName) {
        nameText.setText(headName);
    }

    public void setAvatarImage(String avatarImage) {
        avatar.setImage(avatarImage);
    }

    public void setAvatarPlaceholder(int currentPlaceholder) {
        avatar.setPlaceHolder(currentPlaceholder);
    }

    @Override
    public void bind(final LikeItem item) {
        // actionType indexes LikeItem.ACTIONS directly, so it must lie in 0..ACTIONS.length-1, or
        // an ArrayIndexOutOfBoundsException is thrown.
        actionText.setText(LikeItem.ACTIONS[item.socialDynamic.actionType]);
        // findViewById returns null when the layout has no user_title view, so this check covers
        // such layouts.
        if (userTitle != null) {
            userTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(schema);
                    trackEvent("Guesslike_trends_head_click", R.string.Guesslike_trends_head_click);
                }
            });
        }
    }

    /**
     * Null or empty URLs do nothing; any other value starts an ACTION_VIEW intent for the parsed
     * URI.
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public void setRippleEnabled(boolean enabled) {
        rippleView.setRippleEnabled(enabled);
    }

    /**
     * Resolves the label resource to its string and passes it, with the event id, to the
     * application's statistics service; the last two arguments are null.
     */
    protected void trackEvent(String eventID, int label) {
        BNApplication.getInstance().statisticsService()
            .onEvent(eventID, BNApplication.getInstance().getString(label), null, null);
    }

    // "-1" marks a value the server did not provide
    public String buildDescription(LikeItem item) {
        LikeItem.ObjectDetail objectDetail = item.socialDynamic.objectDetail;
        String text = "";
        if (!TextUtils.isEmpty(objectDetail.address)) {
            text += objectDetail.address + " ";
        } else {
            text += " ";
        }
        if (!TextUtils.isEmpty(objectDetail.category)) {
            text += objectDetail.category + "    ";
        } else {
            text += "    ";
        }
        if (!TextUtils.equals("-1", objectDetail.price)) {
            text += context.getResources().getString(R.string.rmb_label)
                + ValueUtil.getMoneyWithoutZero(objectDetail.price) + "/\u4eba";
        }
        return text;
    }

    /**
     * Fills the current price with the currency label, the market price without it, and the sold
     * count after a fixed prefix; any field equal to "-1" is blanked. The market check runs
     * second, so the divider's final visibility follows marketPrice alone. For example,
     * currentPrice "-1" with marketPrice "50" leaves the divider visible.
     */
    public void bindPrice(LikeItem item, TextView current, View divide, TextView market, TextView sold) {
        LikeItem.ObjectDetail objectDetail = item.socialDynamic.objectDetail;
        if (!TextUtils.equals("-1", objectDetail.currentPrice)) {
            current.setText(context.getResources().getString(R.string.rmb_label) +
                ValueUtil.getMoneyWithoutZero(objectDetail.currentPrice));
            divide.setVisibility(View.VISIBLE);
        } else {
            current.setText("");
            divide.setVisibility(View.GONE);
        }
        if (!TextUtils.equals("-1", objectDetail.marketPrice)) {
            market.setText(ValueUtil.getMoneyWithoutZero(objectDetail.marketPrice));
            divide.setVisibility(View.VISIBLE);
        } else {
            market.setText("");
            divide.setVisibility(View.GONE);
        }
        // The strike-through flag is OR-ed in on every bind and never cleared, so it stays set
        // even when the market text is empty.
        market.setPaintFlags(market.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (!TextUtils.equals("-1", objectDetail.outNum)) {
            sold.setText(String.format("\u5df2\u552e%s", objectDetail.outNum));
        } else {
            sold.setText("");
        }
    }
}
