/*
 * Renders the address list for AddressManagerCtrl in two modes. In MODE_CHECK, tapping a row opens
 * the editor and a long press enters edit mode. In MODE_EDIT, tapping toggles a row's selection
 * and a delete button shows the count. Selection is stored as isSelected on each Address object,
 * and selectedCount keeps a running tally. toggleItemSelected, the adapter's removal helpers and
 * refresh events keep the two in step. A delete click sets deleting, shows a loading dialog and
 * asks the ctrl to delete. The later delete event in updateView removes rows locally and clears
 * both the flag and the dialog.
 */
package com.baidu.cyvoto.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 * 
 */
public class AddressManagerView extends
        PTRListPageView<AddressManagerModel> implements AdapterView.OnItemLongClickListener {
    private BDPullToRefreshListView listView;
    private AddressManagerAdapter adapter;

    private View buttonContainer;
    private Button addButton;
    private Button deleteButton;

    /**
     * Tally of rows whose isSelected is true. It sets the delete button's label and enabled state,
     * and is reset by refresh events, clearStatus and a full successful delete.
     */
    public int selectedCount;
  /**
   * Created lazily by showLoading and reused for later deletes.
   */
  private Dialog loadingDialog;//loading 

    public static final int MODE_CHECK = 0;
    public static final int MODE_EDIT = 1;
    /**
     * Starts in MODE_CHECK and changes only through setMode.
     */
    private int mMode = MODE_CHECK;
  /**
   * Set on a delete click and cleared only when the delete event arrives, so taps in between do
   * nothing.
   */
  private boolean deleting = false;//是否删除中

    private AddressManagerCtrl pageCtrl;

    public AddressManagerView(PageCtrl<AddressManagerModel, ?> pageCtrl,
            AddressManagerModel model) {
        super(pageCtrl);
        // The page ctrl must be an AddressManagerCtrl, because the view calls its editor, toggle
        // and delete methods.
        this.pageCtrl = (AddressManagerCtrl)pageCtrl;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View pageView = inflater.inflate(R.layout.mine_address_manager, null);
        bindViews(pageView);
        return pageView;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void restoreViewState(Bundle savedInstanceState) {

    }

    @Override
    public void saveViewState(Bundle outState) {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Only AddressManagerEvent is handled, in three kinds: delete result, refresh, and show or
        // hide of the button bar.
        if (event instanceof AddressManagerModel.AddressManagerEvent) {
            AddressManagerModel.AddressManagerEvent ame = (AddressManagerModel.AddressManagerEvent) event;
            if (ame.isDeleteEvent()) {
                if (ame.isDeleted) {
                    // An empty deleteFailedIds means every selected id was deleted. All selected
                    // rows are removed, and edit mode is left through the ctrl so the menu label
                    // also resets. Otherwise only the rows whose ids are not in the failed list
                    // are removed, and edit mode stays on.
                    if (TextUtils.isEmpty(ame.deleteFailedIds)) {
                        // 删除成功
                        adapter.deleteSelectedItems();
                        pageCtrl.toggleEditMode();
                        Toast.makeText(BDApplication.instance(),
                                "删除成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        // 部分删除成功
                        adapter.removeFailedItems(ame.deleteFailedIds);
                        Toast.makeText(BDApplication.instance(),
                              "部分删除成功！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 删除失败
                    if(TextUtils.isEmpty(ame.errorMessage)){
                      Toast.makeText(BDApplication.instance(),
                          "删除失败，请重试！", Toast.LENGTH_SHORT).show();
                    }else{
                      Toast.makeText(BDApplication.instance(),
                          ame.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
        // Runs after every delete outcome so that the delete button works again and the dialog
        // closes.
        deleting = false;
        hideLoading();
            } else if (ame.isRefreshEvent()) {
                // A refresh reloads the items, so the old tally is dropped and the delete button
                // goes back to count 0 and disabled.
                selectedCount = 0;
                deleteButton.setText(BDApplication.instance().getString(
                        R.string.mine_delete, 0));
                deleteButton.setEnabled(false);
            } else if (ame.isHideShowButtonEvent()) {
                // isShow controls the whole bottom bar holding both the add and delete buttons.
                setContainerVisibility(ame.isShow ? View.VISIBLE : View.GONE);
            }

        }
    }

    private void bindViews(View rootView) {
        listView = (BDPullToRefreshListView) rootView
                .findViewById(R.id.address_manager_listview);
        // The adapter is installed through the auto-load list's own setter on the inner
        // refreshable view.
        adapter = new AddressManagerAdapter();
        ((BDAutoLoadDataListView) listView.getRefreshableView())
                .setAutoRefreshListAdapter(adapter);

        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

                        // A tap toggles selection in edit mode and opens the editor in check mode.
                        if (isEditMode()) {
                            // 编辑模式 -- 点击条目状态会切换
                            toggleItemSelected(position);
                        } else {
                            // 正常模式 -- 点击到编辑和查看
                            AddNewAddressModel.Address address = (AddNewAddressModel.Address) parent
                                    .getItemAtPosition(position);
                            openAddressDetail(address);
                        }

                    }
                });
        // The long-click listener is attached at first because the view starts in check mode.
        listView.getRefreshableView().setOnItemLongClickListener(this);

        buttonContainer = rootView.findViewById(R.id.btn_container);

        addButton = (Button) rootView.findViewById(R.id.add_new_address_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick(v);
            }
        });

        deleteButton = (Button) rootView.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除收货地址时显示loading，删除中不重复触发
	        if (!deleting) {
	          deleting=true;
	          showLoading();
	          onDeleteClick(v);
	        }
            }
        });

    }

    private void onAddClick(View v) {
        // 新增一个地址
        pageCtrl.openAddressEditor(null);
    }

    private void onDeleteClick(View v) {
        pageCtrl.deleteSelected();
    }

    private void openAddressDetail(
            AddNewAddressModel.Address address) {
        pageCtrl.openAddressEditor(address);
    }

    private void toggleItemSelected(int position) {
        // The flag is flipped on the Address object itself, which the adapter reads on the next
        // bind. Example: with selectedCount 2, tapping a selected row makes it 1 and the button
        // stays enabled. Tapping the last selected row makes it 0 and disables the button.
        boolean select = !((AddNewAddressModel.Address) adapter.getItem(position)).isSelected;
        ((AddNewAddressModel.Address) adapter.getItem(position)).isSelected = select;
        if (select) {
            selectedCount++;
        } else {
            selectedCount--;
        }

        if (selectedCount == 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
        deleteButton.setText(BDApplication.instance().getString(
                R.string.mine_delete, selectedCount));

        // Redraws the rows so the tapped row's selection image changes.
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on every mode change. The button is visible only in edit mode, and it is always reset
     * to count 0 and disabled.
     */
    private void refreshDeleteButton() {
        deleteButton.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
        deleteButton.setEnabled(false);
        deleteButton.setText(BDApplication.instance().getString(
                R.string.mine_delete, 0));
    }

    private boolean isEditMode() {
        return mMode == MODE_EDIT;
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Updates the button, then the long-click listener, and finally redraws every row so the
     * selection images and arrows swap for the new mode.
     */
    public void setMode(int mode) {
        mMode = mode;
        refreshDeleteButton();
        updateLongClickListener();
        adapter.notifyDataSetChanged();
    }

    public class AddressManagerAdapter extends BasicRefreshListViewAdapter {

        public AddressManagerAdapter() {
            super();
        }

        private class ItemViewHolder {
            ImageView selectedTag;
            TextView nameText;
            TextView addressText;
            ImageView arrowIcon;
            View dividerView;
        }

        /**
         * Each data object is cast to an Address, so the adapter must only hold Address items.
         */
        @Override
        public View buildItemView(Object data, int position, View convertView,
                ViewGroup parent) {
                    AddNewAddressModel.Address itemData = (AddNewAddressModel.Address) data;
            return this.getItemView(itemData, position, convertView, parent);
        }

        public View getItemView(AddNewAddressModel.Address addressItem,
                int position, View convertView, ViewGroup parent) {
            View gview = convertView;
            ItemViewHolder holder;

            // A fresh row view is inflated only when there is none to recycle. Its child views are
            // cached in a holder stored as the view's tag, and recycled views reuse that holder.
            if (gview == null) {
                gview = LayoutInflater
                        .from(BDApplication.instance())
                        .inflate(R.layout.mine_address_manager_listview_item,
                                null);

                holder = new ItemViewHolder();
                holder.selectedTag = (ImageView) gview
                        .findViewById(R.id.selected_tag);
                holder.nameText = (TextView) gview
                        .findViewById(R.id.address_manager_name);
                holder.addressText = (TextView) gview
                        .findViewById(R.id.address_manager_address);
                holder.arrowIcon = (ImageView) gview
                        .findViewById(R.id.arrow_right);
                holder.dividerView = (View) gview.findViewById(R.id.address_item_divider);
                gview.setTag(holder);

            } else {
                holder = (ItemViewHolder) gview.getTag();
            }

            // Edit mode shows the selection image and check mode shows the arrow. INVISIBLE keeps
            // the space, so text does not shift when the mode changes.
            holder.selectedTag
                    .setVisibility(mMode == MODE_EDIT ? View.VISIBLE
                            : View.INVISIBLE);
            holder.arrowIcon.setVisibility(mMode == MODE_CHECK ? View.VISIBLE
                    : View.INVISIBLE);

            int imgSelectResId = (addressItem.isSelected ? R.drawable.mine_item_selected
                    : R.drawable.mine_item_unselected);

            holder.selectedTag.setImageResource(imgSelectResId);

            // The phone number is shown through OrderUtils.maskMobile rather than raw.
            holder.nameText.setText(addressItem.name + "      " + OrderUtils.maskMobile(addressItem.phone));
            // An is_default of "1", ignoring case, adds the default tag to the right of the name
            // with 15dp padding. The else branch clears the tag because recycled views may still
            // carry it.
            if("1".equalsIgnoreCase(addressItem.is_default)){
            	holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mine_default_tag, 0);
            	holder.nameText.setCompoundDrawablePadding(BDUtils.dip2px(BDApplication.instance(),15));
            }else{
            	holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            	holder.nameText.setCompoundDrawablePadding(0);
            }
            
            // The area label is computed once and stored back on the Address, so later binds skip
            // the repository lookups.
            if(TextUtils.isEmpty(addressItem.provinceCityDistrict)){
            	addressItem.provinceCityDistrict = AddressManagerCtrl.formatAreaText(addressItem.area_id);
            }
            
            holder.addressText.setText(addressItem.provinceCityDistrict + addressItem.address + "      " + addressItem.post_code);
            
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.dividerView.getLayoutParams();
            // The last row's divider runs full width, while the other dividers are indented 10dp.
            if(this.getCount() - 1 == position){
    	        params.setMargins(0, 0, 0, 0);
            }else{
    	        params.setMargins(BDUtils.dip2px(BNApplication.getInstance(),10), 0, 0, 0);
            }
            holder.dividerView.setLayoutParams(params); 
            return gview;
        }

        /**
         * Collects every selected row, resets the tally and the delete button, then removes the
         * rows and redraws.
         */
        public void deleteSelectedItems() {

            List<AddNewAddressModel.Address> items = new ArrayList<AddNewAddressModel.Address>();

            int adapterCount = getCount();
            for (int i = 0; i < adapterCount; i++) {
                if (((AddNewAddressModel.Address) getItem(i)).isSelected) {
                items.add((AddNewAddressModel.Address) getItem(i));
                }
            }
            
            selectedCount = 0;
            deleteButton.setText(BDApplication.instance().getString(
                    R.string.mine_delete, selectedCount));
            deleteButton.setEnabled(false);

            delItems(items);
            notifyDataSetChanged();
        }

        /**
         * Only selected rows are checked, and ids are compared ignoring case. Example: with a, b
         * and c selected and failed ids "b", rows a and c are removed and b stays selected.
         * selectedCount becomes 1, the number of entries in the failed list.
         */
        public void removeFailedItems(String deleteFailedIds) {
            String[] failedIds = deleteFailedIds.split(",");
            boolean remove = true;
            List<AddNewAddressModel.Address> items = new ArrayList<AddNewAddressModel.Address>();
            int adapterCount = getCount();

            for (int i = 0; i < adapterCount; i++) {
                if (((AddNewAddressModel.Address) getItem(i)).isSelected) {
                    remove = true;
                    for (String deleteId : failedIds) {
                        if (((AddNewAddressModel.Address) getItem(i)).id
                                .equalsIgnoreCase(deleteId)) {
                            remove = false;
                            break;
                        }
                    }

                    if (remove) {
                        items.add((AddNewAddressModel.Address) getItem(i));
                    }

                }

            }
            selectedCount = failedIds.length;
            deleteButton.setText(BDApplication.instance().getString(
                    R.string.mine_delete, selectedCount));

            delItems(items);
            notifyDataSetChanged();

        }

    }

    /**
     * A long press enters edit mode through the ctrl and detaches this listener. Returning true
     * consumes the press so no item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {

        pageCtrl.toggleEditMode();
        listView.getRefreshableView().setOnItemLongClickListener(null);
        return true;
    }

    /**
     * The long-click listener is attached only in check mode, since a long press only serves to
     * enter edit mode.
     */
    private void updateLongClickListener() {
        if (isEditMode()) {
            listView.getRefreshableView().setOnItemLongClickListener(null);
        } else {
            listView.getRefreshableView().setOnItemLongClickListener(this);
        }
    }
    
    /**
     * Joins the ids of selected items with commas and strips the trailing comma. For example,
     * selected ids 7 and 9 give "7,9".
     */
    public String getSelectedIds() {
        StringBuilder sb = new StringBuilder();
        for (Object entry : adapter.getItems()) {
            AddNewAddressModel.Address item = (AddNewAddressModel.Address) entry;
            if (item.isSelected) {
                sb.append(item.id + ",");
            }
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Clears isSelected on every item and zeroes the tally when the adapter and its items exist.
     * Rows are not redrawn here.
     */
    public void clearStatus() {
        // 清空所有选中状态
        if (adapter != null && adapter.getItems() != null) {
            for (Object entry : adapter.getItems()) {
                ((AddNewAddressModel.Address) entry).isSelected = false;
            }
            selectedCount = 0;
        }

    }

    /**
     * The check on buttonContainer allows an event to arrive before bindViews has run.
     */
    private void setContainerVisibility(int visibility) {

        if (buttonContainer != null) {
            buttonContainer.setVisibility(visibility);
        }
    }
  /**
   * 展示loading
   */
  private void showLoading(){
    // Created once and not dismissable by touching outside, so it stays up until the delete event
    // arrives.
    if(loadingDialog==null) {
      loadingDialog = UiUtil.createLoadingDialog(getActivity());
      loadingDialog.setCanceledOnTouchOutside(false);
    }
    loadingDialog.show();
  }

  /**
   * 隐藏loading
   */
  private void hideLoading(){
    // Closes the dialog only if it exists and is showing.
    if(loadingDialog!=null&& loadingDialog.isShowing())
      loadingDialog.dismiss();
  }
}
