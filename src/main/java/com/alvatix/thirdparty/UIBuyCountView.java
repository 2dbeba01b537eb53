/*
 * Builds a horizontal row in code: the name (stretched to fill, or gone), a grey label, then
 * minus, a numeric input and plus. The buttons step the parsed count by one through setCount,
 * which clamps it. Any change of the input text, typed or set, notifies the listener. Limits start
 * as no minimum and unbounded maximum and stock until their setters are called.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;

/**
 * The count row of one deal option on the buy screen: its name (when shown), a label, and the
 * count with minus and plus, kept within the minimum, the maximum and the stock.
 */
public class UIBuyCountView extends LinearLayout {
	private final TextView nameView;
	private final TextView labelView;
	private final EditText countInput;
	private final Button minus;
	private final Button plus;
	private int min;
	private int max = Integer.MAX_VALUE;
	private int stock = Integer.MAX_VALUE;
	private CountChangeListener listener;

	public UIBuyCountView(Context context, boolean nameHidden) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		nameView = new TextView(context);
		nameView.setVisibility(nameHidden ? GONE : VISIBLE);
		addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		labelView = new TextView(context);
		labelView.setTextColor(0xFF888888);
		addView(labelView);
		minus = new Button(context);
		minus.setText("-");
		addView(minus);
		countInput = new EditText(context);
		countInput.setId(R.id.edittext_number);
		countInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		countInput.setGravity(Gravity.CENTER);
		countInput.setMinEms(2);
		addView(countInput);
		plus = new Button(context);
		plus.setText("+");
		addView(plus);
		minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCount(getCount() - 1);
			}
		});
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCount(getCount() + 1);
			}
		});
		countInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires for typed text as well, which is not clamped, and once more for each
				// setCount call.
				if (listener != null) {
					listener.onCountChanged(UIBuyCountView.this);
				}
			}
		});
	}

	public int getCount() {
		try {
			return Integer.parseInt(countInput.getText().toString());
		} catch (NumberFormatException e) {
			// Empty or non-numeric text counts as 0, so plus on an empty input asks for 1, which
			// setCount then lifts to the minimum.
			return 0;
		}
	}

	/** Sets the count, kept between 0 (none of this option) and the maximum and stock. */
	public void setCount(int count) {
		int limit = Math.min(max, stock);
		int c = Math.max(0, Math.min(count, limit));
		// A result between 0 and the minimum is not allowed. A step down from the minimum drops to
		// 0, and a step up from 0 jumps to the minimum. Example with min 3: the input shows 0,
		// plus asks for 1, which becomes 3; from 3, minus asks for 2, which becomes 0.
		if (c > 0 && c < min) {
			c = count < getCount() ? 0 : min;
		}
		countInput.setText(String.valueOf(c));
	}

	public void setMinCount(int min) {
		this.min = min;
	}

	public void setMaxCount(int max) {
		this.max = max;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setLabel(String label) {
		labelView.setText(label);
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	/** The last row: no divider below it. */
	public void setLast() {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
	}

	public void setCountChangeListener(CountChangeListener listener) {
		this.listener = listener;
	}
}
