/*
 * Shows a full-screen, dimmed popup of swipeable guide pages, one per added image, with dot
 * indicators, and runs a callback when the user steps past the last page or closes the guide.
 * Callers chain addImage and setCallback, then call setup, which builds the pager and popup only
 * when at least one image was added, and then show, which relies on setup having built the popup.
 * currentIndex is shared by the pager listener, which sets it on a swipe, and next, which advances
 * it on a step-button click. showGuideIfNeeded wraps the whole sequence behind a one-time
 * preference flag.
 */
package com.baidu.cyvoto.quan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.view.DotView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class PayAtShopGuide implements View.OnClickListener {
    private Context context;

    /**
     * Drawable resource ids, one per page in display order; the list size sets the page count, the
     * dot count and the end point of next().
     */
    private ArrayList<Integer> pageImages;

    private GuideCallback callback;

    private View guideView;

    private ViewPager viewPager;

    private View anchorView;

    private PopupWindow popupWindow;

    private DotView dotView;

    /**
     * Index of the page the step button advances from; onPageSelected keeps it in step with
     * swipes.
     */
    private int currentIndex;

    /**
     * The anchor is only used to reach a window for showAtLocation; a null anchor makes show() do
     * nothing.
     */
    public PayAtShopGuide(Context context, View anchor) {
        this.context = context;
        pageImages = new ArrayList<Integer>();
        anchorView = anchor;
        currentIndex = 0;
    }

    /**
     * Returns this so calls can be chained, as showGuideIfNeeded does.
     */
    public PayAtShopGuide addImage(int resId) {
        pageImages.add(resId);
        return this;
    }

    public PayAtShopGuide setCallback(GuideCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * With no images nothing is built and popupWindow stays null, so show() has to follow a
     * setup() that had at least one image.
     */
    public void setup() {
        if (pageImages.size() > 0) {
            initPages();
            initPopup();
        }
    }

    private void initPages() {
        LayoutInflater inflater =
                (LayoutInflater) BNApplication.getInstance().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the popup becomes its parent through setContentView in
        // initPopup.
        guideView = inflater.inflate(R.layout.pay_at_shop_guide_layout,null);
        dotView = (DotView)guideView.findViewById(R.id.indicators_dotview);
        // Selected and unselected dots share one color, and unselected dots are drawn with a
        // stroke style, so only the style tells them apart.
        dotView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
        dotView.setDefaultColor(Color.parseColor("#FFFFFFFF"));
        dotView.setUnSelectDotStyle(Paint.Style.STROKE);
        dotView.setDotMargin(UiUtil.dip2px(BNApplication.instance(), 10));
        dotView.setRadius(UiUtil.dip2px(BNApplication.instance(),4));
        dotView.setStrokeWidth(1);
        // One dot per page.
        dotView.setMaxCount(pageImages.size());

        viewPager = (ViewPager)guideView.findViewById(R.id.guide_view_page);
        viewPager.setAdapter(new GuidePagerAdapter(pageImages));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Moves the highlighted dot to the leftmost visible page while a drag is in
                // progress, so the dots follow the finger rather than waiting for a page to
                // settle.
                dotView.setIndex(i);
                dotView.invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps next() in step after a swipe: with three pages, swiping from page 0 to
                // page 1 and then pressing the step button goes to page 2.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Keeps every page attached, so the views cached by the adapter are not destroyed while
        // the user swipes back and forth.
        viewPager.setOffscreenPageLimit(pageImages.size());
    }

    private void initPopup() {
        // Full-screen and focusable, so the guide covers the screen and receives touches and key
        // events; the translucent black background dims whatever lies behind the pages.
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(guideView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }

    public void show() {
        // Shows only when the anchor is attached to a window; without a window token there is
        // nothing to attach the popup to.
        if (null != anchorView) {
            if (anchorView.getWindowToken() != null) {
                    popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Does nothing when no popup was built or it is already hidden, so both the close path and the
     * finish path in next() can call it.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * currentIndex follows the selected page. With 3 images, clicks one and two move to pages 1
     * and 2; the third click reaches 3, which equals the size, so the guide closes and the
     * callback runs.
     */
    private void next() {
        ++currentIndex;
        if (currentIndex < pageImages.size()) {
            viewPager.setCurrentItem(currentIndex);
        } else {
            dismiss();
            if (callback != null) {
                callback.callBack();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every page carries both buttons; the close button ends the guide at once, with the same
        // dismiss and callback as stepping past the last page.
        switch (v.getId()) {
            case R.id.step_button:
                next();
                break;
            case R.id.close_button:
                dismiss();
                if (callback != null) {
                    callback.callBack();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Serves one view per image, inflated on first request and cached in pageViews for reuse.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private View[] pageViews;
        private List<Integer> images;

        public GuidePagerAdapter(List<Integer> images){
            this.images = images;
            if(images.size() > 0) {
                // Left null for an empty list; setup() never builds an adapter in that case, so
                // instantiateItem is not reached with a null array.
                pageViews = new View[images.size()];
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object item) {
            // Removes the view only when it is the cached view for that position; the cache keeps
            // it, so instantiating the page again reattaches the same view.
            if(item != null&&item.equals(pageViews[position])){
                container.removeView((View)item);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            View view = null;
            // Inflates on first use only; later calls reattach the cached view.
            if(pageViews[i] == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                pageViews[i] = createPageView(inflater,i);
                if(pageViews[i] == null){
                    // A page view that could not be created is treated as fatal.
                    throw new RuntimeException();
                }
            }
            view = pageViews[i];
            container.addView(pageViews[i]);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object item) {
            // Pages are keyed by their view itself, because instantiateItem returns the view as
            // the page object.
            if(item != null && item.equals(view) ){
                return true;
            }
            return false;
        }

        private View createPageView(LayoutInflater inflater,int index){
            View pageView =  inflater.inflate(R.layout.pay_at_shop_guide_view_page,null);
            GuidePageHolder holder = new GuidePageHolder();
            holder.image = (ImageView )pageView.findViewById(R.id.guide_img);
            holder.closeButton = (Button)pageView.findViewById(R.id.close_button);
            holder.nextButton = (Button)pageView.findViewById(R.id.step_button);

            // Both buttons report to the outer guide's onClick, which advances or closes the
            // guide.
            holder.closeButton.setOnClickListener(PayAtShopGuide.this);
            holder.nextButton.setOnClickListener(PayAtShopGuide.this);

            // The last page's step button gets its own label, because clicking it ends the guide
            // through next().
            if(index == getCount() - 1){
                holder.nextButton.setText("开始体验");
            }
            else{
                holder.nextButton.setText("下一步");
            }

            holder.image.setImageResource(this.images.get(index));
            return pageView;
        }

    }

    public class GuidePageHolder {
        public ImageView image;
        public Button closeButton;
        public Button nextButton;
    }

    public interface GuideCallback {
        public void callBack();
    }

    /**
     * Shows the guide at most once, since the stored flag is cleared before the guide is built.
     * needFirst puts the first tip image in front of the two that are always added, giving three
     * pages or two. Returns true whenever the flag was set, including when show() skipped display
     * because the anchor had no window token.
     */
    public static boolean showGuideIfNeeded(Context context, View anchorView,boolean needFirst,GuideCallback listener){
        boolean state = false;
        if(BNApplication.getPreference().getPayAtShopGuideFlag()){

            BNApplication.getPreference().setPayAtShopGuideFlag(false);

            PayAtShopGuide guide = new PayAtShopGuide(context,
                    anchorView);
            if(needFirst){
                guide.addImage(R.drawable.poi_pay_quan_tip_1);
            }
            guide.addImage(R.drawable.poi_pay_quan_tip_2)
                    .addImage(R.drawable.poi_pay_quan_tip_3);

            if(listener != null){
                guide.setCallback(listener);
            }

            guide.setup();

            guide.show();
            state = true;

        }

        return state;
    }


}
