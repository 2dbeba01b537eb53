/*
 * Renders a merchant row in the group-buying list. The header area shows the merchant name, area,
 * distance, score, price, labels and a pay-at-shop strip, and the bottom area shows how many deals
 * remain beyond the first two. initHeader and initBottom inflate the two layouts and cache their
 * child views, so they must run before any bind call. bindBottomData then drives bindPoi to fill
 * the header views, and bindHeaderData drives bindTuanNum to fill the bottom text. A header click
 * either opens the first deal through the inherited item listener or goes to a weakly held
 * merchant listener.
 */
package com.baidu.cyvoto.tuanlist.poi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.cyvoto.tuanlist.common.TuanListBaseBean;
import com.baidu.cyvoto.view.GrouponLableHelper;
import com.baidu.cyvoto.view.GrouponListItemView;
import com.baidu.cyvoto.view.HideViewUtils;
import com.baidu.cyvoto.view.label.LabelsView;
import com.alvatix.R;

import java.lang.ref.WeakReference;

/***
 * 适配团购列表-今天吃什么TYPE_MERCHANT的view
 * 
 */
public class PoiBaseLayout extends PoiItemBaseView {
	private TextView titleView;

	private TextView placeView;

	private TextView tuanNumView;

	private View topLayout;

	private TextView distanceView;

	private TextView distanceExtView;

	private TextView scoreView;

	private RatingBar scoreRatingBar;

	private TextView priceView;

	private LabelsView labelsView;

	private View payAtShopContainer;

	private View topDivider;
	private View headLayout;
	private WeakReference<PoiTitleClickListener> poiTitleClickListener;

	/**
	 * The bean must be a non-null TuanListPoiBean: the cast fails otherwise, and bindTuanNum reads
	 * tuan_list without a null check.
	 */
	@Override
	public void bindHeaderData(TuanListBaseBean bean) {
		bindTuanNum((TuanListPoiBean) bean);
	}

	@Override
	public void bindBottomData(TuanListBaseBean bean) {
		bindPoi((TuanListPoiBean) bean);
	}

	public PoiBaseLayout(Context context) {
		super(context);
	}

	public PoiBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initHeader(LinearLayout topLayout, LayoutInflater inflater) {
		topLayout.setOrientation(LinearLayout.VERTICAL);
		// Kept so bindPoi can attach the click handler to the whole header block.
		this.topLayout = topLayout;
		View.inflate(inflater.getContext(), R.layout.poi_top_layout, topLayout);

		headLayout = this.topLayout.findViewById(R.id.head_layout);
		titleView = (TextView) this.topLayout
				.findViewById(R.id.poi_tuanlist_title);
		labelsView = (LabelsView) this.topLayout
				.findViewById(R.id.poi_tuanlist_label_view);
		placeView = (TextView) this.topLayout
				.findViewById(R.id.poi_tuanlist_place);
		distanceView = (TextView) this.topLayout
				.findViewById(R.id.poi_tuanlist_distance);
		distanceExtView = (TextView) this.topLayout
				.findViewById(R.id.poi_tuanlist_distance_ext);
		scoreRatingBar = (RatingBar) this.topLayout
				.findViewById(R.id.poi_merchant_score_ratingbar);
		scoreView = (TextView) this.topLayout
				.findViewById(R.id.poi_merchant_score);
		priceView = (TextView) this.topLayout
				.findViewById(R.id.poi_tuanlist_price);
		payAtShopContainer = this.topLayout
				.findViewById(R.id.poi_pay_at_shop_container);
		topDivider = this.topLayout.findViewById(R.id.poi_top_divider);
		this.topLayout.setClickable(true);
	}

	@Override
	public void initBottom(LinearLayout bottomLayout, LayoutInflater inflater) {
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		View.inflate(inflater.getContext(), R.layout.poi_bottom_layout,
				bottomLayout);
		tuanNumView = (TextView) bottomLayout
				.findViewById(R.id.poi_tuanlist_num);
	}

