/*
 * Runs the purchase form for one deal, from the count pickers and shipping address to the invoice
 * choice and the order payload. onCreate takes the Deal from saved state or the launching intent,
 * and onResume either sends the user to login or binds the header, expiry and guest phone views
 * and builds a DealDetailRequest with a BuyInfoListener. bindDeal then renders buyInfo into price
 * notices, one count view per option and the address section. Count edits go through
 * onCountChanged to recalculateTotal and updateFee, which keep the shared CheckedOrder and the
 * totals in step. validatePhone and validateOrder gate submission, fillOrderItems turns server
 * JSON items into order lines, and onActivityResult folds address, invoice and login results back
 * into the order.
 */
package com.alvatix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvatix.R;
import com.alvatix.base.BaseActivity;
import com.alvatix.config.ConfigManager;
import com.alvatix.prefs.PrefsHelper;
import com.alvatix.entity.Address;
import com.alvatix.entity.BuyInfo;
import com.alvatix.entity.CheckedOrder;
import com.alvatix.entity.Deal;
import com.alvatix.entity.DealOption;
import com.alvatix.entity.Invoice;
import com.alvatix.entity.OrderItem;
import com.alvatix.entity.PayMode;
import com.alvatix.request.DealDetailRequest;
import com.alvatix.thirdparty.CountChangeListener;
import com.alvatix.thirdparty.SendCodeButton;
import com.alvatix.thirdparty.UIBuyCountView;
import com.alvatix.util.PriceFormat;
import com.alvatix.util.ToastHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyActivity extends BaseActivity implements CountChangeListener
{
    public static String allCatalog = "all_catalog";

    /**
     * The deal being bought, read in onCreate under the "detail" key and written back under the
     * same key in onSaveInstanceState so it survives recreation.
     */
    Deal detail;
    /**
     * Purchase rules for the deal: options, stock, limits, and the shipping and invoice flags.
     * Binding, totals and validation all dereference it without a null check, so none of them may
     * run before it is set.
     */
    BuyInfo buyInfo;
    /**
     * Set only by a successful address-picker result (request code 2). bindDeal copies it over
     * buyInfo.defaultAddress, so a picked address replaces the default on every later rebind.
     */
    private Address chosenAddress;
    /* package */
    Address selectedAddress;
    /* package */
    Invoice invoice;
    /**
     * Default shared preferences, read through PrefsHelper for the token, login state, phone,
     * balance, user name and city.
     */
    SharedPreferences prefs;
    private TextView maskedPhoneText;
    private TextView loginHintText;
    private RelativeLayout phoneLayout;
    /**
     * Trimmed phone text stored by validatePhone; fillOrderItems uses it when no invoice address
     * supplies a phone and falls back to the saved phone when it is empty.
     */
    String phone;
    /**
     * Inflated shipping section. A ViewStub leaves the hierarchy once inflated, so later bindDeal
     * calls find no stub and reuse this reference.
     */
    private View stubView;
    /* package */
    LinearLayout countContainer;
    /**
     * Order amount at which shipping becomes free, copied from the first option; 0 turns the
     * amount rule off because recalculateTotal only applies it when it is above 0.
     */
    private double freeShippingAmount = 0.0;
    /**
     * Item count at which shipping becomes free, copied from the first option; 0 turns the rule
     * off in the same way.
     */
    private int freeShippingCount = 0;
    /* package */
    ScrollView scrollView;
    /**
     * Sold-out options get no entry, so the keys can have gaps (for example 0 and 2 with option 1
     * sold out); callers therefore walk it with keyAt rather than by position.
     */
    SparseArray<EditText> countInputs;  // to track editText objects by option index.
    /* package */
    CheckedOrder order = new CheckedOrder();

    // associated with UI.
    private TextView invoiceLabel;
    /**
     * Subtitle under the fee label, showing the free-shipping hint or the no-fee note; hidden in
     * invoice mode.
     */
    private TextView shippingText;
    /**
     * Shows the current order.shippingFee, or the invoice fee text after an invoice result.
     */
    private TextView feeText;
    /**
     * Bound only for dealType 0, where it shows the time left before expiry.
     */
    private TextView expireText;
    /**
     * Remarks field inside the inflated shipping section; stays null when the deal needs no
     * shipping, which is why fillOrderItems checks it.
     */
    private EditText remarkInput;
    ArrayList<PayMode> extraItems;

    /**
     * Bound only in the no-token branch of onResume, together with phoneInput and codeInput.
     */
    SendCodeButton sendCodeButton;
    /**
     * May also be looked up lazily by validatePhone when onResume did not bind it.
     */
    EditText phoneInput;
    EditText codeInput;

    /**
     * Renders buyInfo into the form and ends with a fresh total. It can run more than once, as it
     * does after an address pick: the countContainer check builds the count views only on the
     * first call, and the stub is inflated only once. It needs buyInfo, countInputs and the views
     * looked up in onResume (loginHintText and the fee labels) to be set already.
     */
    final void bindDeal()
    {
        // With no options nothing in the price block is shown, but invoice state, the shipping
        // section and the total are still updated.
        final int optionCount = buyInfo.options.size();
        if (optionCount > 0)
        {
            // The headline price is always the first option's price, even when the deal has
            // several options.
            DealOption firstOption = buyInfo.options.get(0);
            TextView priceText =(TextView) findViewById(R.id.buy_view_deal_price);
            TextView dealNoticeText = (TextView) findViewById(R.id.buy_view_deal_remark);

            priceText.setText(PriceFormat.formatPrice(firstOption.price));

            // update available note
            if (buyInfo.maxPerUser == 0)
            {
                // With no per-user cap (maxPerUser 0), a minimum-order notice is shown first when
                // more than one item must be bought.
                if (buyInfo.minBuyCount > 1)
                {
                    dealNoticeText.setVisibility(View.VISIBLE);
                    dealNoticeText.setText(getString(
                            R.string.notice_buy_min_per_order, buyInfo.minBuyCount));
                }
                
                // only when the stock is not more than 50
                if (buyInfo.stock <= 50 && TextUtils.isEmpty(dealNoticeText.getText()))
                {
                    // The empty-text check lets the minimum notice take precedence: with
                    // minBuyCount 3 and stock 20 only the minimum notice appears, while with
                    // minBuyCount 1 and stock 20 the remaining-stock notice appears.
                    dealNoticeText.setVisibility(View.VISIBLE);
                    dealNoticeText.setText(getString(R.string.notice_buy_stock_remain, buyInfo.stock));
                }
            }
            else
            {
                // With a per-user cap the notice names the cap and is always shown.
                dealNoticeText.setVisibility(View.VISIBLE);
                dealNoticeText.setText(getString(
                        R.string.notice_buy_max_per_user, buyInfo.maxPerUser));

                if (buyInfo.stock > 0)
                {
                    dealNoticeText.setVisibility(View.VISIBLE);
                    // The appended remaining count is stock minus the cap: stock 30 and maxPerUser
                    // 5 give 25.
                    dealNoticeText.setText(dealNoticeText.getText() + "，"
                            + getString(R.string.notice_buy_remain_count, buyInfo.stock - buyInfo.maxPerUser));
                }
            }
        }
        // Runs before the count views are built so the free-shipping thresholds and the fee are in
        // place for the recalculateTotal call at the end.
        updateInvoiceState();

        // countContainer is still null only on the first call, so count views are never added
        // twice.
        if (countContainer == null)
        {
            countContainer = (LinearLayout) findViewById(R.id.buy_view_select_amount_container);

            for (int i = 0; i < optionCount; i++)
            {
                DealOption option = buyInfo.options.get(i);
                UIBuyCountView countView;

                // With several options each one starts at minimum 0, so the buyer may skip any of
                // them, and the section title and its description become visible.
                if (optionCount > 1)
                {
                    findViewById(R.id.buy_view_select_amount_container_title).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.buy_view_select_amount_container_title_desc)
                            .setVisibility(View.VISIBLE);
                    countView = createCountView(option, i, 0, option.maxCount,
                            false);
                }
                else
                {
                    // A lone option is forced to minimum 1. This also changes the option object
                    // itself, so validateOrder later enforces the same minimum.
                    option.minCount = 1;
                    countView = createCountView(option, i, option.minCount, option.maxCount,
                            true);
                }

                EditText countInput = (EditText) countView
                        .findViewById(R.id.edittext_number);
                // Sold-out options get no watcher, tag or countInputs entry, so totals and
                // validation ignore them completely.
                if (!option.soldOut)
                {
                    countInput.addTextChangedListener(new CountTextWatcher(this));

                    // The field is pre-filled with the minimum unless the deal is both selectable
                    // and multi-select; a single-option deal therefore starts at "1".
                    if (!buyInfo.selectable || !buyInfo.multiSelect)
                        countInput.setText(Integer.toString(option.minCount));

                    // The option id is stored as the tag because validateOrder reads it back as a
                    // Long to find the option's limits.
                    countInput.setTag(option.id);
                    countInputs.put(i, countInput);
                }

                // only when there is more than one option, mark the last one.
                if (optionCount > 1 && i == optionCount - 1)
                {
                    countView.setLast();
                }
                // Views are appended in option order, so the view tag, the countInputs key and the
                // index into buyInfo.options all agree.
                countContainer.addView(countView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        // Only deals that need shipping get the address and remarks section.
        if (buyInfo.needShipping)
        {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_buy_view_extra_section);

            // The stub is found only before the first inflate; after that, stubView from the
            // earlier call is used.
            if (stub != null)
                stubView = stub.inflate();

            remarkInput = (EditText) stubView
                    .findViewById(R.id.buy_view_order_remarks_input);

            TextView chooseAddrText = (TextView) stubView
                    .findViewById(R.id.buy_view_order_remarks_choosen_addr);
            chooseAddrText.setOnClickListener(new ChooseAddrClickListener(this));

            TextView buyAddrName = (TextView) findViewById(R.id.buy_view_order_remarks_addr_name);
            TextView buyAddrDetail = (TextView) findViewById(R.id.buy_view_order_remarks_addr_detail);
            
            // A picked address overrides the server default, so the block below shows and stores
            // the picked one.
            if (chosenAddress != null)
                buyInfo.defaultAddress = chosenAddress;
            
            if (buyInfo.defaultAddress != null)
            {
                // 如有缺省地址则显示缺省地址
                findViewById(R.id.buy_view_addr_panel)
                        .setOnClickListener(new AddrPanelClickListener(this));
                buyAddrName.setText(buyInfo.defaultAddress.name + " " + buyInfo.defaultAddress.phone);
                buyAddrDetail.setText(buyInfo.defaultAddress.area + " " + buyInfo.defaultAddress.detail);

                // Copying the address into the order is what lets validateOrder's address check
                // pass without the user opening the picker.
                order.addressId = buyInfo.defaultAddress.id;
                order.receiverName = buyInfo.defaultAddress.name;
                order.areaId = buyInfo.defaultAddress.areaId;
                order.addressDetail = buyInfo.defaultAddress.detail;
                order.zipCode = buyInfo.defaultAddress.zip;
                selectedAddress = buyInfo.defaultAddress;
            }
            else
            {
                // 如果没有缺省地址则显示添加地址
                buyAddrName.setText("添加收货地址");

                // With no address the detail line is hidden and tapping the panel starts the
                // add-address flow instead of the change flow.
                buyAddrDetail.setVisibility(View.GONE);
                findViewById(R.id.buy_view_addr_panel)
                        .setOnClickListener(new AddAddrClickListener(this));

            }
        }

        // Refreshes the subtotal, fee and total from whatever counts are now in the fields.
        loginHintText.setVisibility(View.VISIBLE);
        recalculateTotal();
    }

    /**
     * Builds one count picker. The tag is the option index, which onCountChanged compares with the
     * countInputs keys. A limit of 0 or less is not passed on, so the view keeps its own default
     * bound. isvisible is true only for a single-option deal, where the option name is left off.
     */
    private UIBuyCountView createCountView(final DealOption option,
            final int tag, final int minLimit, final int maxLimit, boolean isvisible)
    {
        UIBuyCountView countView = new UIBuyCountView(this, isvisible);
        // align tag with index.
        countView.setTag(tag);

        // Every picker gets the deal-wide stock, not a per-option figure.
        countView.setStock(buyInfo.stock);
        if (option.soldOut)
            countView.setLabel(getString(R.string.option_sold_out));
        else if (option.limitedTime)
            countView.setLabel(getString(R.string.interval_sale_label));

        if (!isvisible)
            countView.setName(option.name);
        
        // Starts at 0; bindDeal may overwrite the text with the minimum after the watcher is
        // attached.
        countView.setCount(0);

        if (minLimit > 0)
            countView.setMinCount(minLimit);

        if (maxLimit > 0)
            countView.setMaxCount(maxLimit);

        // Every picker reports to this activity, so a change in any field recalculates the whole
        // order.
        countView.setCountChangeListener(this);

        return countView;
    }

    /**
     * Stores fee in order.shippingFee and updates the labels to match. In invoice mode only the
     * label changes, based on whether the fee is zero. Otherwise the subtext shows the no-fee note
     * or a threshold hint, and the amount threshold wins over the count threshold. When both
     * thresholds are 0 and the fee is non-zero, the subtext keeps its earlier text.
     */
    private void updateFee(final double fee)
    {
        order.shippingFee = fee;

        if (buyInfo.invoiceMode)
        {
            if (order.shippingFee == 0)
            {
                invoiceLabel.setText("开发票");
                shippingText.setVisibility(View.GONE);
            }
            else
            {
                invoiceLabel.setText("发票邮费");
                shippingText.setVisibility(View.GONE);
            }
        }
        else
        {
            shippingText.setVisibility(View.VISIBLE);

            if (order.shippingFee == 0)
            {
                shippingText.setText(getString(R.string.no_shipping_fee));
            }
            else
            {
                if (freeShippingAmount > 0)
                    shippingText.setText(getString(R.string.free_shipping_if_over,
                            freeShippingAmount));
                else if (freeShippingCount > 0)
                    shippingText.setText(getString(R.string.free_shipping_if_more_than,
                            freeShippingCount));
            }
        }

        // Runs on every path, so the fee figure always matches order.shippingFee after this call.
        feeText.setText(PriceFormat.formatPrice(order.shippingFee));
    }

    /**
     * Shows the fee and total panels for shipping deals and loads the thresholds and base fee from
     * the first option. For invoice-mode deals it makes the panel open the invoice screen. When
     * both flags are set, the invoice block runs last and resets the label and the fee text that
     * updateFee just set.
     */
    final void updateInvoiceState()
    {
        if (buyInfo.needShipping)
        {
            findViewById(R.id.buy_view_shipping_fee_table).setVisibility(View.VISIBLE);
            findViewById(R.id.buy_view_invoice_shipping_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.buy_view_total_panel).setVisibility(View.VISIBLE);
            
            if (buyInfo.options.size() > 0)
            {
                DealOption firstOption = buyInfo.options.get(0);
                freeShippingAmount = firstOption.freeShippingAmount;
                freeShippingCount = firstOption.freeShippingCount;
                updateFee(firstOption.shippingFee);
            }
        }

        if (buyInfo.invoiceMode)
        {
            RelativeLayout invoicePanel = (RelativeLayout) findViewById(R.id.buy_view_invoice_shipping_panel);
            invoicePanel.setVisibility(View.VISIBLE);
            findViewById(R.id.buy_view_total_panel).setVisibility(View.VISIBLE);
            invoicePanel.setOnClickListener(new InvoicePanelClickListener(this));

            invoiceLabel.setText("开发票");
            shippingText.setVisibility(View.GONE);
            // Shows a plain "0" until an invoice result or the next updateFee call replaces it.
            feeText.setText("0");
            ((ImageView) findViewById(R.id.buy_view_shipping_addr_nav_icon)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds price times count over every tracked option field, then either zeroes the fee or adds
     * it on, and returns the item count. Example: price 12.5 with count 3 gives a subtotal of
     * 37.5. With freeShippingAmount 30 the fee becomes 0 and the total stays 37.5. With a
     * threshold of 50 outside invoice mode, a first-option fee of 8 makes the total 45.5.
     */
    final int recalculateTotal()
    {
        // The total is rebuilt from nothing on each call, so calling again never counts a fee
        // twice.
        order.totalAmount = 0;

        int totalCount = 0;
        for (int i = 0; i < countInputs.size(); i++)
        {
            int key = countInputs.keyAt(i);
            // get the object by the key.
            EditText countInput = countInputs.get(key);
            // The key is the option index, so it selects the matching option directly.
            DealOption option = buyInfo.options.get(key);

            // A field showing an error takes focus so the user sees it, but its value is still
            // counted below.
            if (countInput.getError() != null && countInput.getError().length() > 0)
                countInput.requestFocus();

            int count = 0;
            // isDigitsOnly is true for an empty string, and the "0" prefix lets that parse: ""
            // becomes "0" and 0, "5" becomes "05" and 5. Text with other characters counts as 0.
            if (TextUtils.isDigitsOnly(countInput.getText().toString()))
            {
                count = Integer.valueOf("0" + countInput.getText().toString());
            }

            double price = option.price * count;

            order.totalAmount += price;
            totalCount += count;
        }

        TextView totalPriceText = (TextView) findViewById(R.id.buy_view_deal_subtotal);
        totalPriceText.setText(PriceFormat.formatPrice(order.totalAmount));

        // Either threshold is enough: a count of 4 with freeShippingCount 3 ships free even when
        // the amount is below freeShippingAmount.
        if ((freeShippingAmount > 0 && order.totalAmount >= freeShippingAmount)
                || (freeShippingCount > 0 && totalCount >= freeShippingCount))
        {
            updateFee(0.0);
        }
        else
        {
            if (buyInfo.invoiceMode) // 发票邮费模式
            {
                // Invoice mode keeps the fee the invoice result stored (10.0 when an invoice is
                // wanted, 0 when it is not) instead of the option fee.
                order.totalAmount += order.shippingFee;
                updateFee(order.shippingFee);
            }
            else
            {
                // Resetting to the first option's fee undoes a free-shipping zero from an earlier
                // call once the threshold is no longer met.
                order.shippingFee = buyInfo.options.get(0).shippingFee;
                order.totalAmount += order.shippingFee;
                updateFee(order.shippingFee);
            }
        }

        TextView totalText = (TextView) findViewById(R.id.buy_view_deal_total);
        totalText.setText(PriceFormat.formatPrice(order.totalAmount));

        // The returned count is the same sum the free-shipping rule used.
        return totalCount;
    }

    void showOrderFailed()
    {
        ToastHelper.getInstance().show(this, R.string.prompt_order_failed);
    }

    void startOrderThread()
    {
        new OrderThread(this).start();
    }

    /**
     * Reads the phone field (looking it up if onResume did not), keeps the trimmed text in the
     * phone field for fillOrderItems, and toasts on an empty or malformed number. The format check
     * is PriceFormat.isPhoneNumber.
     */
    boolean validatePhone()
    {
        if (phoneInput == null)
        {
            phoneInput = (EditText) findViewById(R.id.buy_view_phone_edittext);
        }
        phone = phoneInput.getText().toString().trim();

        boolean valid;
        if (TextUtils.isEmpty(phone))
        {
            ToastHelper.getInstance().show(getApplication(), "手机号不能为空");
            valid = false;
        }
        else if (!PriceFormat.isPhoneNumber(phone))
        {
            ToastHelper.getInstance().show(getApplication(), R.string.prompt_phone_invalid);
            valid = false;
        }
        else
        {
            valid = true;
        }
        return valid;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast: each field
     * must hold only digits and lie within its option's limits, then the total must be above zero,
     * at least minBuyCount and no more than stock, and a shipping deal must have a receiver. An
     * empty countInputs, as when every option is sold out, fails with the select-count prompt.
     */
    boolean validateOrder()
    {
        if (countInputs != null && countInputs.size() != 0)
        {
            int totalCount = 0;
            for (int i = 0; i < countInputs.size(); i++)
            {
                int key = countInputs.keyAt(i);
                EditText countInput = countInputs.get(key);
                String text = countInput.getText().toString();
                // Unlike recalculateTotal, an empty field is rejected here rather than counted as
                // 0.
                if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text))
                {
                    ToastHelper.getInstance().show(this, R.string.prompt_count_invalid);
                    countInput.requestFocus();
                    return false;
                }

                int count = Integer.valueOf(text);
                totalCount += count;
                // The tag was set to the option id in bindDeal; only non-sold-out fields carry
                // one, and only those are in countInputs.
                long optionId = (Long) countInput.getTag();
                // Options are matched by id rather than index, so each field is checked against
                // its own option's minCount and maxCount.
                for (DealOption option : buyInfo.options)
                {
                    if (optionId == option.id)
                    {
                        if (count < option.minCount)
                        {
                            String message = getResources().getString(R.string.prompt_count_below_min,
                                    option.minCount);
                            ToastHelper.getInstance().show(this, message);
                            countInput.requestFocus();
                            return false;
                        }
                        if (count > option.maxCount)
                        {
                            String message = getResources().getString(R.string.prompt_count_above_max,
                                    option.maxCount);
                            ToastHelper.getInstance().show(this, message);
                            countInput.requestFocus();
                            return false;
                        }
                    }
                }
            }

            if (totalCount == 0)
            {
                ToastHelper.getInstance().show(this, R.string.prompt_select_count);
                // Scrolls to the top, where the count pickers are.
                scrollView.scrollTo(0, 0);
                return false;
            }

            if (totalCount < buyInfo.minBuyCount)
            {
                String message = getResources().getString(R.string.prompt_total_below_min,
                        buyInfo.minBuyCount);
                ToastHelper.getInstance().show(this, message);
                return false;
            }

            if (totalCount > buyInfo.stock)
            {
                String message = getResources().getString(R.string.prompt_total_above_stock,
                        buyInfo.stock);
                ToastHelper.getInstance().show(this, message);
                return false;
            }

            // Reads the order's address fields, which can come from the default address, the
            // picker result or an invoice address; a zero areaId counts as missing.
            if (buyInfo.needShipping && (order.receiverName == null || order.addressDetail == null
                    || order.receiverName.length() == 0 || order.areaId == 0L
                    || order.addressDetail.length() == 0))
            {
                ToastHelper.getInstance().show(this, R.string.prompt_address_required);
                return false;
            }
            return true;
        }

        ToastHelper.getInstance().show(this, R.string.prompt_select_count);
        scrollView.scrollTo(0, 0);
        return false;
    }

    void showRequestFailed()
    {
        ToastHelper.getInstance().show(this, R.string.prompt_request_failed);
    }

    /**
     * Builds one OrderItem per JSON entry that has a readable dealOptionId. count comes from
     * "count" (0 if absent), and price and name come from the option with the same id, so the
     * amount is count times price: 2 at 15.0 gives 30.0. If no option matches, the item keeps its
     * count and default price and name. The method then fills the order header fields.
     */
    final public void fillOrderItems(final JSONArray items)
    {
        ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();

        OrderItem orderItem;
        long dealOptionId = 0;
        for (int i = 0; i < items.length(); i++)
        {
            JSONObject jsObj = items.optJSONObject(i);
            try
            {
                // A missing or non-numeric id throws, and so does a non-object entry, where
                // optJSONObject yields null; the catch skips the entry either way.
                dealOptionId = jsObj.getLong("dealOptionId");
            }
            catch (Exception ex)
            {
                continue;
            }

            orderItem = new OrderItem();
            orderItem.count = jsObj.optInt("count");
            for (int j = 0; j < buyInfo.options.size(); j++)
            {
                if (buyInfo.options.get(j).id != dealOptionId)
                    continue;

                DealOption option = buyInfo.options.get(j);
                orderItem.price = option.price;
                orderItem.amount = orderItem.count * orderItem.price;
                orderItem.name = option.name;
                break;
            }
            orderItems.add(orderItem);
        }

        // The coupon id is reset to 0 on every fill, whatever was set before.
        order.balance = Double.valueOf(PrefsHelper.getBalance(prefs));
        order.couponId = 0;
        order.dealId = detail.dealId;
        order.items = orderItems;
        // Phone priority: the invoice address phone, then the phone kept by validatePhone, then
        // the phone saved in preferences.
        order.mobile = order.invoiceAddress != null ? order.invoiceAddress.phone
                : (TextUtils.isEmpty(phone) ? PrefsHelper.getPhone(prefs) : phone);
        // The raw JSON items are kept alongside the parsed list.
        order.itemsJson = items.toString();
        if (remarkInput != null)
            order.remark = remarkInput.getText().toString();
    }

    /**
     * Handles results by request code. 2 is the address picker, on success only. 1 is the login
     * started in onResume, and result code 2 closes this screen. 3 and 4 refresh the phone
     * display. 5 closes the screen on RESULT_OK or result 1. 6 carries the invoice choice.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (requestCode == 2 && resultCode == RESULT_OK)
        {
            // With RESULT_OK, data is expected to carry the picked address under "addr_result".
            Address address = (Address) data.getSerializableExtra("addr_result");
            
            order.receiverName = address.name;
            // addressId is cleared while name, area and detail come from the picked address; the
            // zip code is not changed here.
            order.addressId = 0;
            order.areaId = address.areaId;
            order.addressDetail = address.detail;

            chosenAddress = address;
            // Rebinding shows the picked address, since chosenAddress now overrides the default,
            // and refreshes totals without rebuilding the count views.
            bindDeal();
        }
        else if (requestCode == 1)
        {
            if (resultCode == 2)
            {
                finish();
            }
        }
        else if (requestCode == 4)
        {
            refreshPhoneState();
        }
        else if (requestCode == 5)
        {
            if (resultCode == RESULT_OK)
            {
                finish();
            }
            else if (resultCode == 1)
            {
                finish();
            }
        }
        else if (requestCode == 6)
        {
            if (data != null)
            {
                invoice = (Invoice) data.getSerializableExtra("invoice");
                // Choosing an invoice fixes the fee at 10.0 and, when an invoice address is given,
                // replaces the shipping address fields and the phone with it. The recalculateTotal
                // call below then adds that fee in invoice mode.
                if (invoice.needInvoice)
                {
                    feeText.setText(getResources().getString(R.string.fee_for_get_receipt, PriceFormat
                            .formatAmount(10.0)));
                    if (invoice.address != null)
                    {
                        order.invoiceAddress = invoice.address;
                        order.addressId = invoice.address.id;
                        order.areaId = invoice.address.areaId;
                        order.addressDetail = invoice.address.detail;
                        order.receiverName = invoice.address.name;
                        order.mobile = invoice.address.phone;
                        order.zipCode = invoice.address.zip;
                    }
                    order.shippingFee = 10.0;
                    order.invoiceTitle = invoice.title;
                    order.invoiceType = invoice.type;
                    order.invoiceContent = invoice.content;
                    order.remark = invoice.remark;
                    order.needInvoice = true;
                }
                else
                {
                    // Declining clears the invoice fields, the fee and the address fields in the
                    // order; a shipping deal therefore needs an address again before validateOrder
                    // passes.
                    feeText.setText(getResources().getString(R.string.fee_for_get_receipt, PriceFormat
                            .formatAmount(0.0)));
                    order.invoiceAddress = null;
                    order.addressId = 0;
                    order.areaId = 0;
                    order.addressDetail = null;
                    order.receiverName = null;
                    order.shippingFee = 0;
                    order.invoiceTitle = null;
                    order.invoiceType = 0;
                    order.invoiceContent = 0;
                    order.remark = null;
                    order.needInvoice = false;
                }
                // Recomputes totals so the new fee shows up in the total.
                recalculateTotal();
            }
        }
        else if (requestCode == 3)
        {
            refreshPhoneState();
        }
    }

    /**
     * Sets up state that outlives each resume: countInputs exists before any bindDeal call, and
     * detail is read from saved state first and from intent extras otherwise.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buy_view);

        countInputs = new SparseArray<EditText>();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Bundle extras = savedInstanceState;
        if (extras == null)
        {
            extras = getIntent().getExtras();
        }

        detail = (Deal) extras.getSerializable("detail");

    }

    /**
     * Runs on every resume. A deal with a non-zero dealType needs a token and a logged-in state;
     * without them a toast is shown and LoginActivity starts with request code 1. Otherwise the
     * header, expiry notes and phone inputs are bound, and the detail request is built.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (detail.dealType != 0
                && (PrefsHelper.getToken(prefs) == null || !PrefsHelper
                        .isLoggedIn(prefs)))
        {
            ToastHelper.getInstance().show(BuyActivity.this, R.string.prompt_require_login);
            startActivityForResult(new Intent().setClass(BuyActivity.this, LoginActivity.class),
                    1);
        }
        else
        {
            ((TextView) findViewById(R.id.top_bar_left_btn)).setOnClickListener(new BackClickListener(this));
            ((TextView) findViewById(R.id.top_bar_title_text)).setText(R.string.buy_view_title);
            ((Button) findViewById(R.id.top_bar_right_btn)).setVisibility(View.GONE);
            
            // The short title is preferred, and the full title is used only when it is empty.
            TextView titleText = (TextView) findViewById(R.id.buy_view_deal_title);
            titleText.getPaint().setFakeBoldText(true);
            if (TextUtils.isEmpty(detail.shortTitle))
                titleText.setText(detail.title);
            else
                titleText.setText(detail.shortTitle);
    
            scrollView = (ScrollView) findViewById(R.id.buy_view_scroll_container);
    
            // These lookups must happen before bindDeal, updateFee or refreshPhoneState, all of
            // which use these fields.
            maskedPhoneText = (TextView) findViewById(R.id.buy_view_account_logined);
            loginHintText = (TextView) findViewById(R.id.buy_view_shipping_login_user_name);
            phoneLayout = (RelativeLayout) findViewById(R.id.buy_view_shipping_logined_panel);
            invoiceLabel = (TextView) findViewById(R.id.buy_view_invoice_shipping_text);
            shippingText = (TextView) findViewById(R.id.buy_view_invoice_shipping_subtext);
            feeText = (TextView) findViewById(R.id.buy_view_invoice_shipping_fee);
    
            // Only dealType 0 shows expiry and refund notes and the phone panel; other types hide
            // them along with the remarks panel.
            if (detail.dealType == 0)
            {
                expireText = (TextView) findViewById(R.id.buy_view_deal_expires);
    
                // Milliseconds left, measured against the server clock. Integer division
                // truncates, so 3.5 days gives days 3 and "3天", while 5.5 hours gives days 0 and
                // hours 5.
                long diff = detail.expireTime - ConfigManager.getInstance().getServerTime();
    
                long days = diff / (24 * 60 * 60 * 1000);
                // Six or more days left, or a negative difference (already past), hides the expiry
                // line.
                if (days < 6 && days >= 1)
                {
                    expireText.setVisibility(View.VISIBLE);
                    expireText.setText(getString(R.string.expired_on_if_bought, days + "天"));
                }
                else if (days < 1 && diff >= 0)
                {
                    long hours = diff / (3600 * 1000);
                    expireText.setVisibility(View.VISIBLE);
                    expireText.setText(getString(R.string.expired_on_if_bought, hours + "小时"));
                }
                else
                {
                    expireText.setVisibility(View.GONE);
                }
    
                // The separator is shown only when the expiry line is visible and at least one of
                // the expire or refund flags is set.
                TextView canexpire = (TextView) findViewById(R.id.buy_view_deal_canexpire);
                if (detail.canExpire != 1)
                {
                    canexpire.setVisibility(View.GONE);
                }
                else
                {
                    if (expireText.getVisibility() == View.VISIBLE)
                        findViewById(R.id.buy_view_deal_expires_sep).setVisibility(View.VISIBLE);
                }
    
                canexpire = (TextView) findViewById(R.id.buy_view_deal_canrefund);
                if (detail.canRefund != 1)
                {
                    canexpire.setVisibility(View.GONE);
                }
                else
                {
                    if (expireText.getVisibility() == View.VISIBLE)
                        findViewById(R.id.buy_view_deal_expires_sep).setVisibility(View.VISIBLE);
                }
    
                // With no flags set and no expiry line, the expiry panel and the phone panel are
                // hidden together.
                if (detail.canExpire != 1 && detail.canRefund != 1 && expireText.getVisibility() != View.VISIBLE)
                {
                    findViewById(R.id.buy_view_deal_expire_panel).setVisibility(View.GONE);
                    findViewById(R.id.buy_view_phone_panel).setVisibility(View.GONE);
                }
    
                // Without a token, the guest phone and verification-code inputs are wired, and the
                // last phone used is filled in.
                if (PrefsHelper.getToken(prefs) == null)
                {
                    phoneLayout.setVisibility(View.GONE);
                    findViewById(R.id.buy_view_shipping_logined_panel_end).setVisibility(View.GONE);
                    findViewById(R.id.buy_view_shipping_login_operation_text).setVisibility(View.VISIBLE);
                    phoneInput = (EditText) findViewById(R.id.buy_view_phone_edittext);
                    phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));
                    phoneInput.setOnClickListener(new PhoneClickListener(this));
                    codeInput = (EditText) findViewById(R.id.buy_view_code_edittext);
                    codeInput.setOnFocusChangeListener(new CodeFocusListener(this));
                    codeInput.setOnClickListener(new CodeClickListener(this));
                    sendCodeButton = (SendCodeButton) findViewById(R.id.buy_view_get_code_btn);
                    TextView loginBtn = (TextView) findViewById(R.id.buy_view_login_btn_label);
                    loginBtn.setText(Html.fromHtml("<u>登录</u>"));
                    loginBtn.setOnClickListener(new LoginLabelClickListener(this));
                    // This local phone hides the field of the same name; the field is set only by
                    // validatePhone.
                    String phone = PrefsHelper.getLastPhone(prefs);
                    if (phone != null)
                    {
                        phoneInput.setText(phone);
                    }
                    sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
                }
                else
                {
                    phoneLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.buy_view_shipping_logined_panel_end).setVisibility(View.VISIBLE);
                    findViewById(R.id.buy_view_shipping_login_operation_text).setVisibility(View.GONE);
                }
            }
            else
            {
                findViewById(R.id.buy_view_deal_expire_panel).setVisibility(View.GONE);
                findViewById(R.id.buy_view_order_remarks_panel).setVisibility(View.GONE);
                findViewById(R.id.buy_view_phone_panel).setVisibility(View.GONE);
            }
    
            ((Button) findViewById(R.id.buy_view_buy_btn)).setOnClickListener(new BuyClickListener(this));
    
            // The request carries the user name, token, deal id and city id as a string;
            // BuyInfoListener receives the response.
            DealDetailRequest req = new DealDetailRequest(this);
            req.setParams(PrefsHelper.getUserName(prefs),
                    PrefsHelper.getToken(prefs),
                    detail.dealId,
                    "" + PrefsHelper.getCityId(prefs));
            req.setListener(new BuyInfoListener(this));
    
            // Shows the masked phone or the not-logged-in prompt and sets the account panel's
            // click handler to match.
            refreshPhoneState();
        }
    }

    /**
     * Shows the saved phone with the middle masked and points the panel click at the login or
     * account flow. An 11-digit number keeps 3 digits, then "****", then the last 4. A shorter
     * number throws partway, and the catch keeps what was built: length 5 gives the first 3 digits
     * and "****", and length 2 gives an empty string.
     */
    private void refreshPhoneState()
    {
        String phone = PrefsHelper.getPhone(prefs);
        if (TextUtils.isEmpty(phone))
        {
            maskedPhoneText.setText(getResources().getText(R.string.not_logined_currently));
            loginHintText.setText("");
            // With no saved phone the panel starts the login flow; otherwise it opens the account
            // flow.
            phoneLayout.setOnClickListener(new LoginPanelClickListener(this));
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            try
            {
                builder.append(phone.substring(0, 3));
                builder.append("****");
                builder.append(phone.substring(7));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            maskedPhoneText.setText(builder.toString());
            loginHintText.setText(getResources().getText(R.string.logined_currently));
            phoneLayout.setOnClickListener(new AccountPanelClickListener(this));
        }
    }

    /**
     * Every count change recalculates the totals. When multiSelect is off, every other field is
     * set to "0" so only one option holds a count; the view's tag (its option index) is compared
     * by value with each countInputs key.
     */
    @Override
    public final void onCountChanged(final UIBuyCountView uiBuyCountView)
    {
        recalculateTotal();
        if (!buyInfo.multiSelect)
        {
            for (int i = 0; i < countInputs.size(); i++)
            {
                int key = countInputs.keyAt(i);
                if (!uiBuyCountView.getTag().equals(key))
                    countInputs.get(key).setText("0");
            }
        }
    }

    /**
     * Saves detail under the key onCreate reads first, so a recreated activity skips the intent
     * extras.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        outState.putSerializable("detail", detail);
        super.onSaveInstanceState(outState);
    }
}
