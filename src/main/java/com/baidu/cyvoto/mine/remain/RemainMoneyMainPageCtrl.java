/*
 * Controls the main balance page. It builds the model controller and view, adds a detail menu
 * item, and opens the detail, security, scanner, recharge and add-value-card pages through URIs
 * from ValueUtil.createUri. Loading follows the lifecycle: it starts on every resume and is
 * cancelled on stop. It starts again after a successful exchange event, a tip-view action, a
 * result with request code 1000 and RESULT_OK, or an explicit refresh. openScanner makes this
 * controller the RemainMoneyUtil watcher and onDestroy clears it, while bindPhone registers it as
 * an account listener that onDestroy removes.
 */
package com.baidu.cyvoto.mine.remain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.MineStatistics;
import com.baidu.cyvoto.order.phonebind.PhoneBindManager;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.app.BDActivity;
import com.baidu.tuan.core.accountservice.AccountListener;
import com.baidu.tuan.core.accountservice.AccountService;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller of main page
 */
public class RemainMoneyMainPageCtrl extends DefaultPageCtrl<RemainMoneyMainModel, RemainMoneyMainView> implements RemainCallback, AccountListener {
    /**
     * Menu item id that onOptionsItemSelected uses to recognise the detail entry.
     */
    private static final int ITEM_DETAIL = 1000;

    @Override
    protected DefaultPageModelCtrl<RemainMoneyMainModel> createModelCtrl(RemainMoneyMainModel model) {
        return createMainModelCtrl(model);
    }

    @Override
    protected RemainMoneyMainView createPageView() {
        return createMainView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.mine_remain_money);
        // Registers one shared listener, separate from this controller's own registration in
        // bindPhone, so the add-value hint is cleared on logout.
        accountService().addListener(AccountHintResetListener.getInstance());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because loading is cancelled on stop and started in onResume, each return to the page
        // reloads the data.
        getModelCtrl().cancelLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        getModelCtrl().startLoad();//start load data
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem itemDetail = menu.add(0, ITEM_DETAIL, 0, getString(R.string.mine_remain_money_detail_title));
        MenuItemCompat.setShowAsAction(itemDetail, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case ITEM_DETAIL:
            trackAndOpenDetail();
            break;
        }
        // The base handler still runs for every item, including the detail entry.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent event) {
        super.onDataChanged(event);

