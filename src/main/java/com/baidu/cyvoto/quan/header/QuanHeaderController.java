/*
 * Fills a product header card from a QuanHeaderInfoBean and turns a tap on it into a detail page
 * launch. initView looks up the child views and attaches the click listener, so it must run before
 * updateView, which reads those fields. updateView copies the title, subtitle, current price,
 * struck-through original price and image into the views. On a tap, the target URI comes from the
 * model's detail_schema if present, otherwise from a tuandetail URI built from deal_id and the
 * optional tag given to setSourceTag.
 */
package com.baidu.cyvoto.quan.header;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.quan.QuanHeaderInfoBean;
import com.baidu.cyvoto.tuandetail.controller.ViewControllerBase;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

public class QuanHeaderController extends ViewControllerBase<QuanHeaderInfoBean> {

    private LinearLayout parentLayout;
    private TextView descView;
    private RelativeLayout itemLayout;

    private TextView currencyIcon;
    private NetworkThumbView imageView;
    private TextView priceView;
    private TextView titleView;
    private TextView originalPriceView;
    private View.OnClickListener mOnClickListener;
    private QuanHeaderInfoBean headerBean;
    private String sourceTag;

    public QuanHeaderController(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected void initView() {
        parentLayout = (LinearLayout) findViewById(R.id.goodsParentClk);
        descView = (TextView) findViewById(R.id.goodsDescNew);
        itemLayout = (RelativeLayout) findViewById(R.id.goodsItemNew);
        currencyIcon = (TextView) findViewById(R.id.goodsRMBIconNew);
        imageView = (NetworkThumbView) findViewById(R.id.goodsImgNew);
        priceView = (TextView) findViewById(R.id.goodsRMBCountNew);
        titleView = (TextView) findViewById(R.id.goodsTitleNew);
        originalPriceView = (TextView) findViewById(R.id.goodsRMBOriginCountNew);
        // One listener switches on the view id, so only a tap on goodsParentClk does anything; any
        // other view it were attached to would be ignored.
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.goodsParentClk:   //商品item点击
                        // The statistics action is reported before navigation, even when no model
                        // is set; statisticsListener comes from the base class and may be null.
                        if (statisticsListener != null) {
                            statisticsListener.onAction(65537, null);
                        }
                        // A non-empty detail_schema takes priority, and deal_id is then ignored.
                        if (getModel() != null && !ValueUtil.isEmpty(getModel().detail_schema)) {
                            getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getModel().detail_schema)));
                        } else {
                            if (getModel() != null && !ValueUtil.isEmpty(getModel().deal_id)) {
                                if (!ValueUtil.isEmpty(sourceTag)) {
                                    getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid="
                                            + getModel().deal_id + "&s=" + sourceTag)));
                                } else {
                                    getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid="
                                            + getModel().deal_id)));
                                }
                            } else {
                                // With no model or an empty deal_id, the page is still launched,
                                // with an empty tuanid.
                                getOwner().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid=")));
                            }
                        }
                        break;
                }
            }
        };

        parentLayout.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void updateView() {
        if (getOwner() == null) {
            return;
        }
        // The model is read once and kept in headerBean for the rest of this render.
        headerBean = getModel();

        if (headerBean == null) {
            return;
        }

        // Empty text fields are set to "" rather than skipped, so a reused card does not keep the
        // previous model's text.
        if (!ValueUtil.isEmpty(headerBean.deal_name)) {
            titleView.setText(headerBean.deal_name);
        } else {
            titleView.setText("");
        }
        if (!ValueUtil.isEmpty(headerBean.medium_title)) {
            descView.setText(headerBean.medium_title);
        } else {
            descView.setText("");
        }
        // Only negative prices count as absent; a zero price is still formatted and shown.
        if (headerBean.current_price >= 0) {
            priceView.setText(ValueUtil.removeFloatZero(headerBean.current_price));
        } else {
            priceView.setText("");
        }
        if (headerBean.market_price >= 0) {
            originalPriceView.setText(ValueUtil.removeFloatZero(headerBean.market_price));
            // setFlags replaces every paint flag, leaving only strike-through and anti-aliasing on
            // the original price.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            originalPriceView.setText("");
        }
        // Unlike the text fields, an empty image_url leaves whatever image the view already shows.
        if (!ValueUtil.isEmpty(headerBean.image_url)) {
            imageView.setImage(headerBean.image_url);
        }
    }

    /**
     * 设置sourceTag参数
     */
    public void setSourceTag(String tag) {
        // The tag is read at click time, so setting it after initView still affects later taps.
        sourceTag = tag;
    }


}
