/*
 * Inflates the medal layout into this view and shows one line of medal text between two dividers.
 * Every constructor runs the same init, so the child views are looked up once and kept in fields.
 * setMedal hides the whole bar for missing data or empty text; otherwise it shows the text with
 * both dividers and hides the icon.
 */
package com.baidu.cyvoto.categorylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuanlist.common.TuanListData;
import com.alvatix.R;

/**
 * 运营勋章栏
 * 
 */
public class MemberMedalCtrl extends LinearLayout {

	private View topDivider;
	private View bottomDivider;
	private ImageView icon;
	private TextView textView;
	

	public MemberMedalCtrl(Context context) {
		super(context);
		init();
	}

	public MemberMedalCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MemberMedalCtrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.member_daren_top_layout,
				this);
		topDivider = findViewById(R.id.member_daren__listview_top_divider);
		bottomDivider = findViewById(R.id.member_daren__listview_bottom_divider);
		icon = (ImageView) findViewById(R.id.member_daren__listview_icon);
		textView = (TextView) findViewById(R.id.member_daren__listview_text);
	}

	/**
	 * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
	 */
	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	/**
	 * Callers can hide a divider afterwards with the setters below, since each call that shows
	 * text turns both dividers on again.
	 */
	public void setMedal(TuanListData.MedalList data) {
		if (data == null
				|| ValueUtil.isEmpty(data.text)) {
			setVisibility(GONE);
			return;
		}
		
		setVisibility(VISIBLE);
		
		textView.setText(data.text);
		icon.setVisibility(GONE);
		
		setTopDividerVisible(true);
		setBottomDividerVisible(true);
	}

	public void setTopDividerVisible(boolean visible) {
		topDivider.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setBottomDividerVisible(boolean visible) {
		bottomDivider.setVisibility(visible ? VISIBLE : GONE);
	}

}
