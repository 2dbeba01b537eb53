/*
 * Builds a titled group of radio buttons, one per filter item, inside an inflated layout and
 * places them three to a row by margins. The item at selectedIndex starts checked, and
 * getRadioButtons returns the buttons in item order.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.display.ScreenMetrics;
import com.alvatix.entity.FilterItem;

import java.util.ArrayList;

public class SelectFilterView extends LinearLayout {
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

	public SelectFilterView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public SelectFilterView(Context context, String name, ArrayList<FilterItem> itemList, int selectedIndex) {
		super(context);
		buildOptions(context, name, itemList, selectedIndex);
	}
	
	private void buildOptions(Context context, String name, ArrayList<FilterItem> itemList, int selectedIndex) {
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.select_filter_group, null);
		
		TextView nameText = (TextView) view.findViewById(R.id.price_title);
		nameText.setText(name);
		
		RadioGroup group = (RadioGroup) view.findViewById(R.id.filter_radioGroup);
		
		RadioButton radioButton;
		for (int i = 0; i < itemList.size(); i++) {
			radioButton = new RadioButton(context);
			// Ids run from 1, so item i has id i + 1; a selectedIndex outside the list leaves no
			// button checked.
			radioButton.setId(i + 1);
			radioButton.setText(itemList.get(i).name);
			radioButton.setTextSize(12f);
			// Loads the text colors as a state list from XML; if that throws, the same resource is
			// read as a single color instead.
			try {
				XmlResourceParser xrp = getResources().getXml(2130837527);
				try {
					ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
					radioButton.setTextColor(csl);
				} finally {
					xrp.close();
				}
			}
			catch (Exception e) {
				radioButton.setTextColor(getResources().getColor(2130837527));
			}
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setBackgroundResource(2130837535);
			radioButton.setGravity(Gravity.CENTER);

			if (i == selectedIndex) {
				radioButton.setChecked(true);
			}
			
			// Sizes are 69 by 26 dp, converted to pixels by the screen density.
			int width = (int) (69.0 * ScreenMetrics.density);
			int height = (int) (26.0 * ScreenMetrics.density);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(width, height);
			
			// Three buttons per row; later buttons in a row are shifted right and up
			int left = 0;
			int _top = 0;
			if (i % 3 == 0) {
				if (i > 0) {
					_top = (int) (16.0 * ScreenMetrics.density);
				}
			}
			else {
				// Example at density 2: item 4 is in column 1 with left margin 174 px and top
				// margin -52 px, pulling it up by one button height; item 3 starts a new row with
				// top margin 32 px.
				left = (int) ((i % 3) * 87 * ScreenMetrics.density);
				_top = (int) (-26.0 * ScreenMetrics.density);
			}
			
			layoutParams.setMargins(left, _top, 0, 0);
			radioButton.setLayoutParams(layoutParams);
			
			group.addView(radioButton);
			radioButtons.add(radioButton);
		}
		
		this.addView(view);
	}

	public final ArrayList<RadioButton> getRadioButtons() {
		return radioButtons;
	}

}
