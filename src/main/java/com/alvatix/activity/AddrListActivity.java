/*
 * Lists the signed-in user's shipping addresses and lets the user add, edit or delete them.
 * onCreate builds the list view with an adapter over the shared addrs list and starts the first
 * load. Editing opens AddrAddActivity in manage mode, and a returning result can trigger a reload
 * whose flag is handed to the load callback. Every server call reads the user id and token from
 * the default shared preferences, and onResume closes the screen whenever no token is stored.
 */
package com.alvatix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.task.AddressDeleteTask;
import com.alvatix.task.AddressListTask;
import com.alvatix.base.BaseActivity;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.Address;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddrListActivity extends BaseActivity {
	private ListView addrListView;

	AddrListAdapter addrAdapter;

	/**
	 * Passed to addrAdapter in onCreate, so the adapter shows this same list object.
	 */
	List<Address> addrs = new ArrayList<Address>();
	
	/**
	 * Read from the int extra "addr"; stays 0 when the intent has no extras, since getInt returns
	 * 0 for a missing key.
	 */
	int selectedAddrId;

	SharedPreferences prefs;

	ProgressDialog progressDialog;

	private AdapterView.OnItemClickListener itemClickListener = new AddrItemClickListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AddrItemLongClickListener(this);

	// receive login information after login
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5 marks a return from login: with a stored token the list loads, and
		// without one the screen closes.
		if (requestCode == 5) {
			if (!TextUtils.isEmpty(PrefsHelper.getUserToken(prefs))) {
				loadAddrs(0);
			} else {
				finish();
			}
		}

		// Checked apart from the request code, so a result of 1 or 2 from any child screen reloads
		// with that value as the flag; any other code does nothing.
		switch (resultCode) {
		case 1:
			loadAddrs(1);
			break;
		case 2:
			loadAddrs(2);
			break;
		default:
			break;
		}
	}

	void deleteAddress(long addressId) {
		long userId = PrefsHelper.getUserId(PreferenceManager
				.getDefaultSharedPreferences(this));
		String token = PrefsHelper.getUserToken(PreferenceManager
				.getDefaultSharedPreferences(this));

		AddressDeleteTask deleteTask = new AddressDeleteTask(this);

		deleteTask.execute(userId, token, addressId);
		deleteTask.setCallback(new AddrDeleteCallback(this));
	}

	void editAddress(Address address) {
		Intent intent = new Intent(this, AddrAddActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("add_deal_key", AddrAddActivity.MODE_ADDRESSMANAGE);
		bundle.putSerializable("address", address);
		intent.putExtras(bundle);
		// Opened with request code 2; what happens on return depends on the result code the editor
		// sends back, not on this request code.
		startActivityForResult(intent, 2);
	}

	/**
	 * The flag is not used here; it only goes to AddrLoadCallback, which receives the task's
	 * result.
	 */
	void loadAddrs(int addressReplaceFlag) {
		long userId = PrefsHelper.getUserId(PreferenceManager
				.getDefaultSharedPreferences(this));
		String token = PrefsHelper.getUserToken(PreferenceManager
				.getDefaultSharedPreferences(this));

		AddressListTask requestTask = new AddressListTask(this);

		requestTask.execute(userId, token);
		requestTask.setCallback(new AddrLoadCallback(this, addressReplaceFlag));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_list);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		
		TextView leftBtn = (TextView) findViewById(R.id.btn_back);
		leftBtn.setOnClickListener(new AddrListBackListener(this));
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.shipping_address);

		Button addButton = (Button) findViewById(R.id.btn_add);
		addButton.setText(R.string.add_new_addr);
		addButton.setOnClickListener(new AddrAddClickListener(this));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getText(R.string.on_dealing));

		addrListView = (ListView) findViewById(R.id.addrs);
		addrListView.setOnItemClickListener(itemClickListener);
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			selectedAddrId = extras.getInt("addr");
		}

		addrListView.setOnItemLongClickListener(itemLongClickListener);

		addrAdapter = new AddrListAdapter(this, this, addrs);

		addrListView.setAdapter(addrAdapter);

		// The first load uses flag 0, the same value as a reload after login.
		loadAddrs(0);

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// if there is no valid login code, we return back to the caller
		if (TextUtils.isEmpty(PrefsHelper.getUserToken(prefs))) {
			finish();
		}

		MobclickAgent.onResume(this);
	}

}
