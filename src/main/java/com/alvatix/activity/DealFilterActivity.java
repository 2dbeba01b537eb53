/*
 * Shows a dialog-style list of deal filters received in the Intent; each filter becomes either a
 * single-choice radio group (type 2) or a checkbox row (type 1). Key/value pairs from an earlier
 * choice, also passed in the Intent, pre-select the controls. selectedKeys and selectedValues are
 * indexed like the filter list and hold the current choice, and the option and checkbox listeners
 * receive this activity and the filter index. The confirm button returns those arrays, the
 * category id, and a flag that says whether any choice differs from its filter's first item. The
 * window grows with each row, and a touch outside it closes the screen.
 */
package com.alvatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.display.ScreenMetrics;
import com.alvatix.entity.DealFilter;
import com.alvatix.entity.FilterItem;
import com.alvatix.thirdparty.SelectFilterView;
import com.alvatix.util.ToastHelper;

import java.util.ArrayList;

/**
 * 美食团筛选页
 */
public class DealFilterActivity extends Activity implements View.OnClickListener
{
	//高度因子(单个元素高度)
	private static final int CHECK_ROW_HEIGHT = (int)(52 * ScreenMetrics.density);
	/**
	 * Sizes are in dp scaled by screen density; at density 2.0, each radio-group row adds 256 px.
	 */
	private static final int SELECT_ROW_HEIGHT = (int)(128 * ScreenMetrics.density);
	private static final int BASE_HEIGHT = (int)(112 * ScreenMetrics.density);
	
