/*
 * Lays out a RelativeLayout bar in three zones: left views chained rightward from the left edge,
 * right views chained leftward from the right edge, and a center slot that holds either a given
 * view or a lazily created single-line title. Each add call records the newest id so the next view
 * is anchored beside it, and keeps the view in a list so that measuring can sum the widths of the
 * visible ones. onMeasure narrows the title to the space left after reserving the wider side's
 * width on both sides, and onLayout then centres it in the bar. Title colour and fallback side
 * margin come from TopBar style attributes.
 */
package com.baidu.bainuolib.widget.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bainuolib.R;

import java.util.ArrayList;
import java.util.List;

public class TopBarView extends RelativeLayout {

    // IDs of LeftView and RightView
    private int leftViewId;
    /**
     * -1 means no right view yet; otherwise the id of the last one added, which the next right
     * view is placed to the left of.
     */
    private int rightViewId;
    //Views from left to right
    private List<View> leftViews;
    private List<View> rightViews;
    private View centerView;

    /**
     * Pixel margin reserved on each side of the title, used only when the visible side views have
     * a total width of 0.
     */
    private int titleMarginHorizontal;
    private int titleTextColor;
    private TextView titleView;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        // Style values default to the theme's TopBarStyle attribute.
        this(context, attrs, R.attr.TopBarStyle);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLists();
        loadStyleAttributes(context, attrs, defStyle);
    }

    private void initLists() {
        leftViewId = -1;
        rightViewId = -1;
        leftViews = new ArrayList<View>();
        rightViews = new ArrayList<View>();
    }

    private void loadStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
        // get style values
        TypedArray ta = getContext().obtainStyledAttributes(
                attrs, R.styleable.TopBar, defStyle, 0);
        // The colour falls back to the title_text_color resource, and the margin defaults to 0.
        titleTextColor = ta.getColor(R.styleable.TopBar_topbar_title_color,
                context.getResources().getColor(R.color.title_text_color));
        titleMarginHorizontal = ta.getDimensionPixelSize(R.styleable.TopBar_topbar_title_margin_horizontal_when_no_btn_aside, 0);
        // Recycled once both values are read, as TypedArray requires.
        ta.recycle();
    }

    /**
     * add left view,will stack at origin view. If previous no view,will align to parent left.
     *
     * @param view : left view
     * @param id   : left views's id
     */
    public void addLeftView(View view, int id) {
        // Existing params are reused only if they are already RelativeLayout params; otherwise
        // wrap-width, full-height params are created.
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        RelativeLayout.LayoutParams rlp = (lps == null || !(lps instanceof RelativeLayout.LayoutParams)) ?
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) : (RelativeLayout.LayoutParams) lps;
        addLeftView(view, id, rlp);
    }

    /**
     * The id is both stored and set on the view because the next left view's RIGHT_OF rule refers
     * to it by id. alignWithParent makes a view anchored to a GONE neighbour align with the parent
     * instead.
     */
    public void addLeftView(View view, int id, RelativeLayout.LayoutParams rlp) {
        if (leftViewId == -1) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            rlp.addRule(RelativeLayout.RIGHT_OF, leftViewId);
        }
        rlp.alignWithParent = true;
        leftViewId = id;
        view.setId(id);
        leftViews.add(view);
        addView(view, rlp);
    }

    /**
     * set center view and addview center
     *
     * @param view:content view
     */
    public void setCenterView(View view) {
        // Re-adds when a different view is passed or the current one has been detached from this
        // bar; the same attached view is left alone.
        if (view != centerView || centerView.getParent() != this) {
            if (null != centerView && centerView.getParent() == this) {
                removeView(centerView);
            }

            centerView = view;
            ViewGroup.LayoutParams lps = centerView.getLayoutParams();
            RelativeLayout.LayoutParams rlp;
            // CENTER_IN_PARENT is added only to params created here; a view bringing its own
            // RelativeLayout params keeps its own rules.
            if (lps == null || !(lps instanceof RelativeLayout.LayoutParams)) {
                rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                rlp = (RelativeLayout.LayoutParams) lps;
            }
            addView(view, rlp);
        }
    }

    public View getCenterView() {
        return centerView;
    }

    /**
     * setTitle text
     *
     * @param title : string resource id of the title
     */
    public TextView setTitle(int title) {
        return setTitle(getContext().getString(title));
    }

    /**
     * Creates the title view on first use; empty or null text hides it instead of showing a blank
     * title.
     */
    public TextView setTitle(String text) {
        TextView tv = getTitleView();
        tv.setText(text);
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        return tv;
    }

    public void showTitleView(boolean show) {
        // No effect before the title view exists.
        if (null != titleView) {
            titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Created once, centred and added on first call. Its final width and position are set in
     * onMeasure and onLayout.
     */
    private TextView getTitleView() {
        if (null == titleView) {
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            titleView.setTextColor(titleTextColor);

            LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(titleView, lp);
        }
        return titleView;
    }

    /**
     * add view to right,similar to addLeftView
     */
    public void addRightView(View view, int id) {
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        RelativeLayout.LayoutParams rlp = (lps == null || !(lps instanceof RelativeLayout.LayoutParams)) ?
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT) : (RelativeLayout.LayoutParams) lps;
        addRightView(view, id, rlp);
    }

    /**
     * Mirrors addLeftView: the first view aligns to the right edge and each later one is placed
     * LEFT_OF the previous id.
     */
    public void addRightView(View view, int id, RelativeLayout.LayoutParams rlp) {
        if (rightViewId == -1) {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            rlp.addRule(RelativeLayout.LEFT_OF, rightViewId);
        }
        rlp.alignWithParent = true;
        rightViewId = id;
        view.setId(id);
        rightViews.add(view);
        addView(view, rlp);
    }

    /**
     * removeall left views
     */
    public void removeAllLeftViews() {
        for (View view : leftViews) {
            removeView(view);
        }
        // Resetting the id makes the next added left view align to the parent edge again.
        leftViewId = -1;
        leftViews.clear();
    }

    /**
     * removeall rightViews
     */
    public void removeAllRightViews() {
        for (View view : rightViews) {
            removeView(view);
        }
        rightViewId = -1;
        rightViews.clear();
    }

    /**
     * remove center view and title view
     */
    public void removeCenterViewAndTitleView() {
        if (null != centerView) {
            if (centerView.getParent() == this) {
                removeView(centerView);
            }
            // Clearing the references makes getTitleView build a fresh title on the next setTitle.
            centerView = null;
        }

        if (titleView != null) {
            if (titleView.getParent() == this) {
                removeView(titleView);
            }
            titleView = null;
        }

    }

    /**
     * make title view to center in parent
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so that the side views have measured widths to sum below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (null != titleView){
            int leftViewsWidth = 0;
            for (int i = 0; i < leftViews.size(); i++) {
                View view = leftViews.get(i);
                if (view.getVisibility() == GONE){
                    continue;
                }
                leftViewsWidth += view.getMeasuredWidth();
            }

            int rightViewsWidth = 0;
            for (int i = 0; i < rightViews.size(); i++) {
                View view = rightViews.get(i);
                if (view.getVisibility() == GONE){
                    continue;
                }
                rightViewsWidth += view.getMeasuredWidth();
            }

            // With no visible side widths, the style margin is reserved instead; with a margin of
            // 40, both sides become 40.
            if (leftViewsWidth == 0 && rightViewsWidth == 0) {
                leftViewsWidth += titleMarginHorizontal;
                rightViewsWidth += titleMarginHorizontal;
            }

            // The wider side is reserved on both sides so a centred title cannot overlap it: a
            // 1080px bar with 150 on the left, 0 on the right and no padding gives 1080 - 300 =
            // 780, clamped at 0.
            int width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - 2 * Math.max(leftViewsWidth, rightViewsWidth) - getPaddingLeft() - getPaddingRight());
            int titleWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

            // Re-measures with an exact width, replacing the width RelativeLayout gave the title.
            titleView.measure(titleWidthSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Overrides RelativeLayout's placement to centre the title in the bar. rL is the title
        // width, rR its height, rTop its left edge and rT its top: in a 1080 by 144 bar, a 780 by
        // 50 title gets left 150 and top 47.
        if (null != titleView) {
            int rL = titleView.getMeasuredWidth();
            int rR = titleView.getMeasuredHeight();
            int rT = (b - t - titleView.getMeasuredHeight()) / 2;
            int rTop = (r - l - titleView.getMeasuredWidth()) / 2;

            titleView.layout(rTop, rT, rTop + rL, rT + rR);
        }
    }

    public void setBackgroundAlpha(int alpha) {
        // Changes the current background drawable, so a background must already be set.
        this.getBackground().setAlpha(alpha);
    }
}
