/*
 * Shows a form for a shipping address and saves it to the server, either as a new address or as
 * changes to an address passed in. onCreate reads the mode from the intent extras, wires the
 * fields and builds a region dialog with three wheels. AreaDatabase fills the wheels in cascade:
 * loadCities reloads the cities for a province and then calls loadDistricts for that province's
 * first city. Each level keeps parallel id and name arrays that share the wheel's index, so a
 * wheel position maps back to an area id. saveAddress validates every field in order, then starts
 * an add task or an update task depending on the mode.
 */
package com.alvatix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.task.AddressSaveTask;
import com.alvatix.task.AddressUpdateTask;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.Address;
import com.alvatix.entity.Area;
import com.alvatix.thirdparty.wheel.ArrayWheelAdapter;
import com.alvatix.thirdparty.wheel.WheelView;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;

import java.util.List;

public class AddrAddActivity extends BaseActivity {
	TextView regionView;
	EditText nameEdit;
	EditText streetEdit;
	EditText zipEdit;
	EditText phoneEdit;
	AlertDialog regionDialog;

	private WheelView provinceWheel;
	private WheelView cityWheel;
	WheelView districtWheel;

	/**
	 * Area ids aligned with the name arrays below: provinceIds[i] is the id of the province shown
	 * as provinceNames[i], and the same holds for cities and districts.
	 */
	private long[] provinceIds;
	private long[] cityIds;
	long[] districtIds;

	String[] provinceNames;
	String[] cityNames;
	String[] districtNames;

	/**
	 * Area id sent with the save or update; in manage mode it starts as the edited address's own
	 * areaId.
	 */
	long areaId;

	ProgressDialog progressDialog2;

	String extraText;

	/**
	 * Values of the add_deal_key extra; add and checkout get the same title and the same save path
	 * here, while manage edits the passed address.
	 */
	public static final int MODE_ADDRESSADD = 1;
	public static final int MODE_ADDRESSMANAGE = 2;
	public static final int MODE_CHECKOUT = 3;
	/**
	 * Defaults to MODE_ADDRESSADD when the intent has no extras or no add_deal_key entry.
	 */
	int addMode;

	ImageView contactImage;

