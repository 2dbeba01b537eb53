/*
 * An adapter that turns each Category into one list row built as a GridLayout with columnCount
 * columns. Cell 0 is a title spanning all columns, then one cell per subcategory, then blank cells
 * that pad the last row. A folded category instead ends with an arrow cell that toggles folding.
 * buildCategoryView trims a recycled grid, then populateLayout rebuilds or reuses cells and gives
 * each cell a bordered background with corners rounded by its grid position. Cell sizes are
 * computed on the first call and reused for every later row.
 */
package com.baidu.cyvoto.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyvoto.home.model.Category;
import com.baidu.cyvoto.home.view.MoreCategoryView.CategoryClickListener;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

/**
 * 分类Adapter
 *
 */
class CategoryAdapter extends BasicRefreshListViewAdapter {

    /**
     * 点击接口
     */
    private CategoryClickListener categoryClickListener;

    /**
     * 折叠监听
     */
    private FoldListener foldListener;

    //item of listview column count
    public int columnCount = 4;
    //Indent on the left and right sides of the entire page
    public int pageMargin;
    //Width of the subclass
    public int itemWidth;
    //Height of the subclass
    public int itemHeight;
    //子分类点击监听
    private CategoryItemClickListener itemClickListener = new CategoryItemClickListener();

    /**
     * Receives clicks on subcategory cells through the shared CategoryItemClickListener, which
     * reads each cell's tag.
     */
    public CategoryAdapter(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    /**
     * 设置折叠监听
     *
     * @param foldListener 折叠监听
     */
    public void setFoldListener(FoldListener foldListener) {
        this.foldListener = foldListener;
    }

    /**
     * Rows are never selectable as list items, so touches only reach the clickable cells inside
     * each grid.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View buildItemView(Object data, int position, View convertView, ViewGroup parent) {
        return buildCategoryView((Category) data, position, convertView, parent);
    }

    /**
     * Written by populateLayout for whichever row it is filling, so it only holds the latest row's
     * count.
     */
    private int subCount;

    /**
     * Reads the row's Category through getItem(position) and reuses convertView as the grid, so
     * convertView must be a GridLayout built here.
     */
    public View buildCategoryView(
            final Category category, final int position, View convertView, ViewGroup parent) {
        Category data = (Category) getItem(position);
        GridLayout view;
        initSizes(parent.getContext());

        if (convertView == null) {
            view = new GridLayout(parent.getContext());
            view.setColumnCount(columnCount);
            view.setOrientation(GridLayout.HORIZONTAL);
        } else {
            view = (GridLayout) convertView;
        }

        // Surplus cells have to go first, so that the child indexes populateLayout reads line up
        // with this category's cells.
        removeExtraChildren(view, data);
        populateLayout(view, data, parent.getContext(), position);

        view.setClickable(false);
        return view;
    }

    /**
     * Each size is computed only while its field is still zero, so the values from the first row
     * are kept for all later rows.
     */
    private void initSizes(Context context) {
        Resources resources = context.getResources();
        if (pageMargin == 0) {
            pageMargin = resources.getDimensionPixelSize(R.dimen.home_morecategory_leftright_page_margin);
        }

        if (itemWidth == 0) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // The screen width minus both page margins is split evenly, for example (1080 - 2 *
            // 30) / 4 = 255 px per cell.
            itemWidth = (screenWidth - pageMargin * 2) / columnCount;
        }

        if (itemHeight == 0) {
            itemHeight = resources.getDimensionPixelSize(R.dimen.home_morecategory_subcategory_height);
        }
    }

    private void removeExtraChildren(GridLayout view, Category category) {
        int oldCount = view.getChildCount();

        // The count is the subcategories plus the title, for example 5 subcategories keep 6
        // children. Blank padding cells fall outside this count and are added again by
        // populateLayout.
        int showCount = (category.second_catg == null ? 0 : category.second_catg.length) + 1;
        // Folded rows keep getShowNum() children, which is the title, getShowNum() - 1
        // subcategories and the fold arrow.
        if (hasFoldableSubs(category) && category.folded) {
            showCount = category.getShowNum() + 1;
        }

        // For example, a recycled grid with 9 children trimmed to 6 calls removeViewAt(6) three
        // times.
        if (oldCount > showCount) {
            // Removing shifts the following children down, so always remove at the same index
            for (int i = showCount, len = oldCount; i < len; --len) {
                view.removeViewAt(i);
            }
        }
    }

