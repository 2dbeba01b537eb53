/*
 * Renders the payment-success page from a single model-change event. onCreateView must run first:
 * it binds every widget field and wires the click handlers. Those handlers read state that
 * updateView(event) fills in later, namely orderType, pendingPayAtShop, payAtShopNum,
 * payAtShopSchema and shareInfo. updateView(event) reads the bean once and fills the sections in a
 * fixed order: sent status or logistics, coupon codes, points text, advert, continue button,
 * reservation rows, share dialog, red-packet row, recommendations and credit area. Coupon codes go
 * through CouponAdapter, which caps the visible rows until the "more" row expands it. The floating
 * share image and the share dialog swap visibility, so one is showing while the other is hidden.
 */
package com.baidu.cyvoto.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.lianshare.LianShareDialogs;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.tuandetail.SeeBuy;
import com.baidu.cyvoto.tuandetail.controller.ActionListener;
import com.baidu.cyvoto.tuandetail.controller.EmptyStateListener;
import com.baidu.cyvoto.tuandetail.controller.RecommendController;
import com.baidu.cyvoto.view.FixRatioMobileNetworkThumbView;
import com.baidu.bainuolib.widget.NetworkImageView;
import com.alvatix.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 支付完成页面
 */
@SuppressLint("InflateParams")
public class PaidDoneOrderView extends PageView<PaidDoneOrderModel> implements ActionListener {

    private TextView sentStatusText;
    private TextView pointMsgText;
    private TextView pointLinkText;
    private PaiddoneOrderPrizeListView packetPrizeList;
    private PaiddoneOrderPrizeListView couponCodeList;
    private CouponAdapter couponAdapter;
    /**
     * Total number of certificates from the last showCertificates call. The "view more" click uses
     * it to expand CouponAdapter to every row.
     */
    private int codeCount;
    private LinearLayout viewMoreCodeLayout;
    private View moreCodeDivider;
    private Button continueButton;
    private Button toQuanButton;
    private LinearLayout logisticsLayout;
    private TextView logisticsNameText;
    private TextView logisticsAddressText;
    private FixRatioMobileNetworkThumbView advertView;
    private ImageView shareSmallImage;
    private View packetDivider;
    private View statusDivider;
    private View buttonDivider;
    private LinearLayout consumerCodeLayout;
    private RecommendController recommendController;
    /**
     * Parsed from the bean's type string, with 0 when it does not parse. It picks the ticket
     * branch in updateView and the target of the toQuanButton click.
     */
    private int orderType;
    /**
     * Kept so the share dialog's click callback can open the share sheet later. It is only
     * overwritten when an event carries non-null share info.
     */
    private PaidDoneOrderPageBeanData.BNLianShareInfo shareInfo;
    private String payAtShopSchema;
    /**
     * Copied from each bean before showCertificates runs, because that method needs it to decide
     * whether the button becomes the pay-at-shop entry.
     */
    private int payAtShopNum = 0;
    // 是否展现包含买单优惠券入口的按钮状态
    private boolean pendingPayAtShop = false;

    /**
     * Created in onCreateView and driven by updateView, which binds data and shows it, or hides it
     * when there is no share info.
     */
    private PaidDoneShareView shareDialog;
    /**
     * 白付宝入口
     */
    private View creditArea;
    private TextView creditMoneyText;
    private TextView creditDayText;

    public PaidDoneOrderView(PageCtrl<PaidDoneOrderModel, ?> ctrl) {
        super(ctrl);
    }

