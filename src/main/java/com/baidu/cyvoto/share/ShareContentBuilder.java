/*
 * Static factories build a ShareContent for each kind of shared item. defaultShareContent composes
 * a sample text from a slogan, a short title, a URL and a signature kept within a length cap, and
 * it sets a fixed title, image and action URL. fromTopic, fromWap, fromLink and fromOrderTuan
 * start from that default and overwrite fields, so any field they skip keeps the default value.
 * inviteShareContent and fromRechargeCard start from a blank ShareContent instead.
 */
package com.baidu.cyvoto.share;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.mine.remain.RemainMoneyAddValueCardModel;
import com.baidu.cyvoto.order.OrderDetailNetBean;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.topic.TopicBean;
import com.alvatix.R;

/**
 * 创建各个业务类型的分享内容
 */
public class ShareContentBuilder {

    public static ShareContent defaultShareContent() {
        ShareContent shareContent = new ShareContent();

        // Fills the slogan resource's two placeholders with the fixed values 88 and 66.
        final String slogan = String.format(BNApplication.getInstance().getString(R.string.share_detail_slogan1), 88, 66);
        final String tuanTitle = "团单短标题";
        final String actionUrl = "http://www.shop.example/deal/ddtvbf18.html";
        final String personalInfo = " @示例商城";

        String content;
        // This is the text length before the signature, counted in Java chars. The signature "
        // @示例商城" is 6 chars long.
        final int lengthAtLeast = slogan.length() + tuanTitle.length() + actionUrl.length();

        final int lengthPersonalInfo = personalInfo.length();
        final int maxLengthAll = 110;
        // 总长度超过上限时去掉署名，放不下完整署名时截断
        String signature = personalInfo;
        // The signature is kept when the total fits within 110. It is dropped when the text
        // without it already reaches 110. Otherwise it is cut so the total is exactly 110. For
        // example, with lengthAtLeast 105, the code keeps substring(0, 2) = " @" and adds "...",
        // and 105 + 5 = 110.
        if (lengthAtLeast >= maxLengthAll) {
            signature = "";
        } else if (lengthPersonalInfo + lengthAtLeast > maxLengthAll) {
            signature = personalInfo.substring(0, maxLengthAll - lengthAtLeast - 3) + "...";
        }
        content = slogan + tuanTitle + actionUrl + signature;
        // The shared text links to one URL, but the action URL set below is a different fixed
        // address.
        shareContent.setTitle(slogan);
        shareContent.setActionUrl("http://www.portal.example");
        shareContent
                .setImageUrl("http://apps.img.example/developer/static/04171450/developer/images/icon/terminal_adapter.png");
        shareContent.setContent(content);
        return shareContent;
    }

