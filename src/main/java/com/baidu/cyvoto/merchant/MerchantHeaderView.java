/*
 * Fills the header of a merchant detail screen from a score bean and a seller bean, and forwards
 * taps on its address, phone, environment and pay buttons to a HeaderListener. The constructor
 * looks up every child view once, and bindScoreInfo and bindSellerInfo may then run in either
 * order. The name is overwritten by each call that gets far enough to set it. Address, distance
 * and phone are filled only by the first non-empty value. After address or distance changes,
 * layoutAddress moves the distance to its own line when it does not fit, waiting for a pre-draw
 * pass if the text has no width yet.
 */
package com.baidu.cyvoto.merchant;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

import java.lang.ref.WeakReference;

public class MerchantHeaderView implements View.OnClickListener {

    private HeaderListener listener;
    private final View rootView;
    private WeakReference<Activity> mActivityRef;

    private NetworkThumbView merchantIcon;
    private TextView merchantName;
    private RatingBar ratingBar;
    private TextView ratingCount;
    private View scoreContainer;

    /**
     * Exactly three score slots; scores beyond the third non-null one are not shown.
     */
    private TextView[] scoreViews = new TextView[3];

    private View addressContainer;
    private TextView addressText;
    private TextView distanceText;
    private View phoneView;
    private View environmentView;

    //to pay layout
    private View payAtShopView;
    /**
     * Becomes null after the first inflate, so null here means payAtShopView and its two text
     * views already exist.
     */
    private ViewStub payAtShopStub;
    private TextView payToButton;
    private TextView payAtShopDetail;

    /**
     * Kept from the last bindScoreInfo so the pay button can hand it to onScoreClick.
     */
    private SellerScoreInfoBean mSellerScoreInfoBean;

    public MerchantHeaderView(Activity activity, View view) {
        mActivityRef = new WeakReference<Activity>(activity);
        this.rootView = view;
        merchantIcon = (NetworkThumbView) rootView.findViewById(R.id.merchant_detail_merchant_icon);
        merchantName = (TextView) rootView.findViewById(R.id.merchant_detail_merchant_name);
        ratingBar = (RatingBar) rootView.findViewById(R.id.merchant_detail_pingjia);
        ratingCount = (TextView) rootView.findViewById(R.id.merchant_detail_pingjia_count);
        scoreContainer = rootView.findViewById(R.id.merchant_detail_pingjia_detail_container);
        scoreViews[0] = (TextView) rootView.findViewById(R.id.merchant_detail_pingjia_detail_1);
        scoreViews[1] = (TextView) rootView.findViewById(R.id.merchant_detail_pingjia_detail_2);
        scoreViews[2] = (TextView) rootView.findViewById(R.id.merchant_detail_pingjia_detail_3);
        addressContainer = rootView.findViewById(R.id.merchant_detail_addr_container);
        addressContainer.setEnabled(true);
        addressText = (TextView) rootView.findViewById(R.id.merchant_detail_addr);
        distanceText = (TextView) rootView.findViewById(R.id.merchant_detail_distance);
        phoneView = rootView.findViewById(R.id.merchant_detail_phone);
        environmentView = rootView.findViewById(R.id.merchant_detail_enviroment);
        payAtShopStub = (ViewStub)rootView.findViewById(R.id.merchant_detail_pay_at_shop_viewstub);

        addressContainer.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        environmentView.setOnClickListener(this);

        // Both start disabled. setPhone and bindSellerInfo enable them once they have a value, and
        // setPhone treats "enabled" as "phone already set".
        phoneView.setEnabled(false);
        environmentView.setEnabled(false);
    }

