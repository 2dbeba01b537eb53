/*
 * Text block that shows at most three lines, with a tap control that expands it to twenty lines
 * and folds it back. setText lays the text out at twenty lines, then after a delay
 * refreshFoldState counts the lines and, above three, folds it and shows the control. The control
 * calls toggleFold, and setFold forces a state. Line counts are read in posted Runnables so they
 * see laid-out text, and the view folds long text again when its window becomes visible.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;

public class FoldableTextView extends RelativeLayout {

	private TextView textView;
	private LinearLayout foldLayout;
	private ImageView foldIcon;
	private TextView foldText;

	//展开后的icon
	private int collapseIconRes;
	//折叠后的icon
	private int expandIconRes;

	/**
	 * True while the text is shown at three lines; toggleFold expands when true, collapses when
	 * false, then flips it.
	 */
	private boolean folded = true;

	private String collapseText;
	private String expandText;
	private int textColor;
	private boolean foldEnabled;

	private int lines;

	public FoldableTextView(Context context) {
		this(context,null);
	}

	public FoldableTextView(final Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public FoldableTextView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Indices 0, 1, 3, 5 and 6 give the collapse label, expand label, label color and the two
		// icons; missing labels fall back to fixed text.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView);
		collapseText = array.getString(0);
		if(collapseText==null){
			collapseText = "收";
		}
		expandText = array.getString(1);
		if(expandText==null){
			expandText = "全";
		}

		textColor = array.getColor(3, Color.BLACK);
		foldEnabled = array.getBoolean(4, true);
		// These are 0 when the attribute is absent.
		collapseIconRes = array.getResourceId(5, 0);
		expandIconRes = array.getResourceId(6, 0);
		array.recycle();
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.foldable_layout, null);
		textView = (TextView) view.findViewById(com.baidu.cyvoto.R.id.text);
		foldLayout = (LinearLayout) view.findViewById(R.id.layout);
		foldIcon = (ImageView) view.findViewById(com.baidu.cyvoto.R.id.image);
		foldText = (TextView) view.findViewById(R.id.textclick);
		foldText.setTextColor(textColor);
		addView(view);
		setupListeners();
	}

	private void setupListeners() {
		foldLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFold();
			}
		});
		// Dims the control while pressed; returning false leaves the event to the click listener.
		foldLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					foldLayout.setAlpha(0.5f);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					foldLayout.setAlpha(1.0f);
				}
				return false;
			}
		});
	}

	private void toggleFold() {
		// Applied 10 ms later, and the control is shown whatever the line count.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				lines = textView.getLineCount();
				foldLayout.setVisibility(View.VISIBLE);
				if (!folded) {
					textView.setMaxLines(3);
					foldIcon.setBackgroundResource(expandIconRes);
					foldText.setText(expandText);
				} else {
					textView.setMaxLines(20);
					foldIcon.setBackgroundResource(collapseIconRes);
					foldText.setText(collapseText);
				}
				folded = !folded;
			}
		}, 10);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		refreshFoldState();
	}

	public void setText(final String text) {

		if (!TextUtils.isEmpty(text)) {
			// Twenty lines are set before the text so the delayed count sees all of it; empty or
			// null text leaves the view unchanged.
			textView.setMaxLines(20);
			textView.setText(text);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshFoldState();
				}
			}, 100);
		}
	}

	public void setFold(final boolean unfold) {
		// unfold true means expanded; the state is applied 50 ms later, and only text over three
		// lines shows the control, otherwise it is hidden.
		folded = !unfold;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				lines = textView.getLineCount();
				if (lines > 3) {
					foldLayout.setVisibility(View.VISIBLE);
					if (folded) {
						textView.setMaxLines(3);
						foldIcon.setBackgroundResource(expandIconRes);
						foldText.setText(expandText);
					} else {
						textView.setMaxLines(20);
						foldIcon.setBackgroundResource(collapseIconRes);
						foldText.setText(collapseText);
					}
				} else {
					foldLayout.setVisibility(View.GONE);
				}
			}
		}, 50);
	}

	private void refreshFoldState() {
		// Folds text longer than three lines and hides the control for shorter text; the folded
		// flag is left unchanged.
		lines = textView.getLineCount();
		if (lines > 3) {
			foldLayout.setVisibility(View.VISIBLE);
			textView.setMaxLines(3);
			foldIcon.setBackgroundResource(expandIconRes);
			foldText.setText(expandText);
		} else {
			foldLayout.setVisibility(View.GONE);
		}
	}
}
