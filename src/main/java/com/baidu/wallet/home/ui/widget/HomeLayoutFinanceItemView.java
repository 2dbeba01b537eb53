/*
 * Builds one finance row from a HomeCfgResponse.DataItem: setData stores the item and wallet
 * interface in the base class, and refresh fills the row from them. The row shows a title, a
 * second description taken from value1, an icon and a red star. The row is clickable only when the
 * item has a link address. Each refresh clears the view and inflates the layout again, so the
 * child fields always point at the newest views. The title and descriptions are MaskTextViews,
 * which onEyeMaskChanged asks to re-apply their masking.
 */
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.home.datamodel.HomeCfgResponse;

public class HomeLayoutFinanceItemView extends BaseItemView {

    public static final String TAG = "HomeFinanceItemView";
    private View contentLayout;
    public MaskTextView mDesc_1;
    public MaskTextView mDesc_2;
    public NetImageView mIcon;
    public View mLine;
    public NetImageView mStarIm;
    public MaskTextView mTitle;

    public HomeLayoutFinanceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeLayoutFinanceItemView(Context context) {
        super(context);
    }

    /**
     * Removes the old children and inflates the row layout into this view, then finds each child
     * by resource name through ResUtils. If a name is missing from the layout, findViewById
     * returns null, which the null-checking setters below skip.
     */
    private void initViews() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(), "wallet_home_finance_item_layout"), this);
        this.contentLayout = findViewById(ResUtils.id(getContext(), "content_layout"));
        this.mIcon = (NetImageView) findViewById(ResUtils.id(getContext(), "home_finance_item_icon"));
        this.mTitle = (MaskTextView) findViewById(ResUtils.id(getContext(), "home_finance_item_title"));
        this.mStarIm = (NetImageView) findViewById(ResUtils.id(getContext(), "home_finance_item_star_im"));
        this.mDesc_1 = (MaskTextView) findViewById(ResUtils.id(getContext(), "home_finance_item_des_1"));
        this.mDesc_2 = (MaskTextView) findViewById(ResUtils.id(getContext(), "home_finance_item_des_2"));
        this.mLine = findViewById(ResUtils.id(getContext(), "home_finance_item_line"));
    }

    @Override
    public void setData(HomeCfgResponse.DataItem data, WalletHomeInterface walletInterface) {
        super.setData(data, walletInterface);
        // refresh runs initViews again, so the views built here are replaced before they are
        // filled.
        initViews();
        refresh();
    }

    public void refresh() {
        // With no data set, nothing is rebuilt and the row keeps its current views.
        if (getData() != null) {
            initViews();
            setTitle(getData().name);
            // value1 feeds only the second description. mDesc_1 is never set here, so its text and
            // visibility come only from callers of setDesc1.
            if (TextUtils.isEmpty(getData().value1)) {
                setDesc2Visibility(View.GONE);
            } else {
                setDesc2(getData().value1);
                setDesc2Visibility(View.VISIBLE);
            }
            // An empty link_addr removes the listener and disables the row. Otherwise the view is
            // its own click listener.
            if (TextUtils.isEmpty(getData().link_addr)) {
                setOnClickListener(null);
                setEnabled(false);
            } else {
                setOnClickListener(this);
                setEnabled(true);
            }
            setIconUrl(getData().logo);
            handlePoint();
        }
    }

    public void setTitle(String name) {
        if (this.mTitle != null) {
            this.mTitle.setMaskText(name);
        }
    }

    public void setDesc1(String balance) {
        if (this.mDesc_1 != null) {
            this.mDesc_1.setMaskText(balance);
        }
    }

    public void setDesc1Visibility(int visibility) {
        // Visibility is changed only when it differs from the current value, and a null view is
        // skipped.
        if (this.mDesc_1 != null && this.mDesc_1.getVisibility() != visibility) {
            this.mDesc_1.setVisibility(visibility);
        }
    }

    public void setDesc2(String desc) {
        if (this.mDesc_2 != null) {
            this.mDesc_2.setMaskText(desc);
        }
    }

    public void setDesc2Visibility(int visibility) {
        if (this.mDesc_2 != null && this.mDesc_2.getVisibility() != visibility) {
            this.mDesc_2.setVisibility(visibility);
        }
    }

    public void setIconUrl(String url) {
        // The URL is the interface's Android prefix joined to the item URL, so prefix "p/" with
        // "a.png" gives "p/a.png". An empty URL or a missing interface leaves the icon unchanged.
        if (this.mIcon != null && !TextUtils.isEmpty(url) && getWalletInterface() != null) {
            this.mIcon.setImageUrl(getWalletInterface().getAndroidPrefix() + url);
        }
    }

    /**
     * There is no null check, so contentLayout must already be inflated by initViews. The new
     * height is applied at the next layout pass.
     */
    public void setHeight(int height) {
        this.contentLayout.getLayoutParams().height = height;
    }

    public void setLineVisibility(int visibility) {
        if (this.mLine != null && this.mLine.getVisibility() != visibility) {
            this.mLine.setVisibility(visibility);
        }
    }

    @Override
    public void onEyeMaskChanged() {
        if (this.mTitle != null) {
            this.mTitle.resetMaskText();
        }
        if (this.mDesc_1 != null) {
            this.mDesc_1.resetMaskText();
        }
        if (this.mDesc_2 != null) {
            this.mDesc_2.resetMaskText();
        }
    }

    @Override
    protected boolean handlePoint() {
        boolean isShow = isShowRedDot();
        this.mStarIm.setVisibility(isShow ? View.VISIBLE : View.GONE);
        this.mStarIm.setImageDrawable(ResUtils.getDrawable(getContext(), "wallet_home_red_star"));
        return isShow;
    }
}
