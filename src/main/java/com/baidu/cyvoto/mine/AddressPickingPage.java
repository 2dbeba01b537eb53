/*
 * Shows the user's saved addresses in a pull-to-refresh list where one can be picked, edited,
 * added, or selected in bulk for deletion. In normal mode (mMode 0), tapping a row hands that
 * address to the controller. In edit mode (mMode 1), tapping a row toggles its selection flag, and
 * the page keeps selectedCount and the delete button label in step. A long click asks the
 * controller to toggle the mode. The delete button sets a busy flag, shows a loading dialog and
 * asks the controller to delete; the outcome comes back through updateView as an address-manager
 * event, which prunes the adapter, recomputes the default address and clears the flag.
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
import com.baidu.cyvoto.mine.AddNewAddressModel.Address;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.List;

public class AddressPickingPage extends PTRListPageView<AddressPickingModel>
        implements AdapterView.OnItemLongClickListener {

    // 0: normal mode, 1: delete (edit) mode
    private int mMode = 0;
    private BDPullToRefreshListView listView;
    private Button addButton;
    private Button deleteButton;

    private AddressPickingCtrl controller;
    private AddressAdapter adapter;
    /**
     * Number of rows whose isSelected flag is set. It drives the enabled state and the count shown
     * on the delete button, and is shared with the inner adapter, which resets or overwrites it
     * after deletions.
     */
    public int selectedCount;
    /**
     * Id of the address that carries the default tag, compared case-insensitively everywhere. When
     * it is empty, updateDefaultTag falls back to each address's own is_default flag. After
     * deletions it may be reassigned by restoreDefaultId or updateDefaultAfterDelete.
     */
    public String defaultAddressId;

    /**
     * Blocks a second delete request while one is pending. It is set by the delete button and
     * cleared only when a delete event reaches updateView.
     */
    private boolean deleting = false;
    private Dialog loadingDialog;

    // -------------------lifecycle method starts----------------------
    public AddressPickingPage(PageCtrl<AddressPickingModel, ?> pageCtrl, AddressPickingModel model) {
        super(pageCtrl);
        // The cast requires the page to be built by an AddressPickingCtrl; any other controller
        // type fails here with a ClassCastException.
        controller = (AddressPickingCtrl) pageCtrl;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.mine_address_picking, null);
        initViews(view);
        return view;
    }

    @Override
    protected void onDestroyView() {
    }

    @Override
    public void restoreViewState(Bundle savedStates) {
    }

    @Override
    public void saveViewState(Bundle outStates) {
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(PageModel.ModelChangeEvent event) {
        // Change events that are not address-manager events are ignored. A delete event with
        // isDeleted true and no failed ids means every selected row went, so those rows are
        // dropped and the controller is asked to toggle out of edit mode.
        if (event instanceof AddressManagerModel.AddressManagerEvent) {
            AddressManagerModel.AddressManagerEvent addresEvent = (AddressManagerModel.AddressManagerEvent) event;
            if (addresEvent.isDeleteEvent()) {
                if (addresEvent.isDeleted) {
                    if (TextUtils.isEmpty(addresEvent.deleteFailedIds)) {
                        adapter.removeSelectedItems();
                        controller.toggleEditMode();
                        Toast.makeText(BDApplication.instance(), "删除成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        // On partial success, removeItemsByIds drops only the selected rows whose
                        // ids are not in the failed list. For example, with a, b and c selected
                        // and failed ids "b", rows a and c disappear while b stays selected.
                        adapter.removeItemsByIds(addresEvent.deleteFailedIds);
                        Toast.makeText(BDApplication.instance(), "部分删除成功！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed delete shows the server's errorMessage when one is present,
                    // otherwise a fixed message.
                    if (TextUtils.isEmpty(addresEvent.errorMessage)) {
                        Toast.makeText(BDApplication.instance(), "删除失败，请重试！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BDApplication.instance(), addresEvent.errorMessage,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Reset for every delete outcome, so the delete button responds again and the
                // dialog shown by its click handler is dismissed.
                deleting = false;
                hideLoading();
            } else if (addresEvent.isRefreshEvent()) {
                // A refresh reloads the list, so the count restarts at zero and the delete button
                // shows 0 and is disabled.
                selectedCount = 0;
                deleteButton.setText(BDApplication.instance().getString(R.string.mine_delete,
                        selectedCount));
                deleteButton.setEnabled(false);
            }
        }
    }

    // -----------------use for init --------------------
    private void initViews(View view) {
        adapter = new AddressAdapter();
        // The inner view of the pull-to-refresh wrapper is cast to the auto-loading list, and the
        // adapter is attached through setAutoRefreshListAdapter.
        listView = (BDPullToRefreshListView) view
                .findViewById(R.id.address_picking_listview);
        ((BDAutoLoadDataListView) listView.getRefreshableView())
                .setAutoRefreshListAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only toggles selection. In normal mode it returns the tapped
                // address through the controller.
                if (isEditMode()) {
                    AddressPickingPage.this.toggleItemSelection(position);
                } else {
                    onAddressClick((Address) parent.getItemAtPosition(position));
                }
            }

        });

        // footer view
        addButton = (Button) view.findViewById(R.id.add_new_address_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the statistics event before opening the editor.
                MineStatistics.onEvent("OrderSubmit_address_add", R.string.OrderSubmit_address_add);
                onAddClick(v);
            }
        });
        deleteButton = (Button) view.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a delete is already in flight; updateView clears the flag.
                if (!deleting) {
                    deleting = true;
                    showLoading();
                    onDeleteClick(v);
                }
            }
        });
    }

    // --------------View Event call back methods-----------------------
    private void onAddClick(View view) {
        // Passes null instead of an address, unlike onEditClick, which passes the row being
        // edited.
        controller.openAddressEditor(null);
    }

    private void onAddressClick(Address address) {
        controller.returnAddress(address);
    }

    /**
     * Linear scan for the row whose id matches defaultAddressId. Returns null when the adapter is
     * missing or empty, or when nothing matches; a null defaultAddressId matches nothing.
     */
    public Address getDefaultAddress() {
        if (adapter != null && adapter.getCount() > 0) {
            for (Address address : adapter.getItems()) {
                if (address.id.equalsIgnoreCase(defaultAddressId)) {
                    return address;
                }
            }
        }
        return null;
    }

    private void toggleItemSelection(int position) {
        // Flips the row's flag and moves the count by one. For example, with two rows selected,
        // unselecting one gives 1, so the button stays enabled and reads with 1. Reaching 0
        // disables the button.
        boolean isSelected = !((Address) adapter.getItem(position)). isSelected;
        ((Address) adapter.getItem(position)). isSelected = isSelected;
        if (isSelected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        if (selectedCount == 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
        deleteButton.setText(BDApplication.instance().getString(R.string.mine_delete,
                selectedCount));
        // Redraws the rows so the selected or unselected image on the delete tag reflects the new
        // flag.
        adapter.notifyDataSetChanged();
    }

    private void onDeleteClick(View view) {
        controller.deleteSelected();
    }

    @Override
    public BDPullToRefreshListView getPTRListView() {
        return listView;
    }

    private void onEditClick(Address address) {
        controller.openAddressEditor(address);
    }

    /**
     * Binds Address rows. It also owns the removal logic after deletes, which reaches back into
     * the page's selectedCount, deleteButton and defaultAddressId.
     */
    public class AddressAdapter extends BasicRefreshListViewAdapter<Address> {

        @Override
        public View buildItemView(Address data, int position, View convertView, ViewGroup parent) {
            return bindItemView((Address) data, position, convertView,
                    parent);
        }

        public View bindItemView(final Address address, int position, View convertView,
                                 ViewGroup parent) {
            // Inflates a row only when there is no recycled view, and caches its child views in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(BNApplication.getInstance())
                        .inflate(R.layout.mine_address_picking_listview_item, null);
                ViewHolder holder = new ViewHolder();
                holder.defaultTag = (ImageView) convertView
                        .findViewById(R.id.selected_address_tag);
                holder.deleteTag = (ImageView) convertView
                        .findViewById(R.id.to_delete_tag);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.address_picking_name);
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.address_picking_address);
                holder.editButton = (ImageView) convertView
                        .findViewById(R.id.address_edit);
                holder.dividerView = (View)convertView.findViewById(R.id.address_item_divider);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            // update default address tag
            updateDefaultTag(holder, address);

            // The delete tag shows only in edit mode; INVISIBLE keeps its space so the row layout
            // does not shift between modes.
            holder.deleteTag.setVisibility(mMode == 1 ? View.VISIBLE
                    : View.INVISIBLE);
            int deleteTagResId = address.isSelected ? R.drawable.mine_item_selected
                    : R.drawable.mine_item_unselected;
            holder.deleteTag.setImageResource(deleteTagResId);

            // Lazily fills in the province/city/district text from area_id and caches it on the
            // Address, so later binds skip the formatting.
            if (TextUtils.isEmpty(address.provinceCityDistrict)) {
                address.provinceCityDistrict = AddressManagerCtrl.formatAreaText(address.area_id);
            }

            holder.nameView.setText(address.name + "      "
                    + OrderUtils.maskMobile(address.phone));
            holder.addressView.setText(address.provinceCityDistrict + address.address
                    + "      " + address.post_code);

            // The listener is rebound on every bind because recycled views would otherwise keep a
            // listener for a previous row's address.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEditClick(address);
                }
            });
            // The edit button is the mirror of the delete tag: visible in normal mode, hidden in
            // edit mode.
            holder.editButton.setVisibility(mMode == 1 ? View.INVISIBLE
                    : View.VISIBLE);

            // The cast assumes the divider's parent is a LinearLayout. The last row gets a
            // full-width divider; every other row is indented by 10dp, converted to pixels.
            LinearLayout.LayoutParams settings = (LinearLayout.LayoutParams)holder.dividerView.getLayoutParams();
            if(getCount()-1 == position){
                settings.setMargins(0, 0, 0, 0);
            }else{
                settings.setMargins(BDUtils.dip2px(BNApplication.getInstance(), 10f), 0, 0, 0);
            }
            holder.dividerView.setLayoutParams(settings);

            return convertView;
        }

        /**
         * An explicit defaultAddressId wins; otherwise an is_default value of "1" marks the row.
         * For example, with defaultAddressId "A", only the row with id "A" (any case) shows the
         * tag, whatever its is_default value.
         */
        private void updateDefaultTag(ViewHolder holder, Address address) {
            int visibility = View.VISIBLE;
            if (!TextUtils.isEmpty(defaultAddressId)) {
                if (!defaultAddressId.equalsIgnoreCase(address.id)) {
                    visibility = View.INVISIBLE;
                }
            } else {
                if (!"1".equalsIgnoreCase(address.is_default)) {
                    visibility = View.INVISIBLE;
                }
            }
            holder.defaultTag.setVisibility(visibility);
        }

        private class ViewHolder {
            ImageView defaultTag;
            ImageView deleteTag;
            ImageView editButton;
            TextView nameView;
            TextView addressView;
            View dividerView;
        }

        public void removeSelectedItems() {
            // Matching rows are collected first and removed afterwards through delItems, so the
            // indexed loop never runs over a list that is shrinking.
            List<Address> toRemove = new ArrayList<Address>();
            for (int i = 0, size = getCount(); i < size; i++) {
                if (((Address) getItem(i)).isSelected) {
                    toRemove.add((Address)getItem(i));
                }
            }
            // Every selected row is removed, so the count and the delete button return to zero and
            // disabled.
            selectedCount = 0;
            deleteButton.setText(BDApplication.instance().getString(R.string.mine_delete,
                    selectedCount));
            deleteButton.setEnabled(false);

            delItems(toRemove);
            // Runs after delItems, so the default is chosen from the rows that remain.
            updateDefaultAfterDelete(toRemove);

            notifyDataSetChanged();
        }

        /**
         * ids is a comma-separated list of ids that failed to delete. Only selected rows absent
         * from it are removed.
         */
        public void removeItemsByIds(String ids) {
            String[] idArray = ids.split(",");
            List<Address> toRemove = new ArrayList<Address>();
            boolean needRemove;
            for (int i = 0, size = getCount(); i < size; i++) {
                if (((Address) getItem(i)).isSelected) {
                    needRemove = true;
                    for (String id : idArray) {
                        if (((Address) getItem(i)).id.equalsIgnoreCase(id)) {
                            needRemove = false;
                            break;
                        }
                    }
                    if (needRemove) {
                        toRemove.add((Address)getItem(i));
                    }
                }
            }
            // The failed rows stay selected, so the count becomes the number of ids in the string.
            selectedCount = idArray.length;
            deleteButton.setText(BDApplication.instance().getString(R.string.mine_delete,
                    selectedCount));

            delItems(toRemove);
            updateDefaultAfterDelete(toRemove);

            notifyDataSetChanged();
        }

        /**
         * First looks for any remaining row flagged is_default through restoreDefaultId. Only if
         * none exists, and a removed row held defaultAddressId, is the first remaining row marked
         * "1" and made the default. For example, if default A is removed and neither B nor C is
         * flagged, B becomes the default.
         */
        private void updateDefaultAfterDelete(List<Address> toRemove) {
            if (adapter != null && adapter.getCount() > 0 && !restoreDefaultId()) {
                for (Address removed : toRemove) {
                    if (removed.id.equalsIgnoreCase(defaultAddressId)) {
                        ((Address) adapter.getItem(0)).is_default = "1";
                        defaultAddressId = ((Address) adapter.getItem(0)).id;
                        break;
                    }
                }
            }
        }

        /**
         * Sets defaultAddressId to the first row whose is_default is "1" and returns true; returns
         * false when the list is empty or no row is flagged.
         */
        private boolean restoreDefaultId() {
            if (adapter != null && adapter.getCount() > 0) {
                for (Address addr : adapter.getItems()) {
                    if ("1".equalsIgnoreCase(addr.is_default)) {
                        defaultAddressId = addr.id;
                        return true;
                    }
                }
            }

            return false;
        }

    }

    /**
     * 列表默认地址已经被删除
     */
    public boolean isDefaultMissing() {
        // Also true when the list is null or empty, because then no row can match.
        boolean result = true;
        if (adapter != null && adapter.getCount() != 0) {
            for (Address address : adapter.getItems()) {
                if (address.id.equalsIgnoreCase(defaultAddressId)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Besides storing the mode, resets the delete button, updates whether long clicks are listened
     * for, and redraws the rows so the tags and edit buttons switch visibility.
     */
    public void setMode(int mode) {
        this.mMode = mode;
        resetDeleteButton();
        updateLongClickListener();
        adapter.notifyDataSetChanged();
    }

    private void resetDeleteButton() {
        // The delete button is shown only in edit mode and always starts disabled with a count of
        // 0.
        deleteButton.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
        deleteButton.setEnabled(false);
        deleteButton.setText(BDApplication.instance().getString(R.string.mine_delete, 0));
    }

    /**
     * Controls whether to continue respond Long Clicks on the edit mode
     */
    private void updateLongClickListener() {
        if (isEditMode()) {
            listView.getRefreshableView().setOnItemLongClickListener(null);
        } else {
            listView.getRefreshableView().setOnItemLongClickListener(this);
        }
    }

    private boolean isEditMode() {
        return mMode == 1;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Detaches the listener at once so further long clicks cannot toggle again; returning true
        // consumes the event, so no item click follows.
        controller.toggleEditMode();
        listView.getRefreshableView().setOnItemLongClickListener(null);
        return true;
    }

    public void clearStatus() {
        // Clears the flags and the count only. It neither updates the delete button nor redraws
        // the list.
        if (adapter != null && adapter.getItems() != null) {
            for (Address address : adapter.getItems()) {
                address. isSelected = false;
            }
            selectedCount = 0;
        }
    }

    private void showLoading() {
        // The dialog is created once and reused; touches outside it do not dismiss it while a
        // delete is pending.
        if (loadingDialog == null) {
            loadingDialog = UiUtil.createLoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * @return like "123,234"
     */
    public String getSelectedIds() {
        // Requires at least one selected address, because removing the trailing comma relies on
        // one being present. For example, selected ids a and b build "a,b," and come out as "a,b".
        StringBuilder sb = new StringBuilder();
        for (Address address : adapter.getItems()) {
            if (address.isSelected) {
                sb.append(address.id + ",");
            }
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }
}
