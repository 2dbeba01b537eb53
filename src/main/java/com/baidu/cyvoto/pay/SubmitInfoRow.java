/*
 * Drives one row of the order form, which shows either a read-only value with a loading
 * placeholder (type 0) or a quantity stepper with minus/plus buttons and an editable number (type
 * 1), all bound from views inside the row's layout. For type 1 the row listens to its own buttons,
 * text edits, focus and key events. It clamps the amount to limitBottom..limitTop, shows a toast
 * when a limit is hit, and keeps the two buttons enabled to match. It reports changes to an
 * AmountChangeListener. A counter separates text written by setAmount from text the user types, so
 * programmatic updates do not re-enter the edit handling.
 */
package com.baidu.cyvoto.pay;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.alvatix.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 * 订单填写视图信息行
 * </pre>
 */
public class SubmitInfoRow implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener {

    /**
     * Returned by getId so a listener receiving this row can tell which row changed.
     */
    private String id;
    /**
     * 0 selects the value row and 1 the quantity row; any other value leaves every view as the
     * layout defines it.
     */
    private int type;

    /* Views */
    private RelativeLayout rowView;
    private TextView titleText, colonText, valueText, loadingText, tipsText;
    /**
     * Set only by the constructor within this class and never read here.
     */
    public int price;
    private View amountArea;
    private Button decButton, incButton;
    private View dividerView;
    private EditText amountEdit;

    /**
     * Inclusive lower bound for the amount; the bottom toast is shown only when this is above 0.
     */
    public int limitBottom = 0;
    /**
     * Inclusive upper bound; while it stays Integer.MAX_VALUE the top toast is suppressed, though
     * clamping still applies.
     */
    public int limitTop = Integer.MAX_VALUE;
    /**
     * Used as a String.format pattern with limitTop as its argument, then appended to the
     * top-limit toast prefix.
     */
    public String limitTopSuffix = BNApplication.instance().getString(R.string.submit_tips_limit_stock_top_suffix_default);

    /**
     * Counts text changes caused by setAmount that afterTextChanged has not yet seen. setAmount
     * raises it to 1, and the resulting afterTextChanged lowers it to 0 and skips. A user
     * keystroke lowers 0 to -1, which marks it as user input.
     */
    private AtomicInteger pendingEditCount = new AtomicInteger(0);
    /**
     * When true, the top-limit toast names this row's title through the category prefix string.
     */
    private boolean useCategoryPrefix = false;
    /**
     * Read by applyTips only, so it affects tips set after it changes, not text already shown.
     */
    private boolean tipsGrey = false;

    public interface AmountChangeListener {
        /**
         * isDone is true only on an Enter key release. shouldUpdateModel is true only after a
         * button click or after clamping typed text down to limitTop.
         */
        void onAmountChanged(SubmitInfoRow row, boolean isDone, boolean shouldUpdateModel);
    }

    private AmountChangeListener amountChangeListener;

    public SubmitInfoRow(String id, int type, RelativeLayout rowView, String title, String tips,
            SpannableString value, int price) {
        this.id = id;
        this.type = type;
        this.rowView = rowView;
        this.price = price;
        bindViews(title, tips, value);
    }

