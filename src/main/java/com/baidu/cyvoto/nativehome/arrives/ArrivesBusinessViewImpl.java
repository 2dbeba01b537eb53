/*
 * Renders one home-screen card whose layout depends on the type code the presenter derives from
 * the model's bean: a movie ticket, one or two nearby POI items in a horizontal scroller, a cinema
 * list in a horizontal RecyclerView, travel or transport ticket cards, or hotel cards. When there
 * is no data or the type is 0 or unrecognised, the view collapses to a thin divider line. When
 * content is shown, it either animates its height from zero to the presenter's arrive height or,
 * if it was already expanded, sets that height at once. Two fields, dividerHidden and pageIndex,
 * persist through the save/restore bundle. An inner handler drives a per-second movie countdown
 * and debounces refresh requests that arrive through Messenger events.
 */
package com.baidu.cyvoto.nativehome.arrives;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.more.search.SugRatingBar;
import com.baidu.cyvoto.nativehome.card.hotel.HotelCardShowLocationAnimMessageEvent;
import com.baidu.cyvoto.nativehome.card.hotel.HotelTimeUtil;
import com.baidu.cyvoto.nativehome.card.hotel.NativeHomeHotelCardView;
import com.baidu.cyvoto.nativehome.card.ticket.AirTicketCard;
import com.baidu.cyvoto.nativehome.card.ticket.RecommendedTravelCard;
import com.baidu.cyvoto.nativehome.card.ticket.RecommendedTravelDualCard;
import com.baidu.cyvoto.nativehome.card.ticket.TrainTicketCard;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.view.MobileNetworkThumbView;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.bainuolib.app.Environment;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 到店业务View实现
 */
public class ArrivesBusinessViewImpl extends ArrivesBusinessView implements MessageCallback {
    public ArrivesBusinessViewImpl(Context context) {
        super(context);
    }

    public ArrivesBusinessViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrivesBusinessViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Delegates to createArrivesPresenter, which is public and non-final, so overriding that
     * method is enough to change the presenter this view works with.
     */
    @Override
    public MVPBasePresenter createPresenter() {
        return createArrivesPresenter();
    }

    public ArrivesBusinessPresenter createArrivesPresenter() {
        return new ArrivesBusinessPresenterImpl();
    }

    @Override
    public String getDataKey() {
        return "nativehome.arrive.data";
    }

    @Override
    public boolean shouldRestoreVisibility() {
        return true;
    }

    @Override
    public void initViews() {

    }

    /**
     * Only forwards the loader type to the presenter; no view state changes here, and the redraw
     * happens later in onDataLoaded.
     */
    @Override
    public void onLoad(MVPLoaderType type) {
        getPresenter().onLoaderTypeChanged(type);
    }

    /**
     * Stays null when the presenter or its container was missing in onViewCreated; most bind
     * methods then return early and getMargin and getDimenPixels yield 0.
     */
    private Activity mActivity;
    private View arriveTitleView;
    /**
     * Card views found once in onViewCreated; onDataLoaded toggles their visibility per arrive
     * type.
     */
    private NativeHomeHotelCardView hotelCardView;
    private RelativeLayout filmArea;//影院区域
    private RecyclerViewImpl recyclerView;
    private HorizontalScrollViewImpl horizontalScrollView;
    private RelativeLayout nearbyShopArea;
    /**
     * Reassigned by whichever bind ran last (movie card, cinema title or first POI item), so the
     * location wave animation always targets the icon of the currently bound layout.
     */
    private ImageView locationIcon;

    private List<View> unusedViews = new ArrayList<View>();
    private ViewGroup ticketContainer;
    private ViewGroup arriveContainer;

    /**
     * Pixel size of the home_advertise_split_margin dimension; it becomes the RecyclerView's
     * minimum item margin, and four times it becomes the maximum.
     */
    private int itemMargin;
    /**
     * A quarter of itemMargin, forced to at least 1 so the RecyclerView's margin stepping can
     * never use a step of zero.
     */
    private int itemMarginStep;
    private ViewFlipper nearbyShopFlipper;

    /**
     * Order matters: mActivity must be resolved before the init methods because they size views
     * from the activity, and the handler must exist before any bind can schedule countdown ticks.
     * Registering for both event types here pairs with the single unregister in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getPresenter() != null && getPresenter().getContainer() != null) {
            mActivity = getPresenter().getContainer().getActivity();
        }
        Messenger.register(this, ArriveHomeMessageEvent.class);
        Messenger.register(this, HotelCardShowLocationAnimMessageEvent.class);
        countDownHandler = new CountDownHandler(this);
        dividerView = findViewById(R.id.home_arrive_devider);
        ticketContainer = (ViewGroup) findViewById(R.id.home_ticket_container);
        arriveContainer = (ViewGroup) findViewById(R.id.home_arrive_container);
        // Runs after mActivity is set; with a null activity the header and footer would not be
        // created and all margins would be 0.
        initRecyclerView();
        initHorizontalView();
        initShopViews();
        initHotelCard();
    }

    private View movieFooterView;
    private ArrivesCinemaAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Builds a horizontal list whose item margin the custom RecyclerView varies between itemMargin
     * and 4 × itemMargin in steps of itemMargin / 4. For example, an itemMargin of 12 px gives a
     * step of 3 and a maximum of 48; an itemMargin of 2 gives 2 / 4 = 0, which is raised to a step
     * of 1. The header spacer and footer are attached before setAdapter so they are part of the
     * first layout.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerViewImpl) findViewById(R.id.nby_arrive_style2_item_list);
        movieFooterView = findViewById(R.id.film_footer);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        arriveTitleView = findViewById(R.id.nby_arrive_style2_title);
        // Left padding equals the header spacer width, so the cinema title lines up with the first
        // list item.
        arriveTitleView.setPadding(getMargin(), 0, 0, 0);
        filmArea = (RelativeLayout) findViewById(R.id.film_area);
        itemMargin = getDimenPixels(mActivity, R.dimen.home_advertise_split_margin);
        // Starts with an empty cinema list; bindCinemaCard fills it later through setCinemas.
        adapter = new ArrivesCinemaAdapter(mActivity, new ArrayList<>(), itemMargin);
        itemMarginStep = itemMargin / 4;
        itemMarginStep = itemMarginStep == 0 ? 1 : itemMarginStep;
        recyclerView.setOrientation(false);
        recyclerView.setMaxMargin(itemMargin * 4);
        recyclerView.setMinMargin(itemMargin);
        recyclerView.setMarginStep(itemMarginStep);

        if (getFootView() != null) {
            adapter.addFooter(getFootView());
        }

        if (getHeadView() != null) {
            adapter.addHeader(getHeadView());
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * 最后一个item,给出间距,防止超出右边界
     */
    private View getFootView() {
        // Side effect: the inflated view is also kept in footView so that onDataLoaded and
        // bindCinemaCard can hide or show it later. Without an activity it returns null, no footer
        // is added and footView stays null; bindCinemaCard returns before it touches footView in
        // that case, because it checks mActivity too.
        View view = null;
        if (mActivity != null) {
            footView = mActivity.getLayoutInflater().inflate(R.layout.arrive_recyclerview_footer, null);
            setFooterLayoutParams(footView);
            view = footView;
        }
        return view;
    }

    /**
     * Used for both the in-list footer and the separate movieFooterView so they have identical
     * widths: the right area is one screen margin wide, and the whole footer is the foot-width
     * dimension plus that margin. For example, on a 1080 px wide screen the margin is 43, so a 60
     * px foot width gives a 103 px footer. The casts require footer_right_area to sit inside a
     * LinearLayout.
     */
    private void setFooterLayoutParams(View footView) {
        View rightView = footView.findViewById(R.id.footer_right_area);
        LinearLayout.LayoutParams linearlayoutParams = (LinearLayout.LayoutParams) rightView.getLayoutParams();
        linearlayoutParams.width = getMargin();
        rightView.setLayoutParams(linearlayoutParams);
        ViewGroup.LayoutParams layoutParams = footView.getLayoutParams();
        int footWidth = getDimenPixels(mActivity, R.dimen.home_arrive_movie_foot_width);
        int widthPixels = footWidth + getMargin();
        // Inflating with a null parent leaves the footer without layout params, so new ones are
        // created rather than modified.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = widthPixels;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        footView.setLayoutParams(layoutParams);
    }

