/*
 * Builds the address form and its three cascading area spinners for AddAddressCtrl, which the
 * constructor casts its controller to. The controller pushes area lists into the public adapters
 * and then calls bindListeners. Choosing a province or city asks the controller to reload the
 * lower lists and resets their selection to the first row. The check methods validate one field
 * each, mark a bad field with an alarm drawable and remember it, and the getters return trimmed
 * text for collectAddress. Model events arrive in updateView, which fills the form or handles the
 * save outcome.
 */
package com.baidu.cyvoto.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.app.PageView;
import com.baidu.cyvoto.city.bean.AreaRecord;
import com.baidu.cyvoto.mine.AddNewAddressModel.AddressEvent;
import com.alvatix.R;

import java.util.List;

public class AddAddressPageView extends PageView<AddNewAddressModel> {
    private TextView mErrorTips;
    private EditText nameInput;
    private EditText phoneInput;
    public Spinner provinceSpinner;
    public Spinner citySpinner;
    public Spinner districtSpinner;

    public AddressSpinnerAdapter provinceAdapter;
    public AddressSpinnerAdapter cityAdapter;
    public AddressSpinnerAdapter districtAdapter;
    private EditText addressInput;
    private EditText zipcodeInput;
    private CheckBox defaultCheckBox;

    /**
     * The most recently flagged field. clearErrorHint removes its alarm drawable at the start of
     * every check.
     */
    private EditText focusedInput;
    private AddAddressCtrl controller;

