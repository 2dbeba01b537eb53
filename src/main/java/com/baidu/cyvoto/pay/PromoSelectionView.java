/*
 * Lets the user pick at most one promotion and one voucher for an order from a pull-to-refresh
 * list, and add a new voucher by typing a code into a footer input. Starting amounts, default ids
 * and auto-selection flags come from the PromoSelectionPage controller in onCreateView. The lists
 * arrive later through updateView. Each row tap toggles that item in its SelectionGroup.
 * updateSelection then drops conflicting picks, autoSelectBest fills whichever side the user has
 * not chosen, effectiveAmount is recomputed and the voucher rows are rebuilt. ItemState objects
 * are shared by id between the groups' state maps and the bound view holders, so changing one and
 * rebinding repaints every visible row for that id.
 */
package com.baidu.cyvoto.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.PTRListPageView;
import com.baidu.cyvoto.app.PageCtrl;
import com.baidu.cyvoto.app.PageModel;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.mine.VoucherPickingView;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.cyvoto.pay.PromoSelectionModel.PromoSelectionDataItem;
import com.baidu.cyvoto.pay.PromoSelectionModel.PromoSelectionModelChangeEvent;
import com.baidu.cyvoto.pay.controller.SubmitHelper;
import com.baidu.cyvoto.view.LoadingDialog;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.bainuo.view.ptr.impl.BasicRefreshListViewAdapter;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Page view whose inner adapter owns the selection state; the outer class serves as text watcher,
 * key listener and click listener for the add-voucher footer, and as cancel listener for the
 * loading dialog.
 */