    /**
     * Nothing is persisted; the page is rebuilt from the next model event.
     */
    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    /**
     * The no-argument refresh does nothing. All rendering happens in the event overload further
     * down.
     */
    @Override
    public void updateView() {

    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent, which is why the class suppresses the InflateParams lint
        // warning.
        final View view = inflater.inflate(R.layout.paydone_order_fragment, null);
        sentStatusText = (TextView) view.findViewById(R.id.paydone_has_send);
        pointMsgText = (TextView) view.findViewById(R.id.paydone_vip_get_point_msg);
        pointLinkText = (TextView) view.findViewById(R.id.paydone_vip_goto_point);

        couponCodeList = (PaiddoneOrderPrizeListView) view.findViewById(R.id.paydone_coupon_code_layout);

        viewMoreCodeLayout = (LinearLayout) view.findViewById(R.id.padone_view_more_code);
        moreCodeDivider = view.findViewById(R.id.paydone_more_code_divider);
        consumerCodeLayout = (LinearLayout) view.findViewById(R.id.paydone_consumer_code_layout);
        logisticsLayout = (LinearLayout) view.findViewById(R.id.paydone_logistics);
        logisticsNameText = (TextView) view.findViewById(R.id.paydone_logistics_name);
        logisticsAddressText = (TextView) view.findViewById(R.id.paydone_logistics_address);
        advertView = (FixRatioMobileNetworkThumbView) view.findViewById(R.id.paydone_advert);
        // The listener ignores every load callback, so a failed image load leaves the advert view
        // as it is.
        advertView.setLoadListener(new NetworkImageView.LoadListener() {

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadProgress(int nowSize, int totalSize) {

            }

            @Override
            public void onLoadFinish() {

            }

            @Override
            public void onLoadFailed() {

            }
        });
        continueButton = (Button) view.findViewById(R.id.paydone_order_continue);
        packetDivider = view.findViewById(R.id.paydone_packet_divider);
        statusDivider = view.findViewById(R.id.paydone_status_divider);
        packetPrizeList = (PaiddoneOrderPrizeListView) view.findViewById(R.id.paydone_packet_prize);
        // This default handler goes home. updateView replaces it when the bean supplies a continue
        // schema.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PaidDoneOrderPageCtrl) getController()).gotoHome();
            }
        });
        toQuanButton = (Button) view.findViewById(R.id.paydone_order_to_quan);
        // The checks run in priority order. Pay-at-shop with exactly one coupon opens its schema.
        // Pay-at-shop with several opens the coupon list with deals. Otherwise orderType 1 or 6
        // opens my coupons and 2 opens my tickets. Any other type does nothing. pendingPayAtShop
        // is only ever set by showCertificates, so before an event arrives the click falls through
        // to the orderType checks.
        toQuanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 说明:　绑定的schema是买单券码的跳转地址
                // 说明:　点击按钮的场景和优惠券数量数量有关
                if (pendingPayAtShop && payAtShopNum == 1) {
                    // 说明:　仅有一张买单券时直接跳转
                    ((PaidDoneOrderPageCtrl) getController()).redirectOrCheckQuan(payAtShopSchema, view);
                } else if (pendingPayAtShop && payAtShopNum > 1) {
                    // 说明:　有多张买单券时跳转我的优惠券
                    ((PaidDoneOrderPageCtrl) getController()).gotoMyCouponsWithDeals();
                } else if (1 == orderType || 6 == orderType) {
                    ((PaidDoneOrderPageCtrl) getController()).gotoMyCoupons();
                } else if (2 == orderType) {
                    ((PaidDoneOrderPageCtrl) getController()).gotoMyTickets();
                }
            }
        });
        buttonDivider = view.findViewById(R.id.paydone_order_button_divider);
        // Expands the list to all certificates, e.g. from 2 rows to 5 for five codes, and then
        // removes the "more" row since nothing stays hidden.
        viewMoreCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponAdapter.setVisibleCount(codeCount);
                couponAdapter.notifyDataSetChanged();
                viewMoreCodeLayout.setVisibility(View.GONE);
            }
        });

        // shareSmallImage is assigned only after this construction, but the callback reads the
        // field when it fires, and every use is null-checked. That also covers the image being
        // cleared in onDestroyView.
        shareDialog = new PaidDoneShareView(view, new PaidDoneShareView.ShareClickListener() {
            @Override
            public void onShareChoice(boolean clicked) {
                // clicked means the user chose to share from the dialog. Any other outcome counts
                // as closing it.
                if (clicked) {
                    if (null != shareInfo) {
                        // On cancel or on a completed share, the floating image comes back. The
                        // slide-in animation only plays if UiUtil accepts the activity as still
                        // usable.
                        LianShareDialogs.showShareDialog(getActivity(), new LianShareDialogs.LianShareCallback() {

                            @Override
                            public void onCancel() {
                                if (shareSmallImage != null) {
                                    shareSmallImage.setVisibility(View.VISIBLE);
                                    if (UiUtil.checkActivity(getActivity())) {
                                        shareSmallImage.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                                R.anim.push_in_to_top));
                                    }
                                }
                            }

                            @Override
                            public void onShared() {
                                if (shareSmallImage != null) {
                                    shareSmallImage.setVisibility(View.VISIBLE);
                                    if (UiUtil.checkActivity(getActivity())) {
                                        shareSmallImage.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                                R.anim.push_in_to_top));
                                    }
                                }
                            }
                        }, shareInfo, true);
                    }
                    // The floating image is hidden at once, whether or not the share sheet opened,
                    // and reappears through the callbacks above.
                    if (null != shareSmallImage) {
                        shareSmallImage.setVisibility(View.GONE);
                    }
                    BNApplication.getInstance()
                            .statisticsService()
                            .onEvent("Success_share2", "支付成功_弹窗_给好友发礼包按钮点击量",
                                    null, null);
                } else {
                    // Closing the dialog brings the floating image back so the user can reopen
                    // sharing later.
                    if (shareSmallImage != null) {
                        shareSmallImage.setVisibility(View.VISIBLE);
                        if (UiUtil.checkActivity(getActivity())) {
                            shareSmallImage.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.push_in_to_top));
                        }
                    }
                    BNApplication.getInstance()
                            .statisticsService()
                            .onEvent("Success_share2_cancel",
                                    "支付成功_弹窗_关闭发礼包按钮点击量", null, null);
                }

            }
        });
        shareSmallImage = (ImageView) view.findViewById(R.id.paydone_bnlian_share_small);
        // Tapping the floating image reopens the dialog and hides the image, so only one share
        // entry shows at a time.
        shareSmallImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != shareDialog) {
                    shareDialog.show();
                    shareSmallImage.setVisibility(View.GONE);
                }
                BNApplication.getInstance()
                        .statisticsService()
                        .onEvent("Success_share2_reshare",
                                "支付成功_弹窗关闭_悬浮按钮点击量", null, null);
            }
        });
        // Both helpers need the inflated root, so they run after all other bindings and before the
        // view is returned.
        initRecommendList(view);
        initCreditArea(view);
        return view;
    }

    private void initCreditArea(View view) {
        creditArea = view.findViewById(R.id.paydone_credit_area);
        creditMoneyText = (TextView) view.findViewById(R.id.paydone_credit_money_text);
        creditDayText = (TextView) view.findViewById(R.id.paydone_credit_day_text);
    }

    @Override
    protected void onDestroyView() {

        // Clears the running animation and drops the reference. Share callbacks that arrive after
        // destruction then skip their image updates.
        if (null != shareSmallImage) {
            shareSmallImage.clearAnimation();
            shareSmallImage = null;
        }
    }

    /**
     * 初始化推荐列表
     */
    private void initRecommendList(View mainView) {
        recommendController = new RecommendController(getActivity(), mainView.findViewById(R.id.paydone_recommen_list));
    }

    private void showRecommend(SeeBuy buy) {
        if (recommendController != null) {
            // The empty-state listener ignores the result, so an empty recommendation list does
            // not change the rest of the page.
            recommendController.setStateListener(new EmptyStateListener() {
                @Override
                public void setEmpty(boolean isEmpty) {

                }
            });

            recommendController.setModel(buy);
        }
    }

    private void showCredit(CreditPaySubChannelInfo subChannelInfo, String orderTime) {

        // Only the "BAIFUBAO_CREDIT" sub-channel makes the credit area visible. For any other
        // channel this method leaves the area untouched.
        if (!TextUtils.isEmpty(subChannelInfo.paySubChannel)
                && subChannelInfo.paySubChannel.equals("BAIFUBAO_CREDIT")) {
            // The pay amount goes through OrderUtils at scale 1 with no extra styling.
            creditMoneyText.setText(OrderUtils.buildPriceSpanWithUnitSimple(subChannelInfo.payAmount, 1f, null, null));
            if (!TextUtils.isEmpty(orderTime)) {
                // The caller passes the order result string here. When it is empty the day text
                // keeps its previous content.
                creditDayText.setText(orderTime);
            }
            creditArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 预约时间格式化
     */
    private String formatReserveTime(String reserveTime) {
        // reserveTime is read as seconds and multiplied by 1000 for Date. A value that does not
        // parse becomes 0, i.e. the epoch. The result is month-day followed by the weekday that
        // OrderUtils derives from the same string, in parentheses.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        Date date = new Date(ValueUtil.string2Long(reserveTime, 0L) * 1000L);
        return String.format("%s (%s)", sdf.format(date), OrderUtils.formatWeekday(reserveTime));
    }

    /**
     * Three outcomes. A pay-at-shop first certificate, with a positive count, relabels the button.
     * Ordinary codes hide the button. Anything else hides the divider and the list and returns
     * before the adapter is touched.
     */
    private void showCertificates(PaidDoneCertificates[] certificates) {
        // 说明:　有买单券时按钮改为买单
        if (payAtShopNum > 0 && isPayAtShopCertificate(certificates)) {
            pendingPayAtShop = true;
            toQuanButton.setText("买单");
        } else if (null != certificates && certificates.length > 0 && isNormalCertificate(certificates)) {
            // 说明:　普通券码直接展现, 隐藏查看券按钮
            hideQuanButtons();
        } else {
            // 说明:　无可展示券码, 隐藏券码列表
            hideStatusDivider();
            hideCouponList();
            return;
        }

        // Up to 3 certificates all show. More than 3 shows 2 and offers the rest through the
        // "more" row. For example, 5 certificates show 2 rows and the label is formatted with 3.
        if (null != certificates && certificates.length > 0) {
            int showCount = 0;
            codeCount = certificates.length;
            if (codeCount > 3) {
                showCount = 2;
                viewMoreCodeLayout.setVisibility(View.VISIBLE);
                TextView tv = (TextView) viewMoreCodeLayout.findViewById(R.id.paydone_remain_code);
                int moreCode = showCount != 0 ? codeCount - showCount : 0;
                tv.setText(String.format(BNApplication.getInstance().getResources()
                        .getString(R.string.paydone_view_more_code), moreCode));
            } else {
                showCount = codeCount;
            }
            // The adapter is built only on the first call. Later calls give it the new array and
            // change how many rows it reports.
            if (null == couponAdapter) {
                couponAdapter = new CouponAdapter(certificates);
            } else {
                couponAdapter.certificates = certificates;
            }
            couponAdapter.setVisibleCount(showCount);
            // The adapter is set again on every call, so the list re-reads the new count even when
            // the adapter object is reused.
            couponCodeList.setAdapter(couponAdapter);

        }
    }

    /**
     * 普通券码
     */
    public boolean isNormalCertificate(PaidDoneCertificates[] certificates) {
        // 说明:　首张券type为"2"且subType为"1"时不是普通券码。
        return !"2".equals(certificates[0].type) || !"1".equals(certificates[0].subType);
    }

    /**
     * 是否为买单券码
     */
    public boolean isPayAtShopCertificate(PaidDoneCertificates[] certificates) {
        // 说明:　首张券type为"2"则为买单券码。
        return null != certificates && certificates.length > 0 && "2".equals(certificates[0].type);
    }

    /**
     * Only the first reservation entry is used. Each call appends two rows to consumerCodeLayout:
     * the sub-store name, then the formatted appointment date.
     */
    private void showReserveInfo(PaidDoneReserveInfo[] reserveInfo) {
        if (null != reserveInfo && reserveInfo.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View reserveView = inflater.inflate(R.layout.paydone_order_reserve_info, null);

            TextView title = (TextView) reserveView.findViewById(R.id.paydone_reserve_title);
            title.setText(R.string.paydone_reserve_substore);

            TextView content = (TextView) reserveView.findViewById(R.id.paydone_reserve_content);
            content.setText(reserveInfo[0].mcName);
            consumerCodeLayout.addView(reserveView);

            View reserveTimeView = inflater.inflate(R.layout.paydone_order_reserve_info, null);
            TextView timeTitle = (TextView) reserveTimeView.findViewById(R.id.paydone_reserve_title);
            timeTitle.setText(R.string.paydone_reserve_date);

            TextView timeContent = (TextView) reserveTimeView.findViewById(R.id.paydone_reserve_content);
            timeContent.setText(formatReserveTime(reserveInfo[0].appointTime));
            // The margins come from a dimension resource and are applied to the container itself,
            // not to the added rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) BNApplication.getInstance().getResources()
                    .getDimension(R.dimen.paydone_continue_layout_margin);
            params.topMargin = margin;
            params.bottomMargin = margin;
            consumerCodeLayout.setLayoutParams(params);
            consumerCodeLayout.setVisibility(View.VISIBLE);
            moreCodeDivider.setVisibility(View.VISIBLE);
            consumerCodeLayout.addView(reserveTimeView);
        }

    }

    /**
     * The whole block hides only when both name and address are empty. Each line is then shown or
     * hidden on its own, so a bean with just an address shows a single line.
     */
    private void showLogistics(PaidDoneOrderPageBeanData paidDoneBean) {
        // 物流信息
        if (TextUtils.isEmpty(paidDoneBean.nameAndPhone) && TextUtils.isEmpty(paidDoneBean.detailAdress)) {
            hideLogistics();
        } else {
            logisticsLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(paidDoneBean.nameAndPhone)) {
            logisticsNameText.setVisibility(View.GONE);
        } else {
            logisticsNameText.setVisibility(View.VISIBLE);
            logisticsNameText.setText(String.format(BNApplication.getInstance().getResources()
                    .getString(R.string.paydone_logistic), paidDoneBean.nameAndPhone));
        }
        if (TextUtils.isEmpty(paidDoneBean.detailAdress)) {
            logisticsAddressText.setVisibility(View.GONE);
        } else {
            logisticsAddressText.setVisibility(View.VISIBLE);
            logisticsAddressText.setText(paidDoneBean.detailAdress);
        }
    }

    private void showSentStatus(String sentMobile) {
        if (!TextUtils.isEmpty(sentMobile)) {
            sentStatusText.setText(String.format(BNApplication.getInstance().getResources()
                    .getString(R.string.paydone_has_send_text), sentMobile));
            sentStatusText.setVisibility(View.VISIBLE);
        } else {
            hideSentStatus();
        }
    }

    /**
     * 获得积分文案
     */

    private void showPointMsg(String nuoPoint, PaidDoneOrderPageBeanData.ScoreInfo nuoPointScoreInfo) {
        // The styled text is used only when prefix, score and postfix are all present. Otherwise a
        // non-empty fallback string is shown, and if that is empty too the text is hidden.
        if (nuoPointScoreInfo != null && !TextUtils.isEmpty(nuoPointScoreInfo.prefix)
                && !TextUtils.isEmpty(nuoPointScoreInfo.postfix) && !TextUtils.isEmpty(nuoPointScoreInfo.score)) {
            // 存在积分字段
            String text = nuoPointScoreInfo.prefix + " " + nuoPointScoreInfo.score + " " + nuoPointScoreInfo.postfix;
            try {
                SpannableStringBuilder msg = new SpannableStringBuilder(text);
                // The three spans (colour, bold and 15dip size) all cover the first occurrence of
                // the score. For prefix "获得", score "10" and postfix "积分", the text is "获得 10 积分"
                // and the span runs from index 3 to 5.
                msg.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4683")), text.indexOf(nuoPointScoreInfo.score),
                        text.indexOf(nuoPointScoreInfo.score) + nuoPointScoreInfo.score.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                msg.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(nuoPointScoreInfo.score),
                        text.indexOf(nuoPointScoreInfo.score) + nuoPointScoreInfo.score.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                msg.setSpan(new AbsoluteSizeSpan(15, true), text.indexOf(nuoPointScoreInfo.score),
                        text.indexOf(nuoPointScoreInfo.score) + nuoPointScoreInfo.score.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                pointMsgText.setVisibility(View.VISIBLE);
                pointMsgText.setText(msg);
            } catch (Exception e) {
                // If building the spans or parsing the colour throws, the same text is shown
                // without styling.
                pointMsgText.setVisibility(View.VISIBLE);
                pointMsgText.setText(text);

            }
        } else if (!TextUtils.isEmpty(nuoPoint)) {
            // 存在和积分相关文案,但是无积分字段
            pointMsgText.setVisibility(View.VISIBLE);
            pointMsgText.setText(nuoPoint);
        } else {
            // 无积分文案则隐藏
            pointMsgText.setVisibility(View.GONE);
        }
        // 说明:　nuopoint跳转到查看积分
        if (nuoPointScoreInfo != null && !TextUtils.isEmpty(nuoPointScoreInfo.jumpSchema)) {
            final String jumpSchema = nuoPointScoreInfo.jumpSchema;
            pointLinkText.setVisibility(View.VISIBLE);
            pointLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 说明:　nuo point 跳转
                    ((PaidDoneOrderPageCtrl) getController()).redirectToPoints(jumpSchema);
                }
            });
        } else {
            pointLinkText.setVisibility(View.GONE);
        }
    }

    private void showAdvert(final PaidDoneOrderPageBeanData.Advert advertInfo) {
        if (advertInfo != null && !TextUtils.isEmpty(advertInfo.advertImg)) {
            // The ratio is set before the image so the view has its proportions when loading
            // starts.
            advertView.setRatio(0.16f);
            advertView.setVisibility(View.VISIBLE);
            advertView.setImage(advertInfo.advertImg);
            final int advertFlag = advertInfo.advertFlag;
            // advertFlag only selects the statistics event names. Values other than 0 or 1 show
            // the banner without logging anything.
            if (advertFlag == 0) {
                MineStatistics.onEvent("PaymentSuccess_Show_oneyuanbanner",
                        R.string.tag_paydone_show_oneyuanbanner);
            } else if (advertFlag == 1) {
                MineStatistics.onEvent("PaymentSuccess_Show_adbanner", R.string.tag_paydone_show_adbanner);
            }
            if (!TextUtils.isEmpty(advertInfo.advertSchema)) {
                final String advertSchema = advertInfo.advertSchema;
                // The click handler is attached only when a schema exists, so a banner without one
                // does nothing when tapped.
                advertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The schema is opened as a generic VIEW intent, so whichever activity
                        // handles that URI receives it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertSchema));
                        if (getActivity() != null) {
                            getActivity().startActivity(intent);
                        }
                        if (advertFlag == 0) {
                            MineStatistics.onEvent("PaymentSuccess_Click_oneyuanbanner",
                                    R.string.tag_paydone_click_oneyuanbanner);
                        } else if (advertFlag == 1) {
                            MineStatistics.onEvent("PaymentSuccess_Click_adbanner",
                                    R.string.tag_paydone_click_adbanner);
                        }
                    }
                });
            }
        }

    }

    private void hideCouponList() {
        couponCodeList.setVisibility(View.GONE);
    }

    private void hideStatusDivider() {
        statusDivider.setVisibility(View.GONE);
    }

    private void hideQuanButtons() {
        toQuanButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
    }

    private void hideSentStatus() {
        sentStatusText.setVisibility(View.GONE);
    }

    private void hideLogistics() {
        logisticsLayout.setVisibility(View.GONE);
    }

    private void showPacketDivider() {
        packetDivider.setVisibility(View.VISIBLE);
    }

    private void showPacketPrizeList() {
        packetPrizeList.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {

        // Skips rendering when the page has no activity, since the sections below inflate views
        // and start activities.
        if (getActivity() == null) {
            return;
        }
        if (event instanceof PaidDoneOrderModel.PaidDoneOrderModelChangeEvent) {
            PaidDoneOrderPageBeanData paidDoneBean =
                    ((PaidDoneOrderModel.PaidDoneOrderModelChangeEvent) event).paidDonebean;
            if (null == paidDoneBean) {
                return;
            }

            // These fields must be set before showCertificates and before any button click,
            // because both read them.
            payAtShopSchema = paidDoneBean.payAtShopSchema;
            payAtShopNum = paidDoneBean.payAtShopNum;
            orderType = ValueUtil.string2Integer(paidDoneBean.type, 0);
            // Type 2 shows logistics and hides the sent status, coupon list and quan buttons.
            // Every other type shows the sent status and coupon codes and hides logistics.
            if (orderType == 2) {
                // 票券显示
                hideSentStatus();
                hideCouponList();
                showLogistics(paidDoneBean);
                // 票券下面没有按钮
                hideQuanButtons();
            } else {
                showSentStatus(paidDoneBean.mobile);
                hideLogistics();
                showCertificates(paidDoneBean.certificates);
            }
            showPointMsg(paidDoneBean.getPointMsg, paidDoneBean.scoreInfo);
            // 显示广告位图
            showAdvert(paidDoneBean.advert);
            // 继续浏览按钮
            if (paidDoneBean.buffet != null) {
                // An empty text keeps the label from the layout. An empty schema keeps the go-home
                // handler set in onCreateView.
                if (!TextUtils.isEmpty(paidDoneBean.buffet.text)) {
                    continueButton.setText(paidDoneBean.buffet.text);
                }
                if (!TextUtils.isEmpty(paidDoneBean.buffet.schema)) {
                    // 说明:　继续浏览跳转
                    final String schema = paidDoneBean.buffet.schema;
                    continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
                            getActivity().startActivity(intent);
                        }
                    });
                }

            }
            // 显示预约信息
            showReserveInfo(paidDoneBean.extInfo);
            // With share info the dialog is bound and shown right away. Without it both the dialog
            // and the floating image are hidden.
            if (paidDoneBean.wcShareInfo != null) {
                shareInfo = paidDoneBean.wcShareInfo;

                shareDialog.bindData(getActivity(), shareInfo, paidDoneBean.shareWhite);
                shareDialog.show();

            } else {
                shareSmallImage.setVisibility(View.GONE);
                shareDialog.hide();
            }
            // 红包信息
            if (paidDoneBean.lifecycle != null) {

                final PaidDoneOrderHongBaoResources[] resources = new PaidDoneOrderHongBaoResources[1];
                resources[0] = new PaidDoneOrderHongBaoResources();
                showPacketDivider();
                PrizeAdapter adapter = new PrizeAdapter(resources);
                adapter.setTitle(paidDoneBean.lifecycle.get_hongbao);
                adapter.setDetail(paidDoneBean.lifecycle.life_text);
                packetPrizeList.setAdapter(adapter);
                showPacketPrizeList();
            } else if (paidDoneBean.hongbao != null && paidDoneBean.hongbao.length > 0 && paidDoneBean.hongbao[0].resources != null
                    && paidDoneBean.hongbao[0].resources.length > 0) {
                showPacketDivider();
                PrizeAdapter adapter = new PrizeAdapter(paidDoneBean.hongbao[0].resources);
                adapter.setPrice(ValueUtil.string2Integer(paidDoneBean.hongbao[0].price, 0));
                adapter.setTitle(BNApplication.getInstance().getResources()
                        .getString(R.string.paydone_comment_packet_title));
                adapter.setDetail(BNApplication.getInstance()
                        .getResources()
                        .getString(R.string.paydone_comment_packet_detail));
                packetPrizeList.setAdapter(adapter);
                showPacketPrizeList();
            }

            // 显示推荐信息
            showRecommend(paidDoneBean.buy2buy);
            // Only the first sub-channel entry is checked, and the order result string is shown as
            // the credit day text.
            if ((null != paidDoneBean.paySubChannelInfo) && (paidDoneBean.paySubChannelInfo.length > 0)) {

                showCredit(paidDoneBean.paySubChannelInfo[0], paidDoneBean.orderresult);

            }
        }

    }

    /**
     * Renders the red-packet row from title, detail and price set after construction. The list
     * always shows exactly one row.
     */
    private class PrizeAdapter extends BaseAdapter {
        private PaidDoneOrderHongBaoResources[] prizes;
        private LayoutInflater inflater = null;
        private String title;
        private String detail;
        private int price;

        PrizeAdapter(PaidDoneOrderHongBaoResources[] prizes) {
            this.prizes = prizes;

        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        @Override
        public int getCount() {
            // Fixed at one, so only a single prize row is ever rendered regardless of the array
            // length.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (inflater == null) {
                // Created lazily from the application context and then reused for later rows.
                inflater = LayoutInflater.from(BNApplication.getInstance());
            }
            PrizeViewHolder holder;
            if (convertView == null) {
                holder = new PrizeViewHolder();
                convertView = inflater.inflate(R.layout.paiddone_order_prize_list_item, null);
                holder.priceText = (TextView) convertView.findViewById(R.id.paydone_packet_price);
                holder.yuanText = (TextView) convertView.findViewById(R.id.paydone_packet_yuan);
                holder.titleText = (TextView) convertView.findViewById(R.id.paydone_packet_title);
                holder.detailText = (TextView) convertView.findViewById(R.id.paydone_packet_detail);
                convertView.setTag(holder);
            } else {
                holder = (PrizeViewHolder) convertView.getTag();
            }
            // 显示随机金额
            if (price > 0) {
                holder.priceText.setVisibility(View.VISIBLE);
                holder.yuanText.setVisibility(View.VISIBLE);
                holder.priceText.setText((String.valueOf((float) (price / 100.0))));
            } else {
                holder.priceText.setVisibility(View.GONE);
                holder.yuanText.setVisibility(View.GONE);
            }

            holder.titleText.setText(title);
            // detail is parsed as HTML, so the strings passed to setDetail can carry markup.
            holder.detailText.setText(Html.fromHtml(detail));
            return convertView;
        }
    }

    /**
     * Holds the certificate array, but getCount reports visibleCount, which can be lower. This
     * lets the list show a prefix of the codes until it is expanded.
     */
    private class CouponAdapter extends BaseAdapter {
        private PaidDoneCertificates[] certificates;
        private int visibleCount;

        private CouponAdapter(PaidDoneCertificates[] coupons) {
            certificates = coupons;
        }

        public void setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
        }

        @Override
        public int getCount() {
            return visibleCount;
        }

        @Override
        public Object getItem(int position) {
            // The position indexes the full array, so any position below visibleCount stays in
            // range as long as visibleCount does not exceed the array length.
            return certificates[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder;
            if (null == convertView) {
                holder = new CouponViewHolder();
                LayoutInflater inflate = LayoutInflater.from(BNApplication.getInstance());
                convertView = inflate.inflate(R.layout.paiddone_coupon_list_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.paiddone_coupon_title);
                holder.codeText = (TextView) convertView.findViewById(R.id.paiddone_coupon_code);
                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }

            String title = "糯米券";
            // Numbering depends on the full array length, not the visible count. With 5 codes and
            // 2 shown, the rows read "糯米券1" and "糯米券2", while a single code gets no number.
            if (certificates.length > 1) {
                title += (position + 1);
            }
            holder.titleText.setText(title);

            // 说明:　券码为空时隐藏标题和券码
            if (TextUtils.isEmpty(certificates[position].code)) {
                holder.titleText.setVisibility(View.GONE);
                holder.codeText.setVisibility(View.GONE);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.codeText.setVisibility(View.VISIBLE);
                // 说明:　券码的显示效果,从左到右,四个数字一空格。
                String formate = ValueUtil.split(certificates[position].code, 4, " ");
                holder.codeText.setText(formate);
            }
            return convertView;
        }

    }

    /**
     * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
     */
    static class PrizeViewHolder {
        public TextView priceText;
        public TextView yuanText;
        public TextView titleText;
        public TextView detailText;
    }

    static class CouponViewHolder {
        public TextView titleText;
        public TextView codeText;
    }

    @Override
    public void onAction(int actionId, Object param) {
        // Only action 12 is handled: it logs the recommendation-click event with strings from the
        // activity. Any other id is ignored.
        switch (actionId) {
            case 12:
                // 统计详情：推荐团列表点击
                if (getActivity() != null) {
                    BNApplication.getInstance().statisticsService()
                            .onEvent(getActivity().getString(R.string.stat_id_paiddone_dealdetail_recomm),
                                    getActivity().getString(R.string.stat_ext_paiddone_dealdetail_recomm), null, null);
                }
                break;
            default:
                break;
        }
    }
}