	/***
	 * 距离的显示，和poi_type的关系
	 * 
	 * 2: 隐藏距离
	 * 
	 * 其他: distance_type==1 且poi_distance不为空时显示poi_distance及附加说明，
	 * 否则显示poi_distance，为空时不显示
	 * 
	 * @param item
	 */
	private void displayDistance(TuanListPoiBean item) {
		// Type 2 hides place and distance entirely. distance_type 1 with a distance shows the
		// distance and its extra note in place of the area. Anything else shows the distance
		// through HideViewUtils.displayText and hides the extra note.
		if (item.poi_type != null && "2".equals(item.poi_type)) {
			placeView.setVisibility(View.GONE);
			distanceView.setVisibility(View.GONE);
			distanceExtView.setVisibility(View.GONE);
		} else {
			if (item.distance_type == 1 && !ValueUtil.isEmpty(item.poi_distance)) {
				placeView.setVisibility(View.GONE);
				distanceView.setVisibility(View.VISIBLE);
				distanceView.setText(item.poi_distance);
				distanceExtView.setVisibility(View.VISIBLE);
			} else {
				HideViewUtils.displayText(distanceView, item.poi_distance);
				// Whatever visibility distanceView ends with, a visible placeView has its padding
				// reset to zero.
				if (distanceView.getVisibility() != View.VISIBLE) {
					if (placeView.getVisibility() == View.VISIBLE) {
						placeView.setPadding(0, 0, 0, 0);
					}
				} else {
					if (placeView.getVisibility() == View.VISIBLE) {
						placeView.setPadding(0, 0, 0, 0);
					}
				}
				distanceExtView.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 面议
	 * 
	 * @param bean
	 */
	protected void bindPayAtShop(View transformChild, TuanListPoiBean bean) {
		if (!bean.isPayAtShop()) {
			GrouponLableHelper.setViewVisible(transformChild, View.GONE);
		} else {
			GrouponLableHelper.setViewVisible(transformChild, View.VISIBLE);
			PayAtShopHolder holder = null;
			// The holder is cached in the view tag on the first bind, so later binds skip
			// findViewById. The tag must be null or a PayAtShopHolder, or the cast fails.
			if (transformChild.getTag() == null) {
				holder = new PayAtShopHolder();
				holder.payAtShopDesc = (TextView) transformChild
						.findViewById(R.id.poi_pay_at_shop_desc);
				transformChild.setTag(holder);
			} else {
				holder = (PayAtShopHolder) transformChild.getTag();
			}
			holder.payAtShopDesc.setText(bean.payAtshop.title);
			// The click handler captures this bean's pay-at-shop data but reads payAtShopListener
			// only when clicked, so a listener set later still receives the click.
			final TuanListPoiBean.PayAtShop payAtShop = bean.payAtshop;
			transformChild.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (payAtShopListener != null) {
						payAtShopListener.onPayAtShopClick(payAtShop);
					}
				}
			});
		}
	}

