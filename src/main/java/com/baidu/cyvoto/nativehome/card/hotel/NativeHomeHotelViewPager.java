/*
 * Pages horizontally through hotel cards. setHotelCards rebuilds the adapter and keeps at most
 * three cards. When there are more than three cards and a more link, it appends an empty
 * placeholder for a "view more" page. It then reports page 0 and installs a listener that reports
 * each newly settled page. The adapter builds an item or footer view per page and tags each view
 * with card type and position for click logging. It also narrows some page widths so neighbouring
 * pages show at the edges. A self-reposting runnable, started on touch-up and stopped on
 * touch-down, moves from the last real card to the "view more" page. hasMoreCard and cardPosition
 * are read by the pager, the adapter and the listener alike.
 */
package com.baidu.cyvoto.nativehome.card.hotel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.arrives.ArrivesBusinessBean;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeHomeHotelViewPager extends ViewPager {
    private Context mContext;
    private HotelCardPagerAdapter adapter;
    /**
     * Set by setHotelCards from the caller and sent as "time" with every show and click event.
     */
    private int cardPosition;
    /**
     * True only when more than three cards arrived and moreLink is non-empty. It decides the
     * placeholder page, the page widths, the item margins and the extra exposure log.
     */
    private boolean hasMoreCard;

    private Handler mHandler = new Handler();
    /**
     * When a "view more" page exists and the current page is second to last, meaning the last real
     * card, this scrolls on to the footer. For example, three cards plus more gives 4 pages, so
     * page 2 moves to page 3. It reposts itself on every run, so it keeps running until a
     * touch-down or setHotelCards removes it.
     */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = getCurrentItem();
            if (hasMoreCard && count == adapter.getCount() - 2) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            mHandler.post(this);
        }
    };

    public NativeHomeHotelViewPager(Context context) {
        this(context, null);
    }

    public NativeHomeHotelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        adapter = new HotelCardPagerAdapter();
        setAdapter(adapter);
        // Keeps two pages alive on each side of the current page.
        setOffscreenPageLimit(2);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Before any page view exists, still on page 0, the touch is consumed without being
            // dispatched.
            if (getCurrentItem() == 0 && getChildCount() == 0) {
                return true;
            }

            // Touch-down stops the auto-advance and touch-up restarts it. An exception thrown
            // while dispatching is caught, and the event then counts as consumed.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mScrollRunnable);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                mHandler.post(mScrollRunnable);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }

        return true;
    }

    public void setHotelCards(ArrivesBusinessBean.HotelCardData[] cards, final ArrivesBusinessBean.HotelCardInfo cardInfo,int position) {
        cardPosition = position;

        // 重新加载数据
        mHandler.removeCallbacks(mScrollRunnable);
        // The runnable is removed first so it cannot act on old pages. A fresh adapter then drops
        // the previous cards and cached views.
        adapter = new HotelCardPagerAdapter();
        setAdapter(adapter);
        //加载数据
        List<ArrivesBusinessBean.HotelCardData> hotelCardDataList = new ArrayList<>();
        // Only the first three cards become pages. For example, five cards give pages 0 to 2, plus
        // the footer when there is a more link.
        if (cards.length > 3) {
            for (int i = 0; i < 3; i++) {
                hotelCardDataList.add(cards[i]);
            }
        } else {
            Collections.addAll(hotelCardDataList, cards);
        }

        // card数量>3并且具有moreLink就显示“查看更多”卡片
        hasMoreCard = cards.length > 3 && !TextUtils.isEmpty(cardInfo.moreLink);
        // The placeholder is a new, empty HotelCardData. Being non-null lets instantiateItem's
        // check pass, and as the last page it becomes the footer.
        if (hasMoreCard) {
            hotelCardDataList.add(new ArrivesBusinessBean.HotelCardData());
        }
        adapter.setCards(hotelCardDataList, cardInfo);
        adapter.notifyDataSetChanged();

        // Page 0 is reported here directly, and the listener's lastReportedPosition starts at 0 so
        // this page is not reported twice.
        setCurrentItem(0);
        // 重新曝光第0项
        reportExposure(0, cardInfo.type);

        setOnPageChangeListener(new OnPageChangeListener() {
            // Starts at 0, since page 0 was already reported above.
            private int lastReportedPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int position = getCurrentItem();
                // A page is reported only when scrolling settles on a page other than the last one
                // reported. For example, 0→1→0 reports 1 and then 0 again.
                if (state == ViewPager.SCROLL_STATE_IDLE && position != lastReportedPosition) {
                    int cardType = cardInfo.type;
                    // 点打：卡片曝光
                    reportExposure(position, cardType);
                    lastReportedPosition = position;

                }
            }
        });

    }

    /**
     * The event id and ext are chosen by card type: arrive cards use the nearby ids and recall
     * cards the recall ids. Any other type logs nothing. On the "view more" page the card before
     * it is logged too; with three cards plus more, settling on page 3 logs pos 4 and pos 3.
     */
    private void reportExposure(int position, int cardType) {
        if (cardType == ArrivesBusinessBean.TYPE_ARRIVE_HOTEL_CARD) {
            HotelTimeUtil.logShowEvent(
                    mContext.getString(R.string.native_home_arrive_hotel_nearby_show_id),
                    mContext.getString(R.string.native_home_arrive_hotel_nearby_show_ext),
                    position, cardPosition);
            if (hasMoreCard && position == adapter.getCount() - 1) {
                HotelTimeUtil.logShowEvent(
                        mContext.getString(R.string.native_home_arrive_hotel_nearby_show_id),
                        mContext.getString(R.string.native_home_arrive_hotel_nearby_show_ext),
                        position - 1, cardPosition);
            }
        } else if (cardType == ArrivesBusinessBean.TYPE_RECALL_HOTEL_CARD) {
            HotelTimeUtil.logShowEvent(
                    mContext.getString(R.string.native_home_arrive_hotel_recall_show_id),
                    mContext.getString(R.string.native_home_arrive_hotel_recall_show_ext),
                    position, cardPosition);
            if (hasMoreCard && position == adapter.getCount() - 1) {
                HotelTimeUtil.logShowEvent(
                        mContext.getString(R.string.native_home_arrive_hotel_recall_show_id),
                        mContext.getString(R.string.native_home_arrive_hotel_recall_show_ext),
                        position - 1, cardPosition);
            }
        }
    }

    private class HotelCardPagerAdapter extends PagerAdapter {

        private ArrivesBusinessBean.HotelCardInfo cardInfo;
        /**
         * Views are put here in instantiateItem and removed in destroyItem, keyed by page
         * position.
         */
        private SparseArray<View> viewCache = new SparseArray<>();
        private List<ArrivesBusinessBean.HotelCardData> cards = new ArrayList<>();

        public HotelCardPagerAdapter() {
        }

        public void setCards(List<ArrivesBusinessBean.HotelCardData> hotelCards, ArrivesBusinessBean.HotelCardInfo cardInfo) {
            cards.clear();
            // The old list is emptied and then replaced by the caller's list, which the adapter
            // holds directly.
            this.cards = hotelCards;
            this.cardInfo = cardInfo;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cards != null ? cards.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // A position out of range, a null entry or an unset cardInfo returns null, and nothing
            // is added to the container.
            if (cards != null && position < cards.size() && cards.get(position) != null && cardInfo != null) {
                ArrivesBusinessBean.HotelCardData data = cards.get(position);
                int count = getCount();
                // Pages up to count-2 are always items. The last page is the footer only when
                // hasMoreCard is set, and otherwise another item. For example, 4 pages with more
                // gives items 0–2 and footer 3.
                if (position <= getCount() - 2) {
                    // 具体数据项
                    view = new NativeHomeHotelCardItemView(container.getContext());
                    ((NativeHomeHotelCardItemView) view).bindData(data, cardInfo, position, count, hasMoreCard);

                    bindClickListener(view, data.poiSchema);
                } else if (hasMoreCard) {
                    // “查看更多”
                    view = new NativeHomeHotelCardFooterView(container.getContext());
                    ((NativeHomeHotelCardFooterView) view).adjustMoreHeight();

                    bindClickListener(view, cardInfo.moreLink);
                } else {
                    view = new NativeHomeHotelCardItemView(container.getContext());
                    ((NativeHomeHotelCardItemView) view).bindData(data, cardInfo, position, count, hasMoreCard);

                    bindClickListener(view, data.poiSchema);
                }

                // The click listener reads these tags back to choose the event and the position to
                // log.
                view.setTag(R.string.home_arrive_hotel_tag_cardtype, cardInfo.type);
                view.setTag(R.string.home_arrive_hotel_tag_position, position);

                container.addView(view);
                viewCache.put(position, view);

                // Only the first page of an arrive card posts the show-location animation with its
                // locate button.
                if (position == 0 && cardInfo.type == ArrivesBusinessBean.TYPE_ARRIVE_HOTEL_CARD && view instanceof NativeHomeHotelCardItemView) {
                    ImageView locationView = ((NativeHomeHotelCardItemView) view).getLocationView();
                    Messenger.post(new HotelCardShowLocationAnimMessageEvent(new HotelCardShowLocationAnimMessageEvent.ShowLocationAnim(locationView)));
                }

            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            viewCache.remove(position);
        }

        @Override
        public float getPageWidth(int position) {
            if (hasMoreCard) {
                // With a "view more" page, the first page and the last real card take 0.98 width,
                // the footer 0.12 and the rest 1, so 4 pages give 0.98, 1, 0.98, 0.12. Without it,
                // a single page takes 1; otherwise the first and last take 0.98, so 3 pages give
                // 0.98, 1, 0.98.
                if (position == 0 || position >= getCount() - 2) {
                    return position == getCount() - 1 ? 0.12f : 0.98f;
                }
            } else {
                if (getCount() != 1 && (position == 0 || position >= getCount() - 1)) {
                    return 0.98f;
                }
            }
            return 1;
        }

        private void bindClickListener(View view, final String url) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The redirect happens before the click is logged with the tagged type and
                    // position. logShowEvent turns that position into a 1-based "pos".
                    UiUtil.redirect(mContext, url);

                    // Unboxing needs both tags, which instantiateItem sets before the view is
                    // added.
                    int cardType = (Integer) v.getTag(R.string.home_arrive_hotel_tag_cardtype);
                    int position = (Integer) v.getTag(R.string.home_arrive_hotel_tag_position);
                    // 点打：卡片点击
                    if (cardType == ArrivesBusinessBean.TYPE_ARRIVE_HOTEL_CARD) {
                        HotelTimeUtil.logShowEvent(
                                mContext.getString(R.string.native_home_arrive_hotel_nearby_click_id),
                                mContext.getString(R.string.native_home_arrive_hotel_nearby_click_ext),
                                position, cardPosition);
                    } else if (cardType == ArrivesBusinessBean.TYPE_RECALL_HOTEL_CARD) {
                        HotelTimeUtil.logShowEvent(
                                mContext.getString(R.string.native_home_arrive_hotel_recall_click_id),
                                mContext.getString(R.string.native_home_arrive_hotel_recall_click_ext),
                                position, cardPosition);
                    }
                }
            });
        }

    }


}
