/*
 * Drives the commit bar, which is a price label plus a submit button, from the shared commit state
 * in SubmitCartDataController. setStatus writes a status into that shared state and re-renders, so
 * totalAmount and commitEnabled appear as other code left them. A button tap hands off to the
 * provider's submitOrder. init must run first to bind the views and the click listener.
 */
package com.baidu.cyvoto.paycart.controller;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.cyvoto.order.OrderUtils;
import com.alvatix.R;

public class CommitController extends BaseController implements View.OnClickListener {

    private TextView priceView;
    private Button commitButton;

    public CommitController(CartProvider provider) {
        super(provider);
    }

    /**
     * Binds the price label and the button and registers this controller as the button's click
     * listener.
     */
    public void init() {
        CartProvider context = getProvider();
        if (context == null) {
            return;
        }

        View rootView = context.getRootView();
        if (rootView == null) {
            return;
        }

        priceView = (TextView) rootView.findViewById(R.id.submit_commit_area_price);
        commitButton = (Button) rootView.findViewById(R.id.submit_commit_area_btn);
        commitButton.setOnClickListener(this);
    }

    /**
     * Loads no data. It only re-renders with status OK once the root view and the data controller
     * both exist.
     */
    public void refresh() {
        CartProvider context = getProvider();
        if (context == null) {
            return;
        }

        if (context.getRootView() == null || context.getDataController() == null) {
            return;
        }

        setStatus(SubmitCartDataController.LoadingStatus.OK);
    }

    /**
     * The status is stored in the shared CommitState before rendering, so the next render sees it
     * too.
     */
    public void setStatus(SubmitCartDataController.LoadingStatus status) {
        CartProvider context = getProvider();
        if (context == null) {
            return;
        }

        SubmitCartDataController dataController = context.getDataController();
        if (dataController == null) {
            return;
        }

        dataController.commit.status = status;

        renderCommit(dataController.commit);
    }

    /**
     * With OK, the label shows totalAmount and the button follows commitEnabled. With any other
     * status the status tip replaces the price, and only Failed leaves the button enabled, so
     * Loading and Error block submission.
     */
    private void renderCommit(SubmitCartDataController.CommitState state) {
        // 待支付价格
        if (state.status == SubmitCartDataController.LoadingStatus.OK) {
            priceView.setText(OrderUtils.buildPriceSpan(state.totalAmount, 1.0f,
                    1 / 3f, null));

            // 确认购买按钮
            commitButton.setEnabled(state.commitEnabled);
        } else {
            // The trailing space falls outside the size span, which covers each tip character. For
            // the tip "abc" the text is "abc " and the span covers indexes 0 to 3 at 0.8666667
            // size.
            SpannableString str = new SpannableString(state.status.tipsCal + " ");
            str.setSpan(new RelativeSizeSpan(0.8666667f),
                        0, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(str);
            // 当计算失败时，启用提交
            if (state.status == SubmitCartDataController.LoadingStatus.Failed) {
                commitButton.setEnabled(true);
            }
            else {
                commitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Submission happens only for the bound button and only while the provider is still
        // reachable.
        if (v == commitButton) {
            CartProvider provider = getProvider();
            if (provider == null) {
                return;
            }
            provider.submitOrder();
        }

    }

}
