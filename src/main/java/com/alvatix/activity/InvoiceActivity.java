/*
 * Edits invoice details. An Invoice comes from the "invoice" extra, or a new one is made, and the
 * form fields are filled from it. The content field offers a fixed list of seven entries through a
 * HistoryAdapter, and the same list goes to InvoiceSubmitListener. When the invoice has no
 * address, an AddressListTask runs with the saved user id and token and reports to
 * InvoiceLoadCallback. An address chosen on another screen returns through onActivityResult. The
 * fields are package-visible, and each listener class is given this activity.
 */
package com.alvatix.activity;

import com.alvatix.R;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvatix.base.BaseActivity;
import com.alvatix.entity.Address;
import com.alvatix.entity.Invoice;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.task.AddressListTask;

import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity extends BaseActivity
{
    /**
     * Runs before onCreate, so isPersonal is already true when onCreate picks the starting icon.
     */
    public InvoiceActivity()
    {
        isPersonal = true;
        invoiceType = 1;
    }

    /**
     * Request 1 returns an Address under "addr_result". It is shown as "name
     * phone", a newline, then "area detail": name "A", phone "1", area "B", detail "C" gives "A
     * 1\nB C". Because of String.valueOf, a null name shows as "null".
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK && requestCode == 1)
        {
            address = (Address)data.getSerializableExtra("addr_result");
            addressView.setText((new StringBuilder(String.valueOf(address.name))).append(" ").append(address.phone).append("\n").append(address.area).append(" ").append(address.detail).toString());
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice);
        invoice = (Invoice)getIntent().getSerializableExtra("invoice");
        // With no "invoice" extra, a fresh Invoice supplies the values read by the steps below.
        if(invoice == null) {
			invoice = new Invoice();
		}
        TextView btnBack = (TextView)findViewById(R.id.common_back);
        btnBack.setOnClickListener(new InvoiceBackListener(this));
        TextView titleView = (TextView)findViewById(R.id.common_title);
        titleView.setText(R.string.invoice_title);
        Button btnHistory = (Button)findViewById(R.id.common_action);
        btnHistory.setVisibility(View.GONE);
        final ImageView icon = (ImageView)findViewById(R.id.invoice_need_icon);
        if(isPersonal) {
			icon.setImageResource(2130837548);
		} else {
			icon.setImageResource(2130838046);
		}
        // InvoiceImageClickListener is handed the icon view along with this activity.
        icon.setOnClickListener(new InvoiceImageClickListener(this, icon));
        // The order of this list is the order behind invoice.contentIndex, which counts from 1.
        final List<String> things = new ArrayList<String>();
        things.add("\u4F1A\u52A1\u8D39");
        things.add("\u4F1A\u8BAE\u8D39");
        things.add("\u65C5\u6E38\u8D39");
        things.add("\u5DEE\u65C5\u8D39");
        things.add("\u670D\u52A1\u8D39");
        things.add("\u673A\u7968\u6B3E");
        things.add("\u4F4F\u5BBF\u8D39");
        HistoryAdapter adapter = new HistoryAdapter(this, things);
        titleInput = (AutoCompleteTextView)findViewById(R.id.invoice_title_input);
        // AutoCompleteTextView applies a threshold of 1 when it is given 0 or less.
        titleInput.setThreshold(0);
        titleInput.setOnClickListener(new InvoiceTypeClickListener(this, adapter));
        titleInput.setOnFocusChangeListener(new InvoiceTypeFocusListener(this, adapter));
        // contentIndex counts from 1: a value of 0 or below shows the first entry, and 3 shows
        // things.get(2).
        if(invoice.contentIndex <= 0) {
			titleInput.setText((CharSequence)things.get(0));
		} else {
			titleInput.setText((CharSequence)things.get(invoice.contentIndex - 1));
		} 
        nameInput = (EditText)findViewById(R.id.invoice_name_input);
        nameInput.setText(invoice.title);
        addressView = (TextView)findViewById(R.id.invoice_address_text);
        if(invoice.address != null)
        {
            address = invoice.address;
            // Same "name phone", newline, "area detail" format as onActivityResult.
            addressView.setText((new StringBuilder(String.valueOf(address.name))).append(" ").append(address.phone).append("\n").append(address.area).append(" ").append(address.detail).toString());
        }
        addressView.setOnClickListener(new InvoiceAddressClickListener(this));
        typeGroup = (RadioGroup)findViewById(R.id.invoice_type_group);
        RadioButton radioDefault = (RadioButton)typeGroup.findViewById(R.id.invoice_type_default);
        RadioButton radioType1 = (RadioButton)typeGroup.findViewById(R.id.invoice_type_1);
        RadioButton radioType2 = (RadioButton)typeGroup.findViewById(R.id.invoice_type_2);
        // A type of 1 or 2 checks the matching button, and any other value checks the default one.
        if(invoice.type == 1){
        	radioType1.setChecked(true);
        } else if(invoice.type == 2) {
        	radioType2.setChecked(true);        	
        } else {
        	radioDefault.setChecked(true);
        }
        // The listener is registered after the starting button is checked, so that first selection
        // does not reach it.
        typeGroup.setOnCheckedChangeListener(new InvoiceCheckedListener(this,radioDefault,radioType1,radioType2));
        remarkInput = (EditText)findViewById(R.id.invoice_remark_input);
        remarkInput.setText(invoice.remark);
        Button submitButton = (Button)findViewById(R.id.invoice_submit);
        submitButton.setOnClickListener(new InvoiceSubmitListener(this, things));
        // Addresses are fetched only when the invoice carries none; the loading dialog is shown
        // first.
        if(invoice.address == null)
        {
            getProgressDialog(this, R.string.loading_invoice);
            // The user id and token both come from the default shared preferences.
            long mCurrentUid = PrefsHelper.getUserId(PreferenceManager.getDefaultSharedPreferences(this));
            String mCurrentToken = PrefsHelper.getToken(PreferenceManager.getDefaultSharedPreferences(this));
            AddressListTask addressTask = new AddressListTask(this);
            addressTask.load(mCurrentUid, mCurrentToken);
            addressTask.setListener(new InvoiceLoadCallback(this));
        }
    }

    AutoCompleteTextView titleInput;
    Address address;
    EditText nameInput;
    TextView addressView;
    RadioGroup typeGroup;
    Invoice invoice;
    EditText remarkInput;
    boolean isPersonal;
    int invoiceType;
}
