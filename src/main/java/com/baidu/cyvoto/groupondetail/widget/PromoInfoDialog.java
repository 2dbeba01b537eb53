/*
 * Builds a bottom-anchored, full-width dialog that lists promotional activities, one row per
 * entry, and shows it on request. setActivities must run first. It inflates the dialog layout,
 * wires the close button, fills the content container through addPromoItems, and configures the
 * window. Until then showDialog does nothing. Rows with a link record a statistics event, open an
 * in-app URI and dismiss the dialog. After the rows are added, adjustScrollHeight caps the scroll
 * area so the content plus a fixed allowance stays within 60% of the screen height.
 */
package com.baidu.cyvoto.groupondetail.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.AllActivity;
import com.alvatix.R;

public class PromoInfoDialog {

    private Context mContext;

    private Dialog dialog;

    private ScrollView scrollView;

    private View mClose;

    private LinearLayout contentContainer;

    public PromoInfoDialog(Context context){
        mContext = context;
    }

    /**
     * A null or empty array leaves the dialog unbuilt, so a later showDialog shows nothing. Each
     * call with entries builds a new Dialog and replaces the stored one.
     */
    public void setActivities(AllActivity[] activitys){
        if(activitys != null && activitys.length != 0){
            dialog = new Dialog(mContext, R.style.CustomDialogLuckyMoney);
            View view = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.groupon_detail_promo_info_dialog_layout, null);
            scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
            mClose = view.findViewById(R.id.close);
            /** 监听关闭 */
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The guard makes a repeated tap, or a tap after the dialog was already
                    // dismissed, a no-op.
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });

            /** 动态创建PromoItem */
            contentContainer = (LinearLayout) view.findViewById(R.id.content_container);
            // The rows and the scroll-height cap are applied to the inflated view while it is
            // still detached, before it becomes the dialog content.
            addPromoItems(activitys);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            // The window attributes are changed in place. Bottom gravity plus MATCH_PARENT width
            // makes the dialog a full-width panel at the bottom of the screen, using the popup
            // animation style.
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.getWindow().getAttributes().windowAnimations = R.style.PopupWindowAnimation;
            dialog
            .getWindow()
            .getAttributes().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private void addPromoItems(AllActivity[] activitys) {
		int length = activitys.length;
		for (int index = 0; index < length; index++) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					R.layout.groupon_detail_promo_info_item, null);
			// A non-empty link makes the row clickable. The URL is kept as a view tag, so the
			// listener reads it from the clicked view instead of from the loop. Without a link,
			// the right arrow is hidden with INVISIBLE, which keeps its space so rows stay
			// aligned.
			if (!ValueUtil.isEmpty(activitys[index].linkurl)) {
				view.setTag(R.id.tag_url, activitys[index].linkurl);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {// 传递统计参数
						BNApplication
						.getInstance()
						.statisticsService()
						.onEvent(
								BNApplication
								.getInstance()
								.getString(
										R.string.stat_id_dealdetail_eventclick),
										BNApplication
										.getInstance()
										.getString(
												R.string.stat_ext_dealdetail_eventclick),
												null, null);
						String linkurl = (String) v.getTag(R.id.tag_url);
						// The link is percent-encoded, so characters such as ? and & stay inside
						// the ActivityUrl query value and do not split the outer URI. For example,
						// a?b=1 becomes a%3Fb%3D1.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("cyvoto://activityinfo"
										+ "?ActivityUrl=" + Uri.encode(linkurl))));
						dismissDialog();
					}
				});
			} else {
				view.findViewById(R.id.arrow_right).setVisibility(View.INVISIBLE);
			}
			// Only entries with description text produce a row. An entry that has a link but no
			// text is never added, even though a click listener was set on its view.
			if (!ValueUtil.isEmpty(activitys[index].text)) {
				TextView promoDesc = (TextView) view.findViewById(R.id.desc);
				promoDesc.setText(ValueUtil.ToDBC(activitys[index].text));

				// The label badge is optional and is shown only when the entry has icon text.
				if (!ValueUtil.isEmpty(activitys[index].icon)) {
					LinearLayout promoIconContainer = (LinearLayout) view
							.findViewById(R.id.promo_container);
					LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
							UiUtil.dip2px(BNApplication.getInstance(), 16f));
					layoutParams.bottomMargin = UiUtil.dip2px(BNApplication.getInstance(), 10f);
					 View v = null;
					 // favourType 11, 12 and 13 use the layout that puts a VIP image beside the
					 // label text. Any other type gets a small red text badge built in code, with
					 // 2.5dp horizontal padding.
					 if (activitys[index].favourType == 11 || activitys[index].favourType == 12 || activitys[index].favourType == 13) {
						 v = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.groupon_detail_promo_label_with_vip, null);
						 ImageView vipLabelIcon = (ImageView) v.findViewById(R.id.vip_label);
						 vipLabelIcon.setImageResource(R.drawable.vip);

						 TextView icon = (TextView) v.findViewById(R.id.promo_name);
						 icon.setText(activitys[index].icon);
					 } else {
						 TextView icon = new TextView(BNApplication.getInstance());
						 icon.setTextSize(9);
						 icon.setTextColor(BNApplication.getInstance().getResources().getColor(
								 R.color.groupon_detail_new_alvatix_red));
						 icon.setGravity(Gravity.CENTER);
						 icon.setPadding(UiUtil.dip2px(BNApplication.getInstance(),
								 2.5f), 0, UiUtil.dip2px(BNApplication.getInstance(),
								 2.5f), 0);
						 icon.setBackgroundResource(R.drawable.groupon_detail_promo_bg);
						 icon.setText(activitys[index].icon);
						 v = icon;
					 }
					// Inserting at index 0 places the badge before the existing children of the
					// promo container. The badge is 16dp tall with a 10dp bottom margin.
					promoIconContainer.addView(v, 0, layoutParams);
				}

				// A 1px divider with a 10dp left inset goes above each row whose array index is
				// above zero. The check uses the array index, so entries skipped for lack of text
				// still count.
				if (index > 0) {
					View divLine = new View(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
					params.leftMargin = UiUtil.dip2px(BNApplication.getInstance(), 10f);
					divLine.setLayoutParams(params);
					divLine.setBackgroundColor(Color.parseColor("#e1e1e1"));
					contentContainer.addView(divLine);
				}

				contentContainer.addView(view);
			}
		}

		// Runs once, after all rows exist, because it measures the finished container.
		adjustScrollHeight();
	}

    /**
     * 最大高度为 屏幕高度的60%
     */
    private void adjustScrollHeight() {

        // Display sizes come from the application context's WindowManager and are in pixels.
        WindowManager wm = (WindowManager)BNApplication.instance().getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int screenWidth = wm.getDefaultDisplay().getWidth();

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        // UNSPECIFIED mode lets the container report its full natural height. The width is fixed
        // to the screen width so text wraps as it will on screen.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
        contentContainer.measure(widthMeasureSpec,heightMeasureSpec);
        int contentHeight = contentContainer.getMeasuredHeight();
        int maxH = (int) (screenHeight*0.6);
        // 58dp is added to the content height before the comparison, and the same amount is
        // subtracted from the cap when the scroll view height is set.
        int offset = UiUtil.dip2px(BNApplication.getInstance(),58);

        // Example: a 2000px screen gives maxH 1200. At density 3 the offset is 174px. Content of
        // 1100px gives 1274, which exceeds 1200, so the scroll view is fixed at 1026px and
        // scrolls. Shorter content keeps the layout's own height. The cast requires the scroll
        // view's parent to be a LinearLayout.
        if (contentHeight + offset > maxH) { //设置最大高度
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.height = maxH - offset;
            scrollView.setLayoutParams(linearParams);
        }
    }

    /**
     * Does nothing until setActivities has been given at least one activity.
     */
    public void showDialog(){
        if(dialog != null) {
            dialog.show();
        }
    }

    /**
     * Called from a row click after the deep link is started.
     */
    private void dismissDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
