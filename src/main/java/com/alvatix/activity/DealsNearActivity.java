/*
 * Shows a grid of nine nearby-deal categories, each pairing a Catalog constant with an icon and
 * handled on tap by CategoryItemClickListener. The back button is hidden and the location image
 * row is shown instead.
 */
package com.alvatix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.entity.Catalog;

import java.util.ArrayList;
import java.util.List;

public class DealsNearActivity extends BaseActivity {
	
	/**
	 * The same list is handed to CategoryGridAdapter, which is why items can be added after
	 * setAdapter.
	 */
	List<CategoryItem> categories = new ArrayList<CategoryItem>();
	
	private GridView categoryGrid;
	
	private CategoryGridAdapter gridAdapter;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deals_near);

		findViewById(R.id.backBtn).setVisibility(View.GONE);
		findViewById(R.id.lbsImgRl).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.titleTV)).setText(R.string.deals_near);
		((Button) findViewById(R.id.rightBtn)).setVisibility(View.GONE);
		
		categoryGrid = (GridView)findViewById(R.id.categoryGrid);
		
		gridAdapter = new CategoryGridAdapter(this, DealsNearActivity.this, categories);
		
		categoryGrid.setAdapter(gridAdapter);
		
		categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));
		
		// Items are added after the adapter is set but still inside onCreate, before the grid is
		// first laid out. The order of the adds is the list order, ending with Catalog.ALL under
		// the "more" icon.
		CategoryItem catalog = new CategoryItem(this, Catalog.HOTEL, R.drawable.icon_category_hotel);
		categories.add(catalog);

		catalog = new CategoryItem(this, Catalog.GROUP_BUY, R.drawable.icon_category_tuan);
		categories.add(catalog);

		catalog = new CategoryItem(this, Catalog.SPORTS, R.drawable.icon_category_sports);
		categories.add(catalog);
	
		catalog = new CategoryItem(this, Catalog.HOUSE, R.drawable.icon_category_house);
		categories.add(catalog);
	
		catalog = new CategoryItem(this, Catalog.TICKET, R.drawable.icon_category_ticket);
		categories.add(catalog);
	
		catalog = new CategoryItem(this, Catalog.FOOD, R.drawable.icon_category_food);
		categories.add(catalog);
	
		catalog = new CategoryItem(this, Catalog.FUN, R.drawable.icon_category_fun);
		categories.add(catalog);
	
		catalog = new CategoryItem(this, Catalog.BEAUTY, R.drawable.icon_category_beauty);
		categories.add(catalog);
	
		catalog = new CategoryItem(this, Catalog.ALL, R.drawable.icon_category_more);
		categories.add(catalog);

		
	}
}
