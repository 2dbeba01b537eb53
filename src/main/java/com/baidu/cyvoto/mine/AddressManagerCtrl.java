/*
 * Drives the shipping-address management list page. It builds an AddressManagerModel controller
 * and an AddressManagerView, sets the empty-list tip, and starts the first refresh once the list
 * exists. It also adds an action-bar item that switches the view between browsing and multi-select
 * editing. The view calls back into openAddressEditor, toggleEditMode and deleteSelected. The
 * editor is launched for a result, and a RESULT_OK reply refreshes the list. formatAreaText builds
 * a space-separated province, city and district label from prefixes of an area id.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuolib.app.BDApplication;
import com.alvatix.R;

/**
 * 地址管理
 * 
 */
public class AddressManagerCtrl extends PTRListPageCtrl {

    /**
     * Assigned in onCreateOptionsMenu and relabelled by toggleEditMode, so edit mode must not be
     * toggled before the options menu exists.
     */
    private MenuItem editMenuItem;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return buildModelCtrl((AddressManagerModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildPageView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.mine_address_manager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1000 is the value onOptionsItemSelected matches to toggle edit mode.
        editMenuItem = menu.add(0, 1000, 0, getString(R.string.mine_edit));
        MenuItemCompat.setShowAsAction(editMenuItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1000:
            toggleEditMode();
            break;
        }
        // Every item, including 1000, still reaches the base class after being handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListViewCreated(View view, Bundle savedInstanceState) {
        // The empty tip is replaced before the first refresh, so an empty first load shows the
        // no-address message rather than the default one.
        getPTRCtrl().changeTipViewForEmpty(
                TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG,
                new TipViewBuilder.TipViewParam(BNApplication.getInstance().getString(
                        R.string.mine_no_address_tips)));

        getPTRCtrl().performRefresh();
    }

    @Override
    protected DefaultPageModelCtrl<AddressManagerModel> createModelCtrl(
            Uri data) {
        return new AddressManagerModel.AddressManagerController(data);
    }

    protected DefaultPageModelCtrl<AddressManagerModel> buildModelCtrl(
            AddressManagerModel model) {
        return new AddressManagerModel.AddressManagerController(model);
    }

    protected AddressManagerView buildPageView() {
        return new AddressManagerView(this, (AddressManagerModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "AddressManager";
    }

    public void openAddressEditor(AddNewAddressModel.Address address) {
        // Request code 1000 marks adding and 1001 marks opening an existing address.
        // onActivityResult here only checks resultCode, so both codes lead to the same refresh.
        int requestCode = 1000;
        final int detailType = 1001;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil
                .createUri("addaddress", null)));

        // A non-null address opens the editor in mode 1001 with the address as the
        // "add_address_bean" extra. A null address opens it blank for adding.
        if (address != null) {
            MineStatistics.onEvent("Mine_addressmanagement_detail",
                    R.string.Mine_addressmanagement_detail);
            intent.putExtra("mode", detailType);
            intent.putExtra("add_address_bean", address);
            requestCode = 1001;
        } else {
            MineStatistics.onEvent("Mine_addressmanagement_add",
                    R.string.Mine_addressmanagement_add);
        }

        startActivityForResult(intent, requestCode);
    }

    public void toggleEditMode() {
        // The view's current mode decides the direction. Entering edit relabels the item to
        // cancel. Leaving restores the edit label, switches the view back to check mode and clears
        // every selection flag.
        if (((AddressManagerView) getPageView()).getMode() == AddressManagerView.MODE_CHECK) {
            // 编辑
            MineStatistics.onEvent("Mine_addressmanagement_edit",
                    R.string.Mine_addressmanagement_edit);
            editMenuItem.setTitle(getString(R.string.mine_cancel));
            ((AddressManagerView) getPageView())
                    .setMode(AddressManagerView.MODE_EDIT);

        } else {
            // 取消
            MineStatistics.onEvent("Mine_addressmanagement_cancel",
                    R.string.Mine_addressmanagement_cancel);
            editMenuItem.setTitle(getString(R.string.mine_edit));
            ((AddressManagerView) getPageView())
                    .setMode(AddressManagerView.MODE_CHECK);
            ((AddressManagerView) getPageView()).clearStatus();
        }
    }

    /**
     * Sends the view's comma-joined selected ids to the model controller. The outcome comes back
     * later as an AddressManagerEvent handled in AddressManagerView.updateView.
     */
    public void deleteSelected() {
        // 删除收货地址
        ((AddressManagerModel.AddressManagerController) getModelCtrl())
                .deleteAddress(((AddressManagerView) getPageView())
                        .getSelectedIds());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       
        // Only RESULT_OK triggers a refresh, so a cancelled editor leaves the list as it was.
        switch (resultCode) {
        case Activity.RESULT_OK:
            getPTRCtrl().performRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Yields "" when the id is empty or shorter than 9 characters. For a 9-character id it looks
	 * up the first 6 characters as province and all 9 as city, giving "province city ". For a
	 * 12-character id it also looks up the whole id as district, giving "province city district ".
	 * The trailing space lets the view append the street address directly.
	 */
	public static String formatAreaText(String area_id){
		String areaText = "";
		if(!TextUtils.isEmpty(area_id) && area_id.length() >= 9){
			String provinceId = area_id.substring(0, 6);
			String provinceName = CityRepository.getDeliveryName(BDApplication.instance(), provinceId);
			String cityId = area_id.substring(0, 9);
			String cityName = CityRepository.getDeliveryName(BDApplication.instance(), cityId);
			if(area_id.length() < 10){
				areaText = provinceName + " " + cityName + " ";
			}else{
				String distName = CityRepository.getDeliveryName(BDApplication.instance(), area_id);
				areaText = provinceName + " " + cityName + " " + distName + " ";
			}
		} 
		return areaText;
	}
}
