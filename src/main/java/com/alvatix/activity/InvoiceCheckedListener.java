/*
 * Stores the invoice kind picked in the radio group on the activity, where the submit step copies
 * it into the invoice.
 */
package com.alvatix.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The invoice kind picked: 0 ordinary, 1 and 2 the other kinds.
 */
final class InvoiceCheckedListener implements RadioGroup.OnCheckedChangeListener {
	private final InvoiceActivity activity;
	private final RadioButton type1;
	private final RadioButton type2;

	InvoiceCheckedListener(InvoiceActivity activity, RadioButton normal, RadioButton type1, RadioButton type2) {
		this.activity = activity;
		this.type1 = type1;
		this.type2 = type2;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id maps to 0, including the normal button and -1 when the check is cleared.
		activity.invoiceType = checkedId == type1.getId() ? 1 : checkedId == type2.getId() ? 2 : 0;
	}
}
