/*
 * Shows one order's details: for coupon orders (dealType 0) it lists each coupon password with a
 * status badge and a refund button, and for group orders (dealType 1) it lists items, freight,
 * delivery contact and a logistics entry. onCreateView restores order and dealType from saved
 * state when present, calls share, inflates the layout, and then lets initViews fill the header,
 * rows and notices before refresh runs. renderDetails and updateRefundButton read the shared order
 * and dealDetail fields, and refreshDetails can run them again. A Timer with a CountdownTask2
 * ticks each second near expiry; it is cancelled before being replaced and again in onDestroy.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.manager.GalleryDataHolder;
import com.alvatix.display.ScreenMetrics;
import com.alvatix.entity.CouponDealSource;
import com.alvatix.entity.CouponItem;
import com.alvatix.entity.DealSource;
import com.alvatix.entity.GroupDealSource;
import com.alvatix.entity.LogisticUnitResult;
import com.alvatix.entity.OrderItem;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.Future;

public class OrderDetailFragment extends BaseDetailFragment implements View.OnClickListener
{
    boolean isLoading = false;
    /**
     * Created with this fragment as its argument, once per instance.
     */
    RefreshHandler refreshHandler = new RefreshHandler(this);

    /**
     * The framework can re-create the fragment through this constructor; order and dealType then
     * come from the saved state read in onCreateView.
     */
    public OrderDetailFragment()
    {
    }

    /**
     * Sets order before loadDeal so the loaded deal matches it; type chooses the branch used
     * throughout, 0 for a CouponDealSource and 1 for a GroupDealSource, because later code casts
     * order by it.
     */
    public OrderDetailFragment(Context context, DealSource dealSource, int type)
    {
        super(context);
        order = dealSource;
        loadDeal(type, order);
    }

    /**
     * Only touched in share, which cancels it while it is still running.
     */
    private Future<?> refreshTask;
    DealSource order;

    /**
     * Keeps the coupons that can be refunded: status 0, and either category 0 or 1 while refundDp
     * is 1, or category 2 while refundDa is 1. For example, with refundDp 1 and refundDa 0 an
     * unused category-2 coupon is dropped. A category-3 coupon that is not kept sets
     * hasUsedCoupon, which onClick sends with the refund request; the flag is only ever set to
     * true here.
     */
    private ArrayList<CouponItem> filterPasswords(ArrayList<CouponItem> passwords) {
        ArrayList<CouponItem> retList = new ArrayList<CouponItem>();
        int size = passwords.size();
        for (int ii = 0; ii < size; ii++) {
            CouponItem c = passwords.get(ii);
            // The status check sits outside the inner or, so it applies to both refund cases.
            if ((dealDetail.refundDp == 1 && (passwords.get(ii).category == 0 || (passwords.get(ii).category == 1))
                || dealDetail.refundDa == 1
                && passwords.get(ii).category == 2)
                && passwords.get(ii).status == 0)
                retList.add(c);
            else if (passwords.get(ii).category == 3)
                hasUsedCoupon = true;
        }
        return retList;
    }

    /**
     * Read in onClick after filterPasswords has run on the same password list.
     */
    private boolean hasUsedCoupon;

    /**
     * Clickable, with this fragment as listener, so a tap reaches onClick under the refund id.
     */
    private void setupRebuyButton(Button button) {
        button.setText(R.string.renew_pay);
        button.setTextColor(getResources().getColor(R.color.light_orange));
        button.setBackgroundResource(R.drawable.green_bg2);
        button.setOnClickListener(this);
    }

    /**
     * Not clickable while counting down; the label is the rebuy text followed by the remaining
     * time.
     */
    private void setupCountdownButton(Button button, String countdown) {
        button.setClickable(false);
        button.setText(getResources().getString(R.string.renew_pay) + countdown);
        button.setTextColor(getResources().getColor(R.drawable.light_orange2));
        button.setBackgroundResource(R.drawable.gray_bg);
    }

    /**
     * Rebuilds the order rows from scratch. The container is cleared first, so calling this again
     * from refreshDetails does not duplicate rows.
     */
    private void renderDetails() {
        ViewGroup detailsContainer = (ViewGroup) contentView.findViewById(R.id.order_details);
        detailsContainer.removeAllViews();
        // Only dealType 0 and 1 render rows; any other value, such as the -1 default on restore,
        // leaves the container empty.
        switch (dealType) {
            case 0:
                CouponDealSource coupon = (CouponDealSource) order;
                ArrayList<CouponItem> passwords = coupon.passwords;
                // No passwords means no rows; the refund button is handled separately in
                // updateRefundButton.
                if ((passwords == null) || (passwords.size() == 0))
                    break;
                int size2 = passwords.size();
                // Credentials are read once before the loop and handed to every password-reveal
                // listener built for passwordType 3.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String email = String.valueOf(PrefsHelper.getEmail(preferences));
                String token = PrefsHelper.getToken(preferences);
                String session = PrefsHelper.getSession(preferences);
                for (int jj = 0; jj < size2; jj++) {
                    String password = passwords.get(jj).password;
                    long dealId = passwords.get(jj).dealId;
                    int cStatus = passwords.get(jj).status;
                    int dStatus = passwords.get(jj).category;
                    boolean isExpired = passwords.get(jj).expired;

                    View passwordRow = inflater.inflate(R.layout.order_password, null);
                    TextView type = (TextView) passwordRow.findViewById(R.id.type);
                    TextView textView = (TextView) passwordRow.findViewById(R.id.password);
                    textView.setText(String.valueOf(password));
                    // setTextIsSelectable exists from API level 11, so older devices keep plain
                    // text.
                    if (PriceFormat.getSdkVersion() >= 11)
                        textView.setTextIsSelectable(true);

                    RelativeLayout passwordAndStatus = (RelativeLayout) passwordRow
                        .findViewById(R.id.password_and_status);
                    ImageView imageView = (ImageView) passwordRow.findViewById(R.id.status);
                    // An unused coupon of category 0 or 1 is shown as active and styled by
                    // passwordType; every other coupon goes to the else branch, which grays the
                    // text and always shows a status badge.
                    if (cStatus == 0 && (dStatus == 0 || dStatus == 1)) {
                        switch (coupon.passwordType) {
                            case 1:
                                textView.setTextSize(28f);
                                if (cStatus == 1) {
                                    imageView.setImageResource(R.drawable.refunding);
                                    imageView.setVisibility(View.VISIBLE);
                                } else if (isExpired) {
                                    imageView.setImageResource(R.drawable.expired);
                                    imageView.setVisibility(View.VISIBLE);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                // 43 dp converted to pixels; at density 2.0 this gives 86 px on
                                // each side.
                                int padding = (int) (43.0 * ScreenMetrics.density);
                                passwordAndStatus.setPadding(padding, 0, padding, 0);
                                passwordAndStatus.setGravity(Gravity.CENTER);
                                textView.setGravity(Gravity.CENTER);
                                textView.setTextSize(18f);
                                type.setVisibility(View.GONE);
                                if (cStatus == 1) {
                                    imageView.setImageResource(R.drawable.refunding);
                                    imageView.setVisibility(View.VISIBLE);
                                } else if (isExpired) {
                                    imageView.setImageResource(R.drawable.expired);
                                    imageView.setVisibility(View.VISIBLE);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }
                                break;
                            case 3:
                                // the password stays hidden until the user asks to show it
                                passwordRow.findViewById(R.id.password_and_status).setVisibility(View.GONE);
                                passwordRow.findViewById(R.id.protect_password).setVisibility(View.VISIBLE);
                                // The listener gets this coupon's dealId plus the stored email,
                                // token and session so it can fetch the hidden password.
                                passwordRow.findViewById(R.id.show_password).setOnClickListener(new PasswordClickListener(this, email, token, dealId, session));
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Type 1 keeps the large text; the other types get the centered layout,
                        // and type 3 replaces the hidden password with a status text.
                        if (coupon.passwordType == 1) {
                            textView.setTextSize(28f);
                        } else {
                            int horizontalPadding = (int) (43.0 * ScreenMetrics.density);
                            passwordAndStatus.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                            passwordAndStatus.setGravity(Gravity.CENTER);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(18f);
                            type.setVisibility(View.GONE);
                            if (coupon.passwordType == 3) {
                                // The text follows the same order as the badge below: refunded
                                // status 2, then refunding status 1, then expired, and otherwise
                                // consumed.
                                if (cStatus == 2)
                                    textView.setText("您已经完成退款");
                                else if (cStatus == 1)
                                    textView.setText("该糯米券正在退款");
                                else if (isExpired)
                                    textView.setText("该糯米券已经过期");
                                else
                                    textView.setText("您已经成功消费");
                            }
                        }

                        // Badge order is status 2, then status 1, then the expired flag, and
                        // otherwise the used badge.
                        if (cStatus == 2) {
                            imageView.setImageResource(R.drawable.refunded);
                        } else if (cStatus == 1) {
                            imageView.setImageResource(R.drawable.refunding);
                        } else if (isExpired) {
                            imageView.setImageResource(R.drawable.expired);
                        } else {
                            imageView.setImageResource(R.drawable.used);
                        }
                        imageView.setVisibility(View.VISIBLE);

                        // Gray text marks the coupon as no longer usable.
                        int color = getResources().getColor(R.color.gray5);
                        type.setTextColor(color);
                        textView.setTextColor(color);
                    }

                    // The margin is set after addView because the container assigns the layout
                    // params; the cast needs order_details to be a LinearLayout. At density 1.5,
                    // 10 dp gives 15 px.
                    detailsContainer.addView(passwordRow);
                    ((LinearLayout.LayoutParams) passwordRow.getLayoutParams()).topMargin = (int) (10.0 * ScreenMetrics.density);
                }
                break;
            case 1:
                // The logistics row is shown for types 1 and 2, and for types 0 and 3 only when at
                // least one logistic unit exists; onClick repeats these checks before launching
                // LogisticActivity.
                if ((((GroupDealSource) order).logisticType == 0 || ((GroupDealSource) order).logisticType == 3)
                    && ((GroupDealSource) order).logisticUnits.size() > 0 || ((GroupDealSource) order).logisticType == 1
                    || ((GroupDealSource) order).logisticType == 2) {
                    RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.order_logistic);
                    layout.setVisibility(View.VISIBLE);
                    layout.setOnClickListener(this);
                    TextView expressName = (TextView) contentView.findViewById(R.id.body);
                    // For types 0 and 3 the first unit's name replaces the body text when it is
                    // not empty; otherwise the body keeps the text from its layout.
                    if ((((GroupDealSource) order).logisticType == 0 || ((GroupDealSource) order).logisticType == 3)) {
                        ArrayList<LogisticUnitResult.LogisticUnit> units = ((GroupDealSource) order).logisticUnits;
                        if (units != null && units.size() > 0 && !TextUtils.isEmpty(units.get(0).name)) {
                            expressName.setText(units.get(0).name);
                        }
                    }
                }
                ArrayList<OrderItem> items = ((GroupDealSource) order).items;
                // size2 is the variable declared in case 0, reused here as the item count; with no
                // items the case ends before the contact rows are filled.
                if (items == null || (size2 = items.size()) == 0) {
                    break;
                }
                double fare = ((GroupDealSource) order).freight;
                // the freight gets its own row after the items
                if (fare > 0) {
                    // Adds one row index for freight: with 2 items and fare 5.0, size2 becomes 3,
                    // rows 0 and 1 show items and row 2 shows the freight.
                    size2++;
                }
                for (int j = 0; j < size2; j++) {
                    View itemRow = inflater.inflate(R.layout.order_item_detail, null);
                    TextView name = (TextView) itemRow.findViewById(R.id.type);
                    TextView price = (TextView) itemRow.findViewById(R.id.total_price);
                    // Only the last index is the freight row, and only when fare is positive, so
                    // items.get(j) never sees that extra index.
                    if (j == size2 - 1 && fare > 0) {
                        name.setText("运费");
                        price.setText(PriceFormat.formatPrice(fare));
                    } else {
                        OrderItem item = items.get(j);
                        name.setText(Html.fromHtml(item.name + "<font color='#4e4e4e'>" + " x" + item.count
                            + "</font>"));
                        // The row price is unit price times count; for example 12.5 with count 2
                        // gives 25.0 before formatting.
                        price.setText(PriceFormat.formatPrice(item.price * item.count));
                    }
                    detailsContainer.addView(itemRow);
                }
                String name = ((GroupDealSource) order).receiverName;
                TextView deliveryText = (TextView) contentView.findViewById(R.id.user);
                deliveryText.setText(Html.fromHtml("姓名：" + " <font color='#4e4e4e'>" + name + "</font>"));
                String phone = ((GroupDealSource) order).phone;
                deliveryText = (TextView) contentView.findViewById(R.id.phone);
                // Masks characters 3 to 6: an 11-digit number keeps its first 3 and last 4 digits
                // around four stars. Shorter numbers and null are shown as they are.
                if (phone != null && phone.length() >= 8) {
                    int len = phone.length();
                    deliveryText.setText(Html.fromHtml("电话：" + " <font color='#4e4e4e'>" + phone.substring(0, 3) + "****"
                        + phone.substring(7, len) + "</font>"));
                } else {
                    deliveryText.setText(Html.fromHtml("电话：" + " <font color='#4e4e4e'>" + phone + "</font>"));
                }
                String address = ((GroupDealSource) order).address;
                deliveryText = (TextView) contentView.findViewById(R.id.address);
                // Addresses whose PriceFormat.getDisplayLength is over 26 get text size 13 so they
                // fit; others get 14.
                if (PriceFormat.getDisplayLength(address) > 26) {
                    deliveryText.setTextSize(13);
                } else {
                    deliveryText.setTextSize(14);
                }
                deliveryText.setText(address);
                String pickTime = "工作日、双休日和节假日均可";
                // deliveryTime 1 and 3 pick narrower texts; any other value keeps the default set
                // above.
                switch (((GroupDealSource) order).deliveryTime) {
                    case 1:
                        pickTime = "只双休日和节假日";
                        break;
                    case 3:
                        pickTime = "只工作日送货";
                        break;
                }
                deliveryText = (TextView) contentView.findViewById(R.id.ship_time);
                deliveryText.setText(Html.fromHtml("送货时间：" + " <font color='#4e4e4e'>" + pickTime + "</font>"));
                contentView.findViewById(R.id.item_top_bg).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.item_bottom_bg).setVisibility(View.VISIBLE);
                break;
        }
    }

    private Timer countdownTimer;

    /**
     * Does nothing when no timer exists, so it can run before each new schedule and again in
     * onDestroy.
     */
    final void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private CountdownTask2 countdownTask;

    /**
     * Cancels the scheduled task as well as the Timer, so a replaced task stops ticking.
     */
    private void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private void updateRefundButton() {
        // Group orders have no refund button; everything below casts order to CouponDealSource.
        if (dealType == 1 /*GroupDealSource*/) return;

        ArrayList<CouponItem> passwords;
        int ii;
        Button button = (Button) contentView.findViewById(R.id.refund);

        CouponDealSource coupon = (CouponDealSource) order;
        passwords = coupon.passwords;
        boolean hasUnusedCoupon = false;
        // This is the same refundable test as in filterPasswords; the loop stops at the first
        // match because one coupon is enough to show the button.
        if ((dealDetail.refundDp == 1 || dealDetail.refundDa == 1) && passwords != null) {
            int size = passwords.size();
            for (ii = 0; ii < size; ii++) {
                if ((dealDetail.refundDp == 1 && (passwords.get(ii).category == 0 || (passwords.get(ii).category == 1))
                    || dealDetail.refundDa == 1
                    && passwords.get(ii).category == 2)
                    && passwords.get(ii).status == 0) {
                    hasUnusedCoupon = true;
                    break;
                }
            }
        }

        if (hasUnusedCoupon) {
            long expireDate = 0;
            String leftTime = "";

            if (coupon.passwords != null && coupon.passwords.size() > 0) {
                boolean expired = coupon.passwords.get(0).expired;
                if ((coupon.expireDate != null)) {
                    // Seven days in milliseconds: 7 x 86,400 x 1000 = 604,800,000, which fits in
                    // an int before it is widened to long.
                    long allTime = 7 * 86400 * 1000;
                    // This is coupon.expireDate minus now, so it is positive only while that date
                    // is still ahead.
                    expireDate = coupon.expireDate.getTime() - System.currentTimeMillis();
                    // Example: an expiry 3 days ahead gives 259,200,000 ms, which is inside the
                    // window, so the timer starts after 1 s and then ticks every 1 s. Any old
                    // timer and task are cancelled first, so only one countdown runs.
                    if (expireDate < allTime && expireDate > 0) {//距该日期不足7天时启动定时器显示时间
                        leftTime = PriceFormat.formatLeftTime(expireDate);
                        cancelTimer();
                        countdownTimer = new Timer();
                        cancelCountdown();
                        countdownTask =
                            new CountdownTask2(this);
                        countdownTimer.schedule(countdownTask, 1000, 1000);
                    }
                }
            }
            contentView.findViewById(R.id.item_left_time).setVisibility(View.VISIBLE);
            button.setGravity(Gravity.CENTER);
            button.setVisibility(View.VISIBLE);
            // Outside the window, including when expireDate stays 0 because there is no date, the
            // rebuy style is used; inside it the countdown style shows leftTime.
            if (expireDate <= 0 || expireDate >= 7 * 86400 * 1000) {
                setupRebuyButton(button);
            } else {
                setupCountdownButton(button, leftTime);
            }
        } else {
            // With no refundable coupon, both the remaining-time row and the button are hidden.
            contentView.findViewById(R.id.item_left_time).setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initViews() {
        findHeaderViews();

        TextView title = (TextView) contentView.findViewById(R.id.menu_title);
        title.getPaint().setFakeBoldText(true);
        TextView subTitle = (TextView) contentView.findViewById(R.id.menu_subtitle);
        Button buyButton = (Button) contentView.findViewById(R.id.order_share);

        // The header prefers dealDetail's title and subtitle when they are loaded and not empty,
        // and falls back to the order's own fields.
        switch (dealType) {
            case 0:
                CouponDealSource coupon = (CouponDealSource) order;
                if (dealDetail != null && !TextUtils.isEmpty(dealDetail.title)) {
                    title.setText(dealDetail.title);
                } else {
                    title.setText(coupon.title);
                }

                if (dealDetail != null && !TextUtils.isEmpty(dealDetail.subtitle)) {
                    subTitle.setText(dealDetail.subtitle);
                } else {
                    subTitle.setText(coupon.subtitle);
                }

                // Rebuy needs both the rebuy flag and a loaded dealDetail.
                if (dealDetail != null && coupon.rebuyFlag == 1) {
                    buyButton.setVisibility(View.VISIBLE);
                    buyButton.setOnClickListener(this);
                } else {
                    buyButton.setVisibility(View.GONE);
                }

                TextView updateTime = (TextView) contentView.findViewById(R.id.updatetime);
                // The expiry date is shown as year.month.day followed by a fixed suffix; the extra
                // description is left out for passwordType 3.
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy.MM.dd");
                StringBuffer oStringBuffer = new StringBuffer();
                oStringBuffer.append("<font color='#F10F56'>").append(dateFormat2.format(coupon.expireDate))
                    .append("到期 ").append("</font>");
                if (coupon.passwordType != 3) {
                    oStringBuffer.append("<font color='#797979'>").append(getString(R.string.expire_description)).append("</font>");
                }
                updateTime.setText(Html.fromHtml(oStringBuffer.toString()));
                updateTime.setVisibility(View.VISIBLE);

                showPromiseTags();
                break;
            case 1:
                GroupDealSource group = (GroupDealSource) order;
                if (dealDetail != null && !TextUtils.isEmpty(dealDetail.title)) {
                    title.setText(dealDetail.title);
                } else {
                    title.setText(group.title);
                }
                subTitle.setVisibility(View.GONE);
                // Without a subtitle, the title is centered vertically in the full-width header.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                title.setLayoutParams(params);


                if (dealDetail != null && group.rebuyFlag == 1) {
                    buyButton.setVisibility(View.VISIBLE);
                    buyButton.setOnClickListener(this);
                } else {
                    buyButton.setVisibility(View.GONE);
                }

                showRefundTags();
                break;
        }
        // Rows and the buy button are built for both types before the sections that depend on
        // dealDetail.
        renderDetails();
        initBuyButton();

        // Notices, the shop or merchant phone, and the refund button need dealDetail; without it
        // only the header and rows are shown. A notice row appears only when its text is not blank
        // after trimming.
        if (dealDetail != null) {
            if (dealDetail.notice != null && !dealDetail.notice.trim().equals("")) {
                showTextRow(R.id.tip_row, dealType == 0 ? context.getString(R.string.coupon_notice) : context.getString(R.string.ticket_notice), dealDetail.notice);
            }
            if (dealDetail.groupNotice != null && !dealDetail.groupNotice.trim().equals("")) {
                showTextRow(R.id.group_notes_row, context.getString(R.string.group_notice), dealDetail.groupNotice);
            }
            if (dealType == 0) {
                showNearbyShop(null, null);
            } else if (dealType == 1) {
                showMerchantPhone();
            }

            // Runs last, once contentView already holds the rows and the item_left_time view it
            // changes.
            updateRefundButton();
        }
    }

    @Override
    protected final boolean isDealValid() {
        // Returns false for every order.
        return false;
    }

    @Override
    protected final void share() {
        super.share();
        // A task that is still running is cancelled with interruption and its reference is
        // dropped; tasks that are finished or already cancelled are left as they are.
        if (refreshTask != null && !refreshTask.isCancelled() && !refreshTask.isDone()) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    public final void getNearestShop() {
        // Reads the first deal in GalleryDataHolder's shared data, so that list must be non-empty
        // and must start with a CouponDealSource.
        ArrayList<DealSource> deals = (ArrayList<DealSource>) GalleryDataHolder.getInstance().data;
        CouponDealSource coupon = (CouponDealSource) deals.get(0);
        LinearLayout rateLayout = (LinearLayout) contentView.findViewById(R.id.rate);
        rateLayout.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.menu_image_cover).setVisibility(View.VISIBLE);
        TextView countText = (TextView) contentView.findViewById(R.id.rate_count);
        // A positive rating fills the bar and turns off clicks; zero or less shows the count text
        // and attaches a RatingClickListener2 for that coupon.
        if (coupon.rating > 0) {
            countText.setVisibility(View.GONE);
            RatingBar bar = (RatingBar) contentView.findViewById(R.id.ratingbar);
            bar.setProgress(coupon.rating);
            rateLayout.setClickable(false);
        } else {
            countText.setVisibility(View.VISIBLE);
            rateLayout.setOnClickListener(new RatingClickListener2(this,
                coupon));
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; the branches below match only this fragment's
        // views.
        super.onClick(v);
        if (v.getId() == R.id.order_share) {
            if (dealType == 0) {
                MobclickAgent.onEvent(context, "odetail1_click", "rebuy");
            } else if (dealType == 1) {
                MobclickAgent.onEvent(context, "odetail2_click", "rebuy");
            }
            // allCatalog is a static field on BuyActivity and is set before openBuyPage runs.
            BuyActivity.allCatalog = "buy_again";
            openBuyPage();
        } else if (v.getId() == R.id.order_logistic) {
            MobclickAgent.onEvent(context, "odetail2_click", "express");
            // Types 0 and 3 need at least one logistic unit, and types 1 and 2 need both company
            // and number; when that fails a toast is shown and nothing launches. Other types
            // launch without a check.
            switch (((GroupDealSource) order).logisticType) {
                case 0:
                case 3:
                    if (((GroupDealSource) order).logisticUnits.size() == 0) {
                        ToastHelper.getInstance().show(context, "数据获取失败，请您稍后再试");
                        return;
                    }
                    break;
                case 1:
                case 2:
                    if (TextUtils.isEmpty(((GroupDealSource) order).expressCompany) || TextUtils.isEmpty(((GroupDealSource) order).expressNumber)) {
                        ToastHelper.getInstance().show(context, "数据获取失败，请您稍后再试");
                        return;
                    }
                    break;
            }
            LogisticActivity.launch(context, ((GroupDealSource) order).logisticType, ((GroupDealSource) order).expressCompany,
                ((GroupDealSource) order).expressNumber, ((GroupDealSource) order).expressInfo, ((GroupDealSource) order).logisticUnits);
        } else if (v.getId() == R.id.refund) {
            MobclickAgent.onEvent(context, "odetail1_click", "torefund");
            Intent intent = new Intent(context, RefundApplyActivity.class);
            CouponDealSource coupon = (CouponDealSource) order;
            Bundle b = new Bundle();
            b.putString("name", dealDetail.title);
            b.putLong("oid", coupon.orderId);
            b.putInt("password_type", coupon.passwordType);
            // Only refundable passwords are sent, but totalCoupon counts every password;
            // filterPasswords runs before the hasUsedCoupon line, so the flag is current when it
            // goes into the bundle.
            b.putSerializable("passwords", filterPasswords(coupon.passwords));
            b.putDouble("totalValue", coupon.totalValue);
            b.putDouble("totalGiftcardValue", coupon.totalGiftcardValue);
            b.putInt("totalCoupon", coupon.passwords.size());
            b.putBoolean("hasUsedCoupon", hasUsedCoupon);
            intent.putExtra("bundle", b);
            ((Activity) context).startActivityForResult(intent, 3);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        this.inflater = inflater;
        // Keeps a context passed to the constructor; otherwise the context comes from the
        // inflater.
        if (context == null) {
            context = inflater.getContext();
        }
        // On re-creation, order and type come back from the keys written in onSaveInstanceState; a
        // missing type reads as -1, which renders no rows.
        if (savedInstanceState != null) {
            order = (DealSource) savedInstanceState.getSerializable("order");
            dealType = savedInstanceState.getInt("detailType", -1);
            loadDeal(dealType, order);
        }
        // Runs before the layout is inflated, so a refresh task that is still running is cancelled
        // before new views are built.
        share();

        contentView = this.inflater.inflate(
            R.layout.item_detail, container, false);
        // initViews needs contentView, so it must follow the inflate.
        initViews();
        this.refresh();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second countdown so it does not keep running after the fragment is
        // destroyed.
        cancelTimer();
        cancelCountdown();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in onCreateView; order is stored as a Serializable.
        savedInstanceState.putSerializable("order", order);
        savedInstanceState.putInt("detailType", dealType);
    }

    /**
     * Runs the row rendering again and, when dealDetail is loaded, the refund button and
     * countdown, matching the conditions in initViews.
     */
    public final void refreshDetails() {
        renderDetails();
        if (dealDetail != null) {
            updateRefundButton();
        }
    }

}
