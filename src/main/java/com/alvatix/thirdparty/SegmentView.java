/*
 * A RadioGroup that keeps the context it was built with and an empty list for radio buttons;
 * neither constructor adds any.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class SegmentView extends RadioGroup {
	
	private Context context;
	
	private final ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

	public SegmentView(Context context){
		super(context);
		this.context = context;
	}
	
	public SegmentView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}
	
}
