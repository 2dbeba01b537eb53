/*
 * Shows the result page after a remain-money card purchase or top-up. When the view is created, it
 * reads the order details from the launching intent's data URI and sends one HbNotice GET request
 * with them, then binds the views. A successful response is stored in hbNotice, and a message
 * whose number equals payType is posted to SuccessHandler, which fills in the description, the
 * button text and the balance. payType also picks the action bar title, whether the continue link
 * shows and where the custom button leads. onDestroy aborts the request and drops pending
 * messages.
 */
package com.baidu.cyvoto.mine.remain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.alvatix.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 储值额充值成功页
 */
public class RemainMoneyCardPaySuccessFragment extends NoMVCFragment implements View.OnClickListener,
        MApiRequestHandler {

    /**
     * Button labels are replaced by SuccessHandler once the notice arrives; until then they keep
     * whatever the layout sets.
     */
    private Button goHomeButton;
    private Button customButton;
    private TextView additionView;
    private TextView descView;
    private TextView continueView;
    private TextView balanceTitleView;
    private TextView balanceView;

    private String orderId;
    private String dealId;
    private String userInfo;
    private String passUid;
    /**
     * Both are parsed from the URI with 0 as the fallback; values 1 and 2 match the constants
     * below, and 3 is tested as a literal.
     */
    private int payType;
    private int subPayType;

    /**
     * Written by onRequestFinish before a message is posted and read only by SuccessHandler, so it
     * is set whenever a message is handled.
     */
    private HbNoticeDetail hbNotice;
    /**
     * Set in onCreateOptionsMenu and may still be null when a message arrives, which is why the
     * handler checks it.
     */
    private ActionBar actionBar;

    // 判断页面跳转的type
    private static final int TYPE_ADD_VALUE_SINGLE_SHARED_FLAG = 1;
    private static final int TYPE_ADD_VALUE_PREPAID = 2;
    private SuccessHandler successHandler;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_remain_money_card_pay_success, container, false);

        // 获取支付成功后，返回的参数
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            // Each parameter is looked up under a camel-case key and then a lower-case key, so for
            // ?orderid=123 with no orderId, orderId becomes "123".
            orderId = queryFirstParam(uri, "orderId", "orderid");
            passUid = queryFirstParam(uri, "passUid", "passuid");
            dealId = queryFirstParam(uri, "dealId", "dealid");
            userInfo = queryFirstParam(uri, "userInfo", "userinfo");
            payType = ValueUtil.string2Integer(queryFirstParam(uri, "payType", "paytype"), 0);
            // subPayType is read under one key only; a missing value leaves it at the 0 fallback,
            // and that 0 is what shows the continue link for payType 2.
            subPayType = ValueUtil.string2Integer(uri.getQueryParameter("subPayType"), 0);
        }
        // startLoad runs after the URI fields are set because it sends them as request parameters.
        startLoad();
        initViews(root);
        return root;
    }

    // 按顺序查找参数，返回第一个非空值，都为空时返回最后一个查到的值
    private String queryFirstParam(Uri uri, String... keys) {
        String value = null;
        for (String key : keys) {
            synchronized (key) {
                value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return value;
    }

    private void initViews(View root) {
        descView = (TextView) root.findViewById(R.id.desc);
        additionView = (TextView) root.findViewById(R.id.addition);
        balanceTitleView = (TextView) root.findViewById(R.id.balance_title);
        balanceView = (TextView) root.findViewById(R.id.balance);

        continueView = (TextView) root.findViewById(R.id.add_value_suc_continue);

        goHomeButton = (Button) root.findViewById(R.id.go_home);
        goHomeButton.setOnClickListener(this);
        customButton = (Button) root.findViewById(R.id.custom_func);
        customButton.setOnClickListener(this);

        // 请求结果的界面处理
        successHandler = new SuccessHandler(this);

        // 预付充值,显示继续充值
        if (payType == TYPE_ADD_VALUE_PREPAID && subPayType == 0) {
            continueView.setVisibility(View.VISIBLE);
            continueView.setOnClickListener(this);
        }
        // 其他类型隐藏
        else {
            continueView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The title here depends on payType alone and is set again by SuccessHandler for messages
        // 1 and 2; other payType values keep the default title.
        if (checkActivity() != null) {
            actionBar = ((AppCompatActivity) checkActivity()).getSupportActionBar();
            // 购买储值卡成功 设置标题
            if (actionBar != null) {
                if (payType == TYPE_ADD_VALUE_SINGLE_SHARED_FLAG) {
                    actionBar.setTitle(R.string.mine_remain_money_add_value_buy_success);
                } else if (payType == TYPE_ADD_VALUE_PREPAID) {// 充值成功
                    actionBar.setTitle(R.string.mine_remain_money_add_value_success_title);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 去首页吧
            case R.id.go_home:
                // Opens the home scheme and finishes this activity, so going back does not return
                // to the success page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")));
                getActivity().finish();
                break;
            // 卡片充值, 跳转回到充值首页面
            case R.id.custom_func:
                // 再充一张
                if (payType == TYPE_ADD_VALUE_SINGLE_SHARED_FLAG) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("cyvoto://remainmoneyaddvaluecard"));
                    // CLEAR_TOP brings an existing instance of the target screen in the task
                    // forward and removes the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
                // 查看储值额
                else if (payType == TYPE_ADD_VALUE_PREPAID) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ValueUtil.createUri("remainmoney", null)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // pageFrom tells the remain-money screen that it was opened from the recharge
                    // success page.
                    intent.putExtra("pageFrom", "rechargesucc");
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                // 继续充值
                else if (payType == 3) {
                    openRecharge();
                }
                // 其他类型回到首页
                else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")));
                    getActivity().finish();
                }
                break;
            case R.id.add_value_suc_continue:
                openRecharge();
                break;
        }
    }

    /**
     * Opens the recharge screen with SINGLE_TOP, so an instance already on top of the task is
     * reused, and then finishes this page.
     */
    private void openRecharge() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ValueUtil.createUri("remainrecharge", null)));
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    protected String getPageName() {
        return "RechargeSucc";
    }

    /**
     * Response envelope for HbNotice; errno comes from BaseNetBean and must be 0 for data to be
     * used.
     */
    private class HbNoticeBean extends BaseNetBean implements KeepAttr {
        private static final long serialVersionUID = -5089608114484560364L;
        public HbNoticeDetail data;
    }

    private class HbNoticeDetail implements KeepAttr, Serializable {
        private static final long serialVersionUID = -7991913321203923893L;
        public String hbtext; // 话术
        public int remain; // 用户余额
    }

    /**
     * Failures are ignored: the page keeps its layout text and no message is posted.
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse error) {

    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // The instanceof check also filters out a null result.
        if (response.result() instanceof HbNoticeBean) {
            final HbNoticeBean hbNoticeBean = (HbNoticeBean) response.result();
            if (0 == hbNoticeBean.errno) {
                hbNotice = hbNoticeBean.data;
                // The message number equals payType, so payType 2 posts message 2; any other
                // payType posts nothing and the views stay unchanged.
                switch (payType) {
                    case TYPE_ADD_VALUE_SINGLE_SHARED_FLAG:// 领取储值额卡， 返回购买成功，并给出继续购买操作
                        successHandler.sendEmptyMessage(1);
                        break;
                    case TYPE_ADD_VALUE_PREPAID:// 充值卡，显示继续充值
                        successHandler.sendEmptyMessage(2);
                        break;
                    case 3:// 充值卡提示信息
                        successHandler.sendEmptyMessage(3);
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int total) {

    }

    @Override
    public void onRequestStart(MApiRequest request) {

    }

    /**
     * =================================网络请求===============================
     */

    private MApiRequest request;

    private void cancelLoad() {
        // Aborts the last request that startLoad sent, if there is one, before a new one is made
        // or the page is destroyed.
        if (request != null) {
            BNApplication.getInstance().mapiService().abort(request, this, true);
        }
    }

    private void startLoad() {
        cancelLoad();

        HashMap<String, Object> param = new HashMap<String, Object>();

        // orderId, deal_id and pay_type are always sent, even when the URI lacked them; userinfo
        // and passUid are added only when they are non-empty.
        param.put("orderId", orderId);
        param.put("deal_id", dealId);
        param.put("pay_type", payType);
        if (!TextUtils.isEmpty(userInfo)) {
            param.put("userinfo", userInfo);
        }
        if (!TextUtils.isEmpty(passUid)) {
            param.put("passUid", passUid);
        }
        param.put("logpage", "RechargeSucc");

        // Caching is disabled, so each visit asks the server for the notice and balance.
        request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/redbag/HbNotice",
                CacheType.DISABLED, HbNoticeBean.class, param);
        BNApplication.getInstance().mapiService().exec(request, this);
    }

    /**
     * =================================界面逻辑===============================
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request is aborted and pending messages are removed, so no update runs against a
        // destroyed view hierarchy.
        cancelLoad();
        successHandler.removeCallbacksAndMessages(null);
    }

    private final class SuccessHandler extends WeakHandler<RemainMoneyCardPaySuccessFragment> {

        SuccessHandler(RemainMoneyCardPaySuccessFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // getOwner gives null once the fragment is gone, and the message is then dropped.
            RemainMoneyCardPaySuccessFragment page = getOwner();
            if (page == null) {
                return;
            }

            switch (msg.what) {
                case 1:// 领取储值额卡， 返回购买成功，并给出继续购买操作
                    if (actionBar != null) {
                        actionBar.setTitle(R.string.mine_remain_money_add_value_buy_success);
                    }
                    customButton.setText(R.string.mine_remain_money_add_value_success_to_remain_card);
                    descView.setText(hbNotice.hbtext);
                    break;
                case 2:// 充值成功
                    if (actionBar != null) {
                        actionBar.setTitle(R.string.mine_remain_money_add_value_success_title);
                    }
                    descView.setText(hbNotice.hbtext);
                    customButton.setText(R.string.mine_remain_money_add_value_success_get_remain);
                    // Message 2 also shows the balance: hbNotice.remain is formatted with
                    // removeFloatZero and inserted into the balance string resource.
                    additionView.setText(BNApplication.getInstance().getString(
                            R.string.mine_remain_money_add_value_success_remain, ValueUtil
                                    .removeFloatZero(hbNotice.remain)));
                    break;
                case 3:// 充值卡提示信息
                    customButton.setText(R.string.mine_continue_rechange);
                    descView.setText(hbNotice.hbtext);
                    break;
            }
        }
    }
}