    /**
     * Runs from the constructor, where tipsGrey is still false, so initial tips always get the
     * plain style. Null or empty title, tips or value leave the layout's text untouched.
     */
    public void bindViews(String title, String tips, SpannableString value) {
        titleText = (TextView) rowView.findViewById(R.id.submit_info_title);
        colonText = (TextView) rowView.findViewById(R.id.submit_info_colon);
        tipsText = (TextView) rowView.findViewById(R.id.submit_info_tips);
        valueText = (TextView) rowView.findViewById(R.id.submit_info_value);
        loadingText = (TextView) rowView.findViewById(R.id.submit_info_value_loading);
        amountArea = (View) rowView.findViewById(R.id.submit_info_amount_area);
        decButton = (Button) rowView.findViewById(R.id.submit_info_amount_dec);
        incButton = (Button) rowView.findViewById(R.id.submit_info_amount_inc);
        dividerView = (View) rowView.findViewById(R.id.submit_info_item_devider);
        amountEdit = (EditText) rowView.findViewById(R.id.submit_info_amount_edit);
        // A tap on the quantity field only sends a statistics event; focus and typing go through
        // the listeners registered below for type 1.
        amountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayDataHelper.sendStatisticsEventByResId(R.string.submit_statistic_input_id,
                        R.string.submit_statistic_input_ext);
            }
        });

        if (title != null && title.length() > 0) {
            titleText.setText(title);
        }

        if (tips != null && tips.length() > 0) {
            applyTips(tips);
        }

        if (value != null && value.length() > 0) {
            valueText.setText(value);
        }
        // The minus button starts disabled whatever the amount; only refreshButtons,
        // refreshDecButton or setDecEnabled turn it on.
        decButton.setEnabled(false);
        // 0: 数值行，1: 数量行
        if (type == 0) {
            amountArea.setVisibility(View.GONE);
            setLoading(false);
        } else if (type == 1) {
            valueText.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            decButton.setOnClickListener(this);
            incButton.setOnClickListener(this);
            amountEdit.addTextChangedListener(this);
            amountEdit.setOnFocusChangeListener(this);
            amountEdit.setOnKeyListener(this);
        }
    }

    /**
     * Repeats the type-specific part of bindViews, so switching type hides the other mode's views
     * and, for type 1, attaches this row's listeners again.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 0) {
            amountArea.setVisibility(View.GONE);
            setLoading(false);
        } else if (type == 1) {
            valueText.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            decButton.setOnClickListener(this);
            incButton.setOnClickListener(this);
            amountEdit.addTextChangedListener(this);
            amountEdit.setOnFocusChangeListener(this);
            amountEdit.setOnKeyListener(this);
        }
    }

    public void setVisibility(int visibile) {
        rowView.setVisibility(visibile);
    }

    /**
     * The counter is raised before setText because setText fires afterTextChanged synchronously.
     * Moving the cursor to the end keeps it after the digits.
     */
    public void setAmount(int amount) {
        pendingEditCount.incrementAndGet();
        amountEdit.setText(String.valueOf(amount));
        amountEdit.setSelection(amountEdit.getText().length());
    }

    /**
     * An empty field returns -1, below any non-negative limitBottom. Non-empty text goes through
     * ValueUtil.string2Integer with 0 as the fallback.
     */
    public int getAmount() {
        String amount = String.valueOf(amountEdit.getText());
        return amount.length() > 0 ? ValueUtil.string2Integer(amount, 0) : -1;
    }

    public void setIncEnabled(boolean enabled) {
        incButton.setEnabled(enabled);
    }

    public void setDecEnabled(boolean enabled) {
        decButton.setEnabled(enabled);
    }

    /**
     * Has no effect on a type 1 row, whose value and loading views bindViews or setType already
     * hid.
     */
    public void setLoading(boolean loading) {
        if (type == 0) {
            if (loading) {
                valueText.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
            } else {
                valueText.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignored unless the row is type 0.
     */
    public void setValueText(SpannableString value) {
        if (type == 0) {
            valueText.setText(value);
        }
    }

    public void setTips(String tips) {
        applyTips(tips);
    }

    /**
     * 提示文字置灰时，前后添加全角括号，并设置灰色和较小字号
     * 
     * @param tips
     */
    private void applyTips(String tips) {
        // With grey tips, "x" becomes "（x）" in the grey colour at 13/14 of the normal size across
        // all of its characters. Empty tips or non-grey mode set the text unchanged.
        if (tipsGrey && !ValueUtil.isEmpty(tips)) {
            SpannableString tipsSpan = new SpannableString("（" + tips + "）");
            tipsSpan.setSpan(
                    new ForegroundColorSpan(BNApplication.instance().getResources()
                            .getColor(R.color.order_list_grey)), 0, tipsSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsSpan.setSpan(new RelativeSizeSpan(13.0f / 14.0f), 0, tipsSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText.setText(tipsSpan);
        } else {
            tipsText.setText(tips);
        }
    }

    public void setColonVisible(boolean visible) {
        colonText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTipsGrey(boolean tipsGrey) {
        this.tipsGrey = tipsGrey;
    }

    public void disableAmountEdit() {
        amountEdit.setEnabled(false);
    }

    public String getId() {
        return id;
    }

    public View getView() {
        return rowView;
    }

    public void setUseCategoryPrefix(boolean useCategoryPrefix) {
        this.useCategoryPrefix = useCategoryPrefix;
    }

    @Override
    public void onClick(View v) {
        // An empty field reads as -1, so plus gives 0. With limitBottom 1 that value falls below
        // the bound, so the amount becomes 1 and the bottom toast shows.
        int originalAmount = getAmount();
        int newAmount = originalAmount;
        if (v == decButton) {
            newAmount = originalAmount - 1;
            PayDataHelper.sendStatisticsEventByResId(R.string.submit_statistic_dec_id,
                    R.string.submit_statistic_dec_ext);
        } else if (v == incButton) {
            newAmount = originalAmount + 1;
            PayDataHelper.sendStatisticsEventByResId(R.string.submit_statistic_inc_id,
                    R.string.submit_statistic_inc_ext);
        }
        if (newAmount < limitBottom) {
            setAmount(limitBottom);
            showBottomLimitToast();
        } else if (newAmount > limitTop) {
            setAmount(limitTop);
            showTopLimitToast();
        } else {
            setAmount(newAmount);
        }
        refreshButtons();
        // Compares with the value read before the click, so a click that ends on the same clamped
        // amount does not notify.
        if (amountChangeListener != null && originalAmount != getAmount()) {
            amountChangeListener.onAmountChanged(SubmitInfoRow.this, false, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable e) {
        // Only user edits pass this check. Resetting to 0 keeps the counter from drifting negative
        // across repeated keystrokes.
        if (pendingEditCount.decrementAndGet() < 0) {
            pendingEditCount.set(0);
            int amount = getAmount();
            if (amount > limitTop) {
                setAmount(limitTop);
                showTopLimitToast();
                refreshButtons();
                // Here amount is the typed value, so after clamping to limitTop it always differs
                // and the listener is notified.
                if (amountChangeListener != null && amount != getAmount()) {
                    amountChangeListener.onAmountChanged(SubmitInfoRow.this, false, true);
                }
            } else if (amount < limitBottom) {
                showBottomLimitToast();
                refreshButtons();
            } else {
                refreshButtons();
                if (amountChangeListener != null) {
                    amountChangeListener.onAmountChanged(SubmitInfoRow.this, false, false);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On losing focus the amount is clamped into range, then the listener is notified even if
        // nothing changed.
        if (!hasFocus) {
            clampAmount();
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChanged(SubmitInfoRow.this, false, false);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacts only to the Enter key's release, so one press notifies once. Returning false lets
        // the field still handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event != null && event.getAction() == KeyEvent.ACTION_UP) {
            hideKeyboard();
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChanged(SubmitInfoRow.this, true, false);
            }
        }
        return false;
    }

    /**
     * The keyboard is hidden only when the field has a window token, meaning it is attached to a
     * window.
     */
    private void hideKeyboard() {
        InputMethodManager inputKeyboard = (InputMethodManager) BNApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (amountEdit != null) {
            IBinder token = amountEdit.getWindowToken();
            if (token != null) {
                inputKeyboard.hideSoftInputFromWindow(token, 2);
            }
        }
    }

    /**
     * Call after any amount change. With limits 1..5, an amount of 1 disables minus and enables
     * plus, and an empty field (-1) does the same.
     */
    public void refreshButtons() {
        refreshDecButton();
        refreshIncButton();
    }

    public void refreshDecButton() {
        decButton.setEnabled(getAmount() > limitBottom);
    }

    public void refreshIncButton() {
        incButton.setEnabled(getAmount() < limitTop);
    }

    /**
     * Unlike afterTextChanged, this also raises an empty or too-small amount to limitBottom.
     */
    private void clampAmount() {
        int amount = getAmount();
        if (amount < limitBottom) {
            setAmount(limitBottom);
            showBottomLimitToast();
        } else if (amount > limitTop) {
            setAmount(limitTop);
            showTopLimitToast();
        }
    }

    private void showBottomLimitToast() {
        if (limitBottom > 0) {
            UiUtil.showToast(String.format(BNApplication.instance().getString(R.string.submit_tips_limit_personal_bottom),
                    limitBottom));
        }
    }

    private void showTopLimitToast() {
        if (limitTop < Integer.MAX_VALUE) {
            // With useCategoryPrefix and a non-empty title, the message is the category prefix
            // formatted with the title plus the suffix; otherwise it is the plain prefix plus the
            // suffix.
            String topLimitSuffix = String.format(limitTopSuffix, limitTop);
            String message;
            if (useCategoryPrefix && !ValueUtil.isEmpty(titleText.getText().toString())) {
                message = String.format(BNApplication.instance().getString(R.string.submit_tips_limit_stock_top_prefix_category),
                        titleText.getText().toString())
                        + topLimitSuffix;
            } else {
                message = BNApplication.instance().getString(R.string.submit_tips_limit_stock_top_prefix) + topLimitSuffix;
            }
            UiUtil.showToast(message);
        }
    }

    public void setAmountChangeListener(AmountChangeListener amountChangeListener) {
        this.amountChangeListener = amountChangeListener;
    }

}