        // Only a RemainMoneyExChangeEvent with success set triggers a reload. Failed exchanges and
        // other events end after the base handling.
        if (event instanceof RemainMoneyMainModel.RemainMoneyExChangeEvent) {
            if (((RemainMoneyMainModel.RemainMoneyExChangeEvent) event).success) {
                getModelCtrl().startLoad();
                return;
            }
        }
    }
    
    @Override
    public void onDestroy() {
        // Undoes the account registration made in bindPhone and the watcher set by openScanner,
        // before the base teardown runs.
        accountService().removeListener(this);
        RemainMoneyUtil.setWatcher(null);
        super.onDestroy();
    }

    /**
     * track remain detail
     */
    private void trackAndOpenDetail() {
        MineStatistics.onEvent("Remain_Detail", R.string.mine_remain_tag_remain_detail);
        openRemainDetail();
    }

    public void openUsageDescription() {
        String url = ((RemainMoneyMainModel) getModel()).mRemainURL;
        // Nothing opens without a remain URL from the model. Otherwise the #nuomina fragment is
        // appended and the page opens in the innerweb screen with a fixed title. If putting the
        // url into the map throws, a toast is shown instead.
        if (ValueUtil.isEmpty(url)) {
            return;
        }

        url += "#nuomina";

        String title = "余额使用说明";
        Map map = new HashMap<String, String>();
        map.put("title", title);
        try {
            map.put("url", url);
        } catch (Exception exception) {
            Toast.makeText(BNApplication.getInstance(), "对不起，暂不能查看", Toast.LENGTH_SHORT).show();
            return;
        }
        String uri = ValueUtil.createUri("innerweb", map);
        ((BDActivity) getActivity()).startActivity(uri);
    }

    @Override
    protected DefaultPageModelCtrl<RemainMoneyMainModel> createModelCtrl(Uri loadUri) {
        return new RemainMoneyMainModel.RemainMoneyMainModelController(loadUri);
    }

    protected DefaultPageModelCtrl<RemainMoneyMainModel> createMainModelCtrl(RemainMoneyMainModel model) {
        return new RemainMoneyMainModel.RemainMoneyMainModelController(model);
    }

    protected RemainMoneyMainView createMainView() {
        return new RemainMoneyMainView(this);
    }

    @Override
    protected String getPageName() {
        return "RemainMoneyMain";
    }
    
    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType id) {
        super.handleTipViewEvent(id);
        getModelCtrl().startLoad();
    }

    public void openRemainDetail() {
        Uri uri = Uri.parse(ValueUtil.createUri("remainmoneydetail", null));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void openSecurity() {
        Uri uri = Uri.parse(ValueUtil.createUri("remainsecurity", null));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void openScanner() {
        // The watcher is set before the scanner activity starts, and the intent carries
        // from=remainmoney.
        RemainMoneyUtil.setWatcher(this);
        Uri uri = Uri.parse(ValueUtil.createUri("scanner", null));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("from", "remainmoney");
        startActivity(intent);
    }

    public void openRecharge() {
        Uri uri = Uri.parse(ValueUtil.createUri("remainrecharge", null));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void openSecurityPage() {
        Uri uri = Uri.parse(ValueUtil.createUri("remainsecurity", null));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void openAddValueCard() {
        Uri uri = Uri.parse(ValueUtil.createUri("remainmoneyaddvaluecard", null));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void bindPhone() {
        PhoneBindManager phoneBindManager = new PhoneBindManager(this, PhoneBindManager.SourceState.MINEMAIN);
        phoneBindManager.checkPhone();

        // The account listener is added only once phone binding starts. onAccountChanged then
        // marks the phone as bound once the account has a Alvatix tel.
        accountService().addListener(this);
    }

    public void setRemainMoney(String tranNo) {
        // The model controller must be a RemainMoneyMainModelController, and tranNo is handed
        // unchanged to its exchangeCard.
        RemainMoneyMainModel.RemainMoneyMainModelController ctrl = (RemainMoneyMainModel.RemainMoneyMainModelController) getModelCtrl();
        ctrl.exchangeCard(tranNo);
    }

    @Override
    public void onAccountChanged(AccountService source) {
        // Skipped when checkActivity returns null, so the view is not touched after the page is
        // detached. A null account or a null tel also returns early.
        if (null != checkActivity()) {
            if(null == source.account() || null == source.account().getAlvatixTel()){
                return;
            }
            ((RemainMoneyMainView) getPageView()).setBindPhoneStatus(1);
            ((RemainMoneyMainView) getPageView()).showBindSuccessToast();
        }
    }

    public void refresh() {
        getModelCtrl().startLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 with RESULT_OK reloads, and every result still reaches the base
        // handler afterwards.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts from an empty string, so the method returns "" rather than null whenever getUid
     * throws. A null returned by getUid itself passes through unchanged.
     */
    public String getPassUid() {
        String uid = "";
        try {
            uid = accountService().account().getUid();
        } catch (Exception exception) {
            // no account available, keep the empty uid
        }

        return uid;
    }

    @Override
    public void onRemainAction() {
        // hasRemainCharged is set even for new users. Only the success toast is limited to users
        // whose isNewUser is false.
        if (getModel() != null) {
            ((RemainMoneyMainModel) getModel()).hasRemainCharged = true;
            if (((RemainMoneyMainModel) getModel()).isNewUser == false) {
                UiUtil.showToastCenter("兑换成功");
            }
        }
    }
    
    /**
     * Lazily created single instance held in a static field, so every registration in
     * onActivityCreated hands over the same object.
     */
    private static class AccountHintResetListener implements AccountListener{
        private static AccountHintResetListener instance;

        @Override
        public void onAccountChanged(AccountService source) {
            // Any account change that leaves the user logged out resets the stored add-value hint
            // to an empty string.
            if(!source.isLogin()){
                BNApplication.getPreference().setRemainMoneyAddValueHint("");
            }
        }
        
        public static AccountHintResetListener getInstance(){
            if(instance == null){
                instance = new AccountHintResetListener();
            }
            return instance;
        }
    }
    
}