    /**
     * The controller must be an AddAddressCtrl, or this cast throws ClassCastException.
     */
    public AddAddressPageView(PageCtrl<AddNewAddressModel, ?> controller, AddNewAddressModel model) {
        super(controller);
        this.controller = (AddAddressCtrl) controller;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.mine_add_new_address, null);
        initViews(view);
        return view;
    }

    @Override
    public void updateView() {

    }

    /**
     * For a save event: success finishes with the event's address, a network error shows a fixed
     * toast, and any other failure shows the event's message or a default one.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent e) {
        if (e instanceof AddressEvent) {
            if (((AddressEvent) e).isEditEvent()) {
                fillForm();
            } else if (((AddressEvent) e).isSaveEvent()) {
                if (((AddressEvent) e).isSaved) {
                    controller.finishWithResult(((AddressEvent) e).address);
                } else if (((AddressEvent) e).isNetwordError) {
                    Toast.makeText(BNApplication.getInstance(), "网络不给力哦～", Toast.LENGTH_SHORT).show();
                } else {
                    // Falls back to a fixed text when the event carries no message.
                    String err = TextUtils.isEmpty(((AddressEvent) e).errorMsg) ? "保存失败，请重试" : ((AddressEvent) e).errorMsg;
                    Toast.makeText(BNApplication.getInstance(), err, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void notifyAdapters() {
        provinceAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
        districtAdapter.notifyDataSetChanged();
    }

    /**
     * The adapters start with null items, so they report zero rows until the controller assigns
     * lists.
     */
    private void initAdapters() {
        provinceAdapter = new AddressSpinnerAdapter();
        provinceSpinner.setAdapter(provinceAdapter);
        cityAdapter = new AddressSpinnerAdapter();
        citySpinner.setAdapter(cityAdapter);
        districtAdapter = new AddressSpinnerAdapter();
        districtSpinner.setAdapter(districtAdapter);
    }

    public void bindListeners() {
        provinceSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reloads cities for the new province, then districts for the first city, which
                // matches the selection reset to row 0 below.
                AreaRecord province = (AreaRecord) parent.getItemAtPosition(position);
                controller.loadCities(province.visitTime);

                AreaRecord city = (AreaRecord) cityAdapter.getItem(0);
                if (city != null) {
                    controller.loadDistricts(city.visitTime);
                }
                // The lower spinners are reset to row 0 because their lists were just replaced.
                citySpinner.setSelection(0, true);
                districtSpinner.setSelection(0, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        citySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the districts depend on the city, so the province list is left alone.
                AreaRecord city = (AreaRecord) parent.getItemAtPosition(position);
                controller.loadDistricts(city.visitTime);
                districtSpinner.setSelection(0, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initViews(View view) {
        mErrorTips = (TextView) view.findViewById(R.id.error_tips);

        nameInput = (EditText) view.findViewById(R.id.name);
        phoneInput = (EditText) view.findViewById(R.id.phone);

        // deleting from a masked phone number clears the whole field
        phoneInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When the text contains "*", any delete key clears the whole field. Returning
                // false still lets the key reach the field.
                if (keyCode == KeyEvent.KEYCODE_DEL && phoneInput != null && phoneInput.getText().toString().contains("*")) {
                    phoneInput.setText("");
                }
                return false;
            }
        });

        provinceSpinner = (Spinner) view.findViewById(R.id.province);


        // On finger lift it hides the keyboard and waits 100 ms on the calling thread. Returning
        // false lets the spinner still handle the touch and open.
        provinceSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    controller.hideSoftInput();
                    sleep(100);
                }
                return false;
            }
        });

        citySpinner = (Spinner) view.findViewById(R.id.city);

        citySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    controller.hideSoftInput();
                    sleep(100);
                }
                return false;
            }
        });

        districtSpinner = (Spinner) view.findViewById(R.id.district);

        districtSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    controller.hideSoftInput();
                    sleep(100);
                }
                return false;
            }
        });

        // Must run after the spinners are looked up, because it sets their adapters.
        initAdapters();

        addressInput = (EditText) view.findViewById(R.id.address);

        zipcodeInput = (EditText) view.findViewById(R.id.zipcode);

        defaultCheckBox = (CheckBox) view.findViewById(R.id.set_as_default);
    }

    /**
     * Fills only the text fields and the checkbox. The spinners are set separately by the
     * controller's restoreSelection.
     */
    private void fillForm() {
        AddNewAddressModel.Address address = controller.getAddress2();
        if (address != null) {
            nameInput.setText(address.name);
            phoneInput.setText(address.phone);
            addressInput.setText(address.address);
            zipcodeInput.setText(address.post_code);
            // The default flag is stored as text; "1", in any case, checks the box, matching what
            // isDefaultChecked writes.
            defaultCheckBox.setChecked("1".equalsIgnoreCase(address.is_default));
        }
    }

    /**
     * Trimmed length must be 2 to 15 inclusive; for example " A " trims to "A", length 1, and
     * fails.
     */
    public boolean checkName() {
        boolean hasError = false;
        clearErrorHint();
        String inputName = nameInput.getText().toString().trim();
        int len = inputName.length();
        if (len < 2 || len > 15) {
            nameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alarm, 0);
            focusedInput = nameInput;
            hasError = true;
        } else {
            nameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return hasError;
    }

    public String getName() {
        return nameInput.getText().toString().trim();
    }

    public boolean checkPhone() {
        boolean hasError = false;
        clearErrorHint();
        // Only the trimmed length is checked, exactly 11, so the characters themselves are not
        // validated.
        if (phoneInput.getText().toString().trim().length() != 11) {
            phoneInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alarm, 0);
            focusedInput = phoneInput;
            hasError = true;
        } else {
            phoneInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return hasError;
    }

    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    public boolean checkAddress() {
        boolean hasError = false;
        clearErrorHint();
        int len = addressInput.getText().toString().trim().length();
        // Accepts trimmed lengths from 5 to 60 inclusive.
        if (len < 5 || len > 60) {
            addressInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alarm, 0);
            focusedInput = addressInput;
            hasError = true;
        } else {
            addressInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return hasError;
    }

    public String getAddress() {
        return addressInput.getText().toString().trim();
    }

    /**
     * Treats position 0 as nothing selected. It clears focusedInput because the spinner gets no
     * drawable to remove later.
     */
    public boolean checkDistrict() {
        clearErrorHint();
        focusedInput = null;
        return districtSpinner.getSelectedItemPosition() == 0 ? true : false;
    }

    public boolean checkZipcode() {
        boolean hasError = false;
        clearErrorHint();
        // Trimmed length must be exactly 6.
        if (zipcodeInput.getText().toString().trim().length() != 6) {
            zipcodeInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alarm, 0);
            focusedInput = zipcodeInput;
            hasError = true;
        } else {
            zipcodeInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return hasError;
    }

    public String getZipcode() {
        return zipcodeInput.getText().toString().trim();
    }

    /**
     * Returns "1" or "0" as the model's text flag. Each call while the box is checked also logs a
     * statistics event.
     */
    public String isDefaultChecked() {
        if (defaultCheckBox.isChecked()) {
            MineStatistics.onEvent("Mine_addressmanagement_default", R.string.Mine_addressmanagement_default);
        }
        return defaultCheckBox.isChecked() ? "1" : "0";
    }

    /**
     * The message stays visible; the check methods clear field drawables but never hide this text.
     */
    public void showError(String msg) {
        mErrorTips.setText(msg);
        mErrorTips.setVisibility(View.VISIBLE);
    }

    private void clearErrorHint() {
        if (focusedInput != null) {
            focusedInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * The controller assigns items directly and then must call notifyDataSetChanged. getItemId is
     * simply the position.
     */
    class AddressSpinnerAdapter extends BaseAdapter {
        List<AreaRecord> items;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convert = convertView;
            if (convert == null) {
                convert = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.mine_add_address_spinner_item, null);
                // The tag holds the inflated view itself, so the item layout's root must be a
                // TextView.
                convert.setTag((TextView) convert);
            }
            ((TextView) convert.getTag()).setText(items.get(position).name);
            return convert;
        }
    }

    @Override
    public void saveViewState(Bundle bundle) {

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    protected void onDestroyView() {

    }

    /**
     * Interruption is ignored and the sleep is simply cut short.
     */
    private static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }
}