    private View footView;
    /**
     * 第一个item,给出间距,防止超出左边界
     */
    private View getHeadView() {
        // A bare spacer one screen margin wide (4% of the screen width) with the head-height
        // dimension as its height, so the first cinema item starts indented from the left edge.
        View view = null;
        if (mActivity != null) {
            view = new View(mActivity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getMargin(),
                    getDimenPixels(mActivity, R.dimen.home_arrive_movie_head_height));
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * Holds the single-POI, paired-POI, movie and hotel layouts; each bind replaces its children.
     */
    private void initHorizontalView() {
        horizontalScrollView = (HorizontalScrollViewImpl) findViewById(R.id.nby_arrive_style1);
    }

    /**
     * Four percent of the screen width, truncated to an int: 1080 px gives 43 (from 43.2) and 720
     * px gives 28 (from 28.8). Returns 0 while no activity is known.
     */
    private int getMargin() {

        return mActivity == null ? 0 : (int) ((mActivity.getResources().getDisplayMetrics().widthPixels) * 0.04F);
    }

    private void initShopViews() {
        nearbyShopArea = (RelativeLayout) findViewById(R.id.nearby_shop_view);
        nearbyShopFlipper = (ViewFlipper) findViewById(R.id.nearby_shop_fliper);
    }

    private void initHotelCard() {
        hotelCardView = (NativeHomeHotelCardView) findViewById(R.id.hotel_card);
    }

    /**
     * Returns -1 when the flipper view was not found, otherwise the index of the child that is
     * currently shown.
     */
    public int getNearbyShopDisplay() {
        return this.nearbyShopFlipper == null ? -1 : this.nearbyShopFlipper.getDisplayedChild();
    }

    /**
     * getDimension already returns pixels as a float; the cast truncates toward zero. An id of -1
     * is skipped, and any failure, such as a missing resource, is printed and yields 0, so callers
     * must accept 0 as a possible size.
     */
    private int getDimenPixels(Context context, int id) {
        int pixels = 0;
        if (context != null && id != -1) {
            try {
                pixels = (int) context.getResources().getDimension(id);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return pixels;
    }

    /**
     * Entry point after the model loads. It first resets to the regular container and hides both
     * footers, then picks a layout from the presenter's type code. Types 7 and 8 switch to the
     * ticket container instead. A null or empty list, type 0 or an unknown type ends in divider
     * mode; any recognised type leads to the expand step at the end.
     */
    @Override
    public void onDataLoaded() {
        arriveContainer.setVisibility(VISIBLE);
        ticketContainer.setVisibility(GONE);
        final ArrivesBusinessBean dataBean = getPresenter().getModel().getBean();
        // Each guard must pass before dataBean.data.list[0] is read below; an empty list falls
        // back to the divider only.
        if (dataBean == null || dataBean.data == null || dataBean.data.list == null || dataBean.data.list.length < 1) {
            setDeviderViewVisiable(VISIBLE);
            return;
        }
        // Both footers start hidden for every type; only bindCinemaCard shows one of them again,
        // depending on how many cinemas there are.
        if (footView != null)
            footView.setVisibility(GONE);
        if (movieFooterView != null)
            movieFooterView.setVisibility(GONE);
        int arriveType = getPresenter().getArriveType(dataBean);
        if (arriveType == 0) {
            setDeviderViewVisiable(VISIBLE);
        } else  {
            // The bean's timestamp is multiplied by 1000 to get milliseconds before it is turned
            // into a time slot; the long literal makes the product a long. The resulting slot is
            // sent with every tracking event and passed to the ticket and hotel cards.
            currentTime = HotelTimeUtil.timeSlotOf(dataBean.timestamp * 1000L);
            setBackgroundResource(R.drawable.home_arrive_bg_repeat);
            // Stays true for every recognised type even when the chosen bind returns early without
            // adding views, so the card still expands in that case.
            boolean isHasContent = true;
            if (1 == arriveType) {
                //影票
                filmArea.setVisibility(View.GONE);
                arriveTitleView.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.VISIBLE);
                // Clears the previous card before bindMovieCard adds the new one; bindMovieCard
                // also clears on its own if any children remain.
                horizontalScrollView.removeAllViews();
                nearbyShopArea.setVisibility(View.GONE);
                hotelCardView.setVisibility(View.GONE);
                bindMovieCard(dataBean.data.list[0]);

            } else if (2 == arriveType
                    || 3 == arriveType) {//到店单poi样式
                filmArea.setVisibility(View.GONE);
                arriveTitleView.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.VISIBLE);
                horizontalScrollView.removeAllViews();
                nearbyShopArea.setVisibility(View.GONE);
                hotelCardView.setVisibility(View.GONE);
                bindSinglePoi(dataBean.data.list[0]);

            } else if (4 == arriveType) {//到店并列两poi

                filmArea.setVisibility(View.GONE);
                arriveTitleView.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.VISIBLE);
                // This branch does not clear the scroller first; bindPoiPair removes existing
                // children itself before adding the pair.
                bindPoiPair(dataBean.data.list);
                nearbyShopArea.setVisibility(View.GONE);
                hotelCardView.setVisibility(View.GONE);

            } else if (5 == arriveType) {//5 影院列表

                // bindCinemaCard sets filmArea, the title and the scroller visibility itself,
                // which is why this branch does not touch them.
                bindCinemaCard(dataBean.data.list[0]);
                nearbyShopArea.setVisibility(View.GONE);
                hotelCardView.setVisibility(View.GONE);

            } else if (7 == arriveType) {//7 旅行卡
                // Shared layout params for whichever travel card is added. The container padding
                // is the 10dp value on the left and top, one pixel less on the right and two
                // pixels less on the bottom.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int paddings = DpUtils.fromDPToPix(getContext(), 10);
                ticketContainer.setPadding(paddings, paddings, paddings - 1, paddings - 2);
                // Hides the regular container and empties the ticket container so that a reload
                // does not stack a second card.
                resetTicketContainer();

                ArrivesBusinessBean.TicketView[] ticketViews = dataBean.data.list[0].ticketView;
                if (ticketViews != null) {
                    // Picks the layout from the first two entries: both present gives the dual
                    // card, exactly one present gives the single card with that entry, and none
                    // leaves the container empty. For example, [null, X] binds a single card with
                    // X, and a one-element array [A] binds a single card with A.
                    ArrivesBusinessBean.TicketView travelCardA = ticketViews.length > 0 ? ticketViews[0] : null;
                    ArrivesBusinessBean.TicketView travelCardB = ticketViews.length > 1 ? ticketViews[1] : null;
                    if (travelCardA != null && travelCardB != null) {
                        RecommendedTravelDualCard travelCard = new RecommendedTravelDualCard(getContext());
                        travelCard.bind(travelCardA, travelCardB, currentTime);
                        ticketContainer.addView(travelCard, lp);
                    } else if (travelCardA != null || travelCardB != null) {
                        ArrivesBusinessBean.TicketView travelCard = travelCardA != null ? travelCardA : travelCardB;
                        RecommendedTravelCard recommendedTravelCard = new RecommendedTravelCard(getContext());
                        recommendedTravelCard.bind(travelCard, currentTime);
                        ticketContainer.addView(recommendedTravelCard, lp);
                    }
                }


            } else if (8 == arriveType) {//8 交通票
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int paddings = DpUtils.fromDPToPix(getContext(), 10);
                ticketContainer.setPadding(paddings, paddings, paddings, paddings);
                resetTicketContainer();

                // Only the first order is shown. A train ticket type gets the train card; every
                // other ticket type value falls through to the air card.
                ArrivesBusinessBean.TicketOrder[] tickets = dataBean.data.list[0].ticketOrder;
                if(tickets != null && tickets.length > 0) {
                    ArrivesBusinessBean.TicketOrder ticket = tickets[0];
                    if (ticket != null) {
                        if (ticket.ticketType == ArrivesBusinessBean.TicketOrder.TICKET_TYPE_TRAIN) {
                            TrainTicketCard trainTicketCard = new TrainTicketCard(getContext());
                            trainTicketCard.bind(ticket, currentTime);
                            ticketContainer.addView(trainTicketCard, lp);
                        } else {
                            AirTicketCard airTicketCard = new AirTicketCard(getContext());
                            airTicketCard.bind(ticket, currentTime);
                            ticketContainer.addView(airTicketCard, lp);
                        }
                    }
                }
            } else if (9 == arriveType) {//9 酒店

                // The hotel card sits beside the scroller, which is made visible but emptied so
                // that no earlier POI or movie card stays under it.
                filmArea.setVisibility(View.GONE);
                filmArea.setVisibility(View.GONE);
                arriveTitleView.setVisibility(View.GONE);
                nearbyShopArea.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.VISIBLE);
                horizontalScrollView.removeAllViews();
                hotelCardView.setVisibility(View.VISIBLE);
                hotelCardView.bindCards(dataBean.data.list[0].hotelList, dataBean.data.list[0].hotelData, currentTime);

            } else {
                isHasContent = false;
            }
            if (isHasContent) {
                // The icon is re-shown only for POI types 1 and 4; locationIcon may still be null
                // if the chosen bind returned before it assigned one.
                if(locationIcon != null && isMovieOrCinema()) {
                    locationIcon.setVisibility(View.VISIBLE);
                }
                // dividerHidden false means the card is currently collapsed to the divider, so it
                // grows from 0 to the arrive height over 500 ms; if it is already expanded, for
                // example after a refresh or restore, the final height is set at once without
                // animating.
                if (!dividerHidden) {
                    setViewHeight(0);
                    animateExpand();
                } else {
                    setViewHeight(getPresenter().getArriveHeight());
                }
                // Marks the card as expanded (dividerHidden becomes true), so the next load skips
                // the animation.
                setDeviderViewVisiable(GONE);
            } else {
                if(locationIcon != null) {
                    locationIcon.setVisibility(View.GONE);
                }
                setDeviderViewVisiable(VISIBLE);
            }
        }
    }