	Address address;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addr_add);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			addMode = extras.getInt("add_deal_key", MODE_ADDRESSADD);
			// Only read in manage mode; getSerializable leaves it null when the extra is absent.
			address = (Address) extras.getSerializable("address");
		} else {
			addMode = MODE_ADDRESSADD;
		}

		TextView leftBtn = (TextView) findViewById(R.id.btn_back);
		leftBtn.setOnClickListener(new AddrAddBackListener(this));
		TextView title = (TextView) findViewById(R.id.title_text);
		if(addMode == MODE_ADDRESSADD || addMode == MODE_CHECKOUT) {
			title.setText(R.string.addr_add);
		} else if(addMode == MODE_ADDRESSMANAGE) {
			title.setText(R.string.addr_modify);
		}
		Button giftcardButton = (Button) findViewById(R.id.btn_add); // ADDRESS
		// BUTTON
		giftcardButton.setText(R.string.save);

		giftcardButton.setOnClickListener(new AddrAddSubmitListener(this));

		contactImage = (ImageView) findViewById(R.id.contactImage);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		regionView = (TextView) findViewById(R.id.region_edit);

		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

		contactImage.setOnClickListener(new ContactClickListener(this));

		regionView.setOnClickListener(new RegionClickListener(this));

		streetEdit = (EditText) findViewById(R.id.street_edit);
		zipEdit = (EditText) findViewById(R.id.zip_edit);

		// editing an existing address: fill in its fields
		if (addMode == MODE_ADDRESSMANAGE) {
			nameEdit.setText(address.name);
			phoneEdit.setText(address.phone);
			regionView.setText(address.regionName);
			streetEdit.setText(address.street);
			zipEdit.setText(address.zip);

			// Keeps the stored area, so saving without touching the region sends the address's
			// existing area id.
			areaId = address.areaId;
		}

		LayoutInflater factory = getLayoutInflater();
		// The region picker view is inflated once and reused by the dialog; the wheels are looked
		// up in this view, not in the activity layout.
		final View dialogView = factory.inflate(R.layout.edit_address,
				null);
		List<Area> provinces = AreaDatabase
				.getProvinces(getApplicationContext());

		provinceWheel = (WheelView) dialogView.findViewById(R.id.province_edit);
		cityWheel = (WheelView) dialogView.findViewById(R.id.city_edit);
		districtWheel = (WheelView) dialogView.findViewById(R.id.district_edit);

		provinceWheel.a();
		cityWheel.a();
		districtWheel.a();

		// Copies the province list into two parallel arrays, so the adapter gets plain names and
		// the ids stay reachable by the same index.
		provinceNames = new String[provinces.size()];
		provinceIds = new long[provinces.size()];

		for (int i = 0; i < provinces.size(); i++) {
			Area province = provinces.get(i);
			provinceNames[i] = province.name;
			provinceIds[i] = province.id;
		}

		provinceWheel.setViewAdapter(new ArrayWheelAdapter(this, provinceNames)); // 设置省份的ArrayWheelAdapter
		provinceWheel.addChangingListener(new ProvinceSelectListener(this));

		// Fills cities and districts for the first province so all three wheels start populated;
		// this reads provinceNames[0], so the database must return at least one province.
		loadCities(provinceNames[0], 0);

		// The dialog is only built here, not shown; its buttons and dismiss handling go to
		// separate listener classes that are each given this activity.
		regionDialog = new AlertDialog.Builder(this).create();
		regionDialog.setView(dialogView);
		regionDialog.setButton(getResources().getString(R.string.yes),
				new AddrAddPositiveListener(this));
		regionDialog.setButton2(getResources().getString(R.string.no),
				new AddrAddNegativeListener(this));
		regionDialog
				.setOnDismissListener(new AddrAddDismissListener(this));

	}

	/**
	 * Looks up the province id by wheel index, not by name, so selectedIndex must be a valid
	 * position in provinceIds; provinceName is only passed on to the city listener and to
	 * loadDistricts.
	 */
	void loadCities(String provinceName, int selectedIndex) {
		long provinceId = provinceIds[selectedIndex];
		List<Area> cities = AreaDatabase.getCities(getApplicationContext(),
				Long.toString(provinceId));

		cityNames = new String[cities.size()];
		cityIds = new long[cities.size()];

		for (int i = 0; i < cities.size(); i++) {
			Area city = cities.get(i);
			cityNames[i] = city.name;
			cityIds[i] = city.id;
		}

		cityWheel.setViewAdapter(new ArrayWheelAdapter(this, cityNames));
		// Returns the city wheel to the top so it matches the new list, which loadDistricts below
		// also assumes by loading districts for city index 0.
		cityWheel.setCurrentItem(0);
		cityWheel.addChangingListener(new CitySelectListener(this, provinceName));
		// Cascades one level down: choosing province index 2, for example, loads that province's
		// cities and then the districts of cityIds[0].
		loadDistricts(provinceName, cityNames[0], 0);
	}

	/**
	 * Same pattern one level down: cityIds[selectedIndex] picks the parent city, and the district
	 * arrays are replaced as a whole rather than appended to.
	 */
	final void loadDistricts(String province, String city, int selectedIndex) {
		long cityId = cityIds[selectedIndex]; // get the city id at its index
		// get all the districts in one city by city id
		List<Area> districts = AreaDatabase.getDistricts(
				getApplicationContext(), Long.toString(cityId));

		districtNames = new String[districts.size()];
		districtIds = new long[districts.size()];

		for (int i = 0; i < districts.size(); i++) {
			Area district = districts.get(i);
			districtNames[i] = district.name;
			districtIds[i] = district.id;
		}

		districtWheel.setViewAdapter(new ArrayWheelAdapter(this, districtNames));
		districtWheel.setCurrentItem(0);
		districtWheel.addChangingListener(new DistrictSelectListener(this, province, city));
	}

	// checks the input, then adds a new address or updates the edited one
	void saveAddress() {
		// All five fields are trimmed first, so input made only of spaces counts as empty.
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String region = regionView.getText().toString().trim();
		String street = streetEdit.getText().toString().trim();
		String zip = zipEdit.getText().toString().trim();

		// Checks run in form order and stop at the first failure: the toast names the missing
		// field, focus moves to it and nothing is sent.
		if (TextUtils.isEmpty(name)) {
			String message = getResources().getString(R.string.please_input,
					getResources().getText(R.string.addr_name));
			ToastHelper.getInstance().show(this, message);
			nameEdit.requestFocus();
		} else if (TextUtils.isEmpty(phone)) {
			String message = getResources().getString(R.string.please_input,
					getResources().getText(R.string.addr_phone));
			ToastHelper.getInstance().show(this, message);
			phoneEdit.requestFocus();
		} else if (TextUtils.isEmpty(region)) {
			String message = getResources().getString(R.string.please_input,
					getResources().getText(R.string.addr_region));
			ToastHelper.getInstance().show(this, message);
			regionView.requestFocus();
		} else if (TextUtils.isEmpty(street)) {
			String message = getResources().getString(R.string.please_input,
					getResources().getText(R.string.addr_street));
			ToastHelper.getInstance().show(this, message);
			streetEdit.requestFocus();
		} else if (TextUtils.isEmpty(zip)) {
			String message = getResources().getString(R.string.please_input,
					getResources().getText(R.string.addr_zip));
			ToastHelper.getInstance().show(this, message);
			zipEdit.requestFocus();
		} else if (!PriceFormat.isPhoneValid(phone)) {
			ToastHelper.getInstance().show(this, R.string.phone_invalid);
		} else if (!PriceFormat.isZipValid(zip)) {
			ToastHelper.getInstance().show(this, R.string.zip_invalid);
		} else if (addMode == MODE_ADDRESSADD || addMode == MODE_CHECKOUT) {
			// Add and checkout modes create a new address on the server, using the user id and
			// token stored in the default shared preferences.
			long selectedAreaId = areaId;
			long userId = PrefsHelper.getUserId(PreferenceManager
					.getDefaultSharedPreferences(this));
			String token = PrefsHelper.getUserToken(PreferenceManager
					.getDefaultSharedPreferences(this));

			AddressSaveTask saveTask = new AddressSaveTask(this);
			saveTask.execute(userId, token, name, selectedAreaId, street, zip, phone);
			// The callback gets the submitted values directly, because no Address object exists in
			// this mode.
			saveTask.setCallback(new AddrSaveCallback(this, name, phone,
					selectedAreaId, zip, street));
		} else if (addMode == MODE_ADDRESSMANAGE) {
			// Manage mode writes the new values into the Address passed in the intent before
			// sending it, so that same object carries the update and its id picks the server
			// record to change.
			address.name = name;
			address.phone = phone;
			address.areaId = areaId;
			address.regionName = region;
			address.street = street;
			address.zip = zip;
			Address edited = address;
			long userId = PrefsHelper.getUserId(PreferenceManager
					.getDefaultSharedPreferences(this));
			String token = PrefsHelper.getUserToken(PreferenceManager
					.getDefaultSharedPreferences(this));

			AddressUpdateTask updateTask = new AddressUpdateTask(this);
			updateTask.execute(userId, token, edited.id, edited.name,
					edited.areaId, edited.street, edited.zip, edited.phone);
			updateTask.setCallback(new AddrUpdateCallback(this));
		}
	}

}
