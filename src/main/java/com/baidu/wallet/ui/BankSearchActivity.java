/*
 * Shows a list of banks fetched by BankListFetcher. onCreate finds the list view and calls
 * loadBanks, which binds an adapter to the still-empty banks list, shows dialog 1 and starts the
 * fetch with this activity's BankSearchHandler. Dialog 11 is set up as a no-network prompt with
 * cancel and settings buttons.
 */
package com.baidu.wallet.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.baidu.android.pay.res.ResourceUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.view.PromptDialog;
import com.baidu.wallet.adapter.BankListAdapter;
import com.baidu.wallet.loader.BankListFetcher;
import com.baidu.wallet.utils.PinyinComparator;

import java.util.ArrayList;

public class BankSearchActivity extends BdWalletBaseActivity {
    
    public final static String BANK_NAME = "bank_name";
    public final static String BANK_CODE = "bank_code";
    
    BankListAdapter bankAdapter;
    /**
     * The adapter's setData is given this same list object in loadBanks.
     */
    ArrayList banks = new ArrayList();
    PinyinComparator bankComparator;
    private BankListFetcher bankFetcher;    
    private ListView bankListView;
	/**
	 * Built when the field is initialized, before onCreate, so it already exists when loadBanks
	 * hands it to the fetcher.
	 */
	private Handler handler = new BankSearchHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayout(this, "bd_wallet_activity_select_bank"));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initActionBar("bd_wallet_select_bank");
        
        bankComparator = new PinyinComparator();
        bankListView = (ListView)findViewById(ResourceUtils.getId(this, "bank_listview"));
        
        loadBanks();
    }
	
	public final static int REQUEST_SEETINGS = 1000;

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        // Only dialog 11 is handled. Android calls onPrepareDialog before each showing, so its
        // message, outside-touch behaviour and buttons are set again every time it appears.
        case 11: {
                PromptDialog alert = (PromptDialog) dialog;
                alert.setMessage(getString(ResourceUtils
                        .getStringId(this, "ebpay_no_network")));
                alert.setCanceledOnTouchOutside(false);
                alert.setNegativeButton(ResourceUtils.getStringId(this,
                        "ebpay_cancel"), new CancelClickListener(this));
                alert.setPositiveButton(ResourceUtils.getStringId(this,
                        "ebpay_setting"), new SettingsClickListener(this));
            }
            break;
        }
    }

    private void loadBanks() {
        bankAdapter = new BankListAdapter(this, bankListView);
        // The adapter is bound before the fetch starts, so the list shows empty until data comes
        // in.
        bankAdapter.setData(banks);
        bankListView.setAdapter(bankAdapter);
        GlobalUtil.safeShowDialog(this, 1, "");
        bankFetcher = new BankListFetcher(this, handler);
        bankFetcher.fetchBanks();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPause so statistics pair the resume and pause of this
        // screen.
        PayStatisticsUtil.onResume(this, "BankSearchAct");
    }
    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "BankSearchAct");
    }
	
}
