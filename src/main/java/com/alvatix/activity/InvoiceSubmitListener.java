/*
 * Checks the invoice form and hands it back: a company invoice needs a title and every invoice
 * needs an address. The fields then go into the activity's invoice, which returns with RESULT_OK.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.view.View;

import com.alvatix.R;
import com.alvatix.util.ToastHelper;

import java.util.List;

/**
 * The invoice form done: it needs a title and an address; the invoice goes back to the buy screen.
 */
final class InvoiceSubmitListener implements View.OnClickListener {
	private final InvoiceActivity activity;
	private final List<String> contents;

	InvoiceSubmitListener(InvoiceActivity activity, List<String> contents) {
		this.activity = activity;
		this.contents = contents;
	}

	@Override
	public void onClick(View v) {
		String title = activity.nameInput.getText().toString().trim();
		// A personal invoice may leave the title empty; it is then saved as 个人.
		if (title.length() == 0 && !activity.isPersonal) {
			ToastHelper.getInstance().show(activity, activity.getString(R.string.please_input, "发票抬头"));
			return;
		}
		if (activity.address == null) {
			ToastHelper.getInstance().show(activity, R.string.prompt_address_required);
			return;
		}
		activity.invoice.needInvoice = true;
		activity.invoice.title = title.length() == 0 ? "个人" : title;
		activity.invoice.type = activity.invoiceType;
		// Text that is not among the listed contents gives indexOf -1, so contentIndex is 0; the
		// first listed content gives 1.
		activity.invoice.contentIndex = contents.indexOf(activity.titleInput.getText().toString()) + 1;
		// content is never below 1: a contentIndex of 0 becomes 1.
		activity.invoice.content = Math.max(activity.invoice.contentIndex, 1);
		activity.invoice.address = activity.address;
		activity.invoice.remark = activity.remarkInput.getText().toString();
		Intent data = new Intent();
		data.putExtra("invoice", activity.invoice);
		activity.setResult(InvoiceActivity.RESULT_OK, data);
		activity.finish();
	}
}
