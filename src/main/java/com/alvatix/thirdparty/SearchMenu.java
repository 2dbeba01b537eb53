/*
 * A bar of three text items that opens a filter popup. A click sets the other two items'
 * backgrounds to the normal color, selects entry 1, 2 or 3 in the popup and drops it below the
 * first item. resetHighlight returns all three items to the reset color.
 */
package com.alvatix.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.R;

public class SearchMenu extends LinearLayout implements OnClickListener, DataListener{
	
	private Context context;
	private FilterPopupWindow popupMenu;
	//三个按钮
	private TextView menuText1 , menuText2 , menuText3;
	
	public SearchMenu(Context context){
		super(context);
		this.context = context;
	}
	
	public SearchMenu(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}
	
	public SearchMenu(Context context, AttributeSet attr, int id) {
		super(context, attr, id);
		this.context = context;
	}
	

	//设置当前按钮的高亮效果
	private void highlightItem(int ResId){
		//设置当前的高亮
		if (ResId == R.id.menu_text1){
			// Only the two items not clicked are changed here; the clicked item's background stays
			// as it was.
			menuText2.setBackgroundResource(R.color.search_menu_normal);	
			menuText3.setBackgroundResource(R.color.search_menu_normal);					
		}
		else if (ResId == R.id.menu_text2){
			menuText1.setBackgroundResource(R.color.search_menu_normal);	
			menuText3.setBackgroundResource(R.color.search_menu_normal);					
		}
		else if (ResId == R.id.menu_text3){
			menuText1.setBackgroundResource(R.color.search_menu_normal);	
			menuText2.setBackgroundResource(R.color.search_menu_normal);					
		}	
	}

	//去掉高亮效果
	@Override
	public final void resetHighlight(){
		menuText1.setBackgroundResource(R.color.search_menu_reset);	
		menuText2.setBackgroundResource(R.color.search_menu_reset);	
		menuText3.setBackgroundResource(R.color.search_menu_reset);			
	}
	
	
	@Override
	public void onClick(View v) {
		// Every case anchors the popup on menuText1, so it opens in the same place whichever item
		// was clicked; other ids do nothing.
		switch (v.getId()) {
		case R.id.menu_text1:
			highlightItem(v.getId());
			popupMenu.selectItem(1);
			popupMenu.showAsDropDown(menuText1);
			break;
		case R.id.menu_text2:
			highlightItem(v.getId());
			popupMenu.selectItem(2);
			popupMenu.showAsDropDown(menuText1);			
			break;
		case R.id.menu_text3:
			highlightItem(v.getId());
			popupMenu.selectItem(3);
			popupMenu.showAsDropDown(menuText1);			
			break;
		default:
			break;
		}		
	}

}