	public void bindPoi(final TuanListPoiBean bean) {
		if (bean == null) {
			return;
		}
		HideViewUtils.displayText(titleView, bean.poi_name);
		titleView.getPaint().setFakeBoldText(true);
		HideViewUtils.displayText(placeView, bean.bizarea_title);
		displayDistance(bean);

		// 面议
		bindPayAtShop(payAtShopContainer, bean);

		// With the pay-at-shop strip showing, the head block is 51dp tall with no bottom padding;
		// otherwise it is 61dp tall with 10dp bottom padding. The new LayoutParams keep only the
		// current width, so other settings of the old params are not carried over.
		if (bean != null && bean.isPayAtShop()
				&& payAtShopContainer.getVisibility() == View.VISIBLE) {
			int top = headLayout.getPaddingTop();
			int left = headLayout.getPaddingLeft();
			int right = headLayout.getPaddingRight();
			headLayout.setPadding(left, top, right, 0);
			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
					headLayout.getLayoutParams().width,
					UiUtil.dip2px(getContext(), 51));
			headLayout.setLayoutParams(topParams);
		} else {
			int top = headLayout.getPaddingTop();
			int left = headLayout.getPaddingLeft();
			int right = headLayout.getPaddingRight();
			int bottom = UiUtil.dip2px(getContext(), 10);
			headLayout.setPadding(left, top, right, bottom);
			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
					headLayout.getLayoutParams().width,
					UiUtil.dip2px(getContext(), 61));
			headLayout.setLayoutParams(topParams);
		}

		// Default text, shown whenever the rating bar is not displayed.
		scoreView.setText("暂无评分");
		if (bean != null && bean.ugc != null && bean.ugc.average_score != null) {
			// Scores at or below 0.001 count as unrated. The fractional part is scaled by 0.74
			// before it goes to the rating bar: 4.5 becomes 4 + 0.74 * 0.5 = 4.37.
			if (bean.ugc.average_score > 0.001F) {
				int wholeScore = bean.ugc.average_score.intValue();
				float scoreF = 0.74f * (bean.ugc.average_score - wholeScore);
				scoreRatingBar.setRating(wholeScore + scoreF);
				GrouponLableHelper.setViewVisible(scoreRatingBar, View.VISIBLE);
				scoreView.setVisibility(View.GONE);
			} else {
				scoreRatingBar.setVisibility(View.GONE);
				scoreView.setVisibility(View.VISIBLE);
			}
		} else {
			scoreRatingBar.setVisibility(View.GONE);
			scoreView.setTextColor(BNApplication.getInstance().getResources()
					.getColor(R.color.poi_price));
			scoreView.setVisibility(View.VISIBLE);
		}

		// A price of zero or less hides the price view.
		if (bean != null && bean.poiPrice > 0) {
			priceView.setVisibility(View.VISIBLE);
			priceView.setText(String.format("\u00a5 %s /人",
					ValueUtil.parseMoney(bean.poiPrice)));
		} else {
			priceView.setVisibility(View.GONE);
		}
		GrouponLableHelper.displaySpecialLabel(getResources(), labelsView, bean);

		if (bean != null && bean.tuan_num > 0) {
			topDivider.setVisibility(View.VISIBLE);
		} else {
			topDivider.setVisibility(View.GONE);
		}
		// Reattached on each bind so it captures the current bean. Every click first logs a
		// statistic with the poi id. Type 2 rows then open the first deal through
		// itemClickListener, passing the inherited bean field; other rows go to onPoiClicked.
		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BNApplication.getInstance().statisticsService()
						.onCtagCookie(BNApplication.getInstance(), "list", "poi", bean.poi_id + "", null);
				if (bean.poi_type != null && "2".equals(bean.poi_type)) {
					if (bean.tuan_list != null && bean.tuan_list.length > 0
							&& bean.tuan_list[0] != null) {
						Groupon grouponitem = bean.tuan_list[0];
						if (itemClickListener != null && grouponitem != null) {
							itemClickListener.onItemClick(PoiBaseLayout.this.bean,
									grouponitem);
						}
					}
				} else {
					onPoiClicked(bean);
				}
			}
		});
	}

	/***
	 * 多于两个团购时，显示更多的文字
	 */
	public void bindTuanNum(TuanListPoiBean bean) {
		// Sets text only when there are more than two deals; for example, five deals pass "3" to
		// the format. Otherwise the text is left as it was.
		if (tuanNumView != null && bean.tuan_list != null
				&& bean.tuan_list.length > 2) {
			String format = getResources().getString(R.string.tuanlist_poi_left);
			tuanNumView.setText(String.format(format, (bean.tuan_list.length-2)+""));
		}
	}

	@Override
	protected void bindItem(GrouponListItemView view, Groupon item) {
		// The cast assumes the inherited bean is a TuanListPoiBean; the result of its
		// special-label check is passed on to bindItemWithDivider.
		super.bindItemWithDivider(view, item,
				GrouponLableHelper
						.isDisplayGrouponSpecialLabel((TuanListPoiBean) bean));
	}

	/***
	 * @param listener
	 */
	public void setPoiTitleClickListener(PoiTitleClickListener listener) {
		// Only a weak reference is kept, so the caller must hold the listener elsewhere or clicks
		// silently stop reaching it. Passing null clears the reference.
		if (listener == null) {
			if (poiTitleClickListener != null) {
				poiTitleClickListener.clear();
			}
			poiTitleClickListener = null;
		} else {
			poiTitleClickListener = new WeakReference<PoiTitleClickListener>(
					listener);
		}
	}

	private void onPoiClicked(TuanListPoiBean bean) {
		if (poiTitleClickListener != null) {
			PoiTitleClickListener listener = poiTitleClickListener.get();
			if (listener != null) {
				listener.onPoiClick(bean);
			}
		}
	}

	/***
	 * 商户title点击时的回调
	 */
	public interface PoiTitleClickListener {

		public void onPoiClick(TuanListPoiBean bean);

	}

	/**
	 * Caches the description view of the pay-at-shop strip across binds.
	 */
	private static class PayAtShopHolder {
		private TextView payAtShopDesc;
	}
}
