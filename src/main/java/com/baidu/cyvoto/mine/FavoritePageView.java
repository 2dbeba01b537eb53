/*
 * Renders the favorites list and its edit mode. In edit mode each row shows a check mark, a tap
 * toggles that row's selection, and a bottom delete button shows the selected count. The view
 * keeps editMode and selectedCount, while each row's selection lives in the isSelected flag of its
 * FavoriteGroupon. FavoriteAdapter reads those flags both to draw rows and to decide which rows to
 * drop after a delete. Taps, long presses and the delete button call back into FavoritePageCtrl,
 * which toggles edit mode and starts deletes. updateView then applies delete and refresh events by
 * removing rows, leaving edit mode and showing toasts.
 */
package com.baidu.cyvoto.mine;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.view.FavoriteGrouponListItemView;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritePageView extends PTRListPageView<FavoriteTuanModel> implements AdapterView.OnItemLongClickListener {
    private BDPullToRefreshListView listView;
    /**
     * True while rows show the selection area; changed only through setEditMode, so the delete
     * bar, footer and long-click listener follow it.
     */
    private boolean editMode = false;

    protected CacheLoader dataSource = DataSources.bindAll("favorite_tab_ds");
    private FavoriteAdapter adapter;
    private Button deleteButton;
    private View deleteBtnContainer;
    private View deleteBtnLine;
    /**
     * Number of rows whose isSelected flag is set, shown in the delete button label;
     * toggleItemSelected keeps it in step, and deletes, refreshes and clearStatus reset or
     * recompute it.
     */
    public int selectedCount;
    private View footerView;
    private FavoritePageCtrl ctrl;
    /**
     * Display width in pixels taken at construction and applied to each row's main container.
     */
    private int screenWidth;

    /**
     * Adapter over FavoriteGroupon items; its row-removal methods also update the enclosing view's
     * selectedCount and delete button.
     */
    public class FavoriteAdapter extends BasicRefreshListViewAdapter {

        private class ViewHolder {
            ImageView selectedTag;
            RelativeLayout selectArea;
            View divider;
            FrameLayout mainContainer;
            FavoriteGrouponListItemView grouponItem;
        }

        @Override
        public View buildItemView(final Object data, final int position, View convertView, ViewGroup parent) {
            return this.buildView((FavoriteTuanModel.FavoriteGroupon) data, position, convertView, parent);
        }

        public View buildView(final FavoriteTuanModel.FavoriteGroupon data, final int position, View convertView,
                ViewGroup parent) {
            // A row is inflated and its child views cached in a ViewHolder only when no recycled
            // view is passed in; a recycled row keeps its holder and its screen-width container.
            if (convertView == null) {
                convertView = LayoutInflater.from(BNApplication.getInstance()).inflate(
                        R.layout.mine_favorite_listview_item, null);
                ViewHolder holder = new ViewHolder();
                holder.selectedTag = (ImageView) convertView.findViewById(R.id.selected_tag);
                holder.divider = convertView.findViewById(R.id.select_devide);
                holder.selectArea = (RelativeLayout) convertView.findViewById(R.id.select_area);
                holder.mainContainer = (FrameLayout) convertView.findViewById(R.id.main_container);
                holder.grouponItem = (FavoriteGrouponListItemView) convertView.findViewById(R.id.groupon_item);
                convertView.setTag(holder);
                ViewGroup.LayoutParams layoutParams = holder.mainContainer.getLayoutParams();
                // Fixes the main container to the full screen width, with its height wrapping the
                // content.
                layoutParams.width = screenWidth;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.mainContainer.setLayoutParams(layoutParams);

            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The check icon and selection area are set on every bind, recycled or not, so a
            // reused row never shows another item's state; the area is hidden outside edit mode.
            int resId = ((FavoriteTuanModel.FavoriteGroupon) adapter.getItem(position)).isSelected ? R.drawable.order_check_checked
                    : R.drawable.order_check_unchecked;
            holder.selectedTag.setImageResource(resId);
            holder.selectArea.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.grouponItem.display(data);
            return convertView;
        }

        /**
         * Runs after a fully successful delete: every selected item is removed, the count returns
         * to 0, and the button is disabled with a 0 label.
         */
        public void deleteSelectedItems() {
            List<FavoriteTuanModel.FavoriteGroupon> deleteItemList = new ArrayList<FavoriteTuanModel.FavoriteGroupon>();
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (((FavoriteTuanModel.FavoriteGroupon) adapter.getItem(i)).isSelected) {
                    deleteItemList.add((FavoriteTuanModel.FavoriteGroupon) adapter.getItem(i));
                }
            }
            selectedCount = 0;
            deleteButton.setEnabled(false);
            deleteButton.setText(BNApplication.getInstance().getString(R.string.mine_delete, selectedCount));
            adapter.delItems(deleteItemList);
            adapter.notifyDataSetChanged();
        }

        /**
         * 移除选中且不在 deleteIds（删除失败的 id）中的条目
         * 
         * @param deleteIds 以逗号分隔的删除失败的 id
         */
        public void removeItemsByIds(String deleteIds) {
            // Example: with deal ids 5, 7 and 9 selected and deleteIds "7", rows 5 and 9 are
            // removed, 7 stays selected, and selectedCount becomes 1. Ids are compared as strings
            // ignoring case, with no trimming, so "7, 9" does not match 9.
            String[] deleteIdsArray = deleteIds.split(",");
            List<FavoriteTuanModel.FavoriteGroupon> deleteItemList = new ArrayList<FavoriteTuanModel.FavoriteGroupon>();
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (((FavoriteTuanModel.FavoriteGroupon) adapter.getItem(i)).isSelected) {
                    boolean isRemoved = true;
                    for (String deleteId : deleteIdsArray) {
                        if (String.valueOf(((FavoriteTuanModel.FavoriteGroupon) adapter.getItem(i)).deal_id)
                                .equalsIgnoreCase(deleteId)) {
                            isRemoved = false;
                            break;
                        }
                    }
                    if (isRemoved) {
                        deleteItemList.add((FavoriteTuanModel.FavoriteGroupon) adapter.getItem(i));
                    }
                }
            }
            // The count becomes the number of failed ids, which equals the rows still selected
            // when each failed id belongs to a selected row; the button's enabled state is left
            // unchanged.
            selectedCount = deleteIdsArray.length;
            deleteButton.setText(BNApplication.getInstance().getString(R.string.mine_delete, selectedCount));
            adapter.delItems(deleteItemList);
            adapter.notifyDataSetChanged();
        }

    }

    public FavoritePageView(PageCtrl<FavoriteTuanModel, ?> ctrl, FavoriteTuanModel model) {
        super(ctrl);
        // The controller must be a FavoritePageCtrl; the cast fails for any other PageCtrl.
        this.ctrl = (FavoritePageCtrl)ctrl;
        DisplayMetrics metrics = BNApplication.getInstance().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.favorite_tuan_layout, null);
        initViews(root);
        return root;
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        if (event instanceof FavoriteTuanModel.FavoriteEvent) {
            FavoriteTuanModel.FavoriteEvent deleteEvent = (FavoriteTuanModel.FavoriteEvent) event;
            if (deleteEvent.isDeleteEvent()) {
                // 有删除event
                if (deleteEvent.isDeleted) {// 删除成功
                    // On full success the selected rows are removed before toggleEditMode runs,
                    // because leaving edit mode clears the isSelected flags that
                    // deleteSelectedItems needs to find them. On partial success edit mode stays
                    // on, so the failed rows remain selected. On failure only the toast is shown.
                    if (TextUtils.isEmpty(deleteEvent.deleteFailedIds)) {
                        adapter.deleteSelectedItems();
                        ctrl.toggleEditMode();
                        Toast.makeText(BNApplication.getInstance(), "删除成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.removeItemsByIds(deleteEvent.deleteFailedIds);
                        Toast.makeText(BNApplication.getInstance(), "部分删除成功！", Toast.LENGTH_SHORT).show();
                    }
                } else {// 删除失败
                    Toast.makeText(BNApplication.getInstance(), "删除失败！", Toast.LENGTH_SHORT).show();
                }

            } else if (deleteEvent.isRefreshEvent()) {
                // 刷新
                selectedCount = 0;
                // A refresh sets the count to 0 and disables the delete button.
                deleteButton.setText(BNApplication.getInstance().getString(R.string.mine_delete, selectedCount));
                deleteButton.setEnabled(false);
            }
        }
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    private void initViews(View root) {
        footerView = new View(BNApplication.getInstance());
        // A 60dp full-width spacer, hidden until edit mode, wrapped in a FrameLayout and added as
        // a footer that cannot be selected or clicked.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(-1, BDUtils.dip2px(BNApplication.getInstance(), 60.0F)));
        footerView.setVisibility(View.GONE);
        FrameLayout frameLayout = new FrameLayout(BNApplication.getInstance());
        frameLayout.setLayoutParams(new AbsListView.LayoutParams(-2, -2));
        frameLayout.addView(footerView);
        listView = (BDPullToRefreshListView) root.findViewById(R.id.favorite_listview);
        adapter = new FavoriteAdapter();
        ((BDAutoLoadDataListView) listView.getRefreshableView()).setAutoRefreshListAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // In edit mode a tap only toggles that row's selection; otherwise it logs
                        // the click and opens the deal through the controller.
                        if (isEditMode()) {
                            toggleItemSelected(position);
                        } else {
                            MineStatistics.onEvent("MyFav_DealDetail", R.string.MyFav_DealDetail);
                            openGroupon((FavoriteTuanModel.FavoriteGroupon) adapter.getItem(position));
                        }
                    }
                });
        // A long press starts edit mode; updateLongClickListener removes this listener while edit
        // mode is on and restores it on leaving.
        listView.getRefreshableView().setOnItemLongClickListener(this);
        listView.getRefreshableView().addFooterView(frameLayout, null, false);
        listView.getRefreshableView().setDividerHeight(0);
        deleteButton = (Button) root.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctrl.deleteSelected();
            }
        });
        deleteBtnContainer = root.findViewById(R.id.delete_btn_container);
        deleteBtnLine = root.findViewById(R.id.delete_btn_line);
    }

    private void openGroupon(FavoriteTuanModel.FavoriteGroupon groupon) {
        ctrl.openDeal(groupon);
    }

    private void toggleItemSelected(int position) {
        boolean _isSelected = !((FavoriteTuanModel.FavoriteGroupon) adapter.getItem(position)).isSelected;
        ((FavoriteTuanModel.FavoriteGroupon) adapter.getItem(position)).isSelected = _isSelected;
        if (_isSelected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        if (selectedCount == 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
        // Example: ticking two rows gives a count of 2 and an enabled button; unticking both
        // returns the count to 0 and disables it. The label is mine_delete formatted with the
        // count.
        deleteButton.setText(BNApplication.getInstance().getString(R.string.mine_delete, selectedCount));
        adapter.notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;
        updateEditViews();
        updateLongClickListener();
        adapter.notifyDataSetChanged();
    }

    private void updateEditViews() {
        deleteBtnContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
        deleteBtnLine.setVisibility(editMode ? View.VISIBLE : View.GONE);
        footerView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Every switch disables the button with a 0 label; selectedCount itself is reset by
        // clearStatus when the controller leaves edit mode.
        deleteButton.setEnabled(false);
        deleteButton.setText(BNApplication.getInstance().getString(R.string.mine_delete, 0));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the press, so no item click follows; the listener is removed at
        // once because edit mode is now on.
        ctrl.toggleEditMode();
        listView.getRefreshableView().setOnItemLongClickListener(null);
        return true;
    }

    private void updateLongClickListener() {
        if (isEditMode()) {
            listView.getRefreshableView().setOnItemLongClickListener(null);
        } else {
            listView.getRefreshableView().setOnItemLongClickListener(this);
        }
    }

    public void clearStatus() {
        // Does nothing, count included, when the adapter or its item list is missing.
        if (adapter != null && adapter.getItems() != null) {
            for (FavoriteTuanModel.FavoriteGroupon favoriteGroupon : (List<FavoriteTuanModel.FavoriteGroupon>) adapter
                    .getItems()) {
                favoriteGroupon.isSelected = false;
            }
            selectedCount = 0;
        }
    }

    /**
     * Joins the deal ids of selected items in list order, then drops the trailing comma: ids 12
     * and 34 give "12,34," and then "12,34". At least one item must be selected, since with none
     * lastIndexOf returns -1 and deleteCharAt throws.
     */
    public String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        for (FavoriteTuanModel.FavoriteGroupon groupon : (List<FavoriteTuanModel.FavoriteGroupon>) adapter.getItems()) {
            if (groupon.isSelected) {
                ids.append(groupon.deal_id + ",");
            }
        }
        ids.deleteCharAt(ids.lastIndexOf(","));
        return ids.toString();
    }

}
