/*
 * Shows the address list for picking an address to hand back to the screen that opened it. It
 * offers the same edit mode, deletion and editor launch as the management page, through
 * AddressPickingModel and AddressPickingPage. returnAddress sets RESULT_OK with an "address" extra
 * and leaves. The back key and up button also set that result when addresses have loaded and
 * either the preselected address is missing or an editor returned OK. The list refreshes on every
 * onResume.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PTRListPageCtrl;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.alvatix.R;

/**
 * 地址选择
 * 
 */
public class AddressPickingCtrl extends PTRListPageCtrl {

    /**
     * Assigned in onCreateOptionsMenu and relabelled by toggleEditMode.
     */
    private MenuItem editMenuItem;

    /**
     * Set to true when an editor returns RESULT_OK. Back and up then send the page's default
     * address back.
     */
    private boolean addressPicked = false;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel model) {
        return buildModelCtrl((AddressPickingModel) model);
    }

    @Override
    protected PageView createPageView() {
        return buildPageView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.mine_address_picking);
    }

    /**
     * Copies the "addressId" query parameter of the launching intent's data URI into the page as
     * defaultAddressId. With no data URI the field is left unchanged.
     */
    private void readAddressIdFromIntent() {
        Uri data = getActivity().getIntent().getData();
        if (data != null) {
            ((AddressPickingPage) getPageView()).defaultAddressId = data
                    .getQueryParameter("addressId");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        editMenuItem = menu.add(0, 1000, 0, getString(R.string.mine_edit));
        MenuItemCompat.setShowAsAction(editMenuItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1000:
            // A statistics event is logged before edit mode toggles.
            MineStatistics.onEvent("OrderSubmit_address_management",
                    R.string.OrderSubmit_address_management);
            toggleEditMode();
            break;
        // The up button sets an activity result the same way the back key does, then the item
        // still goes to the base class.
        case android.R.id.home:
            // For the selected default address was removed case
            if (((AddressPickingModel) getModel()).mIsAddressGot
                    && ((AddressPickingPage) getPageView()).isDefaultMissing()) {
                Intent intent = new Intent();
                intent.putExtra("address",
                        ((AddressPickingPage) getPageView()).getDefaultAddress());
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else if (((AddressPickingModel) getModel()).mIsAddressGot
                    && addressPicked) {
                Intent intent = new Intent();
                intent.putExtra("address",
                        ((AddressPickingPage) getPageView()).getDefaultAddress());
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onListViewCreated(View view, Bundle savedInstanceState) {
        readAddressIdFromIntent();
        getPTRCtrl().changeTipViewForEmpty(
                TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG,
                new TipViewBuilder.TipViewParam(BNApplication.getInstance().getString(
                        R.string.mine_no_address_tips)));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the list each time the page comes back to the front.
        getPTRCtrl().performRefresh();
    }

    @Override
    protected DefaultPageModelCtrl<AddressPickingModel> createModelCtrl(Uri data) {
        return new AddressPickingModel.AddressPickingController(data);
    }

    protected DefaultPageModelCtrl<AddressPickingModel> buildModelCtrl(
            AddressPickingModel model) {
        return new AddressPickingModel.AddressPickingController(model);
    }

    protected AddressPickingPage buildPageView() {
        return new AddressPickingPage(this, (AddressPickingModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "AddressPick";
    }

    /**
     * Hands the tapped address back as the "address" extra with RESULT_OK, then closes the page.
     */
    public void returnAddress(AddNewAddressModel.Address address) {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        getActivity().setResult(Activity.RESULT_OK, intent);
        back();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back is intercepted and consumed. Other events, including the
        // key-down, go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // For the selected default address was removed case
            if (((AddressPickingModel) getModel()).mIsAddressGot
                    && ((AddressPickingPage) getPageView()).isDefaultMissing()) {
                Intent intent = new Intent();
                intent.putExtra("address",
                        ((AddressPickingPage) getPageView()).getDefaultAddress());
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else if (((AddressPickingModel) getModel()).mIsAddressGot
                    && addressPicked) {
                Intent intent = new Intent();
                intent.putExtra("address",
                        ((AddressPickingPage) getPageView()).getDefaultAddress());
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void toggleEditMode() {
        // Mode 0 is check and mode 1 is edit. Leaving edit mode also clears every selection flag.
        if (((AddressPickingPage) getPageView()).getMode() == 0) {
            MineStatistics.onEvent("Mine_addressmanagement_edit",
                    R.string.Mine_addressmanagement_edit);
            editMenuItem.setTitle(getString(R.string.mine_cancel));
            ((AddressPickingPage) getPageView())
                    .setMode(1);
        } else {
            MineStatistics.onEvent("Mine_addressmanagement_cancel",
                    R.string.Mine_addressmanagement_cancel);
            editMenuItem.setTitle(getString(R.string.mine_edit));
            ((AddressPickingPage) getPageView())
                    .setMode(0);
            ((AddressPickingPage) getPageView()).clearStatus();
        }
    }

    /**
     * Sends the comma-joined selected ids from the page to the model controller for deletion.
     */
    public void deleteSelected() {
        ((AddressPickingModel.AddressPickingController) getModelCtrl())
                .deleteAddress(((AddressPickingPage) getPageView())
                        .getSelectedIds());
    }

    public void openAddressEditor(AddNewAddressModel.Address address) {
        // Request code 1000 marks adding and 1001 marks opening an existing address.
        // onActivityResult here only checks resultCode.
        int requestCode = 1000;
        final int detailType = 1001;

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ValueUtil.createUri(
                        "addaddress", null)));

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK refreshes the list and sets addressPicked, so a later back or up returns the
        // page's default address.
        switch (resultCode) {
        case Activity.RESULT_OK:
            getPTRCtrl().performRefresh();
            addressPicked = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