    /**
     * Swaps the two containers and drops any previous ticket card; both ticket branches call it
     * right before adding their new card.
     */
    private void resetTicketContainer() {
        arriveContainer.setVisibility(GONE);
        ticketContainer.setVisibility(View.VISIBLE);
        ticketContainer.removeAllViews();
    }

    /**
     * Passes a View visibility constant straight to the presenter; divider mode sends GONE.
     */
    private void setPresenterState(int state) {
        getPresenter().setLocationVisible(state);
    }

    /**
     * Always makes the view itself visible. VISIBLE switches to divider mode: the flag is cleared,
     * the height shrinks to the divider line dimension, every content area is hidden and the
     * presenter receives GONE. Any other value only clears the divider and sets the flag; the
     * caller is responsible for setting the height.
     */
    private void setDeviderViewVisiable(int visiable) {
        setVisibility(VISIBLE);
        if(visiable == VISIBLE) {
            dividerHidden = false;
            dividerView.setVisibility(VISIBLE);
            setViewHeight(getDimenPixels(mActivity, R.dimen.home_arrive_devider_line_height));

            nearbyShopArea.setVisibility(GONE);
            horizontalScrollView.setVisibility(GONE);
            arriveTitleView.setVisibility(GONE);
            filmArea.setVisibility(GONE);
            setPresenterState(GONE);
        } else {
            dividerHidden = true;
            dividerView.setVisibility(GONE);
        }
    }

    /**
     * Thin line shown in divider mode; its visibility always tracks the inverse of dividerHidden.
     */
    private View dividerView;

    /**
     * Text line of the movie card that holds the cinema name or the countdown text; it is
     * rewritten when the countdown finishes.
     */
    private TextView cinemaNameView;

    /**
     * Timer view on the movie card, shown only within 30 minutes of the start time; the handler
     * refreshes it once per second.
     */
    private AnimatedCountDownView videoTimer;
    private ArrivesBusinessViewImpl.CountDownHandler countDownHandler;