    public void bindScoreInfo(SellerScoreInfoBean sellerScoreInfo) {
        // A null bean leaves the whole header unchanged.
        if (sellerScoreInfo == null) {
            return;
        }
        mSellerScoreInfoBean = sellerScoreInfo;
        setName(sellerScoreInfo.getName());
        // The average score is shown only when getStatTuan is present; otherwise the bar shows
        // zero and is disabled.
        if (sellerScoreInfo.getStatTuan() != null) {
            ratingBar.setRating(sellerScoreInfo.getAverageScore());
        } else {
            ratingBar.setRating(0);
            ratingBar.setEnabled(false);
        }
        ratingCount.setVisibility(View.GONE);

        if (!ValueUtil.isEmpty(sellerScoreInfo.getTinyImage())) {
            merchantIcon.setImage(sellerScoreInfo.getTinyImage());
        } else {
            merchantIcon.setVisibility(View.GONE);
        }

        if (sellerScoreInfo.data.haspayatShop == 1){//有到店支付信息，view跟普通评分View不一样
            // Inflate only on the first bind that needs the pay row; later binds reuse the stored
            // views and only toggle visibility.
            if (payAtShopStub != null) {
                payAtShopView = payAtShopStub.inflate();
                // a ViewStub can only be inflated once
                payAtShopStub = null;
                payToButton = (TextView)payAtShopView.findViewById(R.id.merchant_detail_pay_at_shop_to_pay);
                payAtShopDetail = (TextView)payAtShopView.findViewById(R.id.merchant_detail_pay_at_shop_detail);
            }
            payAtShopView.setVisibility(View.VISIBLE);
            payToButton.setOnClickListener(this);
            //to void npe.
            String tempStr = "";
            if (sellerScoreInfo.data.shopView !=null && sellerScoreInfo.data.shopView.length >0 ){
                tempStr = sellerScoreInfo.data.shopView[0].shopingDetail ;
            }
            // Null becomes "" and other text is trimmed, so a detail of "  " ends up empty and its
            // row is hidden.
            tempStr = tempStr == null ? "":tempStr.trim();
            payAtShopDetail.setText(tempStr);
            payAtShopDetail.setVisibility(tempStr.equals("") ? View.GONE : View.VISIBLE);
        }else {
            if (payAtShopView != null) {
                payAtShopView.setVisibility(View.GONE);
            }
        }

        SellerScoreInfoBean.Score[] scores = sellerScoreInfo.getScores();
        if (scores != null && scores.length > 0) {
            scoreContainer.setVisibility(View.VISIBLE);
            // i counts filled slots and j walks the scores, so null entries are skipped without
            // using a slot: scores [A, null, B] fill slots 0 and 1 and hide slot 2.
            int i = 0;
            for (int j = 0; i < scoreViews.length && j < scores.length; j++) {
                SellerScoreInfoBean.Score score = scores[j];
                if (score == null) {
                    continue;
                }
                TextView textView = scoreViews[i++];
                if (textView.getVisibility() != View.VISIBLE) {
                    textView.setVisibility(View.VISIBLE);
                }
                // One decimal place, so a score named Taste with value 4.56 shows "Taste:4.6".
                textView.setText(String.format("%s:%1.1f", score.name, score.getScore()));
            }
            // Unused slots become INVISIBLE rather than GONE, so they keep their space in the row.
            for (; i < scoreViews.length; i++) {
                scoreViews[i].setVisibility(View.INVISIBLE);
            }
        } else {
            // With no scores the container keeps its space while the icon is shown and collapses
            // when the icon is gone.
            if (merchantIcon.getVisibility() == View.VISIBLE) {
                scoreContainer.setVisibility(View.INVISIBLE);
            } else {
                scoreContainer.setVisibility(View.GONE);
            }
        }

        // Both setters ignore the value when the field was already filled, for example by
        // bindSellerInfo.
        setAddress(sellerScoreInfo.getAddr());
        setPhone(sellerScoreInfo.getPhone());
    }

    public void bindSellerInfo(SellerInfoBean bean) {
        // The whole bean is stored as the tag, and onClick reads the environment URL back from it.
        // This runs before the seller_exists check, so the button state is updated even when the
        // rest of the bean is ignored.
        if (bean != null && bean.getSeller() != null &&
                !ValueUtil.isEmpty(bean.getSeller().sellerentironment_url)) {
            environmentView.setEnabled(true);
            environmentView.setTag(bean);
        } else {
            environmentView.setEnabled(false);
        }
        // A missing bean, missing data or seller_exists of 0 stops here, leaving name, distance,
        // address and phone as they were.
        if (bean == null || bean.data == null || bean.data.seller_exists == 0) {
            return;
        }

        // An empty name here falls back to the app name inside setName.
        setName(bean.getSeller() != null ? bean.getSeller().getName() : "");
        if ((bean != null && bean.getSeller() != null)){
            if (!ValueUtil.isEmpty(bean.getSeller().getLocationDistance())) {
                setDistance(bean.getSeller().getLocationDistance());
            }
            setAddress(bean.getSeller().getAddress());
            setPhone(bean.getSeller().getPhone());
        }

    }

    private void setPhone(String phone) {
        // The first non-empty phone wins, because the enabled state is set together with the tag
        // and blocks later values.
        if (ValueUtil.isEmpty(phone) || phoneView.isEnabled()) {
            return;
        }
        phoneView.setEnabled(true);
        phoneView.setTag(phone);
    }

    private void setName(String name) {
        if (!ValueUtil.isEmpty(name)) {
            merchantName.setText(name);
        } else {
            // Empty or missing names show the app name resource instead.
            merchantName.setText(com.baidu.cyvoto.R.string.app_name);
        }
    }

    private void setAddress(String address) {
        // Only the first non-empty address is applied. After layoutAddress appends a newline the
        // text stays non-empty, so it is never replaced.
        if (TextUtils.isEmpty(addressText.getText()) && !ValueUtil.isEmpty(address)) {
            addressContainer.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(address);
            layoutAddress();
        }
    }

