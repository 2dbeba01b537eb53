/*
 * A row of tabs inflated from a layout, each with a title and a bottom indicator; a click goes to
 * a listener holding the tab's index. selectTab colors the chosen title and shows only its
 * indicator. The second tab can carry a badge image that is found again by a fixed id. Text size
 * and indicator width are read when a tab is added, so they must be set before addTab.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;

import java.util.ArrayList;

public class TabChangeView extends LinearLayout {
	
	/**
	 * Id given to the badge image so showBadge and hideBadge can find it inside the second tab.
	 */
	private final int overlayId = 10;
	private int tabTextSize = 13;
	private boolean fixedWidth = true;

	ArrayList<View> tabViews = new ArrayList<View>();
	TabSelectListener tabListener;
	/**
	 * Color resource ids, not colors; they are resolved at each use, so useAlternateColors affects
	 * later calls but not text already colored.
	 */
	int selectedColor = R.color.tab_selected;
	int unselectedColor = R.color.tab_unselected;

	private LayoutInflater inflater = LayoutInflater.from(getContext());;
	
	public TabChangeView(Context context) {
		super(context);
	}

	public TabChangeView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
	}

	public TabChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// Highlights the given tab and resets all the others
	void selectTab(View selectedView) {
		for (View tab : tabViews) {
			TextView textView = (TextView) tab.findViewById(R.id.tab_title);
			ImageView imageView = (ImageView) tab.findViewById(R.id.tab_bottom);
			// Each tab must hold tab_title and tab_bottom views for the color and visibility
			// calls.
			if (tab.equals(selectedView)) {
				textView.setTextColor(getResources().getColor(selectedColor));
				imageView.setVisibility(View.VISIBLE);
				continue;
			}
			textView.setTextColor(getResources().getColor(unselectedColor));
			imageView.setVisibility(View.GONE);
		}
	}
	
	public final void disableFixedWidth() {
		fixedWidth = false;
	}
	
	public final void setTabListener(TabSelectListener tabSelectListener) {
		tabListener = tabSelectListener;
	}
	
	public final void addTab(String title, int corner) {
		View view = inflater.inflate(R.layout.tab_change_item, null);
		
		TextView textView = (TextView) view.findViewById(R.id.tab_title);
		textView.setText(title);
		textView.setTextSize(tabTextSize);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_bottom);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		if (fixedWidth) {
			// Fixed at 252 pixels, not dp, unless disableFixedWidth was called before this tab was
			// added.
			layoutParams.width = 252;
		}
		imageView.setLayoutParams(layoutParams);
		
		// The index is taken before the view is added, so the first tab gets 0.
		int index = tabViews.size();
		view.setOnClickListener(new TabClickListener(this, index));
		
		// Corner value 1 shows the tab_rb image and starts the title unselected; any other value
		// starts it in the selected color.
		if (corner == 1) {
			imageView = (ImageView) view.findViewById(R.id.tab_rb);
			imageView.setVisibility(View.VISIBLE);
			textView.setTextColor(getResources().getColor(unselectedColor));
		}
		else {
			textView.setTextColor(getResources().getColor(selectedColor));
		}
		
		// Weight 1 shares the leftover width equally among the tabs.
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		params.weight = 1;
		super.addView(view, params);
		tabViews.add(view);
	}
	
	public final void showBadge() {
		// The badge only goes on the second tab, and that tab's root must be a RelativeLayout for
		// the cast. Later calls show the image already added instead of adding another.
		if (1 < tabViews.size()) {
			RelativeLayout layout = (RelativeLayout) tabViews.get(1);
			if (layout != null) {
				View existing = layout.findViewById(overlayId);
				if (existing != null) {
					existing.setVisibility(View.VISIBLE);
					return;
				}
				ImageView image = new ImageView(getContext());
				image.setId(overlayId);
				image.setImageResource(2130837848);
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tab_title);
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tab_title);
				// The badge is aligned to the title's top-right corner, and the -30 right margin
				// pushes it past that corner.
				layoutParams.setMargins(-3, 0, -30, 0);
				image.setLayoutParams(layoutParams);
				
				layout.addView(image);
			}
		}
	}
	
	public final void hideBadge() {
		if (1 < tabViews.size()) {
			RelativeLayout relativeLayout = (RelativeLayout) tabViews.get(1);
			if (relativeLayout != null) {
				ImageView imageView = (ImageView) relativeLayout.findViewById(overlayId);
				if (imageView != null) {
					imageView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public final void selectFirstTab() {
		if (tabViews.size() > 0 && tabViews.get(0) != null) {
			// Selection goes through the tab's own click listener, as a user tap would.
			tabViews.get(0).performClick();
		}
	}
	
	public final void useAlternateColors() {
		selectedColor = R.color.tab_selected_alt;
		unselectedColor = R.color.tab_unselected_alt;
	}
	
	public final void useLargeText() {
		tabTextSize = 15;
	}

}
