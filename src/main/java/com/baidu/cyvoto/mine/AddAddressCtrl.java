/*
 * Runs the add and edit address screen. On view creation it reads the mode and, in edit mode, the
 * passed address from the activity intent, then fills the three cascading area spinners from
 * CityRepository; the page view's spinner listeners call back into loadCities and loadDistricts to
 * refill the lower lists. Tapping the save menu item validates through the page view, copies the
 * form into a fresh Address on the model and asks the model controller to add or modify it.
 * isLoading and a loading dialog stay up until onDataChanged receives a save event.
 */
package com.baidu.cyvoto.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.cyvoto.app.DefaultPageCtrl;
import com.baidu.cyvoto.app.DefaultPageModel;
import com.baidu.cyvoto.app.DefaultPageModelCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.city.bean.AreaRecord;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.util.UiUtil;
import com.alvatix.R;

import java.util.List;

public class AddAddressCtrl extends DefaultPageCtrl {
    /**
     * Area lists that back the three spinner adapters; restoreSelection, loadCities and
     * loadDistricts replace them.
     */
    public List<AreaRecord> provinces;
    public List<AreaRecord> cities;
    public List<AreaRecord> districts;
    /**
     * Starts at 1000 (add). onViewCreated overwrites it from the intent's "mode" extra, and save
     * and collectAddress branch on it, with 1001 meaning edit.
     */
    private int mMode = 1000;
    private Dialog loadingDialog;
    private InputMethodManager inputMethodManager;
    private MenuItem saveItem;
    /**
     * Set by save and cleared only in onDataChanged on a save event, so save taps during an
     * outstanding request return early.
     */
    private boolean isLoading = false;

    @Override
    protected DefaultPageModelCtrl createModelCtrl(DefaultPageModel defaultPageModel) {
        return buildModelCtrl(((AddNewAddressModel) defaultPageModel));
    }