public class PromoSelectionView extends
        PTRListPageView<PromoSelectionModel> implements
        OnCancelListener, TextWatcher, OnClickListener, OnKeyListener {

    private PromoListAdapter promoAdapter;

    private BDPullToRefreshListView promoListView;
    /**
     * Raw order amount read from the controller; it is the baseline for cost, threshold and
     * best-pick calculations and is not changed after onCreateView.
     */
    private long orderAmount = 0;

    /**
     * Rendered promotion badge bitmaps keyed by item id, filled by PromoViewHolder.bindItem so a
     * badge is drawn only when its text changes.
     */
    private Map<String, Bitmap> iconCache = new HashMap<String, Bitmap>();

    /**
     * Latest promotions from the model, set when a request-done event arrives; null until then.
     */
    private SubmitBaseBean.SubmitActivityBean[] promoList;
    /**
     * These flags and useNewUserRule and useVipRule below are read once in onCreateView and only
     * passed on to findFirstUsableActivity.
     */
    private boolean useAutoPromo = false;
    /**
     * True once the user has tapped a promotion; while set, autoSelectBest leaves the promotion
     * alone. updateSelection resets it when a voucher tap wins a conflict.
     */
    private boolean promoSelected = false;
    private boolean useNewUserRule = false;
    private boolean useVipRule = false;

    /**
     * Vouchers from the model plus any added through the input box; refreshItems replaces it with
     * a re-sorted array.
     */
    private SubmitInitOptimizedNetBean.SubmitVoucherBean[] voucherList;
    private boolean useAutoVoucher = false;
    /**
     * True while the user's own voucher pick is in force; autoSelectBest clears it after choosing
     * a voucher itself.
     */
    private boolean voucherSelected = false;

    /**
     * Amount that decides whether a voucher is usable: it starts as the controller's discount
     * amount, then updateSelection recomputes it from the chosen promotion via resolveDiscount.
     */
    private long effectiveAmount = 0;

    /**
     * Set true on every row tap in the adapter, then narrowed to the toggle result for promo and
     * voucher rows; reported through getSelectionState.
     */
    private boolean selectionChanged = false;

    private View clearButton;
    private View cancelButton;
    private EditText addEditText;
    private View addArea;
    /**
     * Created lazily by refreshPromoList and reused for later calls.
     */
    private LoadingDialog loadingDialog;

    /**
     * Only vouchers added through the input box during this view's life, in the order they were
     * added.
     */
    private ArrayList<SubmitInitOptimizedNetBean.SubmitVoucherBean> selectedVouchers = new ArrayList<SubmitInitOptimizedNetBean.SubmitVoucherBean>();

    public PromoSelectionView(PageCtrl<PromoSelectionModel, ?> controller) {
        super(controller);
        selectedVouchers = new ArrayList<SubmitInitOptimizedNetBean.SubmitVoucherBean>();
    }

    /**
     * Hands the base page class the list created in onCreateView; it is null before that.
     */
    @Override
    public BDPullToRefreshListView getPTRListView() {
        return promoListView;
    }

    /**
     * No state is saved or restored here; selections live only in the adapter's groups.
     */
    @Override
    public void saveViewState(Bundle bundle) {

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    /**
     * Copies the controller's starting values into fields before building the adapter, because the
     * adapter's default ids and the later auto-selection read them. The add-voucher row is
     * attached as a list footer, so it scrolls with the list.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater) {

        orderAmount = ((PromoSelectionPage) getController()).getRawCosts();
        useAutoPromo = ((PromoSelectionPage) getController()).getUseRedPacket();
        useAutoVoucher = ((PromoSelectionPage) getController()).getUseBalance();
        promoSelected = ((PromoSelectionPage) getController()).getUserSelectPromo();
        voucherSelected = ((PromoSelectionPage) getController()).getUserSelectVoucher();
        useNewUserRule = ((PromoSelectionPage) getController()).getUserSelectRedPacket();
        useVipRule = ((PromoSelectionPage) getController()).getUserSelectBalance();
        effectiveAmount = ((PromoSelectionPage) getController()).getDiscountAmount();

        View view = inflater.inflate(R.layout.promo_selection_fragment, null);

        promoListView = (BDPullToRefreshListView) view.findViewById(R.id.list_promo_voucher);
        // The list divider is removed because promotion rows draw their own top and bottom
        // dividers.
        promoListView.getRefreshableView().setDivider(null);

        // The controller's default promo and voucher ids seed each group's selectedId, so those
        // rows show checked when first bound.
        promoAdapter = new PromoListAdapter(
        ((PromoSelectionPage) getController()).getPromoDefault(),
        ((PromoSelectionPage) getController()).getVoucherDefault());
        ((BDAutoLoadDataListView) promoListView.getRefreshableView())
                .setAutoRefreshListAdapter(promoAdapter);

        View mAddContainer = inflater.inflate(R.layout.promo_selection_add_item, null);
        bindAddArea(mAddContainer);
        promoListView.getRefreshableView().addFooterView(mAddContainer);

        return view;
    }

    @Override
    protected void onDestroyView() {

    }

    @Override
    public void updateView() {

    }

    /**
     * Handles two kinds of model event, the initial list load and the result of adding a voucher
     * by code; any other event is ignored.
     */
    @Override
    public void updateView(PageModel.ModelChangeEvent event) {

        if (event instanceof PromoSelectionModelChangeEvent) {
            if (((PromoSelectionModelChangeEvent) event).isRequestDone()) {
                // Pull-to-refresh is switched off once the lists have loaded.
                promoListView.setRefreshEnabled(false);

                promoList = ((PromoSelectionModelChangeEvent) event).promoList;
                voucherList = ((PromoSelectionModelChangeEvent) event).voucherList;
                // When a default promotion or voucher is preselected, a hint toast is shown, but
                // only the first time ever, because the shown flag is persisted in the preferences
                // before the toast.
                if (!ValueUtil.isEmpty(getSelectedPromoId())
                    || !ValueUtil.isEmpty(getSelectedVoucherId())) {
                    if (!BNApplication.getPreference().getPromoSelectionAutoChooseTipsShown()) {
                        BNApplication.getPreference().savePromoSelectionAutoChooseTipsShown(true);
                        UiUtil.showToast(R.string.submit_promo_selection_auo_choose_tips);
                    }
                }
            } else if (((PromoSelectionModelChangeEvent) event).isAddVoucherDone()) {
                // A successful add needs both the success flag and a returned voucher; otherwise
                // the failure branch shows the server message, or a default text when it is empty.
                if (((PromoSelectionModelChangeEvent) event).isSucceed
                    && ((PromoSelectionModelChangeEvent) event).voucher != null) {
                    // Clearing the input also hides the clear and cancel buttons through
                    // afterTextChanged.
                    addEditText.setText("");

                    SubmitInitOptimizedNetBean.SubmitVoucherBean voucher = PayDataHelper
                            .toSubmitVoucherBean(((PromoSelectionModelChangeEvent) event).voucher);

                    // Recorded so the controller can fetch added vouchers through
                    // getSelectedVouchers; the voucher is not selected in the voucher group here.
                    selectedVouchers.add(voucher);

                    // The voucher is appended to the working list; refreshItems then sorts it into
                    // place and creates a row for it.
                    voucherList = SubmitHelper.appendVoucher(voucherList, voucher);

                    promoAdapter.refreshItems();

                    UiUtil.showToast(
                    BNApplication.instance().getString(R.string.submit_info_promo_sel_voucher_succeed));
                } else {
                    String errorMessage = ((PromoSelectionModelChangeEvent) event).errorMsg;
                    if (ValueUtil.isEmpty(errorMessage)) {
                        errorMessage = BNApplication.instance().getString(R.string.submit_info_promo_sel_voucher_failed);
                    }
                    UiUtil.showToast(errorMessage);
                }

            }
        }
    }

    /**
     * Wires the footer input to this view. The clear and cancel buttons start hidden and are shown
     * only while the input holds text.
     */
    private void bindAddArea(View mAddLayout) {
        addArea = mAddLayout.findViewById(R.id.promo_add_area);
        addEditText = (EditText) mAddLayout.findViewById(R.id.promo_add);
        clearButton = mAddLayout.findViewById(R.id.promo_add_clear);
        cancelButton = mAddLayout.findViewById(R.id.promo_add_cancel);

        addEditText.addTextChangedListener(this);
        addEditText.setOnKeyListener(this);

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        clearButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

    }

    /**
     * Handles the footer buttons. Title rows also register this listener, but their taps match
     * neither button and do nothing. Clear empties the field; cancel also hides the keyboard.
     */
    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            addEditText.setText("");
        } else if (v == cancelButton) {
            addEditText.setText("");
            OrderUtils.hideKeyboard(addEditText.getWindowToken());
        }
    }

    /**
     * On Enter key-up, the typed code is sent to the controller, or a tip toast is shown if the
     * field is empty. Acting on ACTION_UP only means one key press submits once. Returning false
     * never consumes the event, so the EditText still handles the key normally.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (ValueUtil.isEmpty(addEditText.getText().toString())) {
                    String errorMessage = BNApplication.instance().getString(R.string.submit_info_promo_sel_voucher_tips);
                    UiUtil.showToast(errorMessage);
                } else {
                    ((PromoSelectionPage) getController()).updateDealId( addEditText.getText().toString());
                }
            }
        }
        return false;
    }

    /**
     * Shows both buttons and switches the background while text is present; an empty field
     * restores the plain background.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            addArea.setBackgroundResource(R.drawable.submit_promo_add_left);
        } else {
            clearButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            addArea.setBackgroundResource(R.drawable.submit_promo_add);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    /**
     * Shows a loading dialog. It is created on the first call only if an activity is attached;
     * with no activity nothing is shown. Both cancelling and dismissing the dialog make the
     * controller reset the selection. Dialog.cancel also dismisses, so a cancel fires both
     * callbacks.
     */
    public synchronized void refreshPromoList() {
        if (loadingDialog == null) {
            Activity activity = getActivity();
            if (activity != null) {
                loadingDialog = UiUtil.createLoadingDialog(activity);
                // Outside touches don't close the dialog; only a cancel or a later
                // refreshVoucherList does.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(this);
                loadingDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((PromoSelectionPage) getController()).resetSelection();
                    }
                });
            }
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Closes the loading dialog, which fires the dismiss listener set in refreshPromoList and so
     * also resets the controller's selection.
     */
    public synchronized void refreshVoucherList() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // dialog's cancel callback
    @Override
    public void onCancel(DialogInterface dialog) {
        ((PromoSelectionPage) getController()).resetSelection();
    }

    /**
     * True when the user tapped a promotion rather than having one auto-chosen, unless a later
     * voucher conflict in updateSelection cleared it.
     */
    public boolean getUserSelectPromo() {
        return promoSelected;
    }

    public boolean getUserSelectVoucher() {
        return voucherSelected;
    }

    /**
     * Reads the adapter's current pick, which is null when cleared. promoAdapter must exist, so
     * call this only after onCreateView.
     */
    public String getSelectedPromoId() {
        return promoAdapter.promoGroup.selectedId;
    }

    public String getSelectedVoucherId() {
        return promoAdapter.voucherGroup.selectedId;
    }

    /**
     * Returns 3 while selectionChanged is set, 0 otherwise.
     */
    public int getSelectionState() {
        return selectionChanged ? 3 : 0;
    }

    /**
     * Returns the added vouchers as a new array sized to the list, in the order they were added;
     * it is empty when none were added.
     */
    public SubmitInitOptimizedNetBean.SubmitVoucherBean[] getSelectedVouchers() {
        SubmitInitOptimizedNetBean.SubmitVoucherBean[] voucherArray = new SubmitInitOptimizedNetBean.SubmitVoucherBean[selectedVouchers
                .size()];
        return selectedVouchers.toArray(voucherArray);
    }

    /**
     * Builds the conflict note shown under a promotion. The activity's voucher, red-packet and
     * balance use types go into buildConflictFlags, and a non-zero result is turned into names and
     * formatted into the conflict string. A null activity or zero flags yield null, which hides
     * the note.
     */
    private static String getConflictMessage(SubmitBaseBean.SubmitActivityBean activity) {
        if (activity != null) {
            int currentVType = SubmitHelper.getVoucherUseType(activity);
            int currentRPType = SubmitHelper.getRedpaperUseType(activity);
            int currentBalanceType = SubmitHelper.getBalanceUseType(activity);

            int conflicts = SubmitHelper.buildConflictFlags(
                    currentVType, true, currentRPType, true, currentBalanceType,
                    true);

            if (conflicts != 0) {
                String conflictNames = SubmitHelper
                        .buildConflictNames(conflicts);

                return String
                        .format(BNApplication.instance().getString(R.string.submit_info_promo_sel_conflict), conflictNames);
            }

        }
        return null;
    }

    /**
     * Puts vouchers usable at amount ahead of unusable ones, each part sorted by
     * VoucherComparator, and drops null entries and those without a coupon_id. It also refreshes
     * the valid flag of each existing ItemState, so rows rebound afterwards show the new
     * usability. Example: [A usable, B unusable, C usable] gives A and C in comparator order, then
     * B. A null input returns null.
     */
    public static SubmitInitOptimizedNetBean.SubmitVoucherBean[] sortVouchers(
            SubmitInitOptimizedNetBean.SubmitVoucherBean[] vouchers,
            long amount, Map<String, PromoListAdapter.ItemState> voucherStates) {
        if (vouchers == null) {
            return null;
        }
        List<SubmitInitOptimizedNetBean.SubmitVoucherBean> usableVouchers = new ArrayList<SubmitInitOptimizedNetBean.SubmitVoucherBean>();
        List<SubmitInitOptimizedNetBean.SubmitVoucherBean> unusableVouchers = new ArrayList<SubmitInitOptimizedNetBean.SubmitVoucherBean>();

        for (int index = 0; index < vouchers.length; index++) {
            SubmitInitOptimizedNetBean.SubmitVoucherBean voucher = vouchers[index];
            if (voucher != null && !ValueUtil.isEmpty(voucher.coupon_id)) {
                boolean usable = SubmitHelper.isVoucherUsable(amount, voucher);

                if (usable) {
                    usableVouchers.add(voucher);
                } else {
                    unusableVouchers.add(voucher);
                }

                // Only states already created are updated; missing ones are built later by
                // getVoucherState with the same usability check.
                if (voucherStates != null) {
                    PromoListAdapter.ItemState state = voucherStates.get(voucher.coupon_id);
                    if (state != null) {
                        state.valid = usable;
                    }
                }
            }
        }

        Collections.sort(usableVouchers, new VoucherComparator());
        Collections.sort(unusableVouchers, new VoucherComparator());

        usableVouchers.addAll(unusableVouchers);

        SubmitInitOptimizedNetBean.SubmitVoucherBean[] sortedVouchers = new SubmitInitOptimizedNetBean.SubmitVoucherBean[usableVouchers
                .size()];
        usableVouchers.toArray(sortedVouchers);

        return sortedVouchers;
    }

    /**
     * Returns the amount vouchers are checked against. When the chosen activity's voucher use type
     * is 3, the deduction for that id replaces amount. For any other type, no selection or an
     * unknown id, amount comes back unchanged.
     */
    static long resolveDiscount(String selectedId,
            SubmitBaseBean.SubmitActivityBean[] activities, long amount) {
        SubmitBaseBean.SubmitActivityBean activity = SubmitHelper.findActivityById(
                selectedId, activities);
        if (activity != null) {
            int type = SubmitHelper.getVoucherUseType(activity);
            if (type == 3) {
                amount = SubmitHelper.getDeductionById(selectedId,
                        activities, amount);
            }
        }

        return amount;
    }

    /**
     * Adapter whose rows are titles (type 0), promotions (1) and vouchers (2). Each selectable
     * kind keeps its own SelectionGroup. A row tap runs toggle, conflict check, auto-select and
     * rebuild, in that order.
     */
    public class PromoListAdapter extends BasicRefreshListViewAdapter implements
            OnClickListener {

        private SelectionGroup promoGroup;
        private SelectionGroup voucherGroup;

        /**
         * Per-id check and usability flags; new states start unchecked and valid.
         */
        class ItemState {
            boolean isChecked;
            boolean valid;

            public ItemState() {
                isChecked = false;
                valid = true;
            }
        }

        /**
         * One group per selectable kind. selectedId is the single chosen id or null. holders are
         * every holder inflated for this kind, recycled ones included, each pointing at the item
         * it last bound. states are created lazily per id and kept for the adapter's life.
         */
        private class SelectionGroup {
            String selectedId;
            Set<ItemViewHolder> holders;
            Map<String, ItemState> states;

            SelectionGroup(String selectedId) {
                this.selectedId = selectedId;
                holders = new HashSet<ItemViewHolder>();
                states = new HashMap<String, ItemState>();
            }
        }

        /**
         * Stored as the row view's tag. bindItem records the item so clicks and getViewsById can
         * find it, and bindState paints the check state.
         */
        private abstract class ItemViewHolder {
            PromoSelectionDataItem item;
            View rootView;

            ItemViewHolder(View view) {
                rootView = view;
            }

            public PromoSelectionModel.PromoSelectionDataItem getItem() {
                return item;
            }

            void bindItem(PromoSelectionDataItem item) {
                this.item = item;
            }

            abstract void bindState(ItemState state);
        }

        private class TitleViewHolder extends ItemViewHolder {

            TextView titleText;

            TitleViewHolder(View view) {
                super(view);

                titleText = (TextView) view.findViewById(R.id.promo_title);
                // Registered with the outer view's listener, whose onClick reacts only to the
                // footer buttons, so tapping a title does nothing.
                view.setOnClickListener(PromoSelectionView.this);
            }

            @Override
            void bindItem(PromoSelectionDataItem item) {
                super.bindItem(item);

                String title;

                // A null item hides the row; a missing message shows as blank text.
                if (item != null) {
                    rootView.setVisibility(View.VISIBLE);

                    if (!ValueUtil.isEmpty(item.msg)) {
                        title = item.msg;
                    } else {
                        title = "";
                    }
                    titleText.setText(title);
                } else {
                    rootView.setVisibility(View.GONE);
                }

            }

            @Override
            void bindState(ItemState state) {
                // do nothing
            }
        }

        private class PromoViewHolder extends ItemViewHolder {
            TextView nameText;
            TextView detailText;
            TextView conflictText;
            ImageView checkIcon;
            View topDivider;
            View bottomDivider;
            View iconArea;
            TextView iconText;

            PromoViewHolder(View view) {
                super(view);

                nameText = (TextView) view.findViewById(R.id.promoName);
                detailText = (TextView) view.findViewById(R.id.promoDetail);
                conflictText = (TextView) view.findViewById(R.id.promoConflict);
                checkIcon = (ImageView) view.findViewById(R.id.promolistChecked);
                topDivider = view.findViewById(R.id.promoDeviderTop);
                bottomDivider = view.findViewById(R.id.promoDeviderBottom);
                iconArea = view.findViewById(R.id.promoIconArea);

                iconText = (TextView) view.findViewById(R.id.promoIcon);

                // Taps go to the adapter's onClick, which finds this holder through the view tag
                // set in getItemView.
                view.setOnClickListener(PromoListAdapter.this);
            }

            @Override
            void bindItem(PromoSelectionDataItem item) {
                super.bindItem(item);

                // Rows with no item or no promotion are hidden instead of bound.
                if (item != null && item.promo != null) {
                    rootView.setVisibility(View.VISIBLE);

                    // The badge is re-rendered only when its text is non-empty and differs from
                    // the text last rendered for this item, which is tracked in promoIconText.
                    if (item.promo.resource != null && !ValueUtil.isEmpty(item.promo.resource.content)
                            && !item.promo.resource.content.equals(item.promoIconText)) {
                        // The hidden badge view is made visible, measured with unspecified specs
                        // so it takes its natural size, laid out at that size and drawn into its
                        // drawing cache. The resulting bitmap is stored in iconCache, then the
                        // view is hidden again, so the badge appears only as an image inside the
                        // name text.
                        iconArea.setVisibility(View.VISIBLE);

                        iconArea.setDrawingCacheEnabled(true);
                        iconText.setDrawingCacheEnabled(true);

                        iconText.setText(item.promo.resource.content);

                        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);

                        iconArea.measure(widthSpec, heightSpec);
                        iconArea.layout(0, 0, iconArea.getMeasuredWidth(),
                                iconArea.getMeasuredHeight());

                        iconArea.buildDrawingCache();

                        Bitmap originBmp = iconArea.getDrawingCache();
                        if (originBmp != null) {
                            Bitmap bmp = Bitmap.createBitmap(originBmp);
                            if (bmp != null) {
                                // promoIconText is updated only after a bitmap was stored, so a
                                // failed render is tried again on the next bind.
                                iconCache.put(item.getId(), bmp);
                                item.promoIconText = item.promo.resource.content;
                            }
                        }
                        iconArea.setVisibility(View.GONE);
                    }

                    boolean hasIcon = false;
                    Bitmap icon = null;

                    // The image span needs an activity context and a live bitmap; if either is
                    // missing, the name is shown without a badge.
                    Activity activity = getActivity();
                    if (!ValueUtil.isEmpty(item.getId())) {
                        icon = iconCache.get(item.getId());
                        hasIcon = icon != null && !icon.isRecycled() && activity != null;
                    }

                    StringBuilder sb = new StringBuilder("");
                    if (!ValueUtil.isEmpty(item.promo.name)) {
                        sb.append(item.promo.name);
                    }

                    // A leading space is the placeholder that the ImageSpan over range 0 to 1
                    // replaces with the badge. For example, the name "Sale" becomes " Sale", with
                    // the icon drawn in place of the space.
                    if (hasIcon) {
                        sb.insert(0, ' ');
                    }

                    SpannableString iconString = new SpannableString(sb);
                    if (hasIcon) {
                        iconString.setSpan(new ImageSpan(activity, icon,
                                ImageSpan.ALIGN_BOTTOM), 0, 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    nameText.setText(iconString);
                    if (item.promo.resource != null && !ValueUtil.isEmpty(item.promo.resource.text)) {
                        detailText.setText(item.promo.resource.text);
                        detailText.setVisibility(View.VISIBLE);
                    } else {
                        detailText.setVisibility(View.GONE);
                    }

                    String conflictMessage = getConflictMessage(item.promo);
                    if (!ValueUtil.isEmpty(conflictMessage)) {
                        conflictText.setText(conflictMessage);
                        conflictText.setVisibility(View.VISIBLE);
                    } else {
                        conflictText.setVisibility(View.GONE);
                    }

                    // The top divider always shows. It is indented 41 dp, except on the first
                    // promotion (index 0), where the margin is 0.
                    topDivider.setVisibility(View.VISIBLE);

                    int leftMargin = UiUtil.dip2px(
                            BNApplication.instance(), 41.0f);
                    if (item.index == 0) {
                        leftMargin = 0;
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topDivider.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.leftMargin = leftMargin;
                        topDivider.setLayoutParams(layoutParams);
                    }

                    // Only the last promotion, at index total - 1, draws a bottom divider; with
                    // total 3, only index 2 shows it.
                    if (item.index == (item.total - 1)) {
                        bottomDivider.setVisibility(View.VISIBLE);
                    } else {
                        bottomDivider.setVisibility(View.GONE);
                    }
                } else {
                    rootView.setVisibility(View.GONE);
                }
            }

            @Override
            void bindState(ItemState state) {
                // An unchecked row uses INVISIBLE rather than GONE, so the layout keeps the icon's
                // space.
                boolean isChecked = state != null && state.isChecked;
                if (isChecked) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        private class VoucherViewHolder extends ItemViewHolder {
            TextView moneyText;
            LinearLayout conditionLayout;
            TextView deadlineText;
            ImageView selectedIcon;

            VoucherViewHolder(View view) {
                super(view);

                moneyText = (TextView) view.findViewById(R.id.voucher_money);
                conditionLayout = (LinearLayout) view
                        .findViewById(R.id.voucher_condition);
                deadlineText = (TextView) view
                        .findViewById(R.id.voucher_deadline);
                selectedIcon = (ImageView) view
                        .findViewById(R.id.voucher_selected);

                view.setOnClickListener(PromoListAdapter.this);
            }

            @Override
            void bindItem(PromoSelectionDataItem item) {
                super.bindItem(item);

                // Rows with no item or no voucher are hidden.
                if (item != null && item.voucher != null) {
                    rootView.setVisibility(View.VISIBLE);

                    // money is parsed as an int and falls back to 0 when it can't be parsed.
                    SpannableString spanText = VoucherPickingView
                            .formatMoney(
                                    OrderUtils.parseIntOrDefault(item.voucher.money, 0), 0.6f);
                    // For formatted text of three or more characters, the padding is dropped and
                    // the text centered. Above three characters, every character except the last
                    // is shrunk to 0.8; a four-character text gets the span over 0 to 3.
                    if (spanText.length() >= 3) {
                        moneyText.setPadding(0, 0, 0, 0);

                        moneyText.setGravity(Gravity.CENTER);
                        if (spanText.length() > 3) {
                            spanText.setSpan(new RelativeSizeSpan(0.8f), 0,
                                    spanText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    moneyText.setText(spanText);

                    // Fetching the state here creates it if needed, with validity computed against
                    // effectiveAmount, so setDescLines receives the invalid flag on the row's
                    // first bind.
                    ItemState state = getVoucherState(voucherGroup,
                            item.getId(), item.voucher);
                    final boolean invalid = state == null || !state.valid;

                    VoucherPickingView.setDescLines(conditionLayout,
                            R.layout.submit_voucher_desc_item,
                            item.voucher.track_descript, invalid);

                    if (item.voucher.expire_time != null) {
                        deadlineText.setText(BNApplication
                                .getInstance().getString(R.string.mine_voucher_deadline, item.voucher.expire_time));
                    } else {
                        deadlineText.setText("");
                    }
                } else {
                    rootView.setVisibility(View.GONE);
                }
            }

            /**
             * Unusable or unknown vouchers get the invalid icon and the mine_gray2 color. Usable
             * ones use mine_pink with a selected or unselected icon. Rows stay enabled, so a tap
             * on an invalid voucher still reaches onClick, which shows a tip instead of selecting
             * it.
             */
            @Override
            void bindState(ItemState state) {

                int iconResId;
                int textColorId = R.color.mine_pink;

                if (state == null || !state.valid) {
                    iconResId = R.drawable.mine_voucher_picking_invalid;
                    textColorId = R.color.mine_gray2;
                } else {
                    boolean selected = state.isChecked;
                    iconResId = selected ? R.drawable.mine_voucher_picking_selected
                            : R.drawable.mine_voucher_picking_unselected;
                }

                selectedIcon.setImageResource(iconResId);

                moneyText.setTextColor(BNApplication
                        .instance().getResources().getColor(textColorId));

                deadlineText.setTextColor(BNApplication
                        .instance().getResources().getColor(textColorId));

                rootView.setEnabled(true);
            }
        }

        /**
         * Entry point used by the base adapter; it delegates to getItemView with the model cast to
         * a data item.
         */
        @Override
        public View buildItemView(Object model, int index, View view,
                ViewGroup viewGropup) {
            return getItemView((PromoSelectionDataItem) model, index, view,
                    viewGropup);
        }

        /**
         * A null or empty default id leaves that group with nothing checked.
         */
        public PromoListAdapter(String defPro, String defVoch) {
            promoGroup = new SelectionGroup(defPro);
            voucherGroup = new SelectionGroup(defVoch);
        }

        /**
         * The type must stay within 0 to 2 to match getViewTypeCount; a null item counts as a
         * title.
         */
        @Override
        public int getItemViewType(int position) {

            PromoSelectionDataItem item = (PromoSelectionDataItem) getItem(position);
            return item != null ? item.type : 0;
        }

        @Override
        public int getViewTypeCount() {

            return 3;
        }

        /**
         * Reuses the holder tagged on convertView when one is given, relying on the view type so a
         * recycled view matches the row kind; otherwise inflates the layout for the type. Only
         * promo and voucher holders join their group's holder set, which lets selection changes
         * repaint rows already on screen. The item is bound before its state, so bindState applies
         * to the newly bound item.
         */
        public View getItemView(PromoSelectionDataItem model, int position,
                View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            View view;
            ItemViewHolder holder;
            ItemState state = null;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) BNApplication
                        .instance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // 1: promo item, 2: voucher item, otherwise a title item
                switch (type) {
                    case 1:
                        view = inflater.inflate(R.layout.promoitem, null);
                        holder = new PromoViewHolder(view);
                        promoGroup.holders.add(holder);
                        break;
                    case 2:
                        view = inflater.inflate(R.layout.submit_voucher_picking_listview_item, null);
                        holder = new VoucherViewHolder(view);
                        voucherGroup.holders.add(holder);
                        break;
                    default:
                        view = inflater.inflate(R.layout.promo_selection_title_item, null);
                        holder = new TitleViewHolder(view);
                        break;
                }

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemViewHolder) view.getTag();
            }

            holder.bindItem(model);

            // States are fetched by id and created when missing; title rows get null, which their
            // bindState ignores.
            if (type == 1) {
                state = getItemState(promoGroup, model.getId());
            } else if (type == 2) {
                state = getVoucherState(voucherGroup, model.getId(), model.voucher);
            }

            holder.bindState(state);
            return view;
        }

        /**
         * Handles taps on promo and voucher rows. It marks that side as the user's own choice,
         * toggles the item in its group, then lets updateSelection resolve the other side.
         */
        @Override
        public void onClick(View v) {

            Object tag = v.getTag();
            if (tag != null && tag instanceof ItemViewHolder) {
                ItemViewHolder holder = (ItemViewHolder) tag;

                PromoSelectionDataItem item = holder.getItem();

                // For promo and voucher rows the flag ends as the toggle result: true if the tap
                // selected a new id, false if it cleared the current one.
                selectionChanged = true;
                if (item != null) {
                    if (item.type == 1) {
                        promoSelected = true;
                        selectionChanged &= toggleItem(holder, promoGroup);
                    } else if (item.type == 2) {
                        // An unusable voucher is refused with a tip before any flag or selection
                        // changes.
                        ItemState state = getItemState(voucherGroup, item.getId());
                        if (state != null && !state.valid) {
                            UiUtil.showToast(R.string.submit_promo_selection_invalid_voucher_tips);
                            return;
                        }
                        voucherSelected = true;
                        selectionChanged &= toggleItem(holder, voucherGroup);
                    } else if (item.type == 0) {
                        return;
                    }

                    // Title rows returned above.
                    updateSelection(item.type, selectionChanged);
                }
            }
        }

        /**
         * Returns the stored state for id or creates one, checked only when id equals the group's
         * selectedId. Example: with selectedId "p2", the first lookup of "p2" gives a checked
         * state, and later lookups return that same object whatever selectedId has become.
         */
        private ItemState getItemState(SelectionGroup group, String id) {
            ItemState state = group.states.get(id);
            if (state == null) {
                state = new ItemState();
                if (!ValueUtil.isEmpty(group.selectedId)
                    && group.selectedId.equals(id)) {
                    state.isChecked = true;
                } else {
                    state.isChecked = false;
                }
                group.states.put(id, state);
            }
            return state;
        }

        /**
         * Like getItemState, but also sets valid from isVoucherUsable against effectiveAmount.
         * This happens only when the state is first created; sortVouchers updates it afterwards.
         */
        private ItemState getVoucherState(SelectionGroup group, String id,
                SubmitInitOptimizedNetBean.SubmitVoucherBean voucher) {
            ItemState state = group.states.get(id);
            if (state == null) {
                state = new ItemState();
                if (!ValueUtil.isEmpty(group.selectedId)
                    && group.selectedId.equals(id)) {
                    state.isChecked = true;
                } else {
                    state.isChecked = false;
                }

                state.valid = SubmitHelper.isVoucherUsable(effectiveAmount,
                        voucher);

                group.states.put(id, state);
            }
            return state;
        }

        /**
         * Toggles the tapped item's id in group and returns whether it became selected; items
         * without an id change nothing and return false.
         */
        private boolean toggleItem(ItemViewHolder holder, SelectionGroup group) {

            PromoSelectionDataItem item = holder.getItem();
            boolean selectionChanged = false;
            if (item != null && !ValueUtil.isEmpty(item.getId())) {
                ItemState state = group.states.get(item.getId());
                selectionChanged = applySelection(item.getId(), holder, state,
                        group);
            }

            return selectionChanged;
        }

        /**
         * Selects id in group. If id is not on screen, the selection is applied without a holder;
         * otherwise it goes through every holder bound to it. After the first holder's
         * applySelection makes id the selectedId, the rest only rebind, so two rows showing the
         * same id don't toggle it back off. Returns whether any call selected it.
         */
        private boolean toggleGroup(String id, SelectionGroup group) {

            boolean selectionChanged = false;

            ItemState state = group.states.get(id);
            Set<ItemViewHolder> holders = getViewsById(id, group);
            if (holders.isEmpty()) {
                selectionChanged |= applySelection(id, null, state, group);
            } else {
                for (ItemViewHolder holder : holders) {
                    if (id.equals(group.selectedId)) {
                        if (state != null) {
                            holder.bindState(state);
                        }
                    } else {
                        selectionChanged |= applySelection(id, holder, state, group);
                    }
                }
            }

            return selectionChanged;

        }

        /**
         * Toggle rule: if id is already selected, it is unchecked, the group's selection becomes
         * null and false is returned. Otherwise it is checked, the previous pick is cleared and
         * repainted, id becomes selectedId and true is returned. An empty id changes nothing. A
         * null state or holder only skips the flag update or the repaint.
         */
        private boolean applySelection(String id, ItemViewHolder holder,
                ItemState state, SelectionGroup group) {
            boolean selectionChanged = false;
            if (!ValueUtil.isEmpty(id)) {
                if (id.equals(group.selectedId)) {
                    // clear
                    if (state != null) {
                        state.isChecked = false;
                        if (holder != null) {
                            holder.bindState(state);
                        }
                    }
                    group.selectedId = null;
                } else {
                    // select
                    if (state != null) {
                        state.isChecked = true;
                        if (holder != null) {
                            holder.bindState(state);
                        }
                    }

                    // The previous pick is cleared before selectedId is overwritten, while its id
                    // is still known.
                    clearSelection(group.selectedId, group);

                    group.selectedId = id;
                    selectionChanged = true;
                }
            }
            return selectionChanged;
        }

        /**
         * Unchecks id's state and repaints every holder currently showing it. An id with no stored
         * state, null included, changes nothing.
         */
        private void clearSelection(String id, SelectionGroup group) {

            ItemState state = group.states.get(id);
            if (state != null) {
                state.isChecked = false;
                Set<ItemViewHolder> needClearSet = getViewsById(id, group);
                Iterator<ItemViewHolder> iterator = needClearSet.iterator();
                while (iterator.hasNext()) {
                    ItemViewHolder needToClear = iterator.next();
                    if (needToClear != null) {
                        needToClear.bindState(state);
                    }
                }
            }
        }

        /**
         * Scans the group's holders for those whose bound item has this id and returns them in a
         * new, possibly empty set; an empty id gives an empty set.
         */
        private Set<ItemViewHolder> getViewsById(String id, SelectionGroup group) {

            Set<ItemViewHolder> set = new HashSet<ItemViewHolder>();

            if (!ValueUtil.isEmpty(id)) {
                Iterator<ItemViewHolder> iterator = group.holders
                        .iterator();
                while (iterator.hasNext()) {
                    ItemViewHolder next = iterator.next();
                    if (next != null && next.item != null
                            && id.equals(next.item.getId())) {
                        set.add(next);
                    }
                }
            }
            return set;
        }

        /**
         * Runs after a promo or voucher tap. It drops a pick that cannot coexist with the other
         * side, and auto-fills the side the user has not chosen when the tap selected something.
         * It then recomputes effectiveAmount from the final promotion and rebuilds the voucher
         * rows.
         */
        private void updateSelection(int type, boolean selectionChanged) {
            SubmitBaseBean.SubmitActivityBean selPromo = SubmitHelper.findActivityById(
                    promoGroup.selectedId, promoList);

            SubmitInitOptimizedNetBean.SubmitVoucherBean selVoucher = SubmitHelper.findVoucherById(
                    voucherGroup.selectedId, voucherList);

            int subType = SubmitHelper.getVoucherUseType(selPromo);

            // cosAmount comes from getCostAmount for the chosen promotion and is compared with the
            // voucher's threshold below.
            long cosAmount = SubmitHelper.getCostAmount(selPromo,
                    orderAmount);

            if (selVoucher != null) {
                // A threshold that can't be parsed counts as 0.
                long threshold = OrderUtils.parseLongOrDefault(selVoucher.threshold, 0);
                // use types 1 and 2 exclude a voucher: keep only the side just tapped
                if (subType == 1
                        || subType == 2) {
                    if (type == 1) {
                        voucherSelected = false;
                        clearSelection(voucherGroup.selectedId, voucherGroup);
                        voucherGroup.selectedId = null;
                    } else if (type == 2) {
                        promoSelected = false;
                        clearSelection(promoGroup.selectedId, promoGroup);
                        promoGroup.selectedId = null;
                    }
                } else if (cosAmount < threshold) {
                    voucherSelected = false;

                    clearSelection(voucherGroup.selectedId, voucherGroup);
                    voucherGroup.selectedId = null;
                }

            }

            // Auto-selection runs only when the tap selected an item; clearing one leaves the
            // other side as it is.
            if (selectionChanged) {
                autoSelectBest();
            }

            // The amount is recomputed from the final promo selection, whichever group was
            // tapped, because the promo decides which vouchers are usable.
            effectiveAmount = resolveDiscount(promoGroup.selectedId,
                    promoList, orderAmount);

            refreshItems();
        }

        /**
         * 自动选择活动及代金券
         */
        private void autoSelectBest() {
            // A promotion is auto-chosen only while the user has not picked one. The first usable
            // activity is looked up using the user's voucher, if they chose one, and the four
            // flags from onCreateView. If nothing fits, the promo selection is cleared.
            if (!promoSelected) {

                String useVoucherId = voucherSelected
                        && !ValueUtil.isEmpty(voucherGroup.selectedId) ? voucherGroup.selectedId
                        : null;

                SubmitBaseBean.SubmitActivityBean bestActivity = SubmitPayHelper.findFirstUsableActivity(
                        orderAmount, useVoucherId, promoList, voucherList,
                        useNewUserRule, useAutoPromo, useVipRule,
                        useAutoVoucher);

                if (bestActivity != null && !ValueUtil.isEmpty(bestActivity.id)) {
                    if (!bestActivity.id.equals(promoGroup.selectedId)) {
                        // toggleGroup repaints any visible rows, and selectedId is then set
                        // explicitly to the best id.
                        toggleGroup(bestActivity.id, promoGroup);
                        promoGroup.selectedId = bestActivity.id;
                    }

                } else {
                    clearSelection(promoGroup.selectedId, promoGroup);
                    promoGroup.selectedId = null;
                }

            }

            // selectFlag decides whether to auto-choose the voucher. It stays true when the user
            // has not chosen one, or has chosen one that is not usable at the cost under the
            // selected promotion. A user choice whose voucher can't be found, as after clearing
            // it, or that is still usable, is kept.
            boolean selectFlag = true;
            SubmitBaseBean.SubmitActivityBean selectedActivity = SubmitHelper.findActivityById(promoGroup.selectedId, promoList);

            if (voucherSelected) {
                SubmitInitOptimizedNetBean.SubmitVoucherBean voucher = SubmitHelper.findVoucherById(
                        voucherGroup.selectedId, voucherList);

                long cosAmount = SubmitHelper.getCostAmount(selectedActivity, orderAmount);

                if (voucher == null) {
                    selectFlag = false;
                } else if (SubmitHelper.isVoucherUsable(cosAmount, voucher)) {
                    selectFlag = false;
                }
            }

            if (selectFlag) {

                SubmitInitOptimizedNetBean.SubmitVoucherBean selectedVoucher = SubmitPayHelper.findBestVoucherForActivity(
                        orderAmount, selectedActivity, voucherList);
                if (selectedVoucher != null
                        && !ValueUtil.isEmpty(selectedVoucher.coupon_id)) {
                    if (!selectedVoucher.coupon_id.equals(voucherGroup.selectedId)) {
                        toggleGroup(selectedVoucher.coupon_id, voucherGroup);
                        voucherGroup.selectedId = selectedVoucher.coupon_id;
                    }
                } else {
                    clearSelection(voucherGroup.selectedId, voucherGroup);
                    voucherGroup.selectedId = null;
                }
                // After an auto-pick, the voucher no longer counts as the user's choice, so the
                // next round may replace it.
                voucherSelected = false;
            }
        }

        /**
         * Re-sorts voucherList against effectiveAmount, writes the sorted vouchers into the
         * existing voucher rows in list order, and inserts rows for any left over right after the
         * last voucher row. For example, with voucher rows at positions 3 and 4 and three
         * vouchers, those rows get vouchers 0 and 1 and voucher 2 is inserted at position 5. With
         * no voucher rows, new rows are appended at the end. Nothing happens before voucherList is
         * loaded.
         */
        private void refreshItems() {

            if ( voucherList == null ) {
                return;
            }

            voucherList = sortVouchers( voucherList, effectiveAmount, voucherGroup.states );

            ArrayList itemList = getItems();

            int index = 0;
            int tailIndex = -1;
            for (int i = 0; i < itemList.size(); i++) {
                PromoSelectionDataItem item = (PromoSelectionDataItem) itemList.get(i);
                if (item != null
                    && item.type == 2) {
                    if (index < voucherList.length) {
                        item.index = index;
                        item.total = voucherList.length;
                        item.voucher = voucherList[index];
                        tailIndex = i;
                        index++;
                    }
                }
            }

            if (tailIndex < 0) {
                tailIndex = itemList.size() - 1;
            }

            if ( index < voucherList.length ) {
                while(index < voucherList.length) {
                    PromoSelectionDataItem item = new PromoSelectionDataItem();
                    item.type = 2;
                    item.index = index;
                    item.total = voucherList.length;
                    item.voucher = voucherList[index];

                    tailIndex++;

                    itemList.add(tailIndex, item);

                    index++;
                }
            }

            // Replacing the items and notifying rebinds the visible rows, so validity changes made
            // by sortVouchers are painted.
            setItems(itemList);
            notifyDataSetChanged();
        }
    }

    /**
     * Orders vouchers by remaining value, money minus used_money floored at 0, largest first; ties
     * go to the smaller expireTime. Fields that can't be parsed count as 0, and a null voucher
     * compares equal to anything. Example: remaining values 500 and 300 give 300 - 500 = -200, so
     * the 500 voucher comes first.
     */
    private static class VoucherComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareVouchers((SubmitInitOptimizedNetBean.SubmitVoucherBean) o1, (SubmitInitOptimizedNetBean.SubmitVoucherBean) o2);
        }

        public int compareVouchers(SubmitInitOptimizedNetBean.SubmitVoucherBean v1, SubmitInitOptimizedNetBean.SubmitVoucherBean v2) {

            if (v1 == null || v2 == null) {
                return 0;
            }

            long remain1 = OrderUtils.parseLongOrDefault(v1.money, 0)
                    - OrderUtils.parseLongOrDefault(v1.used_money, 0);
            if (remain1 < 0) {
                remain1 = 0;
            }

            long remain2 = OrderUtils.parseLongOrDefault(v2.money, 0)
                    - OrderUtils.parseLongOrDefault(v2.used_money, 0);
            if (remain2 < 0) {
                remain2 = 0;
            }

            if (remain1 != remain2) {
                return (int)( remain2 - remain1 );
            } else {
                long exp2 = OrderUtils.parseLongOrDefault(v2.expireTime, 0);
                long exp1 = OrderUtils.parseLongOrDefault(v1.expireTime, 0);
                return (int)(exp1 - exp2);
            }
        }

    }
}