    /**
     * Builds invite content from a blank object, so only the resource title and content, the
     * launcher icon and the download link are set.
     */
    public static ShareContent inviteShareContent() {

        ShareContent shareContent = new ShareContent();

        shareContent.setContent(BNApplication.getInstance().getResources().getString(R.string.invite_content));
        shareContent.setTitle(BNApplication.getInstance().getResources().getString(R.string.invite_title));
        shareContent.setImageUrl("drawable://ic_launcher");
        shareContent.setActionUrl("http://download.shop.example/d?naxz");

        return shareContent;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // 各业务数据转成以上具体的ShareContent
    // ////////////////////////////////////////////////////////////////////////////////////////
    public static ShareContent fromTopic(TopicBean topicBean) {

        // topicBean must be non-null. The default image is replaced only when special_image is
        // present.
        ShareContent shareContent = ShareContentBuilder.defaultShareContent();
        
        if (topicBean.special_image != null) {
            shareContent.setImageUrl(topicBean.special_image);
        }
        shareContent.setContent(topicBean.min_title
                + BNApplication.getInstance().getResources().getString(R.string.topic_share_content));
        shareContent.setTitle(topicBean.min_title
                + BNApplication.getInstance().getResources().getString(R.string.topic_share_title));
        // wap_url is passed through as given, with no fallback, unlike fromWap and fromLink.
        shareContent.setActionUrl(topicBean.wap_url);

        return shareContent;
    }

    /**
     * The title is followed by one resource suffix for the content and another for the title.
     */
    public static ShareContent fromWap(String title, String url) {

        ShareContent shareContent = ShareContentBuilder.defaultShareContent();

        String shareTitle = title + BNApplication.getInstance().getResources().getString(R.string.wap_share_content);
        shareContent.setContent(shareTitle);

        String text = title + BNApplication.getInstance().getResources().getString(R.string.wap_share_title);
        shareContent.setTitle(text);

        String actionUrl = "http://download.shop.example/d?naxz";
        // A null url falls back to the download link. The image is always the launcher icon, which
        // replaces the default image.
        if (url != null) {
            actionUrl = url;
        }
        shareContent.setActionUrl(actionUrl);
        shareContent.setImageUrl("drawable://ic_launcher");
        return shareContent;
    }

    /**
     * desc and title are used verbatim. A null url or image is replaced by the download link or
     * the launcher icon.
     */
    public static ShareContent fromLink(String title, String desc, String url, String image) {

        ShareContent shareContent = ShareContentBuilder.defaultShareContent();

        shareContent.setContent(desc);

        shareContent.setTitle(title);

        String actionUrl = "http://download.shop.example/d?naxz";
        if (url != null) {
            actionUrl = url;
        }
        shareContent.setActionUrl(actionUrl);
        if (image != null) {
            shareContent.setImageUrl(image);
        } else {
            shareContent.setImageUrl("drawable://ic_launcher");
        }
        return shareContent;
    }

    public static ShareContent fromOrderTuan(OrderDetailNetBean.OrderDetailTuanBean tuanBean) {

        ShareContent shareContent = ShareContentBuilder.defaultShareContent();
        // The title begins with min_title plus a full-width comma, or with nothing when min_title
        // is null. Two formatted price fragments are then appended. A price that is missing or
        // cannot be parsed becomes 0.
        String title = tuanBean.min_title == null ? "" : tuanBean.min_title + "，"; // 标题
        title += String.format(BNApplication.instance().getString(R.string.order_share_title1),
                OrderUtils.buildPriceSpanSimple(OrderUtils.parseIntOrDefault(tuanBean.market_price, 0), -1.0F, null));
        title += String.format(BNApplication.instance().getString(R.string.order_share_title2),
                OrderUtils.buildPriceSpanSimple(OrderUtils.parseIntOrDefault(tuanBean.current_price, 0), -1.0F, null));
        // Only the title gets the closing "！". The content reuses the title without it and adds a
        // resource suffix.
        shareContent.setTitle(title + "！");
        shareContent.setContent(title + BNApplication.instance().getString(R.string.order_share_content));
        // tiny_image goes straight to the setter, with no null check, unlike the image handling in
        // fromTopic.
        shareContent.setImageUrl(tuanBean.tiny_image);
        shareContent
                .setActionUrl(tuanBean.share_url == null ? "http://download.shop.example/d?naxz" : tuanBean.share_url);
        return shareContent;
    }

    /**
     * 代金卡充值信息分享
     * 
     * @param card
     */
    public static ShareContent fromRechargeCard(RemainMoneyAddValueCardModel.RechargeCard card) {
        // This starts from a blank object, not the default, so only the content and the action URL
        // are set. The money value is divided by 100.0: for example, 1250 is formatted as 12.5,
        // together with the card id and code.
        ShareContent shareContent = new ShareContent();
        String content = BNApplication
                .getInstance()
                .getString(R.string.mine_remain_recharge_card_share, card.money / 100.0, card.cardId, card.code);
        shareContent.setContent(content);
        shareContent.setActionUrl(" ");
        return shareContent;
    }
}