    /**
     * Fills the grid cell by cell and reuses the existing child at each index when it has the
     * right type. It then adds the fold arrow if the row is folded, and finally sets every cell's
     * background by its position in the grid.
     */
    public void populateLayout(GridLayout layout, Category category, Context context, final int position) {
        boolean hasSubs = true;
        subCount = category.second_catg == null ? 0 : category.second_catg.length;
        if (subCount == 0) {
            hasSubs = false;
        }

        int length = subCount + 1;
        //Blank item count of last row
        int extra = subCount % columnCount != 0 ? (columnCount - (subCount % columnCount)) : 0;

        int foldedPlaceholder = 0;
        // Index 0 is the title, indexes 1 to subCount are subcategories, and later indexes are
        // blanks that get an empty name.
        for (int i = 0, len = length + extra; i < len; ++i) {
            View child = layout.getChildAt(i);

            if (i == 0) {
                View titleView = buildTitleView(category, child, context, layout, hasSubs);
                if (child == null && titleView != null) {
                    layout.addView(titleView);
                }
            } else if (hasFoldableSubs(category) && category.folded && i == category.getShowNum()) {
                //In the folded state, jump to the folding item directly.
                foldedPlaceholder = i - 1;
                // The zero-based cell position of the fold arrow is kept to decide its right
                // margin. No cells are built past this point.
                break;
            } else {
                Category subCategory = null;
                if (i < length) {
                    subCategory = category.second_catg[i - 1];
                }

                View view = buildSubCategoryView(subCategory, child, i - 1, context);
                // A child of another type, such as a former fold arrow, is swapped for the new
                // cell at the same index.
                if (child == null && view != null) {
                    layout.addView(view);
                } else if (view != null && child != view) {
                    layout.removeView(child);
                    layout.addView(view, i);
                }

                // Only cells with a real subcategory carry a tag and a click listener, so blank
                // cells do nothing when tapped.
                if (i < length && view != null) {
                    view.setTag(subCategory);
                    view.setOnClickListener(itemClickListener);
                }
            }
        }

        if (hasFoldableSubs(category) && category.folded) {
            // Inside this branch folded is true, so the arrow always goes at index getShowNum(),
            // right after the last shown subcategory.
            int index = category.folded ? category.getShowNum() : layout.getChildCount();
            View child = layout.getChildAt(index);
            View view = buildFoldView(child, context, foldedPlaceholder);
            if (child == null && view != null) {
                layout.addView(view);
            } else if (view != null && child != view) {
                layout.removeView(child);
                layout.addView(view, index);
            }

            // Tapping the arrow flips the fold state and calls notifyDataSetChanged so every row
            // is rebuilt, then reports the row position to the fold listener if one is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category.folded = !category.folded;
                    notifyDataSetChanged();

                    if (foldListener != null) {
                        foldListener.onFoldChanged(position);
                    }
                }
            });
        }

        // Rounds the outer corners of the block of cells, which starts at index 1 because index 0
        // is the title. For example, with 4 columns and 8 cells, cell 1 gets top-left, cell 4
        // top-right, cell 5 bottom-left and cell 8 bottom-right.
        int childCount = layout.getChildCount();
        for (int i = 1; i < childCount; ++i) {
            Radius[] radiuses = null;
            View child = layout.getChildAt(i);
            // The first cell also takes the bottom-left corner when all cells fit in one row.
            if (i == 1) {
                if (columnCount >= childCount - 1) {
                    radiuses = new Radius[]{Radius.BOTTOM_LEFT, Radius.TOP_LEFT};
                } else {
                    radiuses = new Radius[]{Radius.TOP_LEFT};
                }
            } else {
                // The last cell of the first row takes top-right, and also bottom-right when it is
                // the final cell.
                if (i == columnCount) {
                    if (i == childCount - 1) {
                        radiuses = new Radius[]{Radius.BOTTOM_RIGHT, Radius.TOP_RIGHT};
                    } else {
                        radiuses = new Radius[]{Radius.TOP_RIGHT};
                    }
                } else if (i == childCount - 1) {
                    radiuses = new Radius[]{Radius.BOTTOM_RIGHT};
                }

                // The first cell of the last row gets bottom-left, and this replaces any corner
                // set just above.
                if ((i - 1) % columnCount == 0 && i + columnCount >= childCount) {
                    radiuses = new Radius[]{Radius.BOTTOM_LEFT};
                }
            }

            applyBackground(child, radiuses);
            // Cells below index length get a press highlight that keeps the same corner shape.
            // Blank padding cells past it keep a static background.
            if (i < length) {
                child.setOnTouchListener(new RadiusTouchListener(radiuses));
            }
        }
    }

    /**
     * Inflates the title view once, sets it to span every column, and caches its views in a holder
     * kept as the view's tag. Later calls update the icon, name and color in place.
     */
    private View buildTitleView(
            Category category, View view, Context context, GridLayout container, boolean hasSubs) {
        CategoryViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_morecategory_categorytitle, container, false);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = GridLayout.LayoutParams.MATCH_PARENT;
            lp.height = GridLayout.LayoutParams.WRAP_CONTENT;
            lp.columnSpec = GridLayout.spec(0, columnCount);
            lp.rowSpec = GridLayout.spec(0, 1);
            view.setLayoutParams(lp);

            holder = new CategoryViewHolder();
            holder.icon = (NetworkThumbView) view.findViewById(R.id.home_morecategory_category_icon);
            holder.name = (TextView) view.findViewById(R.id.home_morecategory_category_name);
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        holder.icon.setImage(category.catg_log);
        // A name equal to this literal gets the home_category_title_hot color, and any other name
        // gets the normal category color.
        if (category.catg_name.equals("热门")) {
            holder.name.setTextColor(
                    context.getResources().getColor(R.color.home_category_title_hot));
        } else {
            holder.name.setTextColor(
                    context.getResources().getColor(R.color.home_category_name));
        }

        holder.name.setText(category.catg_name);

        // A category without subcategories hides its title with GONE, so the row takes up no
        // space.
        if (!hasSubs) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Builds one grid cell, reusing a FrameLayout child after clearing it but always creating a
     * new centered single-line TextView. position is the zero-based cell index, and it decides the
     * outer page margins.
     */
    private View buildSubCategoryView(
            Category category, View view, int position, Context context) {
        FrameLayout container = null;
        if (FrameLayout.class.isInstance(view)) {
            container = (FrameLayout) view;
            container.removeAllViews();
        }

        if (container == null) {
            container = new FrameLayout(context);
        }

        TextView nameView = null;

        if (nameView == null) {
            nameView = new TextView(context);
            nameView.setGravity(Gravity.CENTER);
            nameView.setSingleLine(true);
            nameView.setTextColor(
                    context.getResources().getColor(R.color.home_category_name));
        }

        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
        // With 4 columns, positions 0 and 4 get pageMargin on the left, positions 3 and 7 get it
        // on the right, and all other positions get no margin.
        if (position % columnCount == 0) {
            lp.rightMargin = 0;
            lp.leftMargin = pageMargin;
        } else if (position % columnCount == columnCount - 1) {
            lp.leftMargin = 0;
            lp.rightMargin = pageMargin;
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }

        // Blank padding cells arrive with a null category and are filled with an empty name.
        if (category == null) {
            category = new Category();
            category.catg_name = "";
        }

        fitText(nameView, category.catg_name, context);

        applyBackground(container, null);

        container.setLayoutParams(lp);
        container.addView(nameView);

        return container;
    }

    /**
     * Starts at the dimension text size and lowers it in steps of 2 px until the measured text
     * fits within itemWidth. Empty text measures 0 and stays at full size.
     */
    private void fitText(TextView view, String text, Context context) {
        int px = context.getResources().getDimensionPixelSize(
                R.dimen.home_morecategory_subcategory_textsize
        );

        Paint p = view.getPaint();
        p.setTextSize(px);
        float width = p.measureText(text);
        // For example, text measuring 300 px in a 255 px cell drops from the starting size, 2 px
        // per step, until it measures at most 255.
        while (itemWidth < width) {
            px -= 2;
            p.setTextSize(px);
            width = p.measureText(text);
        }

        view.setText(text);
    }

    /**
     * The third argument is used as the fill color, which gives the pressed look. Versions above
     * JELLY_BEAN use setBackground, and older ones use setBackgroundDrawable.
     */
    private void applyBackground(View view, Radius[] radiuses, String pressedColor) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(createBackground(radiuses, pressedColor));
        } else {
            view.setBackgroundDrawable(createBackground(radiuses, pressedColor));
        }
    }

    private void applyBackground(View view, Radius[] radiuses) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(createBackground(radiuses));
        } else {
            view.setBackgroundDrawable(createBackground(radiuses));
        }
    }

    /**
     * 创建背景Drawable
     */
    private GradientDrawable createBackground(Radius[] radiuses) {
        // The normal fill is white.
        return createBackground(radiuses, "#ffffff");
    }

    /**
     * 创建背景Drawable, 按压项
     */
    private GradientDrawable createBackground(Radius[] radiuses, String normalColor) {
        // Each call returns a new rectangle with the given fill and a 1 px light grey border.
        int sideColor = Color.parseColor("#d9d9d9");
        int normalColor1 = Color.parseColor(normalColor);

        GradientDrawable targetDrawable = new GradientDrawable();
        targetDrawable.mutate();

        targetDrawable.setShape(GradientDrawable.RECTANGLE);
        targetDrawable.setColor(normalColor1);
        targetDrawable.setStroke(1, sideColor);

        // A null array keeps all four corners square.
        if (radiuses != null) {
            // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, and each listed corner gets a 6 px radius.
            float[] radius = new float[8];
            for (Radius r : radiuses) {
                if (r == Radius.TOP_LEFT) {
                    radius[0] = 6;
                    radius[1] = 6;
                } else if (r == Radius.TOP_RIGHT) {
                    radius[2] = 6;
                    radius[3] = 6;
                } else if (r == Radius.BOTTOM_RIGHT) {
                    radius[4] = 6;
                    radius[5] = 6;
                } else if (r == Radius.BOTTOM_LEFT) {
                    radius[6] = 6;
                    radius[7] = 6;
                }
            }

            targetDrawable.setCornerRadii(radius);
        }

        return targetDrawable;
    }

    public enum Radius {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    /**
     * Holds the cell's corner set so its pressed and released backgrounds keep the same shape.
     */
    private class RadiusTouchListener implements View.OnTouchListener {

        private Radius[] radiuses;

        public RadiusTouchListener(Radius[] radiuses) {
            this.radiuses = radiuses;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    applyBackground(v, radiuses, "#f7f7f7");
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_HOVER_EXIT:
                    applyBackground(v, radiuses);
                    break;
                default:
                    break;
            }
            // Returning false leaves the touch unconsumed, so the cell's click listener still
            // fires.
            return false;
        }

    }

    /**
     * Reuses an ImageView child or creates one sized like a cell. position is the arrow's
     * zero-based cell index, taken from foldedPlaceholder.
     */
    private View buildFoldView(View view, Context context, int position) {
        ImageView container;
        if (ImageView.class.isInstance(view)) {
            container = (ImageView) view;
        } else {
            container = null;
        }

        // Layout params and background are set only when the view is created, so a reused arrow
        // keeps its earlier margin.
        if (container == null) {
            container = new ImageView(context);

            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            // For example, with 4 columns an arrow at position 7 has 7 % 4 = 3, which is the last
            // column, so it gets the right page margin.
            if (position % columnCount == columnCount - 1) {
                lp.rightMargin = pageMargin;
            } else {
                lp.rightMargin = 0;
            }

            container.setLayoutParams(lp);

            container.setScaleType(ImageView.ScaleType.CENTER);
            applyBackground(container, null);
        }

        container.setImageResource(com.baidu.cyvoto.R.drawable.component_icon_arrows_red_down);

        return container;
    }

    /**
     * 判断是是有需要折叠的子分类
     */
    private boolean hasFoldableSubs(Category category) {
        // True only when there are more subcategories than getShowNum(), for example 10 against 8.
        // A null array is never foldable.
        Category[] subs = category.second_catg;
        return subs != null && subs.length > category.getShowNum();
    }

    private class CategoryViewHolder {
        private NetworkThumbView icon;
        private TextView name;
    }

    /**
     * Called with the adapter position after a row's fold state has been flipped and the adapter
     * notified.
     */
    public interface FoldListener {
        void onFoldChanged(int position);
    }

    /**
     * Click Listener
     */
    public class CategoryItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the subcategory that populateLayout attached, and only cells that have
            // one are given this listener.
            Category category = (Category) v.getTag();
            categoryClickListener.onCategoryClick(v, category);
        }
    }
}