	/**
	 * Each checkbox is tagged with its filter's index, and the row and title use the same tag so a
	 * click on either can find its checkbox.
	 */
	private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	//默认窗口高度
	private int windowHeight = BASE_HEIGHT;
	//美食团分类Id
	private long categoryId;
	//美食团分类名称
	String cataName;
	//事件Id
	String eventId;
	//美食团筛选数组
	ArrayList<DealFilter> filters;
	private String[] keys;
	private String[] values;
    // 选中条件
	private String[] selectedKeys;
	/**
	 * Entries stay null until filled; onCreate fills one only when an earlier value exists for
	 * that filter's key.
	 */
	String[] selectedValues;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectfilter_sure:
			Intent data = new Intent();
			boolean defaultSelectChanged = false;
			// Compares each stored value with its filter's first item. For example, with items
			// valued 0 and 1, a stored "1" sets the flag, while a stored "0" or null does not.
			// Filters without items are skipped.
			for (int i = 0; i < filters.size(); i++) {
				DealFilter filter = filters.get(i);
				// 判断是否用户做了自定义选择
				ArrayList<FilterItem> list = filter.items;
				if(list == null)
				{
					continue;
				}
				if (selectedValues[i] != null && !selectedValues[i].equalsIgnoreCase(list.get(0).value + "")) {
					defaultSelectChanged = true;
					break;
				}
			}
			// 记录所选的筛选条件
			data.putExtra("keys", selectedKeys);
			data.putExtra("values", selectedValues);
			data.putExtra("cataId", categoryId);
			data.putExtra("defaultSelectChanged", defaultSelectChanged);
			DealFilterActivity.this.setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.select_filter_checklayout:
		case R.id.select_filter_checktext:
			// Tags are boxed Integer indices and are compared as strings. A click on the row
			// tagged 3 flips the checkbox tagged 3, and that checkbox's own change listener then
			// fires.
			for (int i = 0; i < checkBoxes.size(); i++) {
				CheckBox check = checkBoxes.get(i);
				if (check.getTag().toString().equals(v.getTag().toString())) {
					check.setChecked(!check.isChecked());
					
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filterlist);
		// 大分类
		categoryId = getIntent().getLongExtra("cataId", -1);
		cataName = getIntent().getStringExtra("cataName");
		eventId = getIntent().getStringExtra("eventId");
		// 已有的选择分类
		keys = getIntent().getStringArrayExtra("keys");
		values = getIntent().getStringArrayExtra("values");
		filters = (ArrayList<DealFilter>) getIntent().getSerializableExtra(
				"dealfilter");
		// With no filters the screen closes right away, before the selection arrays are created.
		if (filters == null || filters.size() == 0) 
		{
			ToastHelper.getInstance().show(this, "目前过滤功能已下线");
			finish();
			return;
		}
		
		selectedKeys = new String[filters.size()];
		selectedValues = new String[filters.size()];

		ViewGroup checkLayout = (ViewGroup) findViewById(R.id.selectfilter_checklayout);
		ViewGroup selectLayout = (ViewGroup) findViewById(R.id.selectfilter_group);
		for (int i = 0; i < filters.size(); i++) 
		{
			DealFilter filter = filters.get(i);
			if(filter.items == null)
			{
				continue;
			}
			selectedKeys[i] = filter.key;
			// 初始化用户选择
			String selectedValue = null;
			// Takes the value at the same index as the first key that matches case-insensitively,
			// so duplicate keys resolve to their first occurrence.
			if (keys != null && keys.length > 0 && values != null
					&& values.length > 0) 
			{
				for (int j = 0; j < keys.length; j++) 
				{
					if (selectedKeys[i].equalsIgnoreCase(keys[j])) 
					{
						selectedValue = values[j];
						break;
					}
				}
			} 
			String filterName = filter.name;
			// 选择
			if (filter.type == 2) 
			{
				// Example: items valued 0, 5 and 10 with an earlier value "5" give index 1 and a
				// stored "5". An earlier value "7" runs the loop to the end, and the code falls
				// back to index 0.
				int defaultIndex = 0;
				// 用户选了，进行显示
				if (selectedValue != null) 
				{
					try 
					{
						// 找到默认的
						for (defaultIndex = 0; defaultIndex < filter.items.size(); defaultIndex++) 
						{
							FilterItem item = filter.items.get(defaultIndex);
							// Integer.valueOf throws on non-numeric text such as "abc"; the catch
							// below then falls back to the first item.
							if (item.value == Integer.valueOf(selectedValue)) 
							{
								selectedValues[i] = String.valueOf(item.value);
								break;
							}
						}
						// If the loop finished without a match, defaultIndex equals the item count
						// and would be out of range, so it is reset to the first item.
						if (defaultIndex == filter.items.size()) 
						{
							defaultIndex = 0;
	                        selectedValues[i] = String.valueOf(filter.items.get(defaultIndex).value);
	                    }
	                } catch (Exception e) {
	                    defaultIndex = 0;
	                    selectedValues[i] = String.valueOf(filter.items.get(defaultIndex).value);
	                }
	            }
				SelectFilterView view = new SelectFilterView(this, filterName,
						filter.items, defaultIndex);
				OnFilterOptionClickListener selectListener = new OnFilterOptionClickListener(
						this, i, filter.key, filter.items);
				ArrayList<RadioButton> buttons = view.getRadioButtons();
				for (int j = 0; j < buttons.size(); j++) 
				{
					RadioButton button = buttons.get(j);
					// The tag is the button's position in filter.items, so the one shared listener
					// can tell which option was clicked.
					button.setTag(j);
					button.setOnClickListener(selectListener);
				}
				selectLayout.addView(view);
				this.windowHeight += SELECT_ROW_HEIGHT;
				
			} 
			// 多选
			else if (filter.type == 1) 
			{
				View layout = LayoutInflater.from(this).inflate(R.layout.select_filter_row_checkbox, null);
				RelativeLayout layout_clickArea = (RelativeLayout) layout.findViewById(R.id.select_filter_checklayout);
				layout_clickArea.setOnClickListener(this);
				layout_clickArea.setTag(i);
				TextView text_filterTitle = (TextView) layout.findViewById(R.id.select_filter_checktext);
				text_filterTitle.setText(filterName);
				text_filterTitle.setOnClickListener(this);
				text_filterTitle.setTag(i);
				CheckBox checkbox = (CheckBox) layout.findViewById(R.id.select_filter_checkbox);
				checkbox.setTag(i);
				OnFilterCheckedChangeListener checkedChangeListener = new OnFilterCheckedChangeListener(
						this, i, filter);
				checkbox.setOnCheckedChangeListener(checkedChangeListener);
				if (selectedValue != null) 
				{
					try 
					{
						// For a checkbox filter, item 1 is the checked value and item 0 the
						// unchecked one. With items 0 and 1, an earlier "1" checks the box and
						// stores "1"; an earlier "5" leaves it unchecked and stores "0".
						if (filter.items.get(1).value == Integer.valueOf(selectedValue)) 
						{
							checkbox.setChecked(true);
							selectedValues[i] = String.valueOf(filter.items.get(1).value);
						} 
						else 
						{
							checkbox.setChecked(false);
							selectedValues[i] = String.valueOf(filter.items.get(0).value);
						}
					} catch (Exception e) {
						checkbox.setChecked(false);
						selectedValues[i] = String.valueOf(filter.items.get(0).value);
					}
				}
				// Every checkbox is added here, whether or not it was pre-selected, so the row and
				// title clicks can find it.
				checkBoxes.add(checkbox);
				checkLayout.addView(layout);
				this.windowHeight += CHECK_ROW_HEIGHT;
			}
		}
		// The page closes only when no filter was set up. finish() does not return, so the setup
		// below still runs.
		if (!hasSelectedKey()) 
		{
			ToastHelper.getInstance().show(this, "目前过滤功能已下线");
			finish();
		}
		Button filter_sureBtn = (Button) findViewById(R.id.selectfilter_sure);
		filter_sureBtn.setOnClickListener(this);
		// Example: one radio filter and two checkbox filters give a height of 112 + 128 + 2 × 52 =
		// 344 dp, scaled by density.
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值 
		p.height = this.windowHeight;   			//高度设置为窗口高度
		
	}
	
	/**
	 * selectedKeys[i] is set only for filters whose items are non-null, so this returns false when
	 * every filter lacks items.
	 */
	private boolean hasSelectedKey() {
		for (String key : selectedKeys) {
			if (key != null) {
				return true;
			}
		}
		return false;
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
       // Only the initial press is checked; moves and releases go straight to the default
       // handling.
       if (event.getAction()==MotionEvent.ACTION_DOWN)   
       {  
           // 如果点击位置在当前View外部，则销毁当前view 
           int x=(int) event.getX();   
           int y=(int) event.getY();   
           
           
           // A touch counts as outside if it falls more than the window touch slop beyond any
           // edge; with a slop of 16 px, x = -20 closes the screen, but x = -10 does not.
           final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();   
           final View decorView = getWindow().getDecorView();   
           boolean isOutOfBounds =   
             x < -slop || y < -slop   
             || x > (decorView.getWidth()+slop)   
             || y > (decorView.getHeight()+slop);   


           if(isOutOfBounds)   
           {   
               finish();   
               return true;   
           }   
       }   
       return super.onTouchEvent(event);   
    } 
	
}
