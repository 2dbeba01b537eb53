/*
 * Shows the outcome of a quick verification using the extras of the host activity's intent: the
 * shop name, the number of codes and one line per comma-separated code, formatted by
 * CouponCopyPopup.formatCode. The data is applied in onStart rather than at view creation, and
 * back press finishes the whole activity.
 */
package com.baidu.cyvoto.quan;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

public class QuickVerifyResultFragment extends NoMVCFragment implements View.OnClickListener {

	private TextView shopNameView;
	private TextView countView;
	private LinearLayout quanListView;

	@Override
	protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quick_verify_result_layout, null);
		shopNameView = (TextView) view.findViewById(R.id.verify_done_shop);
		countView = (TextView) view.findViewById(R.id.verify_done_quan_count);
		quanListView = (LinearLayout) view.findViewById(R.id.verify_done_quan_list);
		setTitle("验券结果");
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs every time the fragment starts, so initData clears the list before adding
		// rows to avoid duplicates.
		if (getView() != null) {
			Bundle args = getActivity().getIntent().getExtras();
			if (args != null) {
				initData(args);
			}
		}
	}

	private void initData(Bundle args) {
		String shopName = args.getString("shopName");
		// An empty or missing shop name leaves the layout's own text in place.
		if (!ValueUtil.isEmpty(shopName)) {
			shopNameView.setText(String.format(getResources().getString(R.string.quan_verify_done_shop_name), shopName));
		}
		// A missing count reads as 0 from getInt.
		int count = args.getInt("count");
		countView.setText(String.format(getResources().getString(R.string.quan_verify_done_count), count));
		String list = args.getString("quanList");
		if (!ValueUtil.isEmpty(list)) {
			String[] quanList = list.split(",");
			quanListView.removeAllViews();
			if (quanList.length > 0) {
				// Rows are numbered from 1; "A,B" gives row 1 for "A" and row 2 for "B", each with
				// a 16 dp top margin.
				for (int i = 0; i < quanList.length; i++) {
					TextView textView = new TextView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.topMargin = UiUtil.dip2px(getActivity(), 16);
					textView.setLayoutParams(params);
					textView.setText(String.format(getResources().getString(R.string.quan_verify_done_quan_list), i + 1,
							CouponCopyPopup.formatCode(quanList[i])));
					textView.setTextSize(13);
					textView.setTextColor(Color.parseColor("#666666"));
					quanListView.addView(textView);
				}
			}
		}
	}

	@Override
	protected String getPageName() {
		return "quickverifyresult";
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public boolean onBackPressed() {
		getActivity().finish();
		return true;
	}
}
