/*
 * Shows one named group of impression tags. bind fills an AutoWrapLayout with one checkbox per
 * item, using the good or bad layout by item type, and records each box. A click reports a choice
 * or a clear to the ImpressSelectListener and unchecks this group's other boxes, so at most one
 * stays checked. It then tells the ImpressGroupListener, which can clear the other groups.
 * Row-limit overflow from the wrap layout is passed on to the group listener, and expandRows and
 * collapseRows switch that limit.
 */
package com.baidu.cyvoto.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 印象组的每一组view
 * 
 */
public class ImpressGroupView implements View.OnClickListener {

	private View rootView;
	private TextView nameView;
	private AutoWrapLayout wrapLayout;

	/**
	 * Every box created by createItemView; used to uncheck the others.
	 */
	private List<CheckBox> checkBoxes;

	private LayoutInflater inflater;

	private ImpressSelectListener selectListener;
	private ImpressGroupListener groupListener;

	/**
	 * A null view returns at once and leaves the fields null.
	 */
	public ImpressGroupView(View view) {
		if (view == null) {
			return;
		}

		rootView = view;

		checkBoxes = new ArrayList<CheckBox>();

		inflater = LayoutInflater.from(view.getContext());

		nameView = (TextView) view.findViewById(R.id.comment_list_impress_name);
		wrapLayout = (AutoWrapLayout) view.findViewById(R.id.comment_list_impress_wrap);
		// The anonymous listener reads groupListener only when it fires, so setGroupListener may
		// be called after construction.
		wrapLayout.setOverMaxRowsListener(new AutoWrapLayout.OverMaxRowsListener() {

			@Override
			public void onOverMaxRows() {
				if (groupListener != null) {
					groupListener.onOverMaxRows();
				}
			}
		});
	}

	/**
	 * 绑定印象数据
	 * 
	 * @param bean
	 */
	public void bind(ImpressBean bean) {
		// A null bean or a null list leaves the tags already shown in place.
		if (bean == null || bean.list == null) {
			return;
		}
		nameView.setText(bean.category);
		// Old tags are removed before the new ones are added.
		wrapLayout.removeAllViews();

		for (ImpressItem item : bean.list) {
			wrapLayout.addView(createItemView(item));
		}
	}

	/**
	 * 创建印象标签的每一项
	 * 
	 * @param item
	 * @return
	 */
	private View createItemView(ImpressItem item) {
		View view = null;
		CheckBox checkBox = null;
		// Type 1 uses the good layout; any other value uses the bad one.
		if (item.type == 1) {
			view = inflater.inflate(R.layout.comment_impress_good_view, null);
			checkBox = (CheckBox) view.findViewById(R.id.comment_impress_good_box);
		} else {
			view = inflater.inflate(R.layout.comment_impress_bad_view, null);
			checkBox = (CheckBox) view.findViewById(R.id.comment_impress_bad_box);
		}
		// One string resource formats both desc and num into the label.
		checkBox.setText(BNApplication.getInstance().getString(R.string.comment_impress_item_txt, item.desc, item.num));
		checkBox.setOnClickListener(this);
		// The tag carries the item so that onItemChecked can pass it to the select listener.
		checkBox.setTag(item);
		checkBoxes.add(checkBox);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof CheckBox) {
			BNApplication.getInstance().statisticsService().onEvent("MoreComment_Tag_Click", BNApplication.getInstance().getString(R.string.MoreComment_Tag_Click), null,null);
			onItemChecked((CheckBox) v);
			if (groupListener != null) {
				groupListener.onGroupSelected(this);
			}
		}
	}

	/**
	 * 印象标签被选中
	 * 
	 * @param box
	 */
	private void onItemChecked(CheckBox box) {
		// A CheckBox switches its state before onClick runs, so isChecked gives the new state:
		// checked means this item was chosen, unchecked means the user cleared it.
		if (box.isChecked()) {
			ImpressItem item = (ImpressItem) box.getTag();
			if (selectListener != null) {
				selectListener.onImpressSelected(item);
			}
		} else {
			if (selectListener != null) {
				selectListener.onImpressCleared();
			}
		}
		// setChecked does not call click listeners, so unchecking the other boxes sends no further
		// select or clear callbacks.
		for (CheckBox checkBox : checkBoxes) {
			if (checkBox != box) {
				checkBox.setChecked(false);
			}
		}
	}

	/**
	 * 取消全部选择
	 */
	public void uncheckAll() {
		// Unchecks boxes without notifying selectListener; the filter is only cleared through a
		// click.
		for (CheckBox box : checkBoxes) {
			box.setChecked(false);
		}
	}

	/**
	 * 设置该印象组布局的可见性
	 * 
	 * @param v
	 */
	public void setVisibility(int v) {
		rootView.setVisibility(v);
	}

	public void expandRows() {
		wrapLayout.removeRowLimit();
	}

	public void collapseRows() {
		wrapLayout.enableRowLimit();
	}

	/**
	 * 印象选择监听器
	 * 
	 * @param listener
	 */
	public void setSelectListener(ImpressSelectListener listener) {
		this.selectListener = listener;
	}

	public void setGroupListener(ImpressGroupListener listener) {
		this.groupListener = listener;
	}

	public interface ImpressGroupListener {
		void onGroupSelected(ImpressGroupView impressView);

		void onOverMaxRows();
	}

	public interface ImpressSelectListener {
		void onImpressSelected(ImpressItem bean);

		void onImpressCleared();
	}
}