    /**
     * Needs poi_type 1, at least one cinema and an activity; otherwise nothing is shown for this
     * type. After the show event, with fewer than 4 cinemas the separate movieFooterView is shown
     * and sized like the list footer; with 4 or more the in-list footer at the end of the list is
     * used. For example, 3 cinemas use the separate footer and 5 use the list footer. Both footers
     * open the POI detail schema when clicked.
     */
    private void bindCinemaCard(final ArrivesBusinessBean.NearbyBusinessList businessList) {
        if (businessList.poiInfo == null
                || businessList.poiInfo.poi_type != 1
                || businessList.cinemaList == null || businessList.cinemaList.length < 1
                || mActivity == null) {
            return;
        }
        Map<String, Object> cond = new HashMap<String, Object>();
        cond.put("poitype", businessList.poiInfo.poi_type);
        cond.put("poiid", businessList.poiInfo.poi_id);
        cond.put("time", currentTime);
        getPresenter().trackEvent(R.string.native_home_arrive_show_id,
                R.string.native_home_arrive_show_ext, cond);

        filmArea.setVisibility(View.VISIBLE);
        arriveTitleView.setVisibility(View.VISIBLE);
        horizontalScrollView.setVisibility(GONE);
        if (businessList.cinemaList.length < 4) {
            movieFooterView.setVisibility(View.VISIBLE);
            setFooterLayoutParams(movieFooterView);
            movieFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.redirect(mActivity, businessList.poiInfo.detail_schema);
                }
            });
            footView.setVisibility(GONE);
        } else {
            movieFooterView.setVisibility(GONE);
            footView.setVisibility(View.VISIBLE);
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.redirect(mActivity, businessList.poiInfo.detail_schema);
                }
            });
        }
        TextView cinemaNameView = (TextView) arriveTitleView.findViewById(R.id.cinema_name);
        TextView cinemaDistanceView = (TextView) arriveTitleView.findViewById(R.id.cinema_distance);
        // The right margin equals the title's left padding, so name and distance keep one screen
        // margin from each edge. This cast requires the distance view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cinemaDistanceView.getLayoutParams();
        layoutParams.rightMargin = getMargin();
        cinemaDistanceView.setLayoutParams(layoutParams);
        // Makes the movie title's icon the target for the location wave started when the expand
        // animation ends.
        locationIcon = (ImageView) findViewById(R.id.location_icon_movie);
        // An empty name or distance leaves whatever text the view already had.
        if (businessList != null
                && businessList.poiInfo != null
                && !TextUtils.isEmpty(businessList.poiInfo.poi_name)) {
            cinemaNameView.setText(businessList.poiInfo.poi_name);
        }
        if (businessList != null
                && businessList.poiInfo != null
                && !TextUtils.isEmpty(businessList.poiInfo.distanceFormat)) {
            cinemaDistanceView.setText(businessList.poiInfo.distanceFormat);
        }
        if (recyclerView == null || adapter == null) {
            return;
        }
        // Replaces the adapter's cinemas together with the time slot, then redraws the whole list.
        adapter.setCinemas(businessList.cinemaList, currentTime);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reuses the current layout params when they exist so that their type matches the parent; new
     * MATCH_PARENT params are created only before the view has been attached.
     */
    private void setViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * The animator runs a fraction from 0 to 1 over 500 ms, and the update listener turns it into
     * a pixel height: fraction × arriveHeight, truncated. For example, with an arrive height of
     * 300 a fraction of 0.5 gives 150. When it ends, the location wave starts for movie and cinema
     * types.
     */
    private void animateExpand() {
        final int arriveHeight = getPresenter().getArriveHeight();
        ObjectAnimator expandAnim = ObjectAnimator.ofFloat(this, "expendHeight", new float[]{0, 1})
                .setDuration(500);
        expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) (((float) animation.getAnimatedValue()) * arriveHeight);
                // The cast requires this view's parent to use RelativeLayout params.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
                }
                layoutParams.height = h;
                setLayoutParams(layoutParams);
            }
        });
        expandAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(locationIcon != null && isMovieOrCinema()){
                    showLocationAnim(locationIcon);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnim.start();
    }

    /**
     * The presenter's hasPoiInfo check must pass before list[0].poiInfo is read; POI types 1 and 4
     * count as movie or cinema.
     */
    private boolean isMovieOrCinema() {
        final ArrivesBusinessBean dataBean = getPresenter().getModel().getBean();
        return getPresenter().hasPoiInfo(dataBean) == false ? false
                : dataBean.data.list[0].poiInfo.poi_type == 1 || dataBean.data.list[0].poiInfo.poi_type == 4;
    }

    /**
     * Computes the icon's centre in the same coordinates as this view's own top: the icon's left
     * and top within its parent, plus this view's top. For type 5 the icon sits in the title view,
     * so the title's top is added; for type 9 fixed 16dp and 13dp offsets are added. Half of the
     * icon's size is then added. For example, left 40, top 20, view top 500, title top 10 (type 5)
     * and a 24 × 24 icon give (52, 542).
     */
    private void showLocationAnim(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = v.getLeft();
        int top = v.getTop();
        top += getTop();
        // The type is read back from the presenter by passing null instead of a bean.
        if (5 == getPresenter().getArriveType(null)) {
            top += arriveTitleView.getTop();
        } else if (9 == getPresenter().getArriveType(null)) {
            left += BDUtils.dip2px(getContext(), 16f);//16dp
            top += BDUtils.dip2px(getContext(), 13f);//13dp
        }

        left += v.getWidth() / 2;
        top += v.getHeight() / 2;
        getPresenter().showWaveAnimation(left, top);
    }

    /**
     * 展示单个poi
     */
    private void bindSinglePoi(final ArrivesBusinessBean.NearbyBusinessList businessList) {
        // Sends the takeout show event for poi_type 6 and the generic show event otherwise. The
        // single item is inflated, placed in a horizontal LinearLayout that is one screen wide and
        // one tuan-height dimension tall, and then becomes the scroller's only child. It is bound
        // as index 0, so its icon becomes locationIcon.
        if (mActivity == null || businessList == null || businessList.poiInfo == null) {
            return;
        }
        Map<String, Object> cond = new HashMap<String, Object>();
        cond.put("poitype", businessList.poiInfo.poi_type);
        cond.put("poiid", businessList.poiInfo.poi_id);
        cond.put("time", currentTime);
        if(businessList.poiInfo.poi_type == 6) {
            getPresenter().trackEvent(R.string.native_home_arrive_waimai_show_id,
                    R.string.native_home_arrive_waimai_show_ext, cond);
        } else {
            getPresenter().trackEvent(R.string.native_home_arrive_show_id,
                    R.string.native_home_arrive_show_ext, cond);
        }

        View view = mActivity.getLayoutInflater().inflate(R.layout.nearby_bus_item_one,
                null);
        int width = Environment.screenWidth();
        LinearLayout linearLayout = new LinearLayout(mActivity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                width, (int) mActivity.getResources()
                .getDimension(R.dimen.home_arrive_tuan_height));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                width, (int) mActivity.getResources()
                .getDimension(R.dimen.home_arrive_tuan_height));
        view.setLayoutParams(layoutParams2);
        linearLayout.addView(view);
        // Both branches end with the new layout as the only child; the else branch first drops
        // whatever was there.
        if (horizontalScrollView.getChildCount() == 0) {
            horizontalScrollView.addView(linearLayout);
        } else {
            horizontalScrollView.removeAllViews();
            horizontalScrollView.addView(linearLayout);
        }
        bindPoiItem(0, view, businessList);
    }

    private void bindMovieCard(final ArrivesBusinessBean.NearbyBusinessList businessList) {
        // Returns without changing the scroller when there is no activity or no ticket, leaving it
        // empty from onDataLoaded's clear.
        if (mActivity == null) {
            return;
        }
        if (businessList.userMTicket == null
                || businessList.userMTicket.length < 1) {
            return;
        }
        View view = mActivity.getLayoutInflater().inflate(R.layout.nearby_bus_item_one_movie, null);
        // The scroller is stretched to its parent's full height for this card; the cast requires
        // the scroller to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) horizontalScrollView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        horizontalScrollView.setLayoutParams(layoutParams);
        // The movie card's own icon becomes the wave target and is shown immediately.
        locationIcon = (ImageView) view.findViewById(R.id.location_icon);
        locationIcon.setVisibility(VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail schema only when it is non-empty, but records the click event
                // whenever poiInfo exists.
                if (businessList != null
                        && businessList.poiInfo != null) {
                    if(!TextUtils.isEmpty(businessList.poiInfo.detail_schema)) {
                        UiUtil.redirect(mActivity, businessList.poiInfo.detail_schema);
                    }
                    Map<String, Object> cond = new HashMap<String, Object>();
                    cond.put("poitype", businessList.poiInfo.poi_type);
                    cond.put("poiid", businessList.poiInfo.poi_id);
                    cond.put("time", currentTime);
                    getPresenter().trackEvent(R.string.native_home_arrive_movie_click_id,
                            R.string.native_home_arrive_movie_click_ext, cond);
                }
            }
        });

        if (horizontalScrollView.getChildCount() == 0) {
            horizontalScrollView.addView(view);
        } else {
            horizontalScrollView.removeAllViews();
            horizontalScrollView.addView(view);
        }

        bindMovieItem(view, businessList);
    }

    /**
     * Builds the name line of the movie card from the first ticket. A cinema name longer than 12
     * characters is cut to 12 plus an ellipsis, and a separator is appended. With no time left the
     * started text is added; within 30 minutes the separator is removed and only the name remains,
     * because the timer view shows the time; otherwise the ticket's mtag is appended. For example,
     * a 15-character name and 2000 s left give the first 12 characters, the ellipsis, the
     * separator and the mtag. Returns null when there is no ticket.
     */
    private String buildCountDownText(long countDownTime) {
        String movieStart = null;
        final ArrivesBusinessBean dataBean = getPresenter().getModel().getBean();
        if (getPresenter().hasPoiInfo(dataBean) == false
                || dataBean.data.list[0].userMTicket == null
                || dataBean.data.list[0].userMTicket.length < 1) {
            return null;
        }
        String movieName = "";
        if (!TextUtils.isEmpty(dataBean.data.list[0].userMTicket[0].cinemaName)) {
            movieName = dataBean.data.list[0].userMTicket[0].cinemaName.length() > 12 ?
                    dataBean.data.list[0].userMTicket[0].cinemaName.substring(0, 12) + "… — "
                    : dataBean.data.list[0].userMTicket[0].cinemaName + " — ";
        }
        if(countDownTime <= 0) {
            movieStart = movieName + "已开场";
        } else if(countDownSeconds < 1800L) {
            if(!TextUtils.isEmpty(movieName) && movieName.endsWith(" — ")) {
                movieName = movieName.substring(0, movieName.length() - 3);
            }
            movieStart = movieName;
        } else {
            movieStart = movieName + (dataBean.data.list[0].userMTicket[0].mtag != null ?
                    dataBean.data.list[0].userMTicket[0].mtag : "");
        }
        return movieStart;
    }

    /**
     * Requires at least one ticket. It sends the show event, then fills the card from the first
     * ticket's image, film name, ticket codes and start time. The thumbnail is told to load even
     * when the device is not on Wi-Fi.
     */
    private void bindMovieItem(View view, final ArrivesBusinessBean.NearbyBusinessList businessList) {
        if (view != null && businessList != null && businessList.userMTicket != null && businessList.userMTicket.length >= 1) {
            Map<String, Object> cond = new HashMap<String, Object>();
            cond.put("poitype", businessList.poiInfo.poi_type);
            cond.put("poiid", businessList.poiInfo.poi_id);
            cond.put("time", currentTime);
            getPresenter().trackEvent(R.string.native_home_arrive_show_id,
                    R.string.native_home_arrive_show_ext, cond);

            ArrivesBusinessBean.CinemaList cinemaList = businessList.userMTicket[0];
            MobileNetworkThumbView thumbnail = (MobileNetworkThumbView) view.findViewById(R.id.item_img);
            thumbnail.ignoreShowOnlyInWifi(true);
            TextView itemName = (TextView) view.findViewById(R.id.film_name);
            cinemaNameView = (TextView) view.findViewById(R.id.cinema_name);
            videoTimer = (AnimatedCountDownView) view.findViewById(R.id.start_count_down);
            TextView filmNum = (TextView) view.findViewById(R.id.film_num);
            TextView filmNumLabel = (TextView) view.findViewById(R.id.film_num_label);
            TextView filmCode = (TextView) view.findViewById(R.id.film_code);
            TextView filmCodeLabel = (TextView) view.findViewById(R.id.film_code_label);

            if (!TextUtils.isEmpty(cinemaList.images)) {
                thumbnail.setImage(cinemaList.images);
            }
            if (!TextUtils.isEmpty(cinemaList.name)) {
                // The 12-character truncation is written back into the bean's name field, so later
                // reads of that bean see the shortened text.
                if(cinemaList.name.length() > 12) {
                    cinemaList.name = cinemaList.name.substring(0, 12) + "…";
                }
                itemName.setText(cinemaList.name);
            }
            // The first code's value and label are each shown only when non-empty; the second code
            // is considered only when exactly two codes exist. A colon is appended to each label.
            if (cinemaList.ticketCode != null
                    && cinemaList.ticketCode.code != null
                    && cinemaList.ticketCode.code.length > 0) {
                if (!TextUtils.isEmpty(cinemaList.ticketCode.code[0].value)) {
                    filmNum.setVisibility(VISIBLE);
                    filmNum.setText(cinemaList.ticketCode.code[0].value);
                } else {
                    filmNum.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(cinemaList.ticketCode.code[0].text)) {
                    filmNumLabel.setVisibility(VISIBLE);
                    filmNumLabel.setText(cinemaList.ticketCode.code[0].text + ":");
                } else {
                    filmNumLabel.setVisibility(GONE);
                }
                if (cinemaList.ticketCode.code.length == 2 && !TextUtils.isEmpty(cinemaList.ticketCode.code[1].value)) {
                    filmCode.setVisibility(VISIBLE);
                    filmCode.setText(cinemaList.ticketCode.code[1].value);
                } else {
                    filmCode.setVisibility(GONE);
                }
                if (cinemaList.ticketCode.code.length == 2 && !TextUtils.isEmpty(cinemaList.ticketCode.code[1].text)) {
                    filmCodeLabel.setVisibility(VISIBLE);
                    filmCodeLabel.setText(cinemaList.ticketCode.code[1].text + ":");
                } else {
                    filmCodeLabel.setVisibility(GONE);
                }
            }
            // Seconds until the film starts: the ticket's playStamp minus the current epoch time
            // in seconds. For example, 1500 s left is below 1800, so the timer appears; 2000 s
            // left hides the timer and shows the mtag instead; 0 or less gives the started text.
            countDownSeconds = cinemaList.playStamp - System.currentTimeMillis() / 1000;
            if (countDownSeconds > 0) {
                long countDown = countDownSeconds;
                // 开场前30分钟内显示倒计时
                if (countDown < 1800L) {
                    videoTimer.setVisibility(VISIBLE);
                    videoTimer.setCountDown(getPresenter().formatCountDown(countDownSeconds));
                    // Pending ticks and finish messages from an earlier bind are removed before
                    // one tick is sent at once, so two countdown loops never run together.
                    if (countDownHandler != null && countDownSeconds > 0) {
                        countDownHandler.removeMessages(1002);
                        countDownHandler.removeMessages(1001);
                        countDownHandler.sendEmptyMessage(1001);
                    }
                }
            }
            String countDownText = buildCountDownText(countDownSeconds);
            if(!TextUtils.isEmpty(countDownText)) {
                cinemaNameView.setText(countDownText);
            }

        }
    }

    /**
     * true ends the countdown: the timer is hidden and the name line is rebuilt, which with a
     * negative value gives the started text. false only redraws the timer from the current
     * seconds.
     */
    private void setCountDownView(boolean isShow) {
        if (videoTimer != null) {
            if (isShow) {
                videoTimer.setVisibility(GONE);
                if(cinemaNameView != null) {
                    cinemaNameView.setText(buildCountDownText(countDownSeconds));
                }
            } else {
                videoTimer.setCountDown(getPresenter().formatCountDown(countDownSeconds));
            }
        }
    }

    /**
     * Shared between bindMovieItem, buildCountDownText and the handler, which decrements it once
     * per tick.
     */
    private long countDownSeconds = 0;

    /**
     * Needs at least two entries and binds only the first two. layoutPair sizes the two items and
     * returns the first item's width, which both the restore scroll and the snap logic use. The
     * show event is sent for the first POI on bind and for whichever POI the user settles on after
     * scrolling.
     */
    private void bindPoiPair(final ArrivesBusinessBean.NearbyBusinessList[] nearbyBusinessLists) {
        if (mActivity == null || nearbyBusinessLists == null || nearbyBusinessLists.length < 2) {
            return;
        }
        Map<String, Object> cond = new HashMap<String, Object>();
        cond.put("poitype", nearbyBusinessLists[0].poiInfo.poi_type);
        cond.put("poiid", nearbyBusinessLists[0].poiInfo.poi_id);
        cond.put("time", currentTime);
        getPresenter().trackEvent(R.string.native_home_arrive_show_id,
                R.string.native_home_arrive_show_ext, cond);

        final RelativeLayout[] views = new RelativeLayout[]{
                (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.nearby_bus_item_one, null),
                (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.nearby_bus_item_one, null)};
        // The value returned by layoutPair is the first item's width, or 0 when there is no
        // activity; in that case the snap logic in the scroll listener never runs.
        final int secondWidth = layoutPair(views);
        if (horizontalScrollView.getChildCount() > 0) {
            horizontalScrollView.removeAllViews();
        }
        // After a restore with pageIndex 1, the scroll to the second item is posted with a 10 ms
        // delay, so it runs after the pair has been added below. The scroll position is that width
        // minus 2 × 12dp.
        if (pageIndex == 1 && countDownHandler != null) {
            countDownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (horizontalScrollView != null) {
                        horizontalScrollView.setScrollX(secondWidth - UiUtil.dip2px(mActivity, 12) * 2);
                    }
                }
            }, 10);
        }
        LinearLayout linearLayout = new LinearLayout(mActivity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.addView(views[0]);
        linearLayout.addView(views[1]);
        horizontalScrollView.addView(linearLayout);

        // Gives the scroller the same handler, so clearing it in onDestroyView also covers
        // whatever the scroller posts to it.
        horizontalScrollView.setHandler(countDownHandler);
        horizontalScrollView.setOnScrollStateChangedListener(
                new HorizontalScrollViewImpl.OnScrollStateChangedListener() {
                    @Override
                    public void onScrollStateChanged(HorizontalScrollViewImpl.ScrollType newState, int l, int t) {
                        // On becoming idle, the scroll offset t snaps to one of two pages. At half
                        // the item width or more it goes to the second page; below that it goes
                        // back to 0. For example, with a width of 1000 and 12dp = 36 px, t = 520
                        // snaps to 1000 − 72 = 928 with pageIndex 1, while t = 400 snaps to 0 with
                        // pageIndex 0. Each snap records a show event for the POI that ends up in
                        // view.
                        if (HorizontalScrollViewImpl.ScrollType.IDLE == newState) {
                            if (secondWidth > 0) {
                                if (t >= secondWidth / 2) {
                                    scrollAnimate(t, secondWidth - UiUtil.dip2px(mActivity, 12) * 2);
                                    pageIndex = 1;
                                    Map<String, Object> cond = new HashMap<String, Object>();
                                    cond.put("poitype", nearbyBusinessLists[1].poiInfo.poi_type);
                                    cond.put("poiid", nearbyBusinessLists[1].poiInfo.poi_id);
                                    cond.put("time", currentTime);
                                    getPresenter().trackEvent(R.string.native_home_arrive_show_id,
                                            R.string.native_home_arrive_show_ext, cond);
                                } else {
                                    pageIndex = 0;
                                    scrollAnimate(t, 0);
                                    Map<String, Object> cond = new HashMap<String, Object>();
                                    cond.put("poitype", nearbyBusinessLists[0].poiInfo.poi_type);
                                    cond.put("poiid", nearbyBusinessLists[0].poiInfo.poi_id);
                                    cond.put("time", currentTime);
                                    getPresenter().trackEvent(R.string.native_home_arrive_show_id,
                                            R.string.native_home_arrive_show_ext, cond);
                                }

                            }
                        }
                    }
                }
        );

        // Binds items 0 and 1 with their matching entries; only index 0 sets locationIcon.
        for (int index = 0; index < views.length; index++) {
            bindPoiItem(index, views[index], nearbyBusinessLists[index]);
        }
    }

    /**
     * The animator runs a fraction from 0 to 1 over 300 ms, and the update listener moves the
     * scroller by linear interpolation: fromT + (target − fromT) × fraction, truncated. For
     * example, going from 520 to 928, the midpoint gives 520 + 204 = 724. The vertical scroll
     * position is kept.
     */
    private void scrollAnimate(final int fromT, final int bottomT) {
        ObjectAnimator scrollAnim = ObjectAnimator.ofFloat(
                this, "scrollX", new float[]{0, 1}).setDuration(300);
        scrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int currentX = fromT + (int) ((bottomT - fromT) * value);
                horizontalScrollView.scrollTo(currentX, horizontalScrollView.getScrollY());
            }
        });
        scrollAnim.start();
    }

    /**
     * 0 for the first POI of a pair and 1 for the second; it is saved with the state and decides
     * the initial scroll in bindPoiPair.
     */
    private int pageIndex = 0;
    /**
     * The first item is the screen width minus one divider width; the second is the screen width
     * minus two divider widths. Both use the presenter's arrive height. For example, a 1080 px
     * screen and a 60 px divider give 1020 and 960. The second item's ripple loses its left margin
     * and gains a right margin of one divider width. Returns the first width, or 0 without an
     * activity.
     */
    private int layoutPair(RelativeLayout[] views) {
        int width = 0;
        if (mActivity != null) {
            int secondWidth = 0;
            width = Environment.screenWidth() - getDimenPixels(mActivity,
                    R.dimen.home_arrive_tuan_2_devider_view_width);
            secondWidth = Environment.screenWidth() - getDimenPixels(mActivity,
                    R.dimen.home_arrive_tuan_2_devider_view_width) * 2;
            for (int i = 0; i < 2; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, getPresenter().getArriveHeight());
                if (i == 1) {
                    params = new LinearLayout.LayoutParams(secondWidth, getPresenter().getArriveHeight());
                    View ripple = views[i].findViewById(R.id.home_arrive_item_ripple);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ripple.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = getDimenPixels(mActivity, R.dimen.home_arrive_tuan_2_devider_view_width);
                    ripple.setLayoutParams(layoutParams);
                }
                views[i].setLayoutParams(params);
            }
        }
        return width;
    }

    /**
     * Starts by hiding every optional block and then reveals only those for this POI's type: 1
     * shows film details, 6 shows takeout details, 4 shows user coupons or cards, and any other
     * type shows deal lines or the single-service block. Clicking opens the takeout schema first
     * for type 6 with takeout data, falling back to the POI schema, and records a click event
     * whose id depends on the type.
     */
    private void bindPoiItem(final int index, View view, final ArrivesBusinessBean.NearbyBusinessList businessList) {
        if (mActivity == null || view == null || businessList == null || businessList.poiInfo == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (businessList != null
                        && businessList.poiInfo != null) {
                    if(businessList.poiInfo.poi_type == 6 && businessList.takeout != null
                            && businessList.takeout.length > 0) {
                        if(!TextUtils.isEmpty(businessList.takeout[0].detail_schema)) {
                            UiUtil.redirect(mActivity, businessList.takeout[0].detail_schema);
                        } else if(!TextUtils.isEmpty(businessList.poiInfo.detail_schema)){
                            UiUtil.redirect(mActivity, businessList.poiInfo.detail_schema);
                        }
                    } else if(!TextUtils.isEmpty(businessList.poiInfo.detail_schema)) {
                        UiUtil.redirect(mActivity, businessList.poiInfo.detail_schema);
                    }
                    Map<String, Object> cond = new HashMap<String, Object>();
                    cond.put("poitype", businessList.poiInfo.poi_type);
                    cond.put("poiid", businessList.poiInfo.poi_id);
                    cond.put("time", currentTime);
                    if(businessList.poiInfo.poi_type == 6) {
                        getPresenter().trackEvent(R.string.native_home_arrive_waimai_click_id,
                                R.string.native_home_arrive_waimai_click_ext, cond);
                    } else if(businessList.poiInfo.poi_type == 1){
                        getPresenter().trackEvent(R.string.native_home_arrive_movie_click_id,
                                R.string.native_home_arrive_movie_click_ext, cond);
                    } else {
                        getPresenter().trackEvent(R.string.native_home_arrive_click_id,
                                R.string.native_home_arrive_click_ext, cond);
                    }
                }
            }
        });
        // Only the first item of a pair (or the single item) supplies the wave animation's target
        // icon.
        if(index == 0) {
            locationIcon = (ImageView) view.findViewById(R.id.location_icon_tuan);
        }
        View item_poi_title = view.findViewById(R.id.item_poi_title);
        MobileNetworkThumbView thumbnail = (MobileNetworkThumbView) view.findViewById(R.id.item_img);
        thumbnail.ignoreShowOnlyInWifi(true);
        TextView itemName = (TextView) view.findViewById(R.id.item_title);
        TextView itemDist = (TextView) view.findViewById(R.id.item_distance);
        View shopQuan = view.findViewById(R.id.item_quan_area);
        shopQuan.setVisibility(GONE);
        View shopCard = view.findViewById(R.id.item_card_area);
        shopCard.setVisibility(GONE);
        View shopTuan = view.findViewById(R.id.item_tuan_area);
        shopTuan.setVisibility(GONE);
        View waimai = view.findViewById(R.id.item_waimai);
        waimai.setVisibility(GONE);
        View film = view.findViewById(R.id.item_film);
        film.setVisibility(GONE);
        // Takeout POIs show the first takeout image, and all others show the POI image; an empty
        // URL leaves the thumbnail unset.
        if(businessList.poiInfo.poi_type == 6 && businessList.takeout != null
                && businessList.takeout.length > 0) {
            if(!TextUtils.isEmpty(businessList.takeout[0].image)) {
                thumbnail.setImage(businessList.takeout[0].image);
            }
        } else if (!TextUtils.isEmpty(businessList.poiInfo.image)) {
            thumbnail.setImage(businessList.poiInfo.image);
        }
        if (businessList.poiInfo.poi_type == 1) {
            item_poi_title.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(businessList.poiInfo.poi_name)) {
                itemName.setText(businessList.poiInfo.poi_name);
            }
            if (!TextUtils.isEmpty(businessList.poiInfo.distanceFormat)) {
                itemDist.setText(businessList.poiInfo.distanceFormat);
            }
            film.setVisibility(VISIBLE);
            TextView filmAddr = (TextView) view.findViewById(R.id.item_film_addr);
            if (!TextUtils.isEmpty(businessList.poiInfo.address)) {
                filmAddr.setText(businessList.poiInfo.address);
            }
            TextView price = (TextView) view.findViewById(R.id.item_film_price);
            // min_price is divided by 100 with integer division before formatting, so 3550 becomes
            // 35 and 3599 also becomes 35. The span only resizes the first character, the currency
            // sign, to 12dp.
            String priceStr = "￥" + UiUtil.integer2String(businessList.poiInfo.min_price / 100);
            SpannableString spannableString = new SpannableString(priceStr);
            spannableString.setSpan(new AbsoluteSizeSpan(UiUtil.dip2px(mActivity, 12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(spannableString);

        } else if (businessList.poiInfo.poi_type == 6) {
            item_poi_title.setVisibility(GONE);
            TextView deliver = (TextView) view.findViewById(R.id.item_waimai_first);
            TextView deliverTime = (TextView) view.findViewById(R.id.item_arrive_time);
            TextView tuan_name = (TextView) view.findViewById(R.id.item_shop_name);
            TextView tuan_desc = (TextView) view.findViewById(R.id.item_tuan_name);
            TextView arrive_time = (TextView) view.findViewById(R.id.arrive_time_label);
            // Without takeout entries the takeout block stays hidden, leaving a type 6 item with
            // only its image. An empty delivery text leaves the view's previous text; the other
            // four fields hide their views when empty.
            if(businessList.takeout != null && businessList.takeout.length > 0) {
                waimai.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(businessList.takeout[0].delivery)) {
                    deliver.setText(businessList.takeout[0].delivery);
                }
                if (!TextUtils.isEmpty(businessList.takeout[0].delivery_time)) {
                    deliverTime.setVisibility(VISIBLE);
                    deliverTime.setText(businessList.takeout[0].delivery_time);
                } else {
                    deliverTime.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(businessList.takeout[0].dealTitle)) {
                    tuan_name.setVisibility(VISIBLE);
                    tuan_name.setText(businessList.takeout[0].dealTitle);
                } else {
                    tuan_name.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(businessList.takeout[0].brief)) {
                    tuan_desc.setVisibility(VISIBLE);
                    tuan_desc.setText(businessList.takeout[0].brief);
                } else {
                    tuan_desc.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(businessList.takeout[0].arrive_text)) {
                    arrive_time.setVisibility(VISIBLE);
                    arrive_time.setText(businessList.takeout[0].arrive_text);
                } else {
                    arrive_time.setVisibility(GONE);
                }
                // Both time texts get the width of the wider one, so they line up vertically.
                alignTextWidths(deliverTime, businessList.takeout[0].delivery_time, arrive_time, businessList.takeout[0].arrive_text);
            } else {
                waimai.setVisibility(GONE);
            }
        } else {
            item_poi_title.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(businessList.poiInfo.poi_name)) {
                itemName.setText(businessList.poiInfo.poi_name);
            }
            if (!TextUtils.isEmpty(businessList.poiInfo.distanceFormat)) {
                itemDist.setText(businessList.poiInfo.distanceFormat);
            }
            TextView shopActionBtn = (TextView) view.findViewById(R.id.item_order);
            shopActionBtn.setVisibility(GONE);
            View oneCard = view.findViewById(R.id.item_only_one_service);
            oneCard.setVisibility(GONE);
            // For type 4 the coupon sources are checked in order: group, then coupon, then card,
            // and only the first non-empty source is shown. When userCoupon is null, neither the
            // coupon nor the card area is shown.
            if (4 == businessList.poiInfo.poi_type) {
                shopTuan.setVisibility(GONE);
                if (businessList.userCoupon != null) {
                    if (businessList.userCoupon.group != null && businessList.userCoupon.group.length > 0) {
                        shopQuan.setVisibility(VISIBLE);
                        shopCard.setVisibility(GONE);
                        TextView offerName = (TextView) view.findViewById(R.id.item_quan);
                        if (!TextUtils.isEmpty(businessList.userCoupon.group[0].medium_title)) {
                            // The text view is made visible before setCouponIcon, so a tag value
                            // other than 1, 2 or 3 leaves the group title hidden.
                            offerName.setVisibility(VISIBLE);
                            setCouponIcon(offerName, businessList.userCoupon.group[0].tags);
                            offerName.setText(businessList.userCoupon.group[0].medium_title);
                        } else {
                            offerName.setVisibility(GONE);
                        }

                        TextView offerPass1 = (TextView) view.findViewById(R.id.item_quan1_code);
                        TextView offerPass1desc = (TextView) view.findViewById(R.id.item_quan1_label);
                        TextView offerPass2 = (TextView) view.findViewById(R.id.item_quan2_code);
                        TextView offerPass2desc = (TextView) view.findViewById(R.id.item_quan2_label);

                        // A code and its label are shown or hidden together; the second code needs
                        // at least two entries and a non-empty value.
                        if (!TextUtils.isEmpty(businessList.userCoupon.group[0].code)) {
                            offerPass1.setVisibility(VISIBLE);
                            offerPass1desc.setVisibility(VISIBLE);
                            offerPass1.setText(businessList.userCoupon.group[0].code);
                        } else {
                            offerPass1.setVisibility(GONE);
                            offerPass1desc.setVisibility(GONE);
                        }
                        if (businessList.userCoupon.group.length > 1) {
                            if (!TextUtils.isEmpty(businessList.userCoupon.group[1].code)) {
                                offerPass2.setVisibility(VISIBLE);
                                offerPass2desc.setVisibility(VISIBLE);
                                offerPass2.setText(businessList.userCoupon.group[1].code);

                            } else {
                                offerPass2.setVisibility(GONE);
                                offerPass2desc.setVisibility(GONE);
                            }
                        } else {
                            offerPass2.setVisibility(GONE);
                            offerPass2desc.setVisibility(GONE);
                        }
                    } else if (businessList.userCoupon.coupon != null && businessList.userCoupon.coupon.length > 0) {
                        shopQuan.setVisibility(VISIBLE);
                        shopCard.setVisibility(GONE);
                        TextView offerName = (TextView) view.findViewById(R.id.item_quan);
                        if (!TextUtils.isEmpty(businessList.userCoupon.coupon[0].medium_title)) {
                            // Here visibility is set after setCouponIcon, so a tag value that
                            // setCouponIcon hides is shown again without an icon.
                            setCouponIcon(offerName, businessList.userCoupon.coupon[0].tags);
                            offerName.setVisibility(VISIBLE);
                            offerName.setText(businessList.userCoupon.coupon[0].medium_title);
                        } else {
                            offerName.setVisibility(GONE);
                        }

                        TextView offerPass1 = (TextView) view.findViewById(R.id.item_quan1_code);
                        TextView offerPass2 = (TextView) view.findViewById(R.id.item_quan2_code);
                        TextView offerPass1Desc = (TextView) view.findViewById(R.id.item_quan1_label);
                        TextView offerPass2Desc = (TextView) view.findViewById(R.id.item_quan2_label);
                        if (!TextUtils.isEmpty(businessList.userCoupon.coupon[0].code)) {
                            offerPass1.setVisibility(VISIBLE);
                            offerPass1Desc.setVisibility(VISIBLE);
                            offerPass1.setText(businessList.userCoupon.coupon[0].code);
                        } else {
                            offerPass1.setVisibility(GONE);
                            offerPass1Desc.setVisibility(GONE);
                        }

                        if (businessList.userCoupon.coupon.length > 1) {
                            if (!TextUtils.isEmpty(businessList.userCoupon.coupon[1].code)) {
                                offerPass2.setVisibility(VISIBLE);
                                offerPass2Desc.setVisibility(VISIBLE);
                                offerPass2.setText(businessList.userCoupon.coupon[1].code);
                            } else {
                                offerPass2Desc.setVisibility(GONE);
                                offerPass2.setVisibility(GONE);
                            }
                        } else {
                            offerPass2Desc.setVisibility(GONE);
                            offerPass2.setVisibility(GONE);
                        }

                    } else if (businessList.userCoupon.card != null && businessList.userCoupon.card.length > 0) {
                        shopQuan.setVisibility(GONE);
                        shopCard.setVisibility(VISIBLE);

                        TextView offerName = (TextView) view.findViewById(R.id.item_card);
                        TextView remainMoney = (TextView) view.findViewById(R.id.item_remain_value);
                        if (!TextUtils.isEmpty(businessList.userCoupon.card[0].medium_title)) {
                            offerName.setText(businessList.userCoupon.card[0].medium_title);
                        }
                        if (businessList.userCoupon.card != null && businessList.userCoupon.card.length > 0) {
                            // remain_money is divided by 100 with integer division before it is
                            // concatenated, so 12345 shows as the currency sign followed by 123.
                            remainMoney.setText("￥" + businessList.userCoupon.card[0].remain_money / 100);
                        }
                    }
                } else {
                    shopQuan.setVisibility(GONE);
                    shopCard.setVisibility(GONE);

                    // Non-coupon types use the deal area. All three lines start hidden; either the
                    // single-service block or the line layout below reveals what the data
                    // supports.
                    shopTuan.setVisibility(VISIBLE);
                    TextView consumeTitle = (TextView) view.findViewById(R.id.item_first_line);
                    consumeTitle.setVisibility(GONE);
                    TextView offers = (TextView) view.findViewById(R.id.item_second_line);
                    offers.setVisibility(GONE);
                    TextView features = (TextView) view.findViewById(R.id.item_third_line);
                    features.setVisibility(GONE);
                    // In the single-service layout, a score of 0 or less shows the no-score text
                    // instead of stars. With a score, the per-person value appears only when
                    // per_price is at least 100, as per_price / 100 truncated; for example, 8800
                    // becomes 88 and 99 hides it.
                    if (getPresenter().isSingleCardWithoutDish(businessList)) {
                        oneCard.setVisibility(VISIBLE);
                        TextView oneTip = (TextView) view.findViewById(R.id.item_service);
                        TextView oneTopButN = (TextView) view.findViewById(R.id.one_service_no_score);
                        TextView oneTopButHasN = (TextView) view.findViewById(R.id.one_service_order);
                        SugRatingBar ratingBar = (SugRatingBar) view.findViewById(R.id.item_rating);
                        TextView score = (TextView) view.findViewById(R.id.item_per_value);
                        if (businessList.poiInfo.score <= 0) {
                            ratingBar.setVisibility(GONE);
                            score.setVisibility(GONE);
                            oneTopButN.setVisibility(VISIBLE);
                        } else {
                            ratingBar.setRatio(0.79f);
                            ratingBar.setRating(businessList.poiInfo.score);
                            oneTopButN.setVisibility(GONE);
                            ratingBar.setVisibility(VISIBLE);
                            score.setVisibility(VISIBLE);
                            if (businessList.poiInfo.per_price >= 100) {
                                score.setText(BNApplication.getInstance().getResources()
                                        .getString(R.string.home_arrive_per_value,
                                                UiUtil.integer2String(businessList.poiInfo.per_price / 100)));
                            } else {
                                score.setVisibility(GONE);
                            }
                        }

                        // A coupon takes priority over store pay; the order button is shown and
                        // wired only in the store-pay case.
                        if (getPresenter().hasCoupon(businessList)) {
                            oneTopButHasN.setVisibility(GONE);
                            if (!TextUtils.isEmpty(businessList.coupon[0].medium_title)) {
                                oneTip.setVisibility(VISIBLE);
                                oneTip.setText(businessList.coupon[0].medium_title);
                                setCouponIcon(oneTip, businessList.coupon[0].tags);
                            } else {
                                oneTip.setVisibility(GONE);
                            }
                        } else if (getPresenter().hasStorePay(businessList)) {
                            oneTopButHasN.setVisibility(VISIBLE);
                            if (!TextUtils.isEmpty(businessList.storePay[0].title)) {
                                oneTip.setVisibility(VISIBLE);
                                oneTip.setText(businessList.storePay[0].title);
                                oneTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_arrive_fu, 0, 0, 0);
                                oneTip.setCompoundDrawablePadding(
                                        (int) mActivity.getResources().getDimension(R.dimen.home_arrive_icon_drawable_padding));
                            } else {
                                oneTip.setVisibility(GONE);
                            }
                            bindStorePayClick(oneTopButHasN, businessList.storePay[0].detail_schema);
                        }
                    } else {
                        // The top margin of each line depends on whether the presenter counts
                        // three card types (the 4-line margin dimension) or any other count (the
                        // 3-line margin).
                        int topMargin;
                        if (getPresenter().countCardTypes(businessList) == 3) {
                            topMargin = getDimenPixels(mActivity, R.dimen.home_arrive_tuan_4_line_margin_top);
                        } else {
                            topMargin = getDimenPixels(mActivity, R.dimen.home_arrive_tuan_3_line_margin_top);
                        }
                        if (businessList.coupon != null && businessList.coupon.length > 0 &&
                                !TextUtils.isEmpty(businessList.coupon[0].medium_title)) {
                            consumeTitle.setVisibility(VISIBLE);
                            setTopMargin(consumeTitle, topMargin);
                            consumeTitle.setText(businessList.coupon[0].medium_title);
                            setCouponIcon(consumeTitle, businessList.coupon[0].tags);
                        } else {
                            consumeTitle.setVisibility(GONE);
                        }
                        // When store pay exists, the action button is shown and wired even if the
                        // store-pay title is empty and its line stays hidden.
                        if (businessList.storePay != null && businessList.storePay.length > 0) {
                            setTopMargin(offers, topMargin);
                            if (!TextUtils.isEmpty(businessList.storePay[0].title)) {
                                offers.setVisibility(VISIBLE);
                                offers.setText(businessList.storePay[0].title);

                            } else {
                                offers.setVisibility(GONE);
                            }
                            shopActionBtn.setVisibility(VISIBLE);
                            bindStorePayClick(shopActionBtn, businessList.storePay[0].detail_schema);
                        } else {
                            offers.setVisibility(GONE);
                        }
                        if (businessList.poiInfo != null && !TextUtils.isEmpty(businessList.poiInfo.recommend_dish)) {
                            features.setVisibility(VISIBLE);
                            setTopMargin(features, topMargin);
                            features.setText(businessList.poiInfo.recommend_dish);
                        } else {
                            features.setVisibility(GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 外卖送达时间与说明文字取两者中较大的宽度
     */
    private void alignTextWidths(TextView time, String timeText, TextView arrive_time, String arriveTimeText) {
        // Works only when both views exist and both texts are non-empty; otherwise the widths stay
        // as the layout defines them. Each view's own paint gets its text size from a dimension
        // before measuring, which also changes the size that view draws with. For example,
        // measured widths of 80 and 96 set both views to 96. The casts require both views to sit
        // in a RelativeLayout.
        int width1 = 0;
        int width2 = 0;
        if(time != null && !TextUtils.isEmpty(timeText) &&
                arrive_time != null && !TextUtils.isEmpty(arriveTimeText)) {
            Paint p = time.getPaint();
            p.setTextSize(getDimenPixels(mActivity, R.dimen.home_arrive_waimai_time_text_size));
            width1 = (int) p.measureText(timeText);

            Paint p1 = arrive_time.getPaint();
            p1.setTextSize(getDimenPixels(mActivity, R.dimen.home_arrive_waimai_desc_text_size));
            width2 = (int) p1.measureText(arriveTimeText);
            int maxWidth = width2 > width1 ? width2 : width1;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) time.getLayoutParams();
            params.width = maxWidth;
            time.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) arrive_time.getLayoutParams();
            params1.width = maxWidth;
            arrive_time.setLayoutParams(params1);
        }

    }

    /**
     * Also sets the bottom margin from a dimension, so both callers get the same spacing. The
     * click redirects only when the schema is non-empty and the activity is known at click time.
     */
    private void bindStorePayClick(TextView textView, final String schema) {
        if (textView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.bottomMargin = (int) (mActivity.getResources().
                    getDimension(R.dimen.home_arrive_storePay_margin_bottom));
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(schema) && mActivity != null) {
                        UiUtil.redirect(mActivity, schema);
                    }
                }
            });
        }
    }

    /**
     * Requires the view to sit in a RelativeLayout, because of the layout params cast.
     */
    private void setTopMargin(View view, int topMargin) {
        if (view != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = topMargin;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Tag values 1, 2 and 3 each set a different left icon with the same padding. Any other value
     * hides the text view, so whether the text is shown afterwards depends on whether the caller
     * sets visibility after this call. The activity is taken from the presenter's container rather
     * than from mActivity.
     */
    private void setCouponIcon(TextView textView, int type) {
        FragmentActivity activity = getPresenter().getContainer().getActivity();
        if (textView != null && activity != null) {
            textView.setVisibility(VISIBLE);
            if (1 == type) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_arrive_tuan, 0, 0, 0);
                textView.setCompoundDrawablePadding(
                        (int) activity.getResources().getDimension(R.dimen.home_arrive_icon_drawable_padding));
            } else if (2 == type) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_arrive_quan, 0, 0, 0);
                textView.setCompoundDrawablePadding(
                        (int) activity.getResources().getDimension(R.dimen.home_arrive_icon_drawable_padding));
            } else if (3 == type) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_arrive_ka, 0, 0, 0);
                textView.setCompoundDrawablePadding(
                        (int) activity.getResources().getDimension(R.dimen.home_arrive_icon_drawable_padding));
            } else {
                textView.setVisibility(GONE);
            }
        }
    }

    /**
     * Removes all pending ticks, finish messages, delayed scrolls and refresh requests before the
     * handler is dropped. Later binds check the handler for null and then skip scheduling.
     */
    @Override
    public void onDestroyView() {
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }
        Messenger.unregister(this);
        super.onDestroyView();
    }

    /**
     * Resets to divider mode first, which clears dividerHidden, and then restores the flag and
     * page only when both keys exist. A restored true makes the next load set the full height
     * without animating, and a restored page 1 makes bindPoiPair start on the second item.
     */
    @Override
    public void onRestoreState(Bundle savedState) {
        setDeviderViewVisiable(View.VISIBLE);
        super.onRestoreState(savedState);
        if (savedState != null && savedState.containsKey(showKey) && savedState.containsKey(pageKey)) {
            dividerHidden = savedState.getBoolean(showKey);
            pageIndex = savedState.getInt(pageKey);
        }
    }

    @Override
    public void onSaveState(Bundle outBundle) {
        super.onSaveState(outBundle);
        outBundle.putBoolean(showKey, dividerHidden);
        outBundle.putInt(pageKey, pageIndex);
    }

    /**
     * Time slot derived from the bean's timestamp in onDataLoaded; it is sent with every tracking
     * event and given to the ticket, travel and hotel cards.
     */
    private int currentTime;

    private final static String showKey = "arrive.show.key";
    private final static String pageKey = "arrive.page.index.key";
    /**
     * true while content is expanded and false in divider mode; it decides whether the next load
     * animates the height.
     */
    private boolean dividerHidden = false;

    /**
     * A notice event removes any pending refresh and schedules a new one 500 ms later, so several
     * notices within that window lead to a single presenter request. A hotel-card event starts the
     * wave on the icon it carries.
     */
    @Override
    public void handleMessage(Object message) {
        if (message == null) return;

        if (message instanceof Messenger.DefaultMessageEvent.NoticeData) {
            if (countDownHandler != null) {
                countDownHandler.removeMessages(1004);
                countDownHandler.sendEmptyMessageDelayed(1004, 500);
            }
        }else if (message instanceof HotelCardShowLocationAnimMessageEvent.ShowLocationAnim) {
            HotelCardShowLocationAnimMessageEvent.ShowLocationAnim view = (HotelCardShowLocationAnimMessageEvent.ShowLocationAnim) message;
            showLocationAnim(view.mLocationView);
        }
    }


    /**
     * Inner handler whose message codes are 1001 for a countdown tick, 1002 for the end of the
     * countdown and 1004 for a debounced data request. As an inner class, it reads and decrements
     * the view's countDownSeconds field directly.
     */
    class CountDownHandler extends WeakHandler<ArrivesBusinessViewImpl> {
        CountDownHandler(ArrivesBusinessViewImpl target) {
            super(target);
        }

        /**
         * Trace with 2 s left: the tick shows 2 and drops to 1, shows 1 and drops to 0, then shows
         * 0 and drops to −1; because that is below zero, message 1002 is sent at once, hiding the
         * timer and writing the started text. Nothing happens once getOwner() returns null.
         */
        @Override
        public void handleMessage(Message msg) {
            if (getOwner() == null) {
                return;
            }

            ArrivesBusinessViewImpl view = getOwner();

            switch (msg.what) {
                case 1001:
                    // 每秒刷新倒计时
                    view.setCountDownView(false);
                    countDownSeconds -= 1;
                    if (countDownSeconds >= 0) {
                        sendEmptyMessageDelayed(1001, 1000);
                    } else {
                        sendEmptyMessageDelayed(1002, 0);
                    }
                    break;
                case 1002:
                    view.setCountDownView(true);

                    break;
                case 1004:
                    getPresenter().sendRequest();
                    break;
                default:
                    break;
            }
        }
    }
}