    @Override
    protected PageView createPageView() {
        return newPageView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hideSoftInput checks this for null, so calls made before this point do nothing.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Item id 1000 is the id that onOptionsItemSelected matches to run save.
        saveItem = menu.add(0, 1000, 0, getString(R.string.mine_save));
        MenuItemCompat.setShowAsAction(saveItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1000:
                MineStatistics.onEvent("Mine_addressmanagement_add", R.string.Mine_addressmanagement_add);
                // Exceptions from save are only printed, so the event still falls through to the
                // superclass handler.
                try {
                    save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        // A missing extra falls back to 1000, the add flow.
        mMode = intent.getIntExtra("mode", 1000);
        if (mMode == 1001) {
            setTitle(R.string.mine_modify_address);
            // The address goes onto the model before the event is sent, because the page view's
            // fillForm reads it back through getAddress2.
            AddNewAddressModel.Address address = (AddNewAddressModel.Address) intent.getSerializableExtra("add_address_bean");
            ((AddNewAddressModel) getModel()).mAddress = address;
            ((AddAddressPageView) getPageView()).updateView(new AddNewAddressModel.AddressEvent(1000));
        } else {
            setTitle(R.string.mine_add_new_address);
        }
        // Fills the adapters and applies the saved selection before bindListeners attaches the
        // listeners that cascade reloads.
        restoreSelection();
        ((AddAddressPageView) getPageView()).bindListeners();
    }

    /**
     * Derives the ids by prefix: an area_id of "123456789012" gives province "123456" and city
     * "123456789", and district is the whole string. With no saved address all three stay null, so
     * the first province and first city seed the lower lists.
     */
    private void restoreSelection() {
        String provinceId = null;
        String cityId = null;
        String districtId = null;
        if (((AddNewAddressModel) getModel()).mAddress != null) {
            try {
                // the area id starts with the province id (6 digits) and the city id (9 digits)
                districtId = ((AddNewAddressModel) getModel()).mAddress.area_id;
                provinceId = districtId.substring(0, 6);
                cityId = districtId.substring(0, 9);
            } catch (Exception e) {
                districtId = null;
                cityId = null;
            }
        }
        provinces = CityRepository.getTopDeliveries(getActivity());
        // With no provinces it shows a toast and returns, leaving the adapters without items.
        if (provinces == null || provinces.size() == 0) {
            Toast.makeText(getActivity(), "获取省市列表失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Areas are keyed by visitTime. With no saved province, the first province's cities are
        // loaded.
        cities = CityRepository.getDeliveriesByPrefixType2(getActivity(), TextUtils.isEmpty(provinceId) ? String.valueOf(provinces.get(0).visitTime) : provinceId);
        if (cities != null && cities.size() != 0) {
            districts = CityRepository.getDeliveriesByPrefixType3(getActivity(), TextUtils.isEmpty(cityId) ? String.valueOf(cities.get(0).visitTime) : cityId);
            ((AddAddressPageView) getPageView()).provinceAdapter.items = provinces;
            ((AddAddressPageView) getPageView()).cityAdapter.items = cities;
            ((AddAddressPageView) getPageView()).districtAdapter.items = districts;
            ((AddAddressPageView) getPageView()).notifyAdapters();

            // Each id is matched against visitTime as text, and the matching row is selected with
            // animation.
            if (!TextUtils.isEmpty(provinceId)) {
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinceId.equalsIgnoreCase(String.valueOf(provinces.get(i).visitTime))) {
                        ((AddAddressPageView) getPageView()).provinceSpinner.setSelection(i, true);
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(cityId)) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cityId.equalsIgnoreCase(String.valueOf(cities.get(i).visitTime))) {
                        ((AddAddressPageView) getPageView()).citySpinner.setSelection(i, true);
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(districtId)) {
                for (int i = 0; i < districts.size(); i++) {
                    if (districtId.equalsIgnoreCase(String.valueOf(districts.get(i).visitTime))) {
                        ((AddAddressPageView) getPageView()).districtSpinner.setSelection(i, true);
                        break;
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), "获取城市列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces only the city list and adapter. The province listener calls loadDistricts
     * afterwards to refresh the districts.
     */
    public void loadCities(long provinceId) {
        cities = CityRepository.getDeliveriesByPrefixType2(getActivity(), String.valueOf(provinceId));
        ((AddAddressPageView) getPageView()).cityAdapter.items = cities;
        ((AddAddressPageView) getPageView()).cityAdapter.notifyDataSetChanged();
    }

    public void loadDistricts(long cityId) {
        districts = CityRepository.getDeliveriesByPrefixType3(getActivity(), String.valueOf(cityId));
        ((AddAddressPageView) getPageView()).districtAdapter.items = districts;
        ((AddAddressPageView) getPageView()).districtAdapter.notifyDataSetChanged();
    }

    @Override
    protected DefaultPageModelCtrl<AddNewAddressModel> createModelCtrl(Uri uri) {
        return new AddNewAddressModel.AddNewAddressController(uri);
    }

    protected DefaultPageModelCtrl<AddNewAddressModel> buildModelCtrl(AddNewAddressModel model) {
        return new AddNewAddressModel.AddNewAddressController(model);
    }

    protected AddAddressPageView newPageView() {
        return new AddAddressPageView(this, (AddNewAddressModel) getModel());
    }

    @Override
    protected String getPageName() {
        return "AddAddress";
    }

    /**
     * Returns whatever address the model holds; after collectAddress this is the one built from
     * the form.
     */
    public AddNewAddressModel.Address getAddress2() {
        return ((AddNewAddressModel) getModel()).mAddress;
    }

    /**
     * Validation comes first, so invalid input shows an error without setting isLoading or opening
     * the dialog.
     */
    private void save() throws Exception {
        String inputError = validateInput();
        if (inputError != null) {
            ((AddAddressPageView) getPageView()).showError(inputError);
            return;
        }

        if (isLoading) {
            return;
        }

        isLoading = true;
        showLoadingDialog();

        // The model's address is replaced with one built from the form just before the add or
        // modify request is issued.
        collectAddress();
        if (mMode == 1000) {
            ((AddNewAddressModel.AddNewAddressController) getModelCtrl()).addAddress();
        } else {
            ((AddNewAddressModel.AddNewAddressController) getModelCtrl()).modifyAddress();
        }
    }

    private void collectAddress() {
        AddNewAddressModel.Address address = new AddNewAddressModel.Address();
        // In edit mode the id and uid are carried over from the loaded address; in add mode they
        // keep their defaults.
        if (mMode == 1001) {
            address.id = ((AddNewAddressModel) getModel()).mAddress.id;
            address.uid = ((AddNewAddressModel) getModel()).mAddress.uid;
        }
        address.name = ((AddAddressPageView) getPageView()).getName();
        address.phone = ((AddAddressPageView) getPageView()).getPhone();
        address.area_id = getSelectedAreaId();
        address.address = ((AddAddressPageView) getPageView()).getAddress();
        address.post_code = ((AddAddressPageView) getPageView()).getZipcode();
        address.is_default = ((AddAddressPageView) getPageView()).isDefaultChecked();
        ((AddNewAddressModel) getModel()).mAddress = address;
    }

    /**
     * Uses the selected district's visitTime. If the district spinner has no selected item, for
     * example an empty list, it uses the city's visitTime.
     */
    private String getSelectedAreaId() {
        Object selected = ((AddAddressPageView) getPageView()).districtSpinner.getSelectedItem();
        return selected == null ? String.valueOf(((AreaRecord) ((AddAddressPageView) getPageView()).citySpinner.getSelectedItem()).visitTime)
                : String.valueOf(((AreaRecord) selected).visitTime);
    }

    /**
     * Returns the message for the first failing check, in the order name, phone, district,
     * address, zipcode, or null if all pass. Each check* returns true on error.
     */
    private String validateInput() {
        if (((AddAddressPageView) getPageView()).checkName()) {
            return getString(R.string.mine_add_new_address_name_error_tip);
        }
        if (((AddAddressPageView) getPageView()).checkPhone()) {
            return getString(R.string.mine_add_new_address_phone_error_tip);
        }
        if (((AddAddressPageView) getPageView()).checkDistrict()) {
            return getString(R.string.mine_add_new_address_district_unselected);
        }
        if (((AddAddressPageView) getPageView()).checkAddress()) {
            return getString(R.string.mine_add_new_address_address_error_tip);
        }
        if (((AddAddressPageView) getPageView()).checkZipcode()) {
            return getString(R.string.mine_add_new_address_zipcode_error_tip);
        }
        return null;
    }

    /**
     * Returns the address under "address" with RESULT_OK, then closes the page.
     */
    public void finishWithResult(AddNewAddressModel.Address address) {
        hideSoftInput();
        Intent intent = new Intent();
        intent.putExtra("address", address);
        getActivity().setResult(Activity.RESULT_OK, intent);
        back();
    }

    @Override
    public void hideSoftInput() {
        View focus = getActivity().getCurrentFocus();
        if (inputMethodManager != null && focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Created once on first use and reused. Touches outside it do not cancel it, so the save stays
     * blocked until the response arrives.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = UiUtil.createLoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDataChanged(PageModel.ModelChangeEvent e) {
        super.onDataChanged(e);
        // Both successful and failed saves end loading here; the page view decides between
        // finishing and showing a toast.
        if (e instanceof AddNewAddressModel.AddressEvent) {
            if (((AddNewAddressModel.AddressEvent) e).isSaveEvent()) {
                isLoading = false;
                dismissLoadingDialog();
            }
        }
    }
}
