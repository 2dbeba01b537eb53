/*
 * Shows the detail screen for one transaction record, which arrives as a serializable intent extra
 * and is kept in mTransDataBean. init maps the views, reads the record, then appends sections to
 * mContentLinear in a fixed order: header, progress nodes, info rows, action buttons, link buttons
 * and a customer-service entry. Pay, close, receive-money and related-order actions start network
 * beans with this activity as callback, so results come back through handleResponse or
 * handleFailure. Finishing actions set a result and raise mNeedFinish, and the activity closes on
 * its next onResume. A related-order lookup opens a list dialog or a new instance of this same
 * activity.
 */
package com.baidu.wallet.personal.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ResultPageStateListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.listview.BaseListAdapter;
import com.baidu.wallet.base.widget.listview.ViewMappingUtil;
import com.baidu.wallet.base.widget.listview.bind;
import com.baidu.wallet.base.widget.listview.internal.BindLayout;
import com.baidu.wallet.core.BaseActionBarActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.ui.WalletMobileResultActivity;
import com.baidu.wallet.personal.flow.PersonalFlowManager;
import com.baidu.wallet.personal.beans.CloseTransAccountBean;
import com.baidu.wallet.personal.beans.CloseTransBean;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.beans.ReceiveMoneyBean;
import com.baidu.wallet.personal.beans.RelateOrderBean;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;
import com.baidu.wallet.personal.datamodel.TransRelateOrderResponse;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;
import com.baidu.wallet.personal.ui.widget.BDProcessNodeView;
import com.baidu.wallet.utils.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTransCenterDetailActivity extends
        BaseActionBarActivity {
    /**
     * Tag given to the close beans. The receive and relate beans pass getClass().getSimpleName(),
     * which is the same string when the class itself runs and not a subclass.
     */
    private static final String BEAN_TAG = "MyTransCenterDetailActivity";
    /**
     * Dialog ids used with safeShowDialog and safeDismissDialog and matched in onPrepareDialog.
     * Any other id falls through to the superclass.
     */
    private final int DIALOG_CLOSE_TRANS = 20;
    private final int DIALOG_OFF_LINE = 21;
    /**
     * Set once in initBean and read by every section builder. handleResponse later changes state
     * and state_name in place after a close succeeds.
     */
    TransOrderListResponse.TransDataBean mTransDataBean;
    /**
     * Kept as a field because the receive response (id 9) sets isGatheringSuccess on this same
     * object, which gotoReceiveMoney has also put into BeanRequestCache.
     */
    TransfRecvRequest mRequest;
    /**
     * Bound by ViewMappingUtil.mapView in init. Every section is appended here, so the order of
     * the add calls is the on-screen order from top to bottom.
     */
    @bind("content_linear")
    LinearLayout mContentLinear;
    private LayoutInflater mInflater;
    /**
     * Raised after a successful pay, a pending pay or a closed transaction. Finishing is deferred
     * to onResume, so the activity closes only when it comes back to the foreground.
     */
    boolean mNeedFinish;

    /**
     * Adapter for the related-orders dialog. Its single registered holder type renders each
     * related record.
     */
    static class TransRecordAdapter extends
            BaseListAdapter<TransOrderListResponse.TransDataBean> {

        public TransRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(List<Class<?>> objects) {
            objects.add(TransRecordViewHolder.class);
        };

    }

    /**
     * Row for the related-orders list, inflated from the named layout, showing the record's goods
     * name and state name.
     */
    @BindLayout("wallet_personal_detail_dialog_item")
    static class TransRecordViewHolder extends BaseListAdapter.BaseViewHolder {

        @bind("tv_name")
        TextView nameView;

        @bind("tv_state")
        TextView stateView;

        @Override
        public void setView(Object obj, int position, Context context,
                BaseListAdapter adapter) {
            // Casts the raw list item. The adapter only ever holds TransDataBean items, so the
            // cast matches.
            bindBean((TransOrderListResponse.TransDataBean) obj, position, context, adapter);

        }

        public void bindBean(TransOrderListResponse.TransDataBean obj,
                int position, Context context,
                BaseListAdapter<TransOrderListResponse.TransDataBean> adapter) {

            nameView.setText(obj.goods_name);
            stateView.setText(obj.state_name);

        }
    }

    @Override
    protected void init(View root) {
        // Field binding has to run first, because every section builder writes into
        // mContentLinear.
        ViewMappingUtil.mapView(this, root);
        mInflater = LayoutInflater.from(getActivity());
        // Must run before initViewAndActions, since each section reads mTransDataBean.
        initBean();
        initTitleBar();
        initViewAndActions();
    }

    /**
     * Called from init and again from handleResponse after removeAllViews, so the screen can be
     * rebuilt from the current mTransDataBean. The call order fixes the vertical layout.
     */
    private void initViewAndActions() {
        addHeaderView();
        addNodeFlowView();
        addItemListView();
        addBottomButtonsView();
        addLinkButtons();
        addBottomKefuView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Payment callbacks and close responses can set the flag while this screen is covered.
        // Checking here closes it once the user comes back.
        if (mNeedFinish) {
            finish();
        }
    }

    /**
     * Added only when the record has progress data. Because inflate attaches to mContentLinear
     * with attachToRoot true, it returns the container, so the lookups below search the whole
     * container rather than just the inflated piece.
     */
    private void addNodeFlowView() {
        if (mTransDataBean.progress != null) {
            View v = mInflater
                    .inflate(ResUtils.layout(this,
                            "wallet_personal_trans_nodes_view"), mContentLinear,
                            true);
            BDProcessNodeView pnview = (BDProcessNodeView) v
                    .findViewById(ResUtils.id(this, "proccess_node"));
            pnview.setNode(mTransDataBean.progress);
            View arrowView = v
                    .findViewById(ResUtils.id(this, "wallet_personal_refund_arrowrectangle"));
            TextView tv = (TextView) v.findViewById(ResUtils.id(this,
                    "wallet_personal_refund_result_msg"));

            // The arrow and message go together. With no description the arrow is hidden and the
            // message view keeps its layout text.
            if (!isStrEmpty(mTransDataBean.progress.desc)) {
                tv.setText(mTransDataBean.progress.desc);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the record under the same key that getStartIntent writes. A missing or wrongly typed
     * extra calls finish(). Otherwise the order type is reported to statistics as a string.
     */
    private void initBean() {
        Intent intent = this.getIntent();
        Serializable ser = intent
                .getSerializableExtra("extra_trans_record");
        if (ser == null || !(ser instanceof TransOrderListResponse.TransDataBean)) {
            finish();
        } else {
            mTransDataBean = (TransOrderListResponse.TransDataBean) ser;
            PayStatisticsUtil.onEventWithValue("transDetailOrderType",
                    mTransDataBean.order_type+"");
        }
    }

    private void initTitleBar() {
        initActionBar("bd_wallet_trans_detail");
    }

    @Override
    protected int onBindLayoutId() {
        return ResUtils.layout(getActivity(),
                "wallet_personal_trans_detail_content");
    }

    /**
     * Header with description, colored state and signed amount. As in addNodeFlowView, inflate
     * returns mContentLinear itself, so the ids are looked up across the container.
     */
    private void addHeaderView() {
        View v = mInflater.inflate(ResUtils.layout(this,
                "wallet_personal_trans_detail_header"), mContentLinear, true);
        TextView descView = (TextView) v.findViewById(ResUtils.id(this,
                "bd_wallet_result_tip"));
        descView.setText(mTransDataBean.goods_desc);
        TextView statusView = (TextView) v.findViewById(ResUtils.id(this,
                "bd_wallet_result"));
        statusView.setText(mTransDataBean.state_name);
        // The color comes from both order_type and state, so the same state name can show in
        // different colors for different order types.
        int textColor = new OrderStatusColorResolver(getActivity()).getStateColor(
                mTransDataBean.order_type, mTransDataBean.state);
        statusView.setTextColor(textColor);
        TextView priceTextView = (TextView) v.findViewById(ResUtils.id(this,
                "bd_wallet_price"));
        String prefix = "";
        // behav picks the sign: 0 none, 1 minus, 2 plus, any other value none. For example, behav
        // 1 with goods_amount "12.00" shows "-12.00".
        if (mTransDataBean.behav == 0) {
            prefix = "";
        } else if (mTransDataBean.behav == 1) {
            prefix = "-";
        } else if (mTransDataBean.behav == 2) {
            prefix = "+";
        }
        priceTextView.setText(prefix + mTransDataBean.goods_amount);
        TextView saveView = (TextView) v.findViewById(ResUtils.id(this,
                "bd_wallet_save"));
        // Only transfers (3) show a fee and only top-ups (2) show a saving. The line appears only
        // when the amount parses above zero, so "0.00" or an empty string hides it, as does every
        // other order type.
        if (mTransDataBean.order_type == 3) {// 转账类型
            if (!TextUtils.isEmpty(mTransDataBean.fee_amount)
                    && new BigDecimal(mTransDataBean.fee_amount)
                            .compareTo(BigDecimal.ZERO) > 0) {
                saveView.setText(String.format(
                        ResUtils.getString(mAct, "bd_wallet_save_yuan_trans"),
                        mTransDataBean.fee_amount));
            } else {
                saveView.setVisibility(View.GONE);
            }
        } else if (mTransDataBean.order_type == 2) {// 手机充值类型
            if (!TextUtils.isEmpty(mTransDataBean.save_amount)
                    && new BigDecimal(mTransDataBean.save_amount)
                            .compareTo(BigDecimal.ZERO) > 0) {
                saveView.setText(String.format(
                        ResUtils.getString(mAct, "bd_wallet_save_yuan"),
                        mTransDataBean.save_amount));
            } else {
                saveView.setVisibility(View.GONE);
            }
        } else {
            saveView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Dialog contents are filled in each time the dialog is prepared, so the listeners always
        // see the current mTransDataBean.
        if (id == DIALOG_CLOSE_TRANS) {
            PromptDialog dg = (PromptDialog) dialog;
            dg.setMessage(ResUtils.getString(mAct,
                    "bd_wallet_confirm_colose_trans"));
            dg.setPositiveBtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses the prompt before the request starts, so the loading dialog shown
                    // next is not stacked on it.
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_CLOSE_TRANS);
                    // Transfer orders of subtype 2 close through the account-close bean (id 3).
                    // All others use the plain close bean (id 2). Both ids lead to the same branch
                    // in handleResponse.
                    if (mTransDataBean.order_type == 3
                            && mTransDataBean.order_subtype == 2) {
                        closeTransAccount();
                    } else {
                        closeTrans();
                    }
                }
            });
        } else if (id == DIALOG_OFF_LINE) {
            PromptDialog dg = (PromptDialog) dialog;
            // The offline notice shows the server's off_msg with one acknowledge button.
            // Dismissing it starts no payment.
            dg.setMessage(mTransDataBean.off_msg);
            dg.hideNegativeButton();
            dg.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            WalletGlobalUtils.safeDismissDialog(mAct,
                                    DIALOG_OFF_LINE);

                        };
                    });
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Shows loading, then sends the order number with the account's bfb token through bean 2. The
     * outcome arrives in handleResponse (id 2) or handleFailure, and both close the loading
     * dialog.
     */
    final void closeTrans() {
        showLoadingDialog();
        CloseTransBean bean = (CloseTransBean) PersonalBeanFactory
                .getInstance().getBean(mAct,
                        2, BEAN_TAG);
        bean.setParams(mTransDataBean.order_no,
                AccountManager.getInstance(mAct).getBfbToken());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * Same flow as closeTrans but through bean 3, which handleResponse treats the same as id 2.
     */
    final void closeTransAccount() {
        showLoadingDialog();
        CloseTransAccountBean bean = (CloseTransAccountBean) PersonalBeanFactory
                .getInstance().getBean(mAct,
                        3, BEAN_TAG);
        bean.setParams(mTransDataBean.order_no,
                AccountManager.getInstance(mAct).getBfbToken());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * The layout is inflated without a parent, so v is the button bar itself and is added only in
     * the two matching cases. Listeners are attached in every case, but they are reachable only
     * when the bar was added.
     */
    private void addBottomButtonsView() {
        View v = mInflater.inflate(ResUtils.layout(mAct,
                "wallet_personal_trans_detail_bottombtns"), null);
        Button payBtn = (Button) v.findViewById(ResUtils.id(mAct,
                "bd_wallet_pay"));
        Button closeTransBtn = (Button) v.findViewById(ResUtils.id(this,
                "bd_wallet_close_trans"));
        // Case 1: a transfer (3) of subtype 3 in state 9 gets a receive-money label and no close
        // button. confirmPay sends this case to gotoReceiveMoney.
        if (mTransDataBean.order_type == 3 && mTransDataBean.state == 9
                && mTransDataBean.order_subtype == 3) {
            payBtn.setText(ResUtils.getString(mAct,
                    "wallet_transfer_sure_receive"));
            closeTransBtn.setVisibility(View.GONE);
            mContentLinear.addView(v);
        } else if (mTransDataBean.state == 1
                && !isStrEmpty(mTransDataBean.pay_url)) {
            payBtn.setText(ResUtils.getString(mAct, "bd_wallet_confirm_pay"));
            if (mTransDataBean.order_type == 3 && mTransDataBean.state == 1) {
                closeTransBtn.setVisibility(View.VISIBLE);
            } else {
                closeTransBtn.setVisibility(View.GONE);
            }
            mContentLinear.addView(v);
        }
        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 下线支付方式需要提示
                if (!TextUtils.isEmpty(mTransDataBean.off_msg) && mTransDataBean.order_type == 3)
                {
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_OFF_LINE, "");
                } else {
                    confirmPay();
                    PayStatisticsUtil.onEventWithValue("transRecordConfirmPay", "confirmPay");
                }

            }
        });
        closeTransBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils
                        .safeShowDialog(mAct, DIALOG_CLOSE_TRANS, "");
            }
        });
    }

    /**
     * Builds the pay_from parameter from type and subtype: type 2 subtype 1 and type 2 subtype 2
     * get their own values. Transfers of subtype 1 or 2 also cache a TransferRequest under
     * "request_id_transfer". Other combinations pass an empty map.
     */
    final void confirmPay() {
        Map<String, String> initParams = new HashMap<String, String>();
        if (mTransDataBean.order_type == 2
                && mTransDataBean.order_subtype == 1) {
            initParams.put("pay_from", "pay_from_huafei");
        } else if (mTransDataBean.order_type == 2
                && mTransDataBean.order_subtype == 2) {
            initParams.put("pay_from", "pay_from_traffic");
        } else if (mTransDataBean.order_type == 3) {
            if (mTransDataBean.order_subtype == 1
                    || mTransDataBean.order_subtype == 2) {
                TransferRequest request = new TransferRequest();
                request.mTransferType = mTransDataBean.order_subtype;
                // The transfer request carries only the subtype as its transfer type and is stored
                // in the shared cache before doPay starts.
                BeanRequestCache.getInstance().addBeanRequestToCache(
                        "request_id_transfer", request);
                initParams.put("pay_from", "pay_from_zhuanzhang");
            } else if (mTransDataBean.order_subtype == 3) {
                // A receivable transfer in state 9 never reaches doPay. It returns right after
                // starting the receive flow. In any other state, subtype 3 falls through to the
                // pay-URL check.
                if (mTransDataBean.state == 9) {
                    gotoReceiveMoney();
                    return;
                }
            }
        }

        // No pay URL means the click does nothing beyond the statistics event logged by the
        // caller.
        if (!isStrEmpty(mTransDataBean.pay_url)) {
            BaiduPay.getInstance().doPay(mAct, mTransDataBean.pay_url,
                    new PayCallBack() {

                        @Override
                        public void onPayResult(int result, String desc) {
                            LogUtil.d("rsult=" + result + "#desc=" + desc);
                            // Result 0 is success. A phone top-up (type 2, subtype 1) with an
                            // order number and isGotoResultActivity() opens the business result
                            // page first, and the success result and finishing wait until
                            // onConfirm. Otherwise both happen at once.
                            if (result == 0) {
                                if (mTransDataBean != null
                                        && mTransDataBean.order_type == 2
                                        && mTransDataBean.order_subtype == 1
                                        && !TextUtils.isEmpty(mTransDataBean.order_no)
                                        && mTransDataBean.isGotoResultActivity()) {
                                    WalletMobileResultActivity
                                            .gotoBusniessResultPage(getActivity(),
                                                    mTransDataBean.order_subtype == 1,
                                                    mTransDataBean.order_no,
                                                    mTransDataBean.pay_desc,
                                                    false,
                                                    new ResultPageStateListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            returnSuccessResult();
                                                            mNeedFinish = true;
                                                        }
                                                    });
                                } else {
                                    returnSuccessResult();
                                    mNeedFinish = true;
                                }
                            } else if (result == 1) {
                                if (mTransDataBean.order_type == 2
                                        && !TextUtils
                                                .isEmpty(mTransDataBean.order_no)
                                        && mTransDataBean.isGotoResultActivity()) {
                                    WalletMobileResultActivity
                                            .gotoBusniessResultPage(getActivity(),
                                                    mTransDataBean.order_subtype == 1,
                                                    mTransDataBean.order_no,
                                                    mTransDataBean.pay_desc,
                                                    true,
                                                    new ResultPageStateListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            GlobalUtils
                                                                    .toast(mAct,
                                                                            ResUtils.getString(
                                                                                    mAct,
                                                                                    "ebpay_paying_2"));
                                                            mNeedFinish = true;
                                                        }
                                                    });
                                } else {
                                    GlobalUtils.toast(mAct,
                                            ResUtils.getString(mAct,
                                                    "ebpay_paying_2"));
                                    mNeedFinish = true;
                                }
                            } else {
                                // Any other result only toasts. mNeedFinish stays false, so the
                                // detail screen remains.
                                GlobalUtils.toast(mAct,
                                        ResUtils.getString(mAct,
                                                "ebpay_cancel_pay"));
                            }
                            
                        }
                        
                        @Override
                        public boolean isHideLoadingDialog() {
                            return true;
                        };
                    }, initParams);
        }
    }

    /**
     * Prepares the cached receive request from the record. recvAmount drops the first character
     * only when the amount contains a sign, for example "+50.00" becomes "50.00". An unsigned
     * amount leaves recvAmount unset.
     */
    private void gotoReceiveMoney() {
        mRequest = new TransfRecvRequest();
        if (mTransDataBean.goods_amount.contains("+")
                || mTransDataBean.goods_amount.contains("-")) {
            mRequest.recvAmount = mTransDataBean.goods_amount.substring(1);
        }
        mRequest.idt = mTransDataBean.order_no;
        mRequest.recv_card_num = mTransDataBean.recv_card_num;
        // received_flag "0" starts the full receive flow with the recipient's phone. "1" submits
        // the receive request directly. Any other value does nothing.
        if ("0".equals(mTransDataBean.received_flag)) { // 0表示是没领取
            mRequest.phone = mTransDataBean.recv_mobile;
            BeanRequestCache.getInstance()
                    .addBeanRequestToCache(
                            "request_id_tranfer_recv",
                            mRequest);
            // The request goes into the cache before the flow starts, so the flow can read it
            // under "request_id_tranfer_recv".
            PersonalFlowManager.getInstance().startReceiveMoney(mAct, null);
        } else if ("1".equals(mTransDataBean.received_flag)) {
            showLoadingDialog();
            mRequest.sms_code = "000000"; // 不需要短信，赋默认值000000
            BeanRequestCache.getInstance()
                    .addBeanRequestToCache(
                            "request_id_tranfer_recv",
                            mRequest);

            // Bean 9 reads the cached request. Its response comes back as id 9 in handleResponse,
            // and a failure goes to handleFailure.
            ReceiveMoneyBean bean = (ReceiveMoneyBean) PersonalBeanFactory
                    .getInstance().getBean(mAct,
                            9,
                            getClass().getSimpleName());
            bean.setResponseCallback(this);
            bean.execBean();
        }
    }

    /**
     * Sets result code 0 with an empty intent. Used after a successful pay and after a close.
     */
    final void returnSuccessResult() {
        Intent intent = new Intent();
        setResult(0, intent);
    }

    /**
     * Reuses the bottom-button layout for server-supplied links. The first entry labels the pay
     * button and the second, if present, the close button. Entries past the second are ignored and
     * an empty or null array adds nothing.
     */
    private void addLinkButtons() {
        if (mTransDataBean.link_button != null
                && mTransDataBean.link_button.length != 0) {
            View v = mInflater.inflate(ResUtils.layout(getActivity(),
                    "wallet_personal_trans_detail_bottombtns"), null);
            // This bar is added before its buttons are looked up. Since it was inflated without a
            // parent, the lookups stay inside this bar and do not reach the buttons of
            // addBottomButtonsView.
            mContentLinear.addView(v);
            Button payBtn = (Button) v.findViewById(ResUtils.id(mAct,
                    "bd_wallet_pay"));
            payBtn.setText(mTransDataBean.link_button[0].name);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event value is the index of the tapped link, "0" here and "1" for the
                    // second.
                    PayStatisticsUtil.onEventWithValue("myTradeFengchaoButtonClick", "0");
                    BaiduWalletDelegate.getInstance().openH5Module(getActivity(),
                            mTransDataBean.link_button[0].url, true);
                }
            });
            Button closeTransBtn = (Button) v.findViewById(ResUtils.id(this,
                    "bd_wallet_close_trans"));
            if (mTransDataBean.link_button.length >= 2) {
                closeTransBtn.setText(mTransDataBean.link_button[1].name);
                closeTransBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayStatisticsUtil.onEventWithValue("myTradeFengchaoButtonClick", "1");
                        BaiduWalletDelegate.getInstance().openH5Module(getActivity(),
                                mTransDataBean.link_button[1].url, true);
                    }
                });
            } else {
                closeTransBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A zero-height view with weight 1 takes up the LinearLayout's leftover height, pushing the
     * service entry toward the bottom. The spacer is added even when the entry is not.
     */
    private void addBottomKefuView() {
        View blankView = new View(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        mContentLinear.addView(blankView, lp);
        View kefuView = mInflater
                .inflate(ResUtils.layout(getActivity(),
                        "wallet_personal_trans_detail_kefu"), null, false);
        TextView kefuTextView = (TextView) kefuView.findViewById(ResUtils.id(
                mAct, "bd_wallet_kefu"));
        final String title = mTransDataBean.service_title;
        final String customUrl = mTransDataBean.service_url;
        // The entry is added only when both title and URL are present and the whole URL matches
        // StringUtil.AcceptUrlPat. Otherwise nothing follows the spacer.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(customUrl)
                && StringUtil.AcceptUrlPat.matcher(customUrl).matches()) {
            kefuTextView.setText(title);
            kefuTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent("triggerUploadKefuData");
                    // Unlike the other links, this opens with the application context and false as
                    // the last argument.
                    BaiduWalletDelegate.getInstance().openH5Module(
                            getApplicationContext(), customUrl, false);
                }
            });
            mContentLinear.addView(kefuView);

        }
    }

    // Text enclosed between a pair of '#' is shown in the given color.
    private SpannableStringBuilder getStringWithColor(String source, int color) {
        // Null or empty input returns null. Otherwise '#' pairs are removed and their contents
        // colored: "Pay #10# now" gives plain "Pay ", colored "10", plain " now". A lone '#' is
        // dropped and the text after it stays plain, for example "a#b" gives "ab".
        if (!TextUtils.isEmpty(source)) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int start = 0;
            while (start < source.length()) {
                int colorStart = source.indexOf('#', start);
                if (colorStart == -1) {
                    sb.append(source.substring(start));
                    break;
                }
                sb.append(source.substring(start, colorStart));
                // The search starts after the opening '#', so "##" yields an empty span and the
                // loop moves past both marks.
                int colorEnd = source.indexOf('#', colorStart + 1);
                if (colorEnd == -1) {
                    sb.append(source.substring(colorStart + 1));
                    break;
                }
                SpannableString ss = new SpannableString(source.substring(
                        colorStart + 1, colorEnd));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                // The span covers exactly the extracted text, whose length is colorEnd -
                // colorStart - 1. For "#10#" that is 3 - 0 - 1 = 2.
                ss.setSpan(colorSpan, 0, colorEnd - colorStart - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(ss);
                // Resumes after the closing '#'. The loop ends when start reaches the length, so a
                // trailing pair leaves nothing to append.
                start = colorEnd + 1;
            }
            return sb;
        } else {
            return null;
        }
    }

    /**
     * Builds the info rows in order: scene rows, the goods entry, then merchant name, pay method,
     * time and transaction number, each only when its field is non-empty. The related-order row
     * and the collapsible extra rows follow.
     */
    private void addItemListView() {
        if (mTransDataBean.scene_info != null
                && mTransDataBean.scene_info.length > 0) {
            for (TransOrderListResponse.SceneInfoBean scene : mTransDataBean.scene_info) {
                TransItemView itemView = TransItemView.create(getActivity());
                // In scene descriptions, text between '#' marks is drawn in the theme's text6
                // color. A null description returns null and the row shows no text.
                itemView.setTitleAndDesc(scene.title, getStringWithColor(scene.desc, ResUtils.getColor(getActivity(), "wallet_base_font_text6Color")));
                mContentLinear.addView(itemView);
            }
        }
        // The goods row needs both a URL and a title. Its left icon loads from sp_icon and the
        // right arrow marks it as tappable.
        if (mTransDataBean.goods_details != null
                && !isStrEmpty(mTransDataBean.goods_details.goods_url)
                && !isStrEmpty(mTransDataBean.goods_details.sp_title)) {
            TransItemView itemView = TransItemView.create(getActivity());
            itemView.setImages(
                    getActivity(),
                    mTransDataBean.goods_details.sp_icon,
                    ResUtils.getDrawable(getActivity(),
                            "wallet_personal_trans_detail_right_bow"));
            itemView.setTitleAndDesc(mTransDataBean.goods_details.sp_title,
                    mTransDataBean.goods_details.query_goods_url_desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent(
                            "myTradeOrderDetailEntranceClick");
                    BaiduWalletDelegate.getInstance().openH5Module(getActivity(),
                            mTransDataBean.goods_details.goods_url, true);
                }
            });
            mContentLinear.addView(itemView);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.sp_name)) {
            TransItemView itemView = TransItemView.create(getActivity());
            itemView.setTitleAndDesc("商户名称", mTransDataBean.sp_name);
            mContentLinear.addView(itemView);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.pay_info)) {
            TransItemView itemView = TransItemView.create(getActivity());
            itemView.setTitleAndDesc("支付方式", mTransDataBean.pay_info);
            mContentLinear.addView(itemView);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.create_time)) {
            TransItemView itemView = TransItemView.create(getActivity());
            itemView.setTitleAndDesc("交易时间", mTransDataBean.create_time);
            mContentLinear.addView(itemView);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.trans_di)) {
            TransItemView itemView = TransItemView.create(getActivity());
            itemView.setTitleAndDesc("交易单号", mTransDataBean.trans_di);
            mContentLinear.addView(itemView);
            addListDivider();
        }
        addRelateView();
        setPeekMore();
    }

    /**
     * Adds a tappable row only when relate_order exists. Tapping sends its query_str to
     * queryRelate.
     */
    private void addRelateView() {
        if (mTransDataBean.relate_order != null) {
            TransItemView itemView = TransItemView.create(getActivity());
            itemView.setTitleAndDesc(mTransDataBean.relate_order.title,
                    mTransDataBean.relate_order.query_desc);
            itemView.setImages(
                    getActivity(),
                    null,
                    ResUtils.getDrawable(getActivity(),
                            "wallet_personal_trans_detail_right_bow"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent("myTradeRelatedOrderListClick");
                    queryRelate(mTransDataBean.relate_order.query_str);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mContentLinear.addView(itemView, lp);
        }
    }

    /**
     * Shows loading and runs bean 528 with the query string. handleResponse for 528 hands the
     * response to showRelateListDialog.
     */
    final void queryRelate(String transData) {
        showLoadingDialog();
        RelateOrderBean bean = (RelateOrderBean) PersonalBeanFactory
                .getInstance().getBean(getActivity(),
                        528,
                        getClass().getSimpleName());
        bean.setQueryStr(transData);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void addListDivider() {
    }

    /**
     * When both type name and order number exist, a collapsed "more" row is shown and the two
     * detail rows start hidden. A tap reveals them and hides the "more" row. With only one of the
     * fields, that row is added visible and no "more" row appears.
     */
    private void setPeekMore() {
        final TransItemView moreTransInfo = TransItemView.create(getActivity());
        final TransItemView itemTranType = TransItemView.create(getActivity());
        final TransItemView itemTransId = TransItemView.create(getActivity());

        if (!isStrEmpty(mTransDataBean.trans_type_name)
                && !isStrEmpty(mTransDataBean.order_no)) {
            moreTransInfo.setTitleAndDesc("更多交易详情", "查看");
            moreTransInfo
                    .setImages(
                            getActivity(),
                            null,
                            ResUtils.getDrawable(getActivity(),
                                    "wallet_personal_trans_arrow_down_more_info"));
            // The rows are hidden before being added below, so they take no space until the "more"
            // row is tapped.
            itemTranType.setVisibility(View.GONE);
            itemTransId.setVisibility(View.GONE);
            moreTransInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemTranType.setVisibility(View.VISIBLE);
                    itemTransId.setVisibility(View.VISIBLE);
                    moreTransInfo.setVisibility(View.GONE);
                }
            });
            mContentLinear.addView(moreTransInfo);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.trans_type_name)) {
            itemTranType.setTitleAndDesc("交易类型", mTransDataBean.trans_type_name);
            mContentLinear.addView(itemTranType);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.order_no)) {
            itemTransId.setTitleAndDesc("商户单号", mTransDataBean.order_no);
            mContentLinear.addView(itemTransId);
            addListDivider();
        }
    }

    /**
     * One label and value row. It inflates its layout into itself, binds its own fields and starts
     * with both images hidden.
     */
    static class TransItemView extends FrameLayout {

        public static TransItemView create(Context cxt) {
            return new TransItemView(cxt);
        }

        @bind("tv_name")
        TextView titleView;

        @bind("tv_des")
        TextView descView;

        @bind("img_left")
        NetImageView leftImage;

        @bind("img_right")
        ImageView rightImage;

        public TransItemView(Context context) {
            super(context);
            initLayout(context);
        }

        private void initLayout(Context cxt) {
            LayoutInflater.from(getContext()).inflate(
                    ResUtils.layout(cxt,
                            "wallet_personal_trans_detail_listitem"), this,
                    true);
            // Binding against itself resolves the annotated fields inside this row's own
            // hierarchy.
            ViewMappingUtil.mapView(this, this);
            rightImage.setVisibility(View.GONE);
            leftImage.setVisibility(View.GONE);
        }

        public void setTitleAndDesc(CharSequence title, CharSequence desc) {
            titleView.setText(title);
            descView.setText(desc);
        }

        /**
         * A placeholder logo is set before any URL load starts. An empty URL hides the left image
         * and a null drawable hides the right one.
         */
        public void setImages(Context cxt, String url, Drawable icon2) {
            leftImage.setImageDrawable(ResUtils.getDrawable(cxt,
                    "wallet_base_authorize_wallet_logo"));
            if (TextUtils.isEmpty(url)) {
                leftImage.setVisibility(View.GONE);
            } else {
                leftImage.setVisibility(View.VISIBLE);
                leftImage.setImageUrl(url);
            }
            if (icon2 == null) {
                rightImage.setVisibility(View.GONE);
            } else {
                rightImage.setVisibility(View.VISIBLE);
                rightImage.setImageDrawable(icon2);
            }

        }
    }

    /**
     * Branches on the same numbers this class passes to PersonalBeanFactory.getBean: 528 for
     * related orders, 2 and 3 for closing, 9 for receiving money.
     */
    @Override
    public void handleResponse(int id, Object resp, String errMsg) {
        if (id == 528) {
            closeLoadingDialog();
            showRelateListDialog((TransRelateOrderResponse) resp);
        } else if (id == 2 || id == 3) {
            closeLoadingDialog();
            returnSuccessResult();
            mNeedFinish = true;
            mTransDataBean.state = 5;
            mTransDataBean.state_name = ResUtils.getString(mAct,
                    "bd_wallet_trans_cancel");
            mContentLinear.removeAllViews();
            initViewAndActions();
        } else if (id == 9) {
            closeLoadingDialog();
            // Marks the shared cached request as received before the flow manager is told of
            // success.
            mRequest.isGatheringSuccess = true;
            PersonalFlowManager.getInstance().onReceiveMoneySuccess(mAct, null);
        }
    }

    /**
     * Shared by every bean started here. It closes loading and toasts the server message, or the
     * close-failure text when the message is empty, whatever the request was.
     */
    @Override
    public void handleFailure(int bdActionId, int errCode, String msg) {
        super.handleFailure(bdActionId, errCode, msg);
        closeLoadingDialog();
        String tip = TextUtils.isEmpty(msg) ? ResUtils.getString(mAct,
                "bd_wallet_close_trans_fail") : msg;
        GlobalUtils.toast(mAct, tip);
    }

    /**
     * A null response is ignored. An empty list toasts a deleted-trade message chosen by
     * order_type 8. For order_type 8, exactly one related record opens its detail directly and
     * more than one shows nothing. Other types get a list dialog.
     */
    private void showRelateListDialog(TransRelateOrderResponse resp) {
        if (resp != null) {
            if (resp.trans_info != null && resp.trans_info.length != 0) {
                if (mTransDataBean.order_type == 8) {
                    if (resp.trans_info.length == 1) {
                        startActivity(MyTransCenterDetailActivity
                                .getStartIntent(getActivity(), resp.trans_info[0]));
                    }
                } else {
                    final Dialog dialog = new Dialog(getActivity(),
                            ResUtils.style(getActivity(),
                                    "EbpayPromptDialog"));
                    dialog.setContentView(ResUtils.layout(getActivity(),
                            "wallet_personal_order_list_dialog"));
                    ListView list = (ListView) dialog.findViewById(ResUtils.id(
                            getActivity(), "listview"));
                    TextView titleView = (TextView) dialog
                            .findViewById(ResUtils.id(getActivity(),
                                    "tv_title"));
                    // The title holds the count of related records.
                    titleView.setText(String.format("当前有%s笔关联交易",
                            resp.trans_info.length));
                    TransRecordAdapter adapter = new TransRecordAdapter(
                            getActivity());
                    list.setAdapter(adapter);
                    // With 7 or more records, one row is measured and the list is capped at 6.5
                    // rows. For example, a 100 px row gives a 650 px list, with the half row
                    // showing that it scrolls.
                    if (resp.trans_info.length >= 7) {
                        View item = LayoutInflater.from(getActivity()).inflate(
                                ResUtils.layout(getActivity(),
                                        "wallet_personal_detail_dialog_item"),
                                new FrameLayout(getActivity()), true);
                        item.measure(View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        LogUtil.d("showRelateListDialog",
                                "item height:" + item.getMeasuredHeight());
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) list.getLayoutParams();
                        lp.height = (int) (6.5f * item.getMeasuredHeight());
                        LogUtil.d("showRelateListDialog", "listview height:"
                                + lp.height);
                    }
                    // Wraps the array in a new ArrayList before handing it to the adapter.
                    adapter.initList(new ArrayList<TransOrderListResponse.TransDataBean>(Arrays
                            .asList(resp.trans_info)));
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // The tapped record opens in a new instance of this activity, and the
                            // dialog is dismissed after that start.
                            TransOrderListResponse.TransDataBean bean = (TransOrderListResponse.TransDataBean) parent
                                    .getAdapter().getItem(position);
                            startActivity(MyTransCenterDetailActivity
                                    .getStartIntent(getActivity(), bean));
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    Window dialogWindow = dialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow
                            .getAttributes();
                    // The dialog spans the full display width. Its vertical offset is half of the
                    // display height minus the window's height attribute.
                    lp.width = DisplayUtils.getDisplayWidth(getActivity());
                    lp.y = (DisplayUtils
                            .getDisplayHeight(getActivity()) - lp.height) / 2;
                    dialogWindow.setAttributes(lp);
                    dialogWindow.setWindowAnimations(ResUtils.style(
                            getActivity(), "DialogWindowAnim"));
                    dialog.show();
                }
            } else {
                if (mTransDataBean.order_type == 8) { // 原始交易关联退款，没数据，直接提示
                    GlobalUtils.toast(mAct, "原始交易已删除");
                } else {
                    GlobalUtils.toast(mAct, "退款交易已删除");
                }
            }
        }
    }

    /**
     * Pairs with initBean: the record travels as a serializable extra under "extra_trans_record".
     */
    public static Intent getStartIntent(Context c,
            TransOrderListResponse.TransDataBean obj) {
        Intent intent = new Intent(c, MyTransCenterDetailActivity.class);
        intent.putExtra("extra_trans_record", obj);
        return intent;
    }
}