    private void setDistance(String distance) {
        // Only the first non-empty distance is applied; the container is shown because the
        // distance shares the address row.
        if (!TextUtils.isEmpty(distanceText.getText()) || ValueUtil.isEmpty(distance)) {
            return;
        }
        distanceText.setText(distance);
        addressContainer.setVisibility(View.VISIBLE);
        distanceText.setVisibility(View.VISIBLE);
        layoutAddress();

    }

    /* Moves the distance to a new line when it does not fit behind the last line of the address. */
    private void layoutAddress() {
        String addrStr = null;
        String descStr = null;
        // Both texts are needed, and each setter calls this method, so the check passes once the
        // second of the two has arrived.
        if (TextUtils.isEmpty(addressText.getText()) || TextUtils.isEmpty(distanceText.getText())) {
            return;
        }

        // A width of zero means the view has not been laid out. The pre-draw listener waits for a
        // positive width, removes itself, and reruns this method from the finally block even if
        // the removal throws.
        if (addressText.getWidth() <= 0) {
            addressText.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (addressText.getWidth() > 0) {
                                try {
                                    addressText.getViewTreeObserver().removeOnPreDrawListener(this);
                                } catch (Throwable t) {
                                    return false;
                                } finally {
                                    layoutAddress();
                                }
                            }
                            return false;
                        }
                    });
            return;
        } else {
            // The space available for text excludes the left and right padding.
            int width = addressText.getWidth();
            width = width - addressText.getPaddingLeft() - addressText.getPaddingRight();
            Paint addrPaint = addressText.getPaint();
            Paint descPaint = distanceText.getPaint();
            if (addrPaint != null && descPaint != null) {
                addrStr = addressText.getText().toString();
                descStr = distanceText.getText().toString();
                if (TextUtils.isEmpty(addrStr) || TextUtils.isEmpty(descStr)) {
                    return;
                }

                // For a single-line address the whole string is the last line.
                CharSequence lastLineChars = addrStr;
                int lines = addressText.getLineCount();
                Rect bounds = new Rect();
                addressText.getLineBounds(lines - 1, bounds);
                Log.d("ddd", "left " + bounds.left + "\tright " + bounds.right + "\ttop " + bounds.top + "\tbottom " + bounds.bottom);
                if (lines > 1) {
                    Layout layout = addressText.getLayout();
                    // The text of the last line starts where the second-to-last line ends.
                    int offset = layout.getLineEnd(lines - 2);
                    lastLineChars = addrStr.subSequence(offset, addrStr.length());
                }
                Log.d("ddd", "last line " + lastLineChars.toString());

                // Example: with 300 px available, a last line of 220 px and a distance of 90 px,
                // 220 + 90 + 1 = 311 > 300, so a newline is appended and the distance drops below
                // the address.
                float measureLen = addrPaint.measureText(lastLineChars, 0, lastLineChars.length());
                float descLen = descPaint.measureText(descStr);
                Log.d("ddd", "addressLastLineWidth " + measureLen);
                if (measureLen + descLen + 1 > width) {
                    StringBuilder builder = new StringBuilder(addrStr);
                    builder.append("\n");
                    addressText.setText(builder.toString());
                }
            }
        }
    }

    public void setListener(HeaderListener listener) {
        // With no listener set, every tap is ignored.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields.
        if (addressContainer == v) {
            if (listener != null) {
                listener.onAddressClick();
            }
        } else if (phoneView == v) {
            // The tag holds the phone string stored by setPhone; without it the tap does nothing.
            if (v.getTag() != null) {
                final String phone = (String) v.getTag();
                if (listener != null) {
                    listener.onPhoneClick(phone);
                }
            }
        } else if (environmentView == v) {
            // The tag is the SellerInfoBean stored by bindSellerInfo.
            if (v.getTag() != null) {
                final SellerInfoBean seller = (SellerInfoBean) v.getTag();
                if (listener != null && seller.getSeller() != null) {
                    listener.onEnvironmentClick(seller.getSeller().sellerentironment_url);
                }
            }
        } else if (payToButton == v){//到店支付按钮
            // Passes the bean from the most recent bindScoreInfo.
            if (mSellerScoreInfoBean!= null && listener != null) {
                listener.onScoreClick(mSellerScoreInfoBean);
            }
        }
    }

    public interface HeaderListener {

        void onAddressClick();

        /**
         * Receives the phone string exactly as stored by setPhone.
         */
        void onPhoneClick(String phoneUrl);

        /**
         * Receives the seller's environment URL from the tagged bean.
         */
        void onEnvironmentClick(String imgUrl);

        void onScoreClick(SellerScoreInfoBean mSellerScoreInfoBean);
    }
}
